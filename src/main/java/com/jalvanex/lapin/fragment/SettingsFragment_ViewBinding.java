/*
 * Connects SettingsFragment's annotated fields to views in its inflated layout. The constructor
 * resolves each field by id with its declared type: LinearLayout rows, SwitchPlus toggles,
 * TextViews, a CardView, a CircleImageView and one plain View. unbind sets every one of those
 * fields back to null and then drops the target, so each binding instance is usable for exactly
 * one bind and one unbind. The field list in unbind has to match the constructor's list for every
 * view reference to be released.
 */
package com.jalvanex.lapin.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.controls.SwitchPlus;

import de.hdodenhof.circleimageview.CircleImageView;

public class SettingsFragment_ViewBinding<T extends SettingsFragment> implements Unbinder {
    protected T target;

    @UiThread
    public SettingsFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Most toggle settings come as a pair: a LinearLayout row followed by a SwitchPlus with
        // the same suffix, each resolved separately.
        target.ll_setting_ithome = Utils.findRequiredViewAsType(source, R.id.ll_setting_ithome, "field 'll_setting_ithome'", LinearLayout.class);
        target.cb_setting_ithome = Utils.findRequiredViewAsType(source, R.id.cb_setting_ithome, "field 'cb_setting_ithome'", SwitchPlus.class);
        target.ll_setting_tmall = Utils.findRequiredViewAsType(source, R.id.ll_setting_tmall, "field 'll_setting_tmall'", LinearLayout.class);
        target.cb_setting_tmall = Utils.findRequiredViewAsType(source, R.id.cb_setting_tmall, "field 'cb_setting_tmall'", SwitchPlus.class);
        // These rows have no SwitchPlus bound beside them, only the LinearLayout.
        target.ll_setting_clear = Utils.findRequiredViewAsType(source, R.id.ll_setting_clear, "field 'll_setting_clear'", LinearLayout.class);
        target.ll_setting_checkUpgrade = Utils.findRequiredViewAsType(source, R.id.ll_setting_checkUpgrade, "field 'll_setting_checkUpgrade'", LinearLayout.class);
        // Plain TextViews resolved by id; each lookup fails if the id is missing or the view is
        // not a TextView.
        target.tv_version = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tv_version'", TextView.class);
        target.tv_cacheSize = Utils.findRequiredViewAsType(source, R.id.tv_cacheSize, "field 'tv_cacheSize'", TextView.class);
        target.ll_setting_chenjin = Utils.findRequiredViewAsType(source, R.id.ll_setting_chenjin, "field 'll_setting_chenjin'", LinearLayout.class);
        target.cb_setting_chenjin = Utils.findRequiredViewAsType(source, R.id.cb_setting_chenjin, "field 'cb_setting_chenjin'", SwitchPlus.class);
        target.ll_setting_chameleon = Utils.findRequiredViewAsType(source, R.id.ll_setting_chameleon, "field 'll_setting_chameleon'", LinearLayout.class);
        target.ll_setting_push = Utils.findRequiredViewAsType(source, R.id.ll_setting_push, "field 'll_setting_push'", LinearLayout.class);
        target.cb_setting_push = Utils.findRequiredViewAsType(source, R.id.cb_setting_push, "field 'cb_setting_push'", SwitchPlus.class);
        target.ll_setting_ali = Utils.findRequiredViewAsType(source, R.id.ll_setting_ali, "field 'll_setting_ali'", LinearLayout.class);
        target.cb_setting_ali = Utils.findRequiredViewAsType(source, R.id.cb_setting_ali, "field 'cb_setting_ali'", SwitchPlus.class);
        // Here the TextView is bound between a row and a switch, and in the jd group the TextView
        // comes before the SwitchPlus.
        target.tv_autho_taobao = Utils.findRequiredViewAsType(source, R.id.tv_autho_taobao, "field 'tv_autho_taobao'", TextView.class);
        target.ll_setting_jd = Utils.findRequiredViewAsType(source, R.id.ll_setting_jd, "field 'll_setting_jd'", LinearLayout.class);
        target.tv_autho_jd = Utils.findRequiredViewAsType(source, R.id.tv_autho_jd, "field 'tv_autho_jd'", TextView.class);
        target.cb_setting_jd = Utils.findRequiredViewAsType(source, R.id.cb_setting_jd, "field 'cb_setting_jd'", SwitchPlus.class);
        // Another row bound without a switch.
        target.ll_setting_reset = Utils.findRequiredViewAsType(source, R.id.ll_setting_reset, "field 'll_setting_reset'", LinearLayout.class);
        target.ll_setting_auto_coupon = Utils.findRequiredViewAsType(source, R.id.ll_setting_auto_coupon, "field 'll_setting_auto_coupon'", LinearLayout.class);
        target.cb_setting_auto_coupon = Utils.findRequiredViewAsType(source, R.id.cb_setting_auto_coupon, "field 'cb_setting_auto_coupon'", SwitchPlus.class);
        // This row is paired with a TextView rather than a SwitchPlus.
        target.ll_setting_tmall_jump = Utils.findRequiredViewAsType(source, R.id.ll_setting_tmall_jump, "field 'll_setting_tmall_jump'", LinearLayout.class);
        target.tv_tmall_jump = Utils.findRequiredViewAsType(source, R.id.tv_tmall_jump, "field 'tv_tmall_jump'", TextView.class);
        // The row is bound on its own, with no SwitchPlus beside it.
        target.ll_setting_sound = Utils.findRequiredViewAsType(source, R.id.ll_setting_sound, "field 'll_setting_sound'", LinearLayout.class);
        target.ll_setting_image_type = Utils.findRequiredViewAsType(source, R.id.ll_setting_image_type, "field 'll_setting_image_type'", LinearLayout.class);
        target.cb_setting_image_type = Utils.findRequiredViewAsType(source, R.id.cb_setting_image_type, "field 'cb_setting_image_type'", SwitchPlus.class);
        target.ll_setting_swipeback = Utils.findRequiredViewAsType(source, R.id.ll_setting_swipeback, "field 'll_setting_swipeback'", LinearLayout.class);
        target.cb_setting_swipeback = Utils.findRequiredViewAsType(source, R.id.cb_setting_swipeback, "field 'cb_setting_swipeback'", SwitchPlus.class);
        // The only lookup without a type argument, so the field receives a plain View and no cast
        // is checked.
        target.v_cardview_placeholder = Utils.findRequiredView(source, R.id.v_cardview_placeholder, "field 'v_cardview_placeholder'");
        // The user-info group: a CardView, its LinearLayout row, a CircleImageView and three
        // TextViews.
        target.cv_user_info = Utils.findRequiredViewAsType(source, R.id.cv_user_info, "field 'cv_user_info'", CardView.class);
        target.ll_setting_userInfo = Utils.findRequiredViewAsType(source, R.id.ll_setting_userInfo, "field 'll_setting_userInfo'", LinearLayout.class);
        target.civ_user_avatar = Utils.findRequiredViewAsType(source, R.id.civ_user_avatar, "field 'civ_user_avatar'", CircleImageView.class);
        target.tv_user_nickname = Utils.findRequiredViewAsType(source, R.id.tv_user_nickname, "field 'tv_user_nickname'", TextView.class);
        target.tv_user_id = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'tv_user_id'", TextView.class);
        target.tv_register_time = Utils.findRequiredViewAsType(source, R.id.tv_register_time, "field 'tv_register_time'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind on the same instance throws because the target reference is already
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Fields are cleared in the same order they were bound, releasing every view reference the
        // fragment held.
        target.ll_setting_ithome = null;
        target.cb_setting_ithome = null;
        target.ll_setting_tmall = null;
        target.cb_setting_tmall = null;
        target.ll_setting_clear = null;
        target.ll_setting_checkUpgrade = null;
        target.tv_version = null;
        target.tv_cacheSize = null;
        target.ll_setting_chenjin = null;
        target.cb_setting_chenjin = null;
        target.ll_setting_chameleon = null;
        target.ll_setting_push = null;
        target.cb_setting_push = null;
        target.ll_setting_ali = null;
        target.cb_setting_ali = null;
        target.tv_autho_taobao = null;
        target.ll_setting_jd = null;
        target.tv_autho_jd = null;
        target.cb_setting_jd = null;
        target.ll_setting_reset = null;
        target.ll_setting_auto_coupon = null;
        target.cb_setting_auto_coupon = null;
        target.ll_setting_tmall_jump = null;
        target.tv_tmall_jump = null;
        target.ll_setting_sound = null;
        target.ll_setting_image_type = null;
        target.cb_setting_image_type = null;
        target.ll_setting_swipeback = null;
        target.cb_setting_swipeback = null;
        // The plain View field is cleared the same way as the typed ones.
        target.v_cardview_placeholder = null;
        target.cv_user_info = null;
        target.ll_setting_userInfo = null;
        target.civ_user_avatar = null;
        target.tv_user_nickname = null;
        target.tv_user_id = null;
        target.tv_register_time = null;

        // Dropping the target last is what makes a repeated unbind detectable by the check above.
        this.target = null;
    }
}
