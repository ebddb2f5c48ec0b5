/*
 * An ImageSpan that scales its drawable to the paint's interline spacing and vertically centres a
 * shorter image, so inline icons do not change the line height. getCachedDrawable computes the
 * bounds once and keeps the drawable in a weak reference; getSize and draw both go through it.
 * When the replaced text starts with an ellipsis or two-dot leader, the text is drawn in place of
 * the image.
 */
package com.jalvanex.lapin.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class ScalableImageSpan extends ImageSpan {

    // 被替换的文字以这些字符开头时按文字绘制，不绘制图片
    private static final char[] ELLIPSIS_CHARS = { '\u2026' };
    /**
     * draw compares only the first element of each array against the first replaced character.
     */
    private static final char[] TWO_DOT_LEADER_CHARS = { '\u2025' };
    /**
     * Held weakly, so the scaled drawable is dropped under memory pressure and rebuilt, with fresh
     * bounds, on the next getSize or draw.
     */
    private WeakReference<Drawable> drawableRef;

    public ScalableImageSpan(Drawable b) {
        super(b);
    }

    public ScalableImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The span's width and vertical metrics come from the paint, never from the image, so a
        // tall image cannot enlarge the line.
        Drawable d = getCachedDrawable(paint);
        Rect rect = d.getBounds();

        // fm is null when the layout only needs the width; otherwise the paint's own metrics are
        // copied so the line keeps its normal height.
        if (fm != null) {

            // 使用画笔的字体度量，保持行高不变
            Paint.FontMetricsInt tmp = new Paint.FontMetricsInt();
            paint.getFontMetricsInt(tmp);
            fm.ascent = tmp.ascent;
            fm.descent = tmp.descent;
            fm.top = tmp.top;
            fm.bottom = tmp.bottom;
        }

        // The width is the scaled image width, since the bounds always start at x = 0.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom , Paint paint) {
        // This assumes start < end; the replaced text's first character decides between drawing
        // text and drawing the image.
        String leader = text.toString().substring(start, end);
        // if the text that will be replaced is ellipsis or dot leader, the image cannot be drawn
        if (ELLIPSIS_CHARS[0] == leader.charAt(0) || TWO_DOT_LEADER_CHARS[0] == leader.charAt(0)) {
            canvas.save();
            canvas.drawText(leader, x, y, paint);
            canvas.restore();
        } else {
            Drawable b = getCachedDrawable(paint);
            canvas.save();
            Paint.FontMetricsInt tmp = new Paint.FontMetricsInt();
            paint.getFontMetricsInt(tmp);
            // Moving to the text's ascent above the baseline puts the drawable's y = 0 at the top
            // of the glyphs; offsetY in the bounds then centres a shorter image.
            canvas.translate(x, tmp.ascent + y);
            b.draw(canvas);
            canvas.restore();
        }
    }

    private Drawable getCachedDrawable(Paint mPaint) {
        WeakReference<Drawable> wr = drawableRef;
        Drawable d = null;

        // The bounds are computed from the first paint seen and are reused as long as the drawable
        // stays reachable, even if a later paint has a different text size.
        if (wr != null)
            d = wr.get();

        if (d == null) {
            d = getDrawable();
            int imgHeight;
            int offsetY = 0;

            // 按字体高度缩放图片，图片较矮时垂直居中
            int fontMetricsInt = mPaint.getFontMetricsInt(null);
            // This is the paint's interline spacing from getFontMetricsInt(null), used as the
            // target height.
            int fontHeight = fontMetricsInt;

            int imgWidth = d.getIntrinsicWidth();
            imgHeight = d.getIntrinsicHeight();
            // Example: fontHeight 40 and a 60x30 image give offsetY 5, ratio 1 and bounds (0, 5,
            // 60, 35).
            if (fontHeight > imgHeight) {
                offsetY = (fontHeight - imgHeight) / 2;
            }

            int adjustedImgHeight = Math.min(fontHeight, imgHeight);
            // Example: fontHeight 40 and an 80x80 image give height 40, ratio 0.5, width 40 and
            // bounds (0, 0, 40, 40); smaller images are never scaled up.
            float ratio = ((float) adjustedImgHeight)/(imgHeight);
            int adjustedImgWidth = (int) (imgWidth * ratio) ;
            Rect imgRect = new Rect(0, offsetY, adjustedImgWidth, offsetY + adjustedImgHeight);
            d.setBounds(imgRect);

            // The drawable is cached only after setBounds, so a drawable from the cache always has
            // its scaled bounds.
            drawableRef = new WeakReference<Drawable>(d);
        }

        return d;
    }

}
