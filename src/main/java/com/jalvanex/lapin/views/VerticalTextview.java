/*
 * Cycles the strings of a list through a TextSwitcher, one line at a time, on a main-thread
 * Handler. startAutoScroll posts the nextText runnable, which shows the next string and posts
 * itself again after textStillTime while scrolling is on and the list holds more than one entry.
 * Detaching from the window drops the pending post and attaching schedules it again, so the loop
 * only runs while the view is on screen. setText(float, int, int) and setAnimTime should be called
 * before startAutoScroll, because makeView reads the size, padding and colour fields when the two
 * switcher children are created.
 */
package com.jalvanex.lapin.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

/**
 * One-line ticker: shows the texts of a list one after another, each scrolling up into place,
 * stays textStillTime ms on each, and reports a tap with the index of the shown text.
 */
public class VerticalTextview extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private float textSize = 15;
    private int padding = 5;
    private int textColor = 0xFF000000;
    private long textStillTime = 3000;
    private ArrayList<String> textList = new ArrayList<>();
    /**
     * -1 means no text shown yet; the first run of nextText moves it to 0.
     */
    private int currentIndex = -1;
    private boolean scrolling;
    private OnItemClickListener itemClickListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable nextText = new Runnable() {
        @Override
        public void run() {
            if (textList.size() > 0) {
                // Wraps around, e.g. with 3 texts, index 2 goes back to 0.
                currentIndex = (currentIndex + 1) % textList.size();
                setText(textList.get(currentIndex));
            }
            // A single text is shown once and stays; the loop reposts only when there is something
            // to switch to, and only while scrolling is on.
            if (scrolling && textList.size() > 1) {
                handler.postDelayed(this, textStillTime);
            }
        }
    };

    public VerticalTextview(Context context) {
        this(context, null);
    }

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Text size in sp, padding in px and text colour of the ticker lines.
     */
    public void setText(float textSize, int padding, int textColor) {
        this.textSize = textSize;
        this.padding = padding;
        this.textColor = textColor;
        // setFactory builds the switcher's child views, so it is called only while there are none;
        // calling it again would add more children.
        if (getChildCount() == 0) {
            setFactory(this);
        }
    }

    public void setTextStillTime(long time) {
        this.textStillTime = time;
    }

    public void setAnimTime(long animDuration) {
        // The incoming line starts one view height below (Y from 1 to 0) and the outgoing one
        // moves up out of view (Y from 0 to -1), both relative to the view itself, which gives the
        // upward scroll.
        TranslateAnimation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(animDuration);
        TranslateAnimation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(animDuration);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void setTextList(ArrayList<String> titles) {
        textList.clear();
        textList.addAll(titles);
        // Resets the index so the next tick shows the first entry; this does not restart or stop a
        // loop that is already running.
        currentIndex = -1;
    }

    public void startAutoScroll() {
        if (getChildCount() == 0) {
            setFactory(this);
        }
        scrolling = true;
        // Removing before posting keeps repeated calls from starting a second, overlapping loop.
        handler.removeCallbacks(nextText);
        handler.post(nextText);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // scrolling stays true, so onAttachedToWindow can resume the loop later.
        handler.removeCallbacks(nextText);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scrolling) {
            handler.removeCallbacks(nextText);
            // Resumes straight away if nothing has been shown yet; otherwise the current text gets
            // its full display time first.
            handler.postDelayed(nextText, currentIndex < 0 ? 0 : textStillTime);
        }
    }

    @Override
    public View makeView() {
        TextView t = new TextView(getContext());
        t.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        t.setMaxLines(1);
        t.setEllipsize(TextUtils.TruncateAt.END);
        t.setPadding(padding, padding, padding, padding);
        t.setTextColor(textColor);
        // The size field is read in sp, so it scales with the user's font setting.
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        t.setClickable(true);
        t.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bounds check covers a list that was replaced since the last tick, when
                // currentIndex may point past the new end or still be -1.
                if (itemClickListener != null && currentIndex >= 0 && currentIndex < textList.size()) {
                    itemClickListener.onItemClick(currentIndex);
                }
            }
        });
        return t;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
