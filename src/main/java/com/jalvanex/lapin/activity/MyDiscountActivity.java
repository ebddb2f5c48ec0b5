package com.jalvanex.lapin.activity;

import android.app.Activity;
import android.content.Intent;

import com.jalvanex.lapin.R;

/**
 * 我的优惠券: the coupon screen of DiscountCenterActivity (unused / used / expired tabs over the
 * mall's discountget), opened from the user page. Its views bind through the parent's
 * ViewBinding.
 */
public class MyDiscountActivity extends DiscountCenterActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MyDiscountActivity.class));
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    @Override
    public boolean requiresLogin() {
        return true;
    }
}
