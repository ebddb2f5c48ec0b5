/*
 * Wires the discount row's view fields by looking each one up by id in the row view and checking
 * its type, then releases them again. The constructor fills all fourteen view fields of the holder
 * from the source view. unbind nulls the same fields and drops the target, so it can run only once
 * per binding.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.lapin.R;

/**
 * Generic over the holder type so that subclasses of the holder reuse the same lookups. The
 * holder's fields are package-visible, which is what lets this class assign them directly.
 */
public class DiscountItemViewProvider$ViewHolder_ViewBinding<T extends DiscountItemViewProvider.ViewHolder> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. A null value means the bindings are already
   * released.
   */
  protected T target;

  /**
   * Each lookup passes a readable field description, which ButterKnife uses in its error when the
   * id is missing from the layout or the view has a different class.
   */
  @UiThread
  public DiscountItemViewProvider$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The field ll_discount_value is filled from the id ll_discount_left, the same pairing as the
    // holder's @BindView. A rename of either the field or the id must keep the two matched.
    target.ll_discount_value = Utils.findRequiredViewAsType(source, R.id.ll_discount_left, "field 'll_discount_value'", LinearLayout.class);
    target.tv_discount_value = Utils.findRequiredViewAsType(source, R.id.tv_discount_value, "field 'tv_discount_value'", TextView.class);
    target.tv_discount_limit = Utils.findRequiredViewAsType(source, R.id.tv_discount_limit, "field 'tv_discount_limit'", TextView.class);
    target.tv_discount_title = Utils.findRequiredViewAsType(source, R.id.tv_discount_title, "field 'tv_discount_title'", TextView.class);
    target.tv_discount_time = Utils.findRequiredViewAsType(source, R.id.tv_discount_time, "field 'tv_discount_time'", TextView.class);
    target.tv_discount_get = Utils.findRequiredViewAsType(source, R.id.tv_discount_get, "field 'tv_discount_get'", TextView.class);
    target.cb_detail_discount = Utils.findRequiredViewAsType(source, R.id.cb_detail_discount, "field 'cb_detail_discount'", CheckBox.class);
    target.btn_discount_use = Utils.findRequiredViewAsType(source, R.id.btn_discount_use, "field 'btn_discount_use'", TextView.class);
    target.rl_discount_des = Utils.findRequiredViewAsType(source, R.id.rl_discount_des, "field 'rl_discount_des'", RelativeLayout.class);
    target.rl_discount_right = Utils.findRequiredViewAsType(source, R.id.rl_discount_right, "field 'rl_discount_right'", RelativeLayout.class);
    target.tv_discount_des = Utils.findRequiredViewAsType(source, R.id.tv_discount_des, "field 'tv_discount_des'", TextView.class);
    target.iv_discount_des = Utils.findRequiredViewAsType(source, R.id.iv_discount_des, "field 'iv_discount_des'", ImageView.class);
    target.iv_discount_status = Utils.findRequiredViewAsType(source, R.id.iv_discount_status, "field 'iv_discount_status'", ImageView.class);
    target.tv_discount_desall = Utils.findRequiredViewAsType(source, R.id.tv_discount_desall, "field 'tv_discount_desall'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ll_discount_value = null;
    target.tv_discount_value = null;
    target.tv_discount_limit = null;
    target.tv_discount_title = null;
    target.tv_discount_time = null;
    target.tv_discount_get = null;
    target.cb_detail_discount = null;
    target.btn_discount_use = null;
    target.rl_discount_des = null;
    target.rl_discount_right = null;
    target.tv_discount_des = null;
    target.iv_discount_des = null;
    target.iv_discount_status = null;
    target.tv_discount_desall = null;

    // Dropping the reference is what arms the guard above for any later call.
    this.target = null;
  }
}
