/*
 * Lets the signed-in user bind a phone number, or replace the bound one, in two steps over the
 * event bus. The current number is read from the shared user record. Tapping "get code" checks the
 * typed number and posts it so a code is sent. The matching reply starts a resend countdown.
 * Tapping save posts a bind request with the number and code, and shows a progress dialog. The
 * bind result event closes the dialog, updates the shared user record on success and finishes the
 * host activity.
 */
package com.jalvanex.lapin.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.EditProfileActivity;
import com.jalvanex.lapin.entity.UserInfoBean;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.helper.UserManager;
import com.jalvanex.lapin.holder.BindMobileRequestEvent;
import com.jalvanex.lapin.holder.BindMobileResultEvent;
import com.jalvanex.lapin.holder.ContextAndText;
import com.jalvanex.lapin.holder.TextHolder;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.SmsCodeCountdown;
import com.jalvanex.lapin.utils.ToastUtils;
import com.jalvanex.lapin.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileMobileFragment extends BaseFragment {
    //region Butterknife Boilerplate Code
    @BindView(R.id.sv_list)
    NestedScrollView sv_list;
    @BindView(R.id.ll_bindMobile_content)
    LinearLayout ll_bindMobile_content;
    @BindView(R.id.tv_bindMobile_current)
    TextView tv_bindMobile_current;
    @BindView(R.id.tv_mobile_note)
    TextView tv_mobile_note;
    @BindView(R.id.et_bindMobile)
    EditText et_mobile;
    @BindView(R.id.et_sms_code)
    EditText et_sms_code;
    @BindView(R.id.tv_get_code)
    TextView tv_get_code;
    @BindView(R.id.btn_save)
    Button btn_save;
    //endregion

    private View rootView;
    /**
     * Host activity, cast in onActivityCreated; the toasts, the dialog and finish() all use it.
     */
    private EditProfileActivity activity;

    /**
     * Number already bound to the account; empty means nothing is bound yet, which changes the
     * title, the save label and which views show.
     */
    private String currentMobile;

    /**
     * Created on the first valid submit and reused on later submits; the result handler dismisses
     * it.
     */
    private ProgressDialog progressDialog;

    @Override
    public void refreshUi() {
        super.refreshUi();
        ViewUtils.setEdgeGlowColor(sv_list, ThemeManager.getInstance().getPrimaryColor());
        ThemeManager.tintCursor(et_mobile, ThemeManager.getInstance().getPrimaryColor());
        ThemeManager.tintCursor(et_sms_code, ThemeManager.getInstance().getPrimaryColor());
        tv_get_code.setTextColor(ThemeManager.getInstance().getPrimaryColor());
        btn_save.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
    }

    @Override
    public boolean isFullScreen() { return false; }

    @Override
    public void onPageLoaded() {}

    @Override
    public String getTitle() {
        // Depends on currentMobile, so the title is only right once updateMobileInfo has run;
        // onResume applies it after that.
        return !TextUtils.isEmpty(currentMobile) ? "换绑手机号" : "绑定手机号";
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_profile_mobile, null);

        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        this.activity = (EditProfileActivity) getActivity();

        // Runs before super.onActivityCreated, so the views are filled and currentMobile is set
        // before the base class continues.
        this.initData();

        super.onActivityCreated(savedInstanceState);
    }

    private void initData() {
        UserInfoBean userInfoBean = UserManager.getInstance().getUserInfo2();
        updateMobileInfo(userInfoBean);

        tv_get_code.setOnClickListener(clickListener);

        btn_save.setOnClickListener(clickListener);
    }

    private void updateMobileInfo(UserInfoBean userInfoBean) {
        // A username that is itself a phone number wins over the separate mobile field.
        if (CommonUtils.isPhoneNumber(userInfoBean.getUserName())) {
            currentMobile = userInfoBean.getUserName();
        } else {
            currentMobile = userInfoBean.getMobile();
        }

        // When no number is bound, the content block and note keep whatever visibility the layout
        // gives them.
        if (!TextUtils.isEmpty(currentMobile)) {
            ll_bindMobile_content.setVisibility(View.VISIBLE);
            tv_mobile_note.setVisibility(View.GONE);

            tv_bindMobile_current.setText("您当前的手机号: " + CommonUtils.maskPhone(currentMobile));
        }

        btn_save.setText(TextUtils.isEmpty(currentMobile) ? "绑定" : "确认更换");

        // Focus and the soft keyboard are requested 200 ms later rather than at once.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                et_mobile.requestFocus();

                CommonUtils.showSoftInput(et_mobile, activity);
            }
        }, 200);
    }

    private void sendSmsCode() {
        String newMobile = et_mobile.getText().toString().trim();

        // Empty input and an invalid number each get their own toast, and neither is posted; the
        // posted number is the trimmed text.
        if (TextUtils.isEmpty(newMobile)) {
            ToastUtils.showShortToastText(activity, getString(R.string.tip_mobile_empty));
        } else if (!CommonUtils.isPhoneNumber(newMobile)) {
            ToastUtils.showShortToastText(activity, getString(R.string.tip_mobile_error));
        } else {
            EventBus.getDefault().post(new ContextAndText(activity, newMobile));
        }
    }

    private void submitBindMobile() {
        String code = et_sms_code.getText().toString();

        if (TextUtils.isEmpty(code)) {
            Toast.makeText(activity, getString(R.string.tip_mobileEmail_code_empty), Toast.LENGTH_SHORT).show();
        } else if (code.length() < 6) {
            Toast.makeText(activity, getString(R.string.tip_mobileEmail_code_error), Toast.LENGTH_SHORT).show();
        } else {
            // Type 1 is the same value onBindMobileEmailFinished filters on, so only the reply to
            // this request is acted on.
            EventBus.getDefault().post(new BindMobileRequestEvent(activity, 1,
                    et_mobile.getText().toString(), et_sms_code.getText().toString()));

            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setCancelable(true);
                progressDialog.setMessage("验证中…");
            }
            progressDialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindMobileEmailFinished(BindMobileResultEvent event) {
        // The dialog is closed before the type check, so a result event of any type dismisses it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (event.type != 1) {
            return;
        }

        // An empty message is treated as a connection failure, whatever the status.
        if (!TextUtils.isEmpty(event.message)) {
            if (event.status == 1) {
                UserInfoBean userInfoBean = UserManager.getInstance().getUserInfo2();

                // On status 1 the shared user record gets the new number. The username is also
                // replaced only if it was a phone number, keeping the rule used in
                // updateMobileInfo.
                userInfoBean.setMobile(event.account);

                if (CommonUtils.isPhoneNumber(userInfoBean.getUserName())) {
                    userInfoBean.setUserName(event.account);
                }

                // finish() is called before the toast is made; the toast still uses the activity
                // as its context.
                activity.finish();
            }

            Toast.makeText(activity, event.message, Toast.LENGTH_SHORT).show();
        } else {
            ToastUtils.showShortToastText(activity, getString(R.string.connect_error));

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetSmsCode(TextHolder textHolder) {
        // 获取验证码
        if (!TextUtils.isEmpty(textHolder.text)) {
            // "ok" in any letter case means the code was sent. Any other non-empty text is shown
            // to the user as the error.
            if (textHolder.text.equalsIgnoreCase("ok")) {
                // Counts down 60 seconds in 1-second ticks on the "get code" view.
                SmsCodeCountdown countdown = new SmsCodeCountdown(tv_get_code, 60 * 1000L, 1000L) {};
                countdown.start();

                Toast.makeText(activity, getString(R.string.tip_mobileEmail_code_success), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, textHolder.text, Toast.LENGTH_SHORT).show();
            }
        } else {
            ToastUtils.showShortToastText(activity, getString(R.string.tip_mobileEmail_send_error));

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        activity.setTitle(getTitle());
    }

    /**
     * One listener serves both buttons; it dispatches on the clicked view's id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_get_code:
                    sendSmsCode();
                    break;
                case R.id.btn_save:
                    submitBindMobile();
                    break;
            }
        }
    };
}
