/*
 * Draws equal-width bars scaled to the largest value, grows them from the bottom in a timed
 * animation and shows a tooltip box with a touched bar's value. addValues sets the data and its
 * maximum, onSizeChanged sets the size, and onDraw derives bar width and spacing from both.
 * onTouch and drawTooltip reuse the width and spacing left by the last onDraw. startAnimation
 * resets a step count that mTick advances on the Handler, and each step redraws the bars at a
 * larger fraction of the height.
 */
package com.seltador.checky.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.seltador.checky.R;

import java.util.List;

public class BarChart extends View implements View.OnTouchListener {

    private static final String TAG = BarChart.class.getSimpleName();
    /**
     * Ticks over which bars grow from zero to full height.
     */
    public static final int MAX_ANIMATION_STEPS = 30;
    private Paint mBarPaint;
    private Paint mTooltipPaint;
    private Paint mTooltipTextPaint;
    private int mWidth;
    private int mHeight;
    private int mTopPadding = 0;
    private List<Integer> mValues;
    private int mBarWidth = 0;
    private int mBarSpacing = 0;
    private int mMaxValue;
    private int mSelectedBar = -1;
    private int mAnimationSteps = 0;
    long mAnimStartTime;
    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        mTopPadding = getContext().getResources().getDimensionPixelSize(
                R.dimen.bar_top_padding);

        mBarPaint = new Paint();
        mBarPaint.setStyle(Paint.Style.FILL);
        mBarPaint.setAntiAlias(true);
        mBarPaint.setColor(getContext().getResources().getColor(
                R.color.green_bar));

        mTooltipPaint = new Paint();
        mTooltipPaint.setStyle(Paint.Style.FILL);
        mTooltipPaint.setAntiAlias(true);
        mTooltipPaint.setColor(getContext().getResources().getColor(
                R.color.yellow));

        mTooltipTextPaint = new Paint();
        mTooltipTextPaint.setStyle(Paint.Style.FILL);
        mTooltipTextPaint.setAntiAlias(true);
        mTooltipTextPaint.setColor(getContext().getResources().getColor(
                R.color.green_bg));
        mTooltipTextPaint.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.bar_tip_text_size));
        mTooltipTextPaint.setTextAlign(Paint.Align.CENTER);

        setOnTouchListener(this);
    }

    /**
     * If all values are 0, mMaxValue stays 0, but zero values are skipped before any division by
     * it.
     */
    public void addValues(List<Integer> values) {
        mValues = values;
        mMaxValue = 0;
        for (int i = 0; i < mValues.size(); i++) {
            if (mValues.get(i) > mMaxValue) {
                mMaxValue = mValues.get(i);
            }
        }
        invalidate();
    }

    /**
     * The tick is posted, not run, so on the view's thread the step count is back to 0 before the
     * first tick.
     */
    public void startAnimation() {
        mAnimStartTime = SystemClock.uptimeMillis();
        mHandler.removeCallbacks(mTick);
        mHandler.post(mTick);
        mAnimationSteps = 0;
    }

    private void stopAnimation() {
        mHandler.removeCallbacks(mTick);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
    }

    Handler mHandler = new Handler();
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mValues != null && mValues.size() != 0) {
            // A height of 300 at step 15 of 30 gives 150 for the tallest bar.
            int totalHeight = (int)(mHeight * mAnimationSteps / (double) MAX_ANIMATION_STEPS);
            // Each value gets an equal slot with 10% spacing: a width of 400 and 8 values give 50
            // px slots, 5 px spacing and 45 px bars.
            mBarWidth = mWidth / mValues.size();
            mBarSpacing = (int) (mBarWidth * 0.1);
            mBarWidth = mBarWidth - mBarSpacing;
            int left = 0;


            for (int i = 0; i < mValues.size(); i++) {
                int value = mValues.get(i);
                if (value != 0) {
                    // Value 5 of max 10 at totalHeight 150 in 300 px gives top 225. Starting the
                    // rect at top - 2 keeps a 2 px sliver visible even at step 0.
                    int top = mHeight - (int)(totalHeight * ((double) value / mMaxValue));
                    canvas.drawRect(left, top - 2, left + mBarWidth, mHeight, mBarPaint);
                }
                // Zero bars keep their slot, so the slot index equals the list index for touch and
                // tooltip.
                left = left + mBarWidth + mBarSpacing;
            }

            drawTooltip(canvas);
        }
    }

    private void drawTooltip(Canvas canvas) {
        if (mSelectedBar >= 0) {
            float y = 0;
            float x1;
            float x2;
            int value = mValues.get(mSelectedBar);
            if (value == 0) {
                return;
            }
            // Uses the full height, so the box hangs mTopPadding pixels down from the bar's final
            // top: value 5 of 10 in 300 px with padding 20 spans 150 to 170.
            y = (mHeight - (float)value / mMaxValue * mHeight) + mTopPadding;
            x1 = mSelectedBar * (mBarWidth + mBarSpacing);
            x2 = x1 + mBarWidth;
            canvas.drawRect(x1, y - mTopPadding, x2, y, mTooltipPaint);
            // Putting the baseline at the box middle plus a third of the text size roughly centres
            // the digits.
            canvas.drawText(String.valueOf(value),
                    x1 + mBarWidth/2f, y - mTopPadding/2f + mTooltipTextPaint.getTextSize()/3,
                    mTooltipTextPaint);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                // A new press while a bar is selected only clears the selection and leaves the
                // event unconsumed.
                if (mSelectedBar >= 0 && event.getAction() == MotionEvent.ACTION_DOWN) {
                    mSelectedBar = -1;
                    Log.v(TAG, "Selected bar: " + mSelectedBar);
                    invalidate();
                    return false;
                }
                // With 50 px slots, x = 120 selects bar 2; indices past the last value are
                // ignored.
                int selectedBar = (int) (x / (mBarWidth + mBarSpacing));
                if (selectedBar != mSelectedBar && selectedBar < mValues.size()) {
                    mSelectedBar = selectedBar;
                    Log.v(TAG, "Selected bar: " + mSelectedBar);
                    invalidate();
                }
        }
        return true;
    }

    /**
     * Redraws every 20 ms and stops once the step count reaches MAX_ANIMATION_STEPS, so the last
     * redraw uses the full height.
     */
    private Runnable mTick = new Runnable() {
        @Override
        public void run()  {
            if (mAnimationSteps >= MAX_ANIMATION_STEPS) {
                stopAnimation();
            } else {
                invalidate();
                mHandler.postDelayed(this, 20);
                mAnimationSteps++;
            }
        }
    };
}
