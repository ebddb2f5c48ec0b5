/*
 * Binds the hot comment screen's container, placeholder, comment list and progress views into a
 * HotCommentViewActivity, and routes taps on the placeholder to onClickPlaceholder. The
 * constructor finds each required view by id and casts it to the field's type. unbind clears the
 * same fields, the listener and then the target, so a second call throws.
 */
package com.jalvanex.lapin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rey.material.widget.ProgressView;
import com.jalvanex.lapin.R;

public class HotCommentViewActivity_ViewBinding<T extends HotCommentViewActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the placeholder's click listener after the target's fields are
   * nulled.
   */
  private View placeholderView;

  @UiThread
  public HotCommentViewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.rl_hotComment_main = Utils.findRequiredViewAsType(source, R.id.rl_hotComment_main, "field 'rl_hotComment_main'", RelativeLayout.class);
    View view = Utils.findRequiredView(source, R.id.ll_hotComment_placeholder, "field 'll_hotComment_placeholder' and method 'onClickPlaceholder'");
    target.ll_hotComment_placeholder = Utils.castView(view, R.id.ll_hotComment_placeholder, "field 'll_hotComment_placeholder'", LinearLayout.class);
    placeholderView = view;
    // Debounced taps on the area around the list close the screen through the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickPlaceholder();
      }
    });
    target.rv_hotComment = Utils.findRequiredViewAsType(source, R.id.rv_hotComment, "field 'rv_hotComment'", RecyclerView.class);
    target.pb_hotComment = Utils.findRequiredViewAsType(source, R.id.pb_hotComment, "field 'pb_hotComment'", ProgressView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A binding that is already cleared has no target left, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_hotComment_main = null;
    target.ll_hotComment_placeholder = null;
    target.rv_hotComment = null;
    target.pb_hotComment = null;

    placeholderView.setOnClickListener(null);
    placeholderView = null;

    // Cleared last so that any later unbind call fails the check above.
    this.target = null;
  }
}
