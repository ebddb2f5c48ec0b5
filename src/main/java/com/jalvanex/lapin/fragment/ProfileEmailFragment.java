/*
 * Lets the user bind or change the account e-mail in two steps: request a code for the typed
 * address, then submit that code. Both steps go out as EventBus posts, ContextAndName for the code
 * and BindMobileRequestEvent for the binding. Their outcomes come back on the main thread through
 * onGetEmailCode and onBindMobileEmailFinished. The current e-mail is taken from the user name
 * when that name passes CommonUtils.isEmail. On a successful binding the new user name is written
 * back into UserManager's user info before the activity finishes.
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
import com.jalvanex.lapin.holder.ContextAndName;
import com.jalvanex.lapin.holder.EmailCodeSentEvent;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.SmsCodeCountdown;
import com.jalvanex.lapin.utils.ToastUtils;
import com.jalvanex.lapin.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileEmailFragment extends BaseFragment {

    private View rootView;
    @BindView(R.id.sv_list) NestedScrollView sv_list;
    @BindView(R.id.ll_bindEmail_content) LinearLayout ll_bindEmail_content;
    @BindView(R.id.tv_bindEmail_current) TextView tv_bindEmail_current;
    @BindView(R.id.tv_email_note) TextView tv_email_note;
    @BindView(R.id.et_email) EditText et_email;
    @BindView(R.id.et_email_code) EditText et_email_code;
    @BindView(R.id.tv_get_code) TextView tv_get_code;
    @BindView(R.id.btn_save) Button btn_save;
    /**
     * Created lazily on the first submit and reused; onBindMobileEmailFinished dismisses it.
     */
    private ProgressDialog progressDialog;

    private EditProfileActivity activity;

    @Override
    public void refreshUi() {
        super.refreshUi();
        ViewUtils.setEdgeGlowColor(sv_list, ThemeManager.getInstance().getPrimaryColor());
        ThemeManager.tintCursor(et_email, ThemeManager.getInstance().getPrimaryColor());
        ThemeManager.tintCursor(et_email_code, ThemeManager.getInstance().getPrimaryColor());
        tv_get_code.setTextColor(ThemeManager.getInstance().getPrimaryColor());
        btn_save.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_profile_email, null);
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Cast from getActivity, so a host other than EditProfileActivity fails here. It is set
        // before initViews because the delayed runnable and the listeners use it.
        activity = (EditProfileActivity) getActivity();
        initViews();
        super.onActivityCreated(savedInstanceState);
    }

    private void initViews() {
        showBoundEmail(UserManager.getInstance().getUserInfo());
        tv_get_code.setOnClickListener(clickListener);
        btn_save.setOnClickListener(clickListener);
    }

    private void showBoundEmail(UserInfoBean content) {
        // The user name doubles as the bound address: if it reads as an e-mail, the
        // current-binding block shows and the intro note hides.
        if (CommonUtils.isEmail(content.getUserName())) {
            ll_bindEmail_content.setVisibility(View.VISIBLE);
            tv_email_note.setVisibility(View.GONE);
            tv_bindEmail_current.setText("您当前的邮箱: " + content.getUserName());
        }
        btn_save.setText(CommonUtils.isEmail(content.getUserName()) ? "确认更换" : "绑定");

        // Focus and the keyboard are requested 200 ms later through the root's queue, not during
        // setup.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                et_email.requestFocus();
                CommonUtils.showSoftInput(et_email, activity);
            }
        }, 200);
    }

    /**
     * One listener serves both the code link and the save button, told apart by view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_get_code:
                    sendEmailCode();
                    break;
                case R.id.btn_save:
                    submitEmailCode();
                    break;
            }
        }
    };

    private void sendEmailCode() {
        String email = et_email.getText().toString().trim();
        // Empty is checked before format, so each case gets its own message. The address is
        // trimmed before both checks and before it is posted.
        if (TextUtils.isEmpty(email))
            ToastUtils.showShortToastText(activity, getString(R.string.tip_email_empty));
        else if (!CommonUtils.isEmail(email))
            ToastUtils.showShortToastText(activity, getString(R.string.tip_email_error));
        else EventBus.getDefault().post(new ContextAndName(activity, email));
    }

    private void submitEmailCode() {
        // The code must be non-empty and at least 6 characters long; for example, "12345" fails
        // the second check. Codes that pass are sent untrimmed.
        if (TextUtils.isEmpty(et_email_code.getText().toString()))
            Toast.makeText(activity, getString(R.string.tip_mobileEmail_code_empty), Toast.LENGTH_SHORT).show();
        else if (et_email_code.getText().toString().length() < 6)
            Toast.makeText(activity, getString(R.string.tip_mobileEmail_code_error), Toast.LENGTH_SHORT).show();
        else {
            // type 2 marks an e-mail binding
            EventBus.getDefault().post(new BindMobileRequestEvent(activity, 2, et_email.getText().toString().trim(), et_email_code.getText().toString()));
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setCancelable(true);
                progressDialog.setMessage("验证中…");
            }
            progressDialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindMobileEmailFinished(BindMobileResultEvent result) {
        // The dialog closes on every result event, before the type filter, so a result of another
        // type also dismisses it.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        if (result.type == 2) {
            // An empty message is treated as a failed connection. Otherwise code 1 means success,
            // and the message is toasted either way.
            if (!TextUtils.isEmpty(result.message)) {
                if (result.code == 1) {
                    UserManager.getInstance().getUserInfo().setUserName(result.userName);
                    activity.finish();
                }
                Toast.makeText(activity, result.message, Toast.LENGTH_SHORT).show();
            } else ToastUtils.showShortToastText(activity, getString(R.string.connect_error));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetEmailCode(EmailCodeSentEvent sendInfo) {
        if (!TextUtils.isEmpty(sendInfo.text)) {
            // Any text other than a case-insensitive "ok" is shown as the server's error. "ok"
            // starts a 60000 ms countdown on the code link, stepping every 1000 ms.
            if (sendInfo.text.equalsIgnoreCase("ok")) {
                new SmsCodeCountdown(tv_get_code, 60000L, 1000L) {}.start();
                Toast.makeText(activity, getString(R.string.tip_mobileEmail_code_success), Toast.LENGTH_SHORT).show();
            } else Toast.makeText(activity, sendInfo.text, Toast.LENGTH_SHORT).show();
        } else ToastUtils.showShortToastText(activity, getString(R.string.tip_mobileEmail_send_error));
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.setTitle(getTitle());
    }

    @Override
    public String getTitle() {
        // Uses the same e-mail test on the user name as showBoundEmail, so the title and the
        // button label agree for the same user info.
        return CommonUtils.isEmail(UserManager.getInstance().getUserInfo().getUserName()) ? "换绑邮箱" : "绑定邮箱";
    }

    @Override
    public boolean isTitleBarVisible() {
        return false;
    }

    @Override
    public void onRefresh() {
    }
}
