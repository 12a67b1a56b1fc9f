/*
 * Overrides only measuring. Width comes from the width spec's size whatever its mode, the height
 * follows from the drawable's proportions, and the height spec is ignored.
 */
package com.seltador.checky.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that scales its image to the width it is given, keeping the image's aspect ratio
 */
public class ScalingImageView extends ImageView {

    public ScalingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        // Without a drawable, or with no intrinsic width, the ratio would divide by zero, so
        // ImageView measures as usual.
        if (d == null || d.getIntrinsicWidth() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer math: a 200x100 drawable given 300 px of width gets 300*100/200 = 150 px of
        // height.
        setMeasuredDimension(width, width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
    }
}
