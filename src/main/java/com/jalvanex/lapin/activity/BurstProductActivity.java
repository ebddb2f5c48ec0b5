/*
 * Lets a signed-in user submit a product link with a reason. submit checks both fields on the main
 * thread and disables the button. It then builds the request on a background executor and posts
 * the parsed reply back to the main thread. There, the button is re-enabled and the screen either
 * closes or shows an error. The guide link opens whatever page the cloud config names.
 */
package com.jalvanex.lapin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.controls.MainThreadHelper;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.LapinApiItemMsg;
import com.jalvanex.lapin.helper.CloudConfigManager;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.utils.ExecutorUtils;
import com.jalvanex.lapin.utils.NetworkUtils2;

import java.net.URLEncoder;

/**
 * 我要爆料: send a deal tip (product link and reason) to burstAddpost; the guide link opens the
 * cloud burstGuide page.
 */
public class BurstProductActivity extends BaseActivity {

    private Toolbar toolbar;
    private EditText et_burst_link;
    private EditText et_burst_reason;
    private Button btn_burst_submit;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, BurstProductActivity.class));
    }

    @Override
    public boolean requiresLogin() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_burst_product;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        et_burst_link = (EditText) findViewById(R.id.et_burst_link);
        et_burst_reason = (EditText) findViewById(R.id.et_burst_reason);
        btn_burst_submit = (Button) findViewById(R.id.btn_burst_submit);
        TextView tv_burst_guide = (TextView) findViewById(R.id.tv_burst_guide);
        setupToolbar(toolbar);
        setActionBarTitle("我要爆料");

        tv_burst_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guide address comes from the cloud config at tap time; if it is empty, the
                // tap does nothing.
                String guide = CloudConfigManager.getInstance().getApi().getBurstGuide();
                if (!TextUtils.isEmpty(guide)) {
                    WebBrowserActivity.start(BurstProductActivity.this, guide);
                }
            }
        });
        btn_burst_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        final String link = et_burst_link.getText().toString().trim();
        final String reason = et_burst_reason.getText().toString().trim();
        if (!link.startsWith("http")) {
            Toast.makeText(this, "请填写正确的商品链接", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(reason)) {
            Toast.makeText(this, "请填写推荐理由", Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled before the request starts so a second tap cannot send a duplicate tip; the
        // main-thread callback turns it back on.
        btn_burst_submit.setEnabled(false);
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                LapinApiItemMsg<String> msg = null;
                try {
                    // Both user texts are URL-encoded so characters such as & or spaces cannot
                    // break the query string. The add* calls append further parameters named by
                    // their methods.
                    String url = new Api(CloudConfigManager.getInstance().getApi().getBurstAddpost())
                            .addUserhash()
                            .addParam("link", URLEncoder.encode(link, "utf-8"))
                            .addParam("content", URLEncoder.encode(reason, "utf-8"))
                            .addAppVer().addPlatform().addChannel()
                            .toString();
                    msg = new Gson().fromJson(NetworkUtils2.postJson(url), new TypeToken<LapinApiItemMsg<String>>() {
                    }.getType());
                } catch (Exception e) {
                    // Network, encoding or JSON errors all leave msg null, and the callback below
                    // treats null as a failure.
                    e.printStackTrace();
                }
                // A final copy is needed because the Runnable below captures it.
                final LapinApiItemMsg<String> result = msg;
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        // The user may have left while the request ran; in that case the views are
                        // no longer updated.
                        if (isFinishing()) {
                            return;
                        }
                        btn_burst_submit.setEnabled(true);
                        if (result != null && result.isSuccess()) {
                            Toast.makeText(BurstProductActivity.this, "爆料成功，请等待审核", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            // The server's message is preferred; if there is no reply, or the
                            // reply has an empty message, a generic retry text is shown.
                            String text = result != null && !TextUtils.isEmpty(result.getMessage()) ? result.getMessage() : "爆料失败，请重试";
                            Toast.makeText(BurstProductActivity.this, text, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void refreshTheme() {
        super.refreshTheme();
        toolbar.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
        btn_burst_submit.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
    }
}
