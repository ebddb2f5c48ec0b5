/*
 * Opens the check-in screen carrying the push time as the "pushtime" extra, and after the
 * inherited setup hands that extra to MessageController.markMessageRead. getUserHash is a static
 * lookup that needs no screen instance.
 */
package com.jalvanex.lapin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.jalvanex.lapin.LapinApplication;
import com.jalvanex.lapin.controls.MessageController;
import com.jalvanex.lapin.helper.UserManager;

/**
 * The check-in screen as links and pushes open it (lapin://?appinsidepage=qiandao&pushtime=..):
 * CheckInActivity, plus marking the check-in push messages up to pushtime as read.
 */
public class CheckInActivityNew extends CheckInActivity {

    /**
     * The push time may be null; initData passes whatever arrives to markMessageRead unchanged.
     */
    public static void start(Context context, String pushtime) {
        Intent intent = new Intent(context, CheckInActivityNew.class);
        intent.putExtra("pushtime", pushtime);
        context.startActivity(intent);
    }

    /**
     * The signed-in user's hash, or "" when nobody is signed in.
     */
    public static String getUserHash() {
        // Checking sign-in first keeps the hash lookup from running for a signed-out user.
        if (!UserManager.getInstance().isLoggedIn()) {
            return "";
        }
        String hash = UserManager.getInstance().getUserHash(LapinApplication.context);
        return hash == null ? "" : hash;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Runs after CheckInActivity's own setup, so the screen is built before the message call.
        MessageController.markMessageRead(this, getIntent().getStringExtra("pushtime"));
    }
}
