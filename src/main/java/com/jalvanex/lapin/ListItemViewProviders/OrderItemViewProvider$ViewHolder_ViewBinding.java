/*
 * Wires each view of an order list row into the matching fields of
 * OrderItemViewProvider.ViewHolder, and later clears them. The constructor looks up every view by
 * id under the row's root view and assigns it to the holder. unbind sets all of those fields, and
 * its own target reference, back to null. So a holder is bound once by the constructor and may be
 * unbound only once.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jalvanex.lapin.R;

public class OrderItemViewProvider$ViewHolder_ViewBinding<T extends OrderItemViewProvider.ViewHolder> implements Unbinder {
   /**
    * Kept so unbind can reach the holder; null means the bindings have already been cleared.
    */
   protected T target;

   @UiThread
   public OrderItemViewProvider$ViewHolder_ViewBinding(T target, View source) {
      this.target = target;
      // ButterKnife's findRequiredViewAsType throws an IllegalStateException that names the field
      // if the id is missing from the row layout or the view is not of the given class. That makes
      // every one of these thirteen lookups a hard requirement on the layout.
      target.tv_order_id = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_order_id, "field 'tv_order_id'", TextView.class);
      target.tv_order_time = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_order_time, "field 'tv_order_time'", TextView.class);
      target.tv_order_status = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_order_status, "field 'tv_order_status'", TextView.class);
      target.iv_order_delete = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_order_delete, "field 'iv_order_delete'", ImageView.class);
      target.rl_container = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rl_container'", RelativeLayout.class);
      target.rl_header = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rl_header, "field 'rl_header'", RelativeLayout.class);
      target.rcv_order = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rcv_order, "field 'rcv_order'", MyRecyclerView.class);
      target.tv_order_quantity = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_order_quantity, "field 'tv_order_quantity'", TextView.class);
      target.tv_order_price = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_order_price, "field 'tv_order_price'", TextView.class);
      target.rl_quantity_price = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rl_quantity_price, "field 'rl_quantity_price'", RelativeLayout.class);
      target.btn_order_left = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.btn_order_left, "field 'btn_order_left'", TextView.class);
      target.btn_order_right = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.btn_order_right, "field 'btn_order_right'", TextView.class);
      target.ll_left_right = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ll_left_right, "field 'll_left_right'", LinearLayout.class);
   }

   /**
    * Subclasses overriding this must call it, since only this method clears the holder's view
    * fields.
    */
   @Override
   @CallSuper
   public void unbind() {
      T target = this.target;
      // A second call finds target already null and fails instead of silently doing nothing.
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         target.tv_order_id = null;
         target.tv_order_time = null;
         target.tv_order_status = null;
         target.iv_order_delete = null;
         target.rl_container = null;
         target.rl_header = null;
         target.rcv_order = null;
         target.tv_order_quantity = null;
         target.tv_order_price = null;
         target.rl_quantity_price = null;
         target.btn_order_left = null;
         target.btn_order_right = null;
         target.ll_left_right = null;
         // Dropping the target last is what makes any later unbind call hit the already-cleared
         // check.
         this.target = null;
      }
   }
}
