/*
 * Lets the signed-in user either change an existing password or set a first one, depending on
 * UserManager.isPasswordValid(). setupViews adapts the form to the mode and attaches one shared
 * watcher that enables the save button only when every required field has text. On save, the click
 * listener checks the confirmation, the old password's MD5 and the new length, in that order, then
 * posts a NewPasswordEvent on the default EventBus and shows a progress dialog. A ModifyPwdResult
 * arriving on the bus is handled by onModifyPwdFinished, which either stores the new hash and
 * closes the activity or dismisses the dialog.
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.EditProfileActivity;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.helper.UserManager;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.CryptoUtils;
import com.jalvanex.lapin.utils.SharedPrefUtils;
import com.jalvanex.lapin.utils.ViewUtils;
import com.jalvanex.lapin.views.ClearEditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfilePassFragment extends BaseFragment {

    @BindView(R.id.sv_list)
    NestedScrollView sv_list;

    @BindView(R.id.et_pass_old)
    ClearEditText et_pass_old;

    @BindView(R.id.et_pass_new)
    ClearEditText et_pass_new;

    @BindView(R.id.et_pass_again)
    ClearEditText et_pass_again;

    @BindView(R.id.btn_save)
    Button btn_save;

    private View rootView;
    /**
     * Cast from getActivity() in onActivityCreated, so hosting this fragment in any other activity
     * throws ClassCastException; toasts, the dialog and finish() all use this reference
     * afterwards.
     */
    private EditProfileActivity activity;
    /**
     * Created lazily on the first save that passes validation and then reused; its message is
     * fixed from the mode at creation time.
     */
    private ProgressDialog progressDialog;

    @Override
    public void refreshUi() {
        super.refreshUi();
        // The scroll edge glow and all three cursors take the current theme's primary color, so a
        // theme change is reflected when refreshUi runs again.
        ViewUtils.setEdgeGlowColor(sv_list, ThemeManager.getInstance().getPrimaryColor());
        ThemeManager.tintCursor(et_pass_old, ThemeManager.getInstance().getPrimaryColor());
        ThemeManager.tintCursor(et_pass_new, ThemeManager.getInstance().getPrimaryColor());
        ThemeManager.tintCursor(et_pass_again, ThemeManager.getInstance().getPrimaryColor());
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_profile_pass, null);
        // Fills the @BindView fields through ProfilePassFragment_ViewBinding; every later method
        // assumes these fields are non-null.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Assigned before setupViews because the delayed focus runnable passes it to
        // CommonUtils.showSoftInput.
        activity = (EditProfileActivity) getActivity();
        setupViews();
        super.onActivityCreated(savedInstanceState);
    }

    private void setupViews() {
        // In set mode there is no old password to verify, so that field is hidden and the hints
        // and button label switch to the set-password wording.
        if (!UserManager.getInstance().isPasswordValid()) {
            et_pass_old.setVisibility(View.GONE);
            et_pass_new.setHint(R.string.set_pass_hint_new);
            et_pass_again.setHint(R.string.set_pass_hint_again);
            btn_save.setText("设置");
        }
        // A single watcher serves all three fields because afterTextChanged re-reads every field
        // rather than the Editable it is given.
        PasswordTextWatcher passwordTextWatcher = new PasswordTextWatcher();
        et_pass_old.addTextChangedListener(passwordTextWatcher);
        et_pass_new.addTextChangedListener(passwordTextWatcher);
        et_pass_again.addTextChangedListener(passwordTextWatcher);
        btn_save.setOnClickListener(saveClickListener);
        // This must follow setOnClickListener, since Android's setOnClickListener marks the view
        // clickable again.
        btn_save.setClickable(false);
        // Waits 200 ms before requesting focus on the old-password field and opening the soft
        // keyboard for it.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                et_pass_old.requestFocus();
                CommonUtils.showSoftInput(et_pass_old, activity);
            }
        }, 200);
    }

    private class PasswordTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            boolean enable;
            // Change mode needs all three fields filled; for example, old and new typed with the
            // confirmation still empty leaves the button disabled.
            if (UserManager.getInstance().isPasswordValid()) {
                enable = !TextUtils.isEmpty(et_pass_old.getText().toString())
                        && !TextUtils.isEmpty(et_pass_new.getText().toString())
                        && !TextUtils.isEmpty(et_pass_again.getText().toString());
            } else {
                enable = !TextUtils.isEmpty(et_pass_new.getText().toString())
                        && !TextUtils.isEmpty(et_pass_again.getText().toString());
            }

            if (enable) {
                btn_save.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
                btn_save.setClickable(true);
            } else {
                // Disabled look: a fixed color parsed from a hex string, paired with
                // setClickable(false).
                btn_save.setBackgroundColor(Color.parseColor("#eebdbdbd"));
                btn_save.setClickable(false);
            }
        }
    }

    View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String oldPassword = et_pass_old.getText().toString();
            String newPassword = et_pass_new.getText().toString();
            String newPasswordAgain = et_pass_again.getText().toString();

            // The mismatch check runs first, so a wrong confirmation is reported even when the old
            // password is also wrong.
            if (!newPassword.equals(newPasswordAgain)) {
                Toast.makeText(activity, R.string.tip_pass_error, Toast.LENGTH_SHORT).show();
            } else {
                if (UserManager.getInstance().isPasswordValid()) {
                    //只有设置过密码的用户需要验证旧密码
                    String oldMd5 = CommonUtils.md5(oldPassword);
                    // Hashes are compared case-insensitively, so upper- and lower-case hex digests
                    // of the same value match.
                    String storedPwd = UserManager.getPassword();
                    if (!TextUtils.equals(oldMd5.toLowerCase(), storedPwd.toLowerCase())) {
                        Toast.makeText(activity, R.string.tip_old_pass_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // newPasswordAgain equals newPassword at this point, and the accepted length is 6
                // to 16 inclusive: "abc12" (5) is rejected and a 16-character password is
                // accepted.
                if (newPasswordAgain.length() < 6 || newPasswordAgain.length() > 16) {
                    Toast.makeText(activity, R.string.tip_new_pass_length, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The plain new password travels on the event; nothing here sends it anywhere
                // else.
                EventBus.getDefault().post(new NewPasswordEvent(newPassword)); //new password
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setCancelable(true);
                    progressDialog.setMessage(UserManager.getInstance().isPasswordValid() ? "修改中..." : "设置中...");
                }
                progressDialog.show();
            }

        }
    };


    /**
     * Delivered on the main thread, so the view and dialog calls below need no thread hop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyPwdFinished(ModifyPwdResult modifyPwdResult) {
        String toastText;
        if (modifyPwdResult.resultCode == 1) {
            // Visibility of the old-password field stands in for the mode: visible means a
            // password existed, so the "changed" text is shown, otherwise the "set" text.
            toastText = et_pass_old.getVisibility() == View.VISIBLE ? "修改成功" : "设置成功";
        } else {
            // A failure with a non-empty server message shows that message; a failure with a null
            // or empty message falls back to connect_error.
            if (!TextUtils.isEmpty(modifyPwdResult.message)) {
                toastText = modifyPwdResult.message;
            } else {
                toastText = getString(R.string.connect_error);
            }
        }

        Toast.makeText(activity, toastText, Toast.LENGTH_SHORT).show();
        if (modifyPwdResult.resultCode == 1) {
            // On success the MD5 of the password carried by the result is saved under the
            // "password" key, the keyboard is hidden and the activity finishes, so the dialog is
            // left to close with it.
            SharedPrefUtils.putSharedPref(activity, "password", CryptoUtils.md5(modifyPwdResult.password));
            CommonUtils.hideSoftInput(rootView, activity);
            activity.finish();
        } else if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Outgoing bus event carrying the new password exactly as typed, untrimmed.
     */
    public static class NewPasswordEvent {
        public String password;

        public NewPasswordEvent(String password) {
            this.password = password;
        }
    }

    /**
     * Incoming bus event; onModifyPwdFinished treats resultCode 1 as success and any other value
     * as failure.
     */
    public static class ModifyPwdResult {
        public int resultCode;
        public String message;
        public String password;

        public ModifyPwdResult(int resultCode, String message, String newPassword) {
            this.resultCode = resultCode;
            this.message = message;
            this.password = newPassword;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is reapplied on every resume, so it follows the mode if isPasswordValid()
        // changes while the fragment is in the background.
        activity.setTitle(getTitle());
    }

    @Override
    public String getTitle() {
        return UserManager.getInstance().isPasswordValid() ? "修改密码" : "设置密码";
    }


    @Override
    public void onPageDeselected() {
    }

    @Override
    public boolean isLoadingEnabled() {
        return false;
    }
}
