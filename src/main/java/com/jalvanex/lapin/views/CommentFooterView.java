/*
 * Supplies the adapter library's load-more footer layout and the ids of its loading, failure and
 * end sections. On every bind, convert sets the end text and colour and sets retry visibility from
 * the current status. Taps on the retry text or on the whole failure section go to the one
 * FooterClickListener set from outside.
 */
package com.jalvanex.lapin.views;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.jalvanex.lapin.R;

/**
 * Load-more footer of a comment list: a loading row, a failure row that retries on tap, and at
 * the end a line of text (setFooterText) in the given text colour.
 */
public class CommentFooterView extends LoadMoreView {

    private final int textColor;
    /**
     * Starts empty, so the end row shows no text until setFooterText is called. A new text appears
     * only on the next bind.
     */
    private String footerText = "";
    private FooterClickListener footerClickListener;

    public CommentFooterView(int textColor) {
        this.textColor = textColor;
    }

    public void setFooterText(String footerText) {
        this.footerText = footerText;
    }

    public void setFooterClickListener(FooterClickListener listener) {
        this.footerClickListener = listener;
    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);
        int status = getLoadMoreStatus();
        TextView endText = (TextView) holder.getView(R.id.tv_nomore_tip);
        endText.setText(footerText);
        endText.setTextColor(textColor);
        // The end text shows only in STATUS_END and retry only in STATUS_FAIL; in every other
        // status both are gone.
        endText.setVisibility(status == STATUS_END ? View.VISIBLE : View.GONE);
        View retry = holder.getView(R.id.tv_retry);
        retry.setVisibility(status == STATUS_FAIL ? View.VISIBLE : View.GONE);
        // The listener field is read at click time, so a listener set after binding still receives
        // the tap.
        View.OnClickListener retryClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (footerClickListener != null) {
                    footerClickListener.onFooterClick();
                }
            }
        };
        retry.setOnClickListener(retryClick);
        holder.getView(R.id.ll_load_fail).setOnClickListener(retryClick);
    }

    @Override
    public int getLayoutId() {
        return R.layout.load_more_footer;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.ll_load_more;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.ll_load_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.ll_nomore;
    }

    public interface FooterClickListener {
        void onFooterClick();
    }
}
