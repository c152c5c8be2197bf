/*
 * ImageView that clips its drawing to the largest circle centered in the view.
 */
package com.torsavia.org.base.circle.view.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆形ImageView（如头像）：图片裁剪为以控件中心为圆心的圆
 */
public class CcCircleImageView extends AppCompatImageView {

    private final Path mPath = new Path();

    public CcCircleImageView(Context context) {
        super(context);
    }

    public CcCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CcCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();
        // The radius is half the shorter side: a 200x100 view gets a circle of radius 50 centered
        // at (100, 50), and the rest stays transparent.
        mPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // Saving and then restoring to the count keeps the clip from affecting anything drawn
        // after the image.
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
