/*
 * Looks up the share screen's views in an inflated layout, stores them in a ShareHelperActivity's
 * fields and routes five clickable views to its handlers through debouncing listeners. The
 * constructor binds once per target. unbind reverses every assignment and listener, and a second
 * call throws because target is already null by then.
 */
package com.jalvanex.lapin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.lapin.R;

public class ShareHelperActivity_ViewBinding<T extends ShareHelperActivity> implements Unbinder {
  /**
   * Set to null by unbind, which is also how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Each clicked view is kept in its own field so unbind can detach its listener after the
   * target's fields are nulled. The main panel, function panel and save button have no target
   * field at all.
   */
  private View shareTvBtnLinkView;

  private View shareLlMainView;

  private View shareTvBtnPictureView;

  private View shareLlFunctionView;

  private View shareBtnSaveView;

  @UiThread
  public ShareHelperActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent and puts the quoted description in its
    // message, so a layout missing any of these views fails at bind time.
    view = Utils.findRequiredView(source, R.id.share_tv_btn_link, "field 'mShareTVBtnLink' and method 'onBtnClick'");
    target.mShareTVBtnLink = Utils.castView(view, R.id.share_tv_btn_link, "field 'mShareTVBtnLink'", TextView.class);
    shareTvBtnLinkView = view;
    // Both text buttons share onBtnClick, which receives the clicked view so it can tell them
    // apart. The debouncing listener drops repeated taps that come in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_tv_btn_picture, "field 'mShareTVBtnPicture' and method 'onBtnClick'");
    target.mShareTVBtnPicture = Utils.castView(view, R.id.share_tv_btn_picture, "field 'mShareTVBtnPicture'", TextView.class);
    shareTvBtnPictureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    target.mShareGVList = Utils.findRequiredViewAsType(source, R.id.share_gv_list, "field 'mShareGVList'", GridView.class);
    target.share_ll_picture = Utils.findRequiredViewAsType(source, R.id.share_ll_picture, "field 'share_ll_picture'", RelativeLayout.class);
    target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
    target.ll_info = Utils.findRequiredViewAsType(source, R.id.ll_info, "field 'll_info'", LinearLayout.class);
    target.ll_share = Utils.findRequiredViewAsType(source, R.id.ll_share, "field 'll_share'", LinearLayout.class);
    target.iv_picture = Utils.findRequiredViewAsType(source, R.id.iv_picture, "field 'iv_picture'", ImageView.class);
    // Bound as a plain View, so no type cast is checked for it.
    target.v_share_bottom = Utils.findRequiredView(source, R.id.v_share_bottom, "field 'v_share_bottom'");
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.share_sv_main, "field 'mScrollView'", NestedScrollView.class);
    // This view is only a click target and is not stored on the activity.
    view = Utils.findRequiredView(source, R.id.share_ll_main, "method 'cancel'");
    shareLlMainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_ll_function, "method 'doNothing'");
    shareLlFunctionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doNothing();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_btn_save, "method 'onSaveClick'");
    shareBtnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since target is nulled at the end of this method.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mShareTVBtnLink = null;
    target.mShareTVBtnPicture = null;
    target.mShareGVList = null;
    target.share_ll_picture = null;
    target.ll_content = null;
    target.ll_info = null;
    target.ll_share = null;
    target.iv_picture = null;
    target.v_share_bottom = null;
    target.mScrollView = null;

    // Removing the listeners drops the anonymous classes' hold on the activity before the view
    // references are cleared.
    shareTvBtnLinkView.setOnClickListener(null);
    shareTvBtnLinkView = null;
    shareTvBtnPictureView.setOnClickListener(null);
    shareTvBtnPictureView = null;
    shareLlMainView.setOnClickListener(null);
    shareLlMainView = null;
    shareLlFunctionView.setOnClickListener(null);
    shareLlFunctionView = null;
    shareBtnSaveView.setOnClickListener(null);
    shareBtnSaveView = null;

    this.target = null;
  }
}
