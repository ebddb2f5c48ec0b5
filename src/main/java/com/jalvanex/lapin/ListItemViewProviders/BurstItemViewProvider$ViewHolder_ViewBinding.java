/*
 * Binds the ten view fields of a burst list row's holder to the views found by ID in the row's
 * layout, and clears them again. The constructor stores the holder as target and fills every
 * field. unbind nulls the same fields and then the target, so a binding can be cleared only once.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.lapin.R;

public class BurstItemViewProvider$ViewHolder_ViewBinding<T extends BurstItemViewProvider.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public BurstItemViewProvider$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup finds the view by ID under source and casts it to the given class. The quoted
    // field name only labels the error thrown when the view is absent or of another type, so a
    // layout change that drops or retypes an ID fails here, when the row is bound.
    target.iv_product_img = Utils.findRequiredViewAsType(source, R.id.iv_product_img, "field 'iv_product_img'", ImageView.class);
    target.tv_product_title = Utils.findRequiredViewAsType(source, R.id.tv_product_title, "field 'tv_product_title'", TextView.class);
    target.tv_product_attr = Utils.findRequiredViewAsType(source, R.id.tv_product_attr, "field 'tv_product_attr'", TextView.class);
    target.tv_burst_status = Utils.findRequiredViewAsType(source, R.id.tv_burst_status, "field 'tv_burst_status'", TextView.class);
    target.tv_burst_date = Utils.findRequiredViewAsType(source, R.id.tv_burst_date, "field 'tv_burst_date'", TextView.class);
    target.btn_reason = Utils.findRequiredViewAsType(source, R.id.btn_reason, "field 'btn_reason'", LinearLayout.class);
    target.tv_switch = Utils.findRequiredViewAsType(source, R.id.tv_switch, "field 'tv_switch'", TextView.class);
    target.iv_arrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'iv_arrow'", ImageView.class);
    target.ll_reason = Utils.findRequiredViewAsType(source, R.id.ll_reason, "field 'll_reason'", LinearLayout.class);
    target.tv_fail_reason = Utils.findRequiredViewAsType(source, R.id.tv_fail_reason, "field 'tv_fail_reason'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_product_img = null;
    target.tv_product_title = null;
    target.tv_product_attr = null;
    target.tv_burst_status = null;
    target.tv_burst_date = null;
    target.btn_reason = null;
    target.tv_switch = null;
    target.iv_arrow = null;
    target.ll_reason = null;
    target.tv_fail_reason = null;

    this.target = null;
  }
}
