/*
 * Wires the return-request form's views into the activity and routes its taps to the activity's
 * handlers. The constructor looks up every view by id in the inflated source view, casts it, and
 * stores it in the matching activity field. It also attaches debouncing click listeners that call
 * onBtnReason, onBtnPick, onBtnTake and onSubmit. unbind undoes this: it clears the fields,
 * detaches the listeners and drops the target, and a second call throws. The four clickable views
 * are also kept in private fields, so unbind can still reach them after the activity fields are
 * nulled.
 */
package com.jalvanex.lapin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.views.FlowLayout;
import com.jalvanex.lapin.views.RoundCornerImageView;

/**
 * The type bound lets the same binding serve any subclass of ServiceApplyActivity; target stays
 * set from construction until unbind.
 */
public class ServiceApplyActivity_ViewBinding<T extends ServiceApplyActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the reason row so unbind can remove its listener; the three View fields below serve the
   * same purpose for their views.
   */
  private View viewReason;

  private View viewPhotoPick;

  private View viewPhotoTake;

  private View viewSubmit;

  /**
   * Every lookup here is a required one: Utils throws an IllegalStateException naming the quoted
   * field or method when an id is absent from source, so the layout must contain all of them.
   */
  @UiThread
  public ServiceApplyActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.iv_product_img = Utils.findRequiredViewAsType(source, R.id.iv_product_img, "field 'iv_product_img'", RoundCornerImageView.class);
    target.tv_product_title = Utils.findRequiredViewAsType(source, R.id.tv_product_title, "field 'tv_product_title'", TextView.class);
    target.tv_product_attr = Utils.findRequiredViewAsType(source, R.id.tv_product_attr, "field 'tv_product_attr'", TextView.class);
    target.tv_product_price = Utils.findRequiredViewAsType(source, R.id.tv_product_price, "field 'tv_product_price'", TextView.class);
    target.tv_product_quantity = Utils.findRequiredViewAsType(source, R.id.tv_product_quantity, "field 'tv_product_quantity'", TextView.class);
    target.fl_return_action = Utils.findRequiredViewAsType(source, R.id.fl_return_action, "field 'fl_return_action'", FlowLayout.class);
    // The untyped lookup comes first so the same View object can both be cast into the field and
    // receive the listener.
    viewReason = Utils.findRequiredView(source, R.id.ll_reason, "field 'll_reason' and method 'onBtnReason'");
    target.ll_reason = Utils.castView(viewReason, R.id.ll_reason, "field 'll_reason'", LinearLayout.class);
    // The debouncing listener filters a rapid double tap, so onBtnReason runs once rather than
    // twice for it.
    viewReason.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnReason();
      }
    });
    target.tv_reason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'tv_reason'", TextView.class);
    target.et_description = Utils.findRequiredViewAsType(source, R.id.et_description, "field 'et_description'", EditText.class);
    target.rcv_picture = Utils.findRequiredViewAsType(source, R.id.rcv_picture, "field 'rcv_picture'", MyRecyclerView.class);
    target.ll_picture = Utils.findRequiredViewAsType(source, R.id.ll_picture, "field 'll_picture'", LinearLayout.class);
    viewPhotoPick = Utils.findRequiredView(source, R.id.iv_photo_pick, "field 'iv_photo_pick' and method 'onBtnPick'");
    target.iv_photo_pick = Utils.castView(viewPhotoPick, R.id.iv_photo_pick, "field 'iv_photo_pick'", ImageView.class);
    viewPhotoPick.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnPick();
      }
    });
    viewPhotoTake = Utils.findRequiredView(source, R.id.iv_photo_take, "field 'iv_photo_take' and method 'onBtnTake'");
    target.iv_photo_take = Utils.castView(viewPhotoTake, R.id.iv_photo_take, "field 'iv_photo_take'", ImageView.class);
    viewPhotoTake.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnTake();
      }
    });
    target.sv_container = Utils.findRequiredViewAsType(source, R.id.sv_container, "field 'sv_container'", NestedScrollView.class);
    target.rl_container = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rl_container'", RelativeLayout.class);
    // The submit button has no field on the activity; it is only looked up to attach onSubmit,
    // which is why the description names just the method.
    viewSubmit = Utils.findRequiredView(source, R.id.btn_submit, "method 'onSubmit'");
    viewSubmit.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubmit();
      }
    });
  }

  /**
   * Must be called at most once; the null target check turns a repeat call into a clear
   * IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.appBar = null;
    target.iv_product_img = null;
    target.tv_product_title = null;
    target.tv_product_attr = null;
    target.tv_product_price = null;
    target.tv_product_quantity = null;
    target.fl_return_action = null;
    target.ll_reason = null;
    target.tv_reason = null;
    target.et_description = null;
    target.rcv_picture = null;
    target.ll_picture = null;
    target.iv_photo_pick = null;
    target.iv_photo_take = null;
    target.sv_container = null;
    target.rl_container = null;

    // Each anonymous listener captures target, so listeners are removed before the view references
    // are dropped, leaving no path from the views back to the activity.
    viewReason.setOnClickListener(null);
    viewReason = null;
    viewPhotoPick.setOnClickListener(null);
    viewPhotoPick = null;
    viewPhotoTake.setOnClickListener(null);
    viewPhotoTake = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;

    // Clearing target last is what arms the guard above for any later call.
    this.target = null;
  }
}
