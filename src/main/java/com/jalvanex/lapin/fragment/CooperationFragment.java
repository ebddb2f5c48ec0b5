/*
 * Settings sub-page that lists contact channels and acts when one is tapped. `initViews` replaces
 * the phone and QQ text with values from the cloud switch config when they are present. A single
 * click listener then reads the text currently shown. A phone tap opens the dialer. A QQ tap opens
 * a chat link, or copies the number when neither checked package is installed. A weixin tap
 * launches that app if installed and copies the account. The host must be a SettingsActivity; the
 * page title is pushed to it on every resume.
 */
package com.jalvanex.lapin.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.SettingsActivity;
import com.jalvanex.lapin.entity.LapinCloudSwitch;
import com.jalvanex.lapin.helper.CloudConfigManager;
import com.jalvanex.lapin.utils.CommonUtils;

public class CooperationFragment extends BaseFragment {

    private View rootView;
    private SettingsActivity settingsActivity;

    private LinearLayout mobileLayout;
    private TextView mobileText;
    private LinearLayout qqLayout;
    private TextView qqText;
    private LinearLayout weixinLayout;

    private Handler handler = new Handler();
    private int clickCount = 0;

    @Nullable
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cooper, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Assigned before `initViews` and before onResume reads it; a host of any other type makes
        // this cast throw.
        settingsActivity = (SettingsActivity) getActivity();
        initViews();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pushed on each resume, so returning to this page restores its title in the host.
        settingsActivity.setTitle(getTitle());
    }

    @Override
    public String getTitle() {
        return "商务合作";
    }

    private void initViews() {
        ContactClickListener clickListener = new ContactClickListener();

        mobileLayout = rootView.findViewById(R.id.ll_cooper_mobile);
        mobileText = rootView.findViewById(R.id.tv_mobile);
        mobileLayout.setOnClickListener(clickListener);
        qqLayout = rootView.findViewById(R.id.ll_cooper_qq);
        qqText = rootView.findViewById(R.id.tv_qq);
        qqLayout.setOnClickListener(clickListener);
        weixinLayout = rootView.findViewById(R.id.ll_cooper_weixin);
        weixinLayout.setOnClickListener(clickListener);

        LapinCloudSwitch cloudSwitch = CloudConfigManager.getInstance().getCloudSwitch();

        // Each value replaces the layout's own text only when the config exists and the value is
        // non-empty; otherwise the layout text stays.
        if (cloudSwitch != null && !TextUtils.isEmpty(cloudSwitch.getLapinPhone())) {
            mobileText.setText(cloudSwitch.getLapinPhone());
        }
        if (cloudSwitch != null && !TextUtils.isEmpty(cloudSwitch.getLapinQQ())) {
            qqText.setText(cloudSwitch.getLapinQQ());
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onRefresh() {

    }

    private class ContactClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_cooper_mobile:
                    // The number is taken from the text shown at tap time and trimmed. ACTION_DIAL
                    // only pre-fills the dialer; it does not place the call.
                    TextView mobieTV = rootView.findViewById(R.id.tv_mobile);
                    String phoneNumber = mobieTV.getText().toString().trim();
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(String.format("tel:%s", phoneNumber)));
                    settingsActivity.startActivity(intent);
                    break;

                case R.id.ll_cooper_qq:
                    TextView qqTV = rootView.findViewById(R.id.tv_qq);
                    String number = (String) qqTV.getText();
                    if (!TextUtils.isEmpty(number)) {
                        // Either of the two package names counts as installed.
                        if (CommonUtils.isPackageInstalled(settingsActivity, "com.tencent.qqlite")
                                || CommonUtils.isPackageInstalled(settingsActivity,"com.tencent.mobileqq")) {
                            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + number;
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } else {
                            CommonUtils.copyToClipboard(settingsActivity, number);
                            // The toast appears only if reading the clipboard back returns the
                            // same number, so it confirms the copy.
                            if (number.equals(CommonUtils.getClipboardText(settingsActivity))) {
                                Toast.makeText(settingsActivity, "QQ账号已复制到剪贴板~", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;

                case R.id.ll_cooper_weixin:
                    TextView weixinTV = rootView.findViewById(R.id.tv_weixin);
                    String weixinAccount = (String) weixinTV.getText();

                    // The app is launched first, with FLAG_ACTIVITY_NEW_TASK, through an explicit
                    // launcher component. The account is copied below whether or not that launch
                    // happened.
                    if (CommonUtils.isPackageInstalled(settingsActivity, "com.tencent.mm")) {
                        Intent intent1 = new Intent();
                        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                        intent1.setAction(Intent.ACTION_MAIN);
                        intent1.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent1.setComponent(cmp);
                        startActivityForResult(intent1, 0);
                        settingsActivity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
                    }
                    if (!TextUtils.isEmpty(weixinAccount)) {
                        CommonUtils.copyToClipboard(settingsActivity, weixinAccount);
                        if (weixinAccount.equals(CommonUtils.getClipboardText(settingsActivity))) {
                            Toast.makeText(settingsActivity, "微信账号已复制到剪贴板，可搜索添加~", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;

                // Pops this settings back stack if it has entries, and finishes the activity
                // otherwise.
                case R.id.ib_btn_back:
                    if (settingsActivity.getSupportFragmentManager().getBackStackEntryCount() != 0) {
                        settingsActivity.getSupportFragmentManager().popBackStack();
                    } else {
                        settingsActivity.finish();
                    }

                    break;
            }

        }
    }

    private Runnable resetClickCount = new Runnable() {
        @Override
        public void run() {
            clickCount = 0;
        }
    };

}
