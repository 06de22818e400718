package com.VELROVIK.manish.studentapp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ProportionalImageView extends ImageView {

    public ProportionalImageView(Context context) {
        super(context);
    }

    public ProportionalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProportionalImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Retrieve the drawable associated with this image
        Drawable d = getDrawable();
        if(d != null){
            /*
             * Retrieve the width and height of the drawable
             * Divide the height by the width
             * Multiply the final value by the view's width
             * Set the final result as the view's height
             */
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height =  width * d.getIntrinsicHeight() / d.getIntrinsicWidth();
            setMeasuredDimension(width, height);
        }
        else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
