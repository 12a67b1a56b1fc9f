/*
 * Shows a number inside a white circle whose box is sized square from the height, and animates it.
 * startAnimation scales the view up from nothing with an overshoot; when that ends, a
 * Handler-driven tick counts the text from 0 up to the set value in fixed steps. onSizeChanged
 * derives both text sizes from the height, and refresh applies them and shows the value at once.
 */
package com.seltador.checky.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltador.checky.R;
import com.seltador.checky.util.CommonUtils;

public class Counter extends RelativeLayout {

    private TextView mCounter;
    private TextView mSubText;
    private int mHeight;
    private int mWidth;
    private float mTextSize;
    private float mSubtextSize;
    private int mValue;
    private int mAnimationStep = 0;
    /**
     * Delay in ms between count-up ticks; 31 ticks at 20 ms take about 620 ms.
     */
    private static final int STEP_DURATION = 20;
    private static final int MAX_ANIMATION_STEPS = 30;
    private static final int SCALE_DURATION = 600;
    public Counter(Context context) {
        super(context);
        init();
    }

    public Counter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Counter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_counter, this);
        mCounter = (TextView) findViewById(R.id.count);
        mSubText = (TextView) findViewById(R.id.subtext);
        mValue = 1;
        // A layout skips onDraw unless it is told that it draws
        setWillNotDraw(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        // TextView.setTextSize(float) takes sp, so the pixel sizes, 40% and 7% of the height, are
        // converted first.
        mTextSize = CommonUtils.pixelsToSp(getContext(), h * 0.4f);
        mSubtextSize = CommonUtils.pixelsToSp(getContext(), h * 0.07f);
        refresh();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the height spec for the width too makes the width follow the height, keeping the
        // circle's box square.
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = Math.min(mWidth, mHeight);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        // A layout draws its own content before its children, so the circle ends up behind both
        // text views.
        canvas.drawCircle(mWidth/2, mHeight/2, size/2, paint);
    }

    /**
     * Nothing is redrawn here; the value appears on the next refresh or animation.
     */
    public void setValue(int value) {
        this.mValue = value;
    }

    Handler mHandler = new Handler();
    public void startAnimation() {
        Animation a = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        a.setDuration(SCALE_DURATION);
        a.setInterpolator(new OvershootInterpolator());
        a.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // The count-up starts only after the scale ends. Removing pending ticks first
                // keeps a restart from running two tick chains.
                mHandler.removeCallbacks(mTick);
                mHandler.post(mTick);
                mAnimationStep = 0;
                mSubText.setVisibility(VISIBLE);
            }
        });
        startAnimation(a);
        mCounter.setText("0");
        mSubText.setVisibility(GONE);
    }

    private Runnable mTick = new Runnable() {
        @Override
        public void run()  {
            // Using > rather than >= lets step 30 run, which shows exactly mValue: for value 90,
            // step 10 shows 30 and step 30 shows 90.
            if (mAnimationStep > MAX_ANIMATION_STEPS) {
                stopAnimation();
            } else {
                int value = (int) (((float) mValue) * mAnimationStep/MAX_ANIMATION_STEPS);
                mCounter.setText(String.valueOf(value));
                mAnimationStep++;
                mHandler.postDelayed(mTick, STEP_DURATION);
            }
        }
    };

    private void stopAnimation() {
        mHandler.removeCallbacks(mTick);
    }

    public void refresh() {
        if (mCounter != null) {
            mCounter.setTextSize(mTextSize);
            mSubText.setTextSize(mSubtextSize);
            mCounter.setText(String.valueOf(mValue));
            mSubText.setVisibility(VISIBLE);
        }
    }
}
