/*
 * Wires the nine view fields of a message-list view holder to the views of an inflated row, and
 * later detaches them. The constructor fills each field from the source view by resource id.
 * unbind nulls the same fields and drops the held target, so both lists must change together when
 * a field is added or removed.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.lapin.R;

public class MessageItemViewHolder$ViewHolder4MyMessage_ViewBinding<T extends MessageItemViewHolder.ViewHolder4MyMessage> implements Unbinder {
    protected T target;

    @UiThread
    public MessageItemViewHolder$ViewHolder4MyMessage_ViewBinding(T target, View source) {
        this.target = target;
        target.card = Utils.findRequiredViewAsType(source, R.id.card, "field 'card'", CardView.class);
        target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.iv_img = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'iv_img'", ImageView.class);
        target.iv_read = Utils.findRequiredViewAsType(source, R.id.iv_read, "field 'iv_read'", ImageView.class);
        target.tv_body = Utils.findRequiredViewAsType(source, R.id.tv_body, "field 'tv_body'", TextView.class);
        target.view_divider = Utils.findRequiredView(source, R.id.view_divider, "field 'view_divider'");
        target.ll_button = Utils.findRequiredViewAsType(source, R.id.ll_button, "field 'll_button'", LinearLayout.class);
        target.tv_buttonName = Utils.findRequiredViewAsType(source, R.id.tv_buttonName, "field 'tv_buttonName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind, or one after the target was cleared, throws instead of doing nothing.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        target.card = null;
        target.tv_date = null;
        target.tv_title = null;
        target.iv_img = null;
        target.iv_read = null;
        target.tv_body = null;
        target.view_divider = null;
        target.ll_button = null;
        target.tv_buttonName = null;

        this.target = null;
    }
}
