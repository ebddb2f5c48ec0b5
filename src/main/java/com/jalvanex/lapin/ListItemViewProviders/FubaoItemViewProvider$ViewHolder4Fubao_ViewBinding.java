/*
 * Fills the product row holder's seven view fields by id lookup with a type check, and clears them
 * again on unbind. Construction assigns every field, and unbind nulls the same set and drops the
 * target, so a second unbind throws.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.lapin.R;

/**
 * Bound to the static holder type, so the fields are reached through the target instance only.
 */
public class FubaoItemViewProvider$ViewHolder4Fubao_ViewBinding<T extends FubaoItemViewProvider.ViewHolder4Fubao> implements Unbinder {
  protected T target;

  @UiThread
  public FubaoItemViewProvider$ViewHolder4Fubao_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or a view of the wrong class fails here with an error naming the field from its
    // description string.
    target.siv_thumb = Utils.findRequiredViewAsType(source, R.id.siv_thumb, "field 'siv_thumb'", ImageView.class);
    target.tv_item_title = Utils.findRequiredViewAsType(source, R.id.tv_item_title, "field 'tv_item_title'", TextView.class);
    target.tv_item_promoinfo = Utils.findRequiredViewAsType(source, R.id.tv_item_promoinfo, "field 'tv_item_promoinfo'", TextView.class);
    target.tv_item_count = Utils.findRequiredViewAsType(source, R.id.tv_item_count, "field 'tv_item_count'", TextView.class);
    target.tv_item_day = Utils.findRequiredViewAsType(source, R.id.tv_item_day, "field 'tv_item_day'", TextView.class);
    target.btn_getCoupon = Utils.findRequiredViewAsType(source, R.id.btn_getCoupon, "field 'btn_getCoupon'", TextView.class);
    target.tv_mark_top = Utils.findRequiredViewAsType(source, R.id.tv_mark_top, "field 'tv_mark_top'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is cleared at the end of unbind, so a repeated call lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.siv_thumb = null;
    target.tv_item_title = null;
    target.tv_item_promoinfo = null;
    target.tv_item_count = null;
    target.tv_item_day = null;
    target.btn_getCoupon = null;
    target.tv_mark_top = null;

    this.target = null;
  }
}
