package com.jalvanex.lapin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that fills the space its parent offers instead of keeping the video's aspect ratio.
 */
public class MatchParentVideoView extends VideoView {

    public MatchParentVideoView(Context context) {
        super(context);
    }

    public MatchParentVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MatchParentVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // use getDefaultSize() here instead of getMeasuredWidth()
        int width = getDefaultSize(0, widthSpec);
        // Default size 0 means an UNSPECIFIED spec measures as zero; AT_MOST and EXACTLY both give
        // the spec size.
        int height = getDefaultSize(0, heightSpec);

        // pass the new measured width and height to the internal method
        // remember: your VideoView is the "this" because it extends SurfaceView
        setMeasuredDimension(width, height);
    }

}
