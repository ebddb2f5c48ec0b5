/*
 * ImageView that is always measured as a square whose side follows the width constraint, whatever
 * height the layout asks for.
 */
package com.jalvanex.lapin.views;

import android.content.Context;
import android.util.AttributeSet;

public class SquareImageVIew extends android.support.v7.widget.AppCompatImageView {

    public SquareImageVIew(Context context) {
        super(context);
    }

    public SquareImageVIew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareImageVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        Math.max(widthMeasureSpec, heightMeasureSpec);
        // the width spec is used for both dimensions to keep the view square
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
