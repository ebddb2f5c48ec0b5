/*
 * Routes a tapped push notification: initData reads three intent extras, tries each in turn until
 * one opens a screen, and always finishes itself afterwards, so the activity never stays on
 * screen.
 */
package com.jalvanex.lapin.mipush;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.jalvanex.lapin.activity.BaseActivity;
import com.jalvanex.lapin.activity.LapinDetailActivity;
import com.jalvanex.lapin.activity.MainActivity;
import com.jalvanex.lapin.activity.SchemeActivity;
import com.jalvanex.lapin.utils.CommonUtils;

/**
 * 推送点击：按 link（lapin:// 等）、productid、url 的顺序打开推送所指的页面，然后关闭。
 * A push that names nothing usable opens the home screen.
 */
public class ReceiveMsgActivity extends BaseActivity {

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        String link = intent.getStringExtra("link");
        String productId = intent.getStringExtra("productid");
        String url = intent.getStringExtra("url");

        // Set by the first step that opens something; the later steps run only while it is still
        // false.
        boolean opened = false;
        if (!TextUtils.isEmpty(link)) {
            opened = SchemeActivity.handleScheme(this, link, true);
        }
        // isInteger also passes negative or overlong digit strings: "-3" fails the id > 0 test,
        // and "99999999999" makes parseInt throw, so both fall through to url.
        if (!opened && CommonUtils.isInteger(productId)) {
            try {
                int id = Integer.parseInt(productId);
                if (id > 0) {
                    LapinDetailActivity.startByProductId(this, id);
                    opened = true;
                }
            } catch (NumberFormatException ignored) {
            }
        }
        if (!opened && !TextUtils.isEmpty(url)) {
            opened = SchemeActivity.handleScheme(this, url, true);
        }
        if (!opened) {
            startActivity(new Intent(this, MainActivity.class));
        }
        // Runs on every path, including after MainActivity has been started.
        finish();
    }
}
