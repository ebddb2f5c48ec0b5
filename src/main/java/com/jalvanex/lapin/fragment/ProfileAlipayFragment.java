/*
 * Shows the user's current Alipay binding and a form for a new account, typed twice, its verified
 * name and the app password. It then hands the request off over EventBus and waits for a result
 * event. A shared text watcher keeps the save button off until all four fields hold text. The
 * click handler validates the fields in order, posts a ContextTitleUrl event and shows a progress
 * dialog. onBindAlipayFinishedEvent closes that dialog and reports the outcome; on success it
 * posts a KeyValuePair event and finishes the activity.
 */
package com.jalvanex.lapin.fragment;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import butterknife.OnClick;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.EditProfileActivity;
import com.jalvanex.lapin.entity.UserInfoBean;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.helper.UserManager;
import com.jalvanex.lapin.holder.ContextTitleUrl;
import com.jalvanex.lapin.holder.ResultEntityHolder;
import com.jalvanex.lapin.holder.KeyValuePair;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.CryptoUtils;
import com.jalvanex.lapin.utils.SharedPrefUtils;
import com.jalvanex.lapin.utils.ToastUtils;
import com.jalvanex.lapin.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileAlipayFragment extends BaseFragment {

    private View rootView;
    @BindView(R.id.sv_list) NestedScrollView sv_list;
    @BindView(R.id.ll_bindAlipay_content) LinearLayout ll_bindAlipay_content;
    @BindView(R.id.tv_bindAlipay_current) TextView tv_alipay;
    @BindView(R.id.tv_alipayName) TextView tv_alipayName;
    @BindView(R.id.tv_alipay_note1) TextView tv_alipay_note1;
    @BindView(R.id.et_alipay_account) EditText et_alipay_account;
    @BindView(R.id.et_alipay_account_again) EditText et_alipay_account_again;
    @BindView(R.id.et_alipay_name) EditText et_alipay_name;
    @BindView(R.id.et_jalvanex_pass) EditText et_jalvanex_pass;
    @BindView(R.id.btn_save) Button btn_save;
    /**
     * Created lazily on the first valid submit and reused after that, so repeated submits show the
     * same dialog.
     */
    private ProgressDialog progressDialog;

    /**
     * Cast from getActivity in onActivityCreated, so a host other than EditProfileActivity fails
     * there with ClassCastException.
     */
    private EditProfileActivity activity;

    /**
     * Reads the primary colour from ThemeManager on every call, and dereferences the bound views,
     * so it needs ButterKnife.bind to have run first.
     */
    @Override
    public void refreshUi() {
        super.refreshUi();
        ViewUtils.setEdgeGlowColor(sv_list, ThemeManager.getInstance().getPrimaryColor());
        ThemeManager.tintCursor(et_alipay_account, ThemeManager.getInstance().getPrimaryColor());
        ThemeManager.tintCursor(et_alipay_account_again, ThemeManager.getInstance().getPrimaryColor());
        ThemeManager.tintCursor(et_alipay_name, ThemeManager.getInstance().getPrimaryColor());
        ThemeManager.tintCursor(et_jalvanex_pass, ThemeManager.getInstance().getPrimaryColor());
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; ButterKnife.bind then fills the @BindView fields from this
        // root.
        rootView = inflater.inflate(R.layout.fragment_profile_alipay, null);
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Set before initViews because the delayed focus runnable and the listeners' toasts use
        // it.
        activity = (EditProfileActivity) getActivity();
        initViews();
        super.onActivityCreated(savedInstanceState);
    }

    private void initViews() {
        FormTextWatcher formTextWatcher = new FormTextWatcher();
        et_alipay_account.addTextChangedListener(formTextWatcher);
        et_alipay_account_again.addTextChangedListener(formTextWatcher);
        et_alipay_name.addTextChangedListener(formTextWatcher);
        et_jalvanex_pass.addTextChangedListener(formTextWatcher);

        btn_save.setOnClickListener(saveClickListener);
        // Must follow setOnClickListener, which makes the view clickable; the button stays off
        // until FormTextWatcher sees all four fields filled.
        btn_save.setClickable(false);

        UserInfoBean content = UserManager.getInstance().getUserInfo();
        // The current-binding block shows, and the intro note hides, only when an account is
        // already bound; otherwise both keep their layout defaults.
        if (!TextUtils.isEmpty(content.getAlipay())) {
            ll_bindAlipay_content.setVisibility(View.VISIBLE);
            tv_alipay_note1.setVisibility(View.GONE);
            tv_alipay.setText("您当前支付宝账号: " + content.getAlipay());
            if (!TextUtils.isEmpty(content.getAlipayName()))
                tv_alipayName.setText("支付宝账号的认证姓名: " + content.getAlipayName());
            else tv_alipayName.setText("尚未填写支付宝账号的认证姓名");
        }
        // The label switches between a change wording and a plain save wording on the same
        // bound-account test.
        btn_save.setText(!TextUtils.isEmpty(content.getAlipay()) ? "确认更换" : "保存");

        // Focus and the soft keyboard are requested 200 ms later through the root's message queue,
        // not during setup.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                et_alipay_account.requestFocus();
                CommonUtils.showSoftInput(et_alipay_account, activity);
            }
        }, 200);
    }

    View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only btn_save is handled, the one view this listener is set on.
            switch (v.getId()) {
                case R.id.btn_save:
                    String account = et_alipay_account.getText().toString().trim();
                    String accountAgain = et_alipay_account_again.getText().toString().trim();
                    String accountName = et_alipay_name.getText().toString().trim();
                    // The password is taken untrimmed, unlike the other three fields, so
                    // surrounding spaces count toward its hash.
                    String jalvanexPass = et_jalvanex_pass.getText().toString();
                    // Checks run in order and only the first failure is toasted; for example,
                    // accounts "a" and "b" report the mismatch even if the name is also empty.
                    if (!account.equals(accountAgain))
                        Toast.makeText(activity, R.string.tip_alipay_error, Toast.LENGTH_SHORT).show();
                    else if (TextUtils.isEmpty(accountName))
                        Toast.makeText(activity, R.string.tip_alipayName_error, Toast.LENGTH_SHORT).show();
                    // the stored password is kept as an MD5 hash
                    else if (!CryptoUtils.md5(jalvanexPass).equalsIgnoreCase((String) SharedPrefUtils.getSharedPref(activity, "password", "")))
                        Toast.makeText(activity, R.string.tip_ruamei_pass_error, Toast.LENGTH_SHORT).show();
                    else {
                        // The outcome of this event arrives in onBindAlipayFinishedEvent, and the
                        // dialog shown next stays up until then or until the user cancels it.
                        EventBus.getDefault().post(new ContextTitleUrl(activity, account, accountName));
                        if (progressDialog == null) {
                            progressDialog = new ProgressDialog(activity);
                            progressDialog.setCancelable(true);
                            progressDialog.setMessage("验证中…");
                        }
                        progressDialog.show();
                    }
                    break;
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindAlipayFinishedEvent(ResultEntityHolder holder) {
        // Dismissed first, so the dialog closes whatever the result is.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        if (holder.result != null) {
            // ok == 1 is the only success value. On success the KeyValuePair is posted and the
            // activity finishes; the server message is toasted for any non-null result.
            if (holder.result.ok == 1) {
                EventBus.getDefault().post(new KeyValuePair(holder.title, holder.url));
                activity.finish();
            }
            ToastUtils.showShortToastText(activity, holder.result.msg);
        }
        else ToastUtils.showShortToastText(activity, getString(R.string.connect_error));
    }

    @OnClick(R.id.tv_bindAlipay_current)
    public void onAlipayClick() {
        // Copies the label's full text, including its leading prompt, not only the account.
        CommonUtils.copyToClipboard(activity, tv_alipay.getText().toString().trim());
        Toast.makeText(activity, R.string.tip_copy, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.setTitle(getTitle());
    }

    @Override
    public String getTitle() {
        return TextUtils.isEmpty(UserManager.getInstance().getUserInfo().getAlipay()) ? "填写支付宝" : "更换支付宝";
    }

    @Override
    public boolean isTitleBarVisible() {
        return false;
    }

    @Override
    public void onRefresh() {
    }

    /**
     * One instance is shared by all four fields, so any edit re-checks the whole form.
     */
    private class FormTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Tests raw, untrimmed text, so a field holding only spaces still enables the button.
            // The click handler then trims it; for example, an account of "  " becomes empty
            // there.
            if (!TextUtils.isEmpty(et_alipay_account.getText().toString())
                && !TextUtils.isEmpty(et_alipay_account_again.getText().toString())
                && !TextUtils.isEmpty(et_alipay_name.getText().toString())
                && !TextUtils.isEmpty(et_jalvanex_pass.getText().toString())) {
                btn_save.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
                btn_save.setClickable(true);
            } else {
                btn_save.setBackgroundColor(Color.parseColor("#eebdbdbd"));
                btn_save.setClickable(false);
            }
        }
    }
}
