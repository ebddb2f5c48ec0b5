/*
 * Connects the comment list screen's views to the matching fields of a CommentListActivity and
 * wires two click actions. The constructor looks up each view by id under `source` and assigns it
 * to the activity. The back-to-top button is wired to `toTop()` and the write-comment row to
 * `writeComment()`. `unbind()` reverses all of this: it nulls every field, removes both listeners
 * and drops the target. Both methods run on the UI thread, and `unbind()` may be called only once
 * per binding.
 */
package com.jalvanex.lapin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.views.ProgressViewMe;

public class CommentListActivity_ViewBinding<T extends CommentListActivity> implements Unbinder {
    protected T target;
    /**
     * Kept so `unbind()` can detach the click listener from the same view it was set on.
     */
    private View viewToTop;
    /**
     * Kept for the same reason as `viewToTop`, for the write-comment row.
     */
    private View viewWriteComment;

    @UiThread
    public CommentListActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // `findRequiredViewAsType` fails with an exception when the id is absent or the view has
        // another type, so a layout edit that drops any of these ids breaks screen creation at
        // once.
        target.rl_commentList_main = Utils.findRequiredViewAsType(source, R.id.rl_commentList_main, "field 'rl_commentList_main'", RelativeLayout.class);
        target.v_statusBar_placeholder = Utils.findRequiredView(source, R.id.v_statusBar_placeholder, "field 'v_statusBar_placeholder'");
        target.coordinator_commentList = Utils.findRequiredViewAsType(source, R.id.coordinator_commentList, "field 'coordinator_commentList'", CoordinatorLayout.class);
        target.appBar_commentList = Utils.findRequiredViewAsType(source, R.id.appBar_commentList, "field 'appBar_commentList'", AppBarLayout.class);
        target.toolbar_commentList = Utils.findRequiredViewAsType(source, R.id.toolbar_commentList, "field 'toolbar_commentList'", Toolbar.class);
        target.swl_commentList = Utils.findRequiredViewAsType(source, R.id.swl_commentList, "field 'swl_commentList'", SwipeRefreshLayout.class);
        target.rv_commentList = Utils.findRequiredViewAsType(source, R.id.rv_commentList, "field 'rv_commentList'", RecyclerView.class);
        target.view_reload = Utils.findRequiredView(source, R.id.view_reload, "field 'view_reload'");
        target.rl_loadFail = Utils.findRequiredViewAsType(source, R.id.rl_loadFail, "field 'rl_loadFail'", RelativeLayout.class);
        target.pb_commentList = Utils.findRequiredViewAsType(source, R.id.pb_commentList, "field 'pb_commentList'", ProgressViewMe.class);
        target.rl_commentList_bottomBar = Utils.findRequiredViewAsType(source, R.id.rl_commentList_bottomBar, "field 'rl_commentList_bottomBar'", RelativeLayout.class);
        target.iv_commentList_comment = Utils.findRequiredViewAsType(source, R.id.iv_commentList_comment, "field 'iv_commentList_comment'", ImageView.class);
        target.tv_commentList_commentNumber = Utils.findRequiredViewAsType(source, R.id.tv_commentList_commentNumber, "field 'tv_commentList_commentNumber'", TextView.class);
        // This view is looked up once and used twice: cast into the field and given the listener.
        // The description names both the field and the method, so a lookup failure reports both.
        viewToTop = Utils.findRequiredView(source, R.id.ib_commentList_toTop, "field 'ib_commentList_toTop' and method 'toTop'");
        target.ib_commentList_toTop = Utils.castView(viewToTop, R.id.ib_commentList_toTop, "field 'ib_commentList_toTop'", ImageButton.class);
        // ButterKnife's debouncing listener ignores quick repeated clicks, so a double tap does
        // not scroll twice.
        viewToTop.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // This uses the final constructor parameter, not the `target` field, so clearing
                // the field in `unbind()` does not stop it. Removing the listener in `unbind()`
                // does.
                target.toTop();
            }
        });
        viewWriteComment = Utils.findRequiredView(source, R.id.ll_commentList_writeComment, "field 'll_commentList_writeComment' and method 'writeComment'");
        target.ll_commentList_writeComment = Utils.castView(viewWriteComment, R.id.ll_commentList_writeComment, "field 'll_commentList_writeComment'", LinearLayout.class);
        viewWriteComment.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.writeComment();
            }
        });
        target.ll_commentList_bottom_right = Utils.findRequiredViewAsType(source, R.id.ll_commentList_bottom_right, "field 'll_commentList_bottom_right'", LinearLayout.class);
        target.iv_commentList_writeComment = Utils.findRequiredViewAsType(source, R.id.iv_commentList_writeComment, "field 'iv_commentList_writeComment'", ImageView.class);
        target.tv_commentList_writeComment = Utils.findRequiredViewAsType(source, R.id.tv_commentList_writeComment, "field 'tv_commentList_writeComment'", TextView.class);
    }


    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second `unbind()` call lands here, because the first one set `target` to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rl_commentList_main = null;
        target.v_statusBar_placeholder = null;
        target.coordinator_commentList = null;
        target.appBar_commentList = null;
        target.toolbar_commentList = null;
        target.swl_commentList = null;
        target.rv_commentList = null;
        target.view_reload = null;
        target.rl_loadFail = null;
        target.pb_commentList = null;
        target.rl_commentList_bottomBar = null;
        target.iv_commentList_comment = null;
        target.tv_commentList_commentNumber = null;
        target.ib_commentList_toTop = null;
        target.ll_commentList_writeComment = null;
        target.ll_commentList_bottom_right = null;
        target.iv_commentList_writeComment = null;
        target.tv_commentList_writeComment = null;

        // Removing the listeners drops the anonymous classes that hold the activity, so the views
        // no longer keep it reachable.
        viewToTop.setOnClickListener(null);
        viewToTop = null;
        viewWriteComment.setOnClickListener(null);
        viewWriteComment = null;

        // Clearing `target` last marks the binding as released and arms the guard above.
        this.target = null;
    }
}
