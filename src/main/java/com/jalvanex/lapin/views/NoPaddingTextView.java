/*
 * A TextView that removes font padding and trims the extra space above and below glyphs. onMeasure
 * first records extraPadding, the amount by which a one-line TextView of the same text size is
 * taller than the text size itself. When the height is not fixed, it measures the text in a
 * scratch TextView, subtracts extraPadding, adds the view's own vertical padding, and forces that
 * as an exact height. onDraw then shifts the canvas up by a sixth of extraPadding, so measuring
 * must run before drawing.
 */
package com.jalvanex.lapin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class NoPaddingTextView extends android.support.v7.widget.AppCompatTextView {
    public NoPaddingTextView(Context context) {
        super(context);
        disableFontPadding(null);
    }

    public NoPaddingTextView(Context context, AttributeSet attrs) {
        super(context,attrs);
        disableFontPadding(attrs);
    }

    private void disableFontPadding(AttributeSet attrs){
        setIncludeFontPadding(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The value is the one stored by the latest onMeasure, or 0 before the first measure. For
        // example, with textSize 40px and a line height of 47px, extra is 7 and the canvas moves
        // up by 7/6 = 1px, because of integer division.
        int extra = extraPadding;
        canvas.translate(0,-(extra/6));
        super.onDraw(canvas);
    }

    private int extraPadding;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The return value is ignored; the call matters only because it updates extraPadding,
        // which the subtraction below and onDraw both read.
        getAdditionalPadding();//计算额外的高度,为冲淡伍好看的视觉空隙用的
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSelf = heightMeasureSpec;

        //如果是AT_MOST or 是UNSPECIFIED模式才需要外部调整
        if (heightMode != MeasureSpec.EXACTLY) {
            //计算出实际字体的高度
            heightSelf = measureTextHeight(this.getText().toString(),
                    widthMeasureSpec);
            //减少额外的间距实现出字体自身的高度,padding top bottom为可选
            heightSelf=heightSelf-extraPadding+getPaddingTop()+getPaddingBottom();
            //建立新的测量参数
            heightSelf = MeasureSpec.makeMeasureSpec(heightSelf, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightSelf);
    }

    private int measureTextHeight(String allString, int width) {
        float textSize = this.getTextSize();
        // A throwaway TextView with only the text size copied is measured with this view's width
        // spec. The height spec 0 is UNSPECIFIED, so it wraps all lines.
        TextView txtView = new TextView(this.getContext());
        txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        txtView.setText(allString);
        txtView.measure(width, 0);
        return txtView.getMeasuredHeight();
    }

    private int getAdditionalPadding() {
        int padding;
        //先计算实际的字体高度
        float textSize = getTextSize();
        TextView txtView = new TextView(getContext());
        txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        txtView.setLines(1);
        // Measuring with 0/0 (UNSPECIFIED) gives the natural height of one line at this text size.
        txtView.measure(0, 0);
        int lineHeight = txtView.getMeasuredHeight();
        // extraPadding is updated only when the line is taller than the text size. Otherwise the
        // previous value is kept and returned.
        if (lineHeight - textSize > 0) {
            padding = (int) (lineHeight - textSize);
            extraPadding = padding;
            return padding;
        } else {
            return this.extraPadding;
        }
    }
}
