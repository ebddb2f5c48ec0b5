/*
 * Lets the user enter, or replace, the QQ number stored on the current UserInfoBean. setupViews
 * attaches a watcher that enables saving only for non-empty input, then prefills the field with
 * any existing number. Saving validates the trimmed number, posts a ContextAndLabel carrying it on
 * the default EventBus, hides the keyboard and shows a progress dialog. A BindQQResultEvent later
 * dismisses the dialog, updates the cached user info on success and shows a toast.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.EditProfileActivity;
import com.jalvanex.lapin.entity.UserInfoBean;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.helper.UserManager;
import com.jalvanex.lapin.holder.BindQQResultEvent;
import com.jalvanex.lapin.holder.ContextAndLabel;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.ToastUtils;
import com.jalvanex.lapin.utils.ViewUtils;
import com.jalvanex.lapin.views.ClearEditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileQQFragment extends BaseFragment {

    @BindView(R.id.sv_list)
    NestedScrollView sv_list;

    @BindView(R.id.tv_bindQQ_current)
    TextView tv_bindQQ_current;

    @BindView(R.id.et_qq)
    ClearEditText et_qq;

    @BindView(R.id.btn_save)
    Button btn_save;

    private View rootView;
    /**
     * Cast in onActivityCreated, so hosting this fragment in any other activity throws
     * ClassCastException; the click listener, subscriber and onResume rely on it.
     */
    private EditProfileActivity activity;
    /**
     * Built once on the first accepted save and reused on later saves.
     */
    private ProgressDialog progressDialog;

    @Override
    public void refreshUi() {
        super.refreshUi();
        ViewUtils.setEdgeGlowColor(sv_list, ThemeManager.getInstance().getPrimaryColor());
        ThemeManager.tintCursor(et_qq, ThemeManager.getInstance().getPrimaryColor());
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_profile_qq, null);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Assigned before setupViews so the delayed runnable and later listeners have an activity
        // to use.
        activity = (EditProfileActivity) getActivity();
        setupViews();
        super.onActivityCreated(savedInstanceState);
    }

    private void setupViews() {
        // The watcher is attached before showBoundQQ fills the field, so a prefilled number fires
        // it and enables the button without any typing.
        et_qq.addTextChangedListener(textWatcher);
        btn_save.setOnClickListener(saveClickListener);
        // Must come after setOnClickListener, which marks the view clickable again.
        btn_save.setClickable(false);

        UserInfoBean userInfoBean = UserManager.getInstance().getCurrentUserInfo();
        showBoundQQ(userInfoBean);

        // Focus and the soft keyboard are requested 200 ms later rather than immediately.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                et_qq.requestFocus();
                CommonUtils.showSoftInput(et_qq, activity);
            }
        }, 200);
    }


    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any non-empty text, even spaces only, enables the button; the click handler trims
            // and validates afterwards.
            if (!TextUtils.isEmpty(s)) {
                btn_save.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
                btn_save.setClickable(true);
            } else {
                btn_save.setBackgroundColor(Color.parseColor("#eebdbdbd"));
                btn_save.setClickable(false);
            }
        }
    };

    private void showBoundQQ(UserInfoBean userInfoBean) {
        // With no number bound, the current-number label keeps its layout visibility and the field
        // stays empty.
        String qq = userInfoBean.getQQ();
        if (!TextUtils.isEmpty(qq)) {
            tv_bindQQ_current.setVisibility(View.VISIBLE);
            tv_bindQQ_current.setText("您当前的QQ号码: " + qq);
            et_qq.setText(qq);
            // Places the cursor after the prefilled digits.
            et_qq.setSelection(et_qq.length());
        }
        btn_save.setText(!TextUtils.isEmpty(qq) ? "确认更换" : "保存");
    }

    View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Trimmed before validation, so " 12345 " is checked as "12345".
            String qq = et_qq.getText().toString().trim();
            if (!CommonUtils.isQqNumber(qq)) {
                ToastUtils.showShortToastText(activity, getString(R.string.tip_qq_error));
                return;
            }
            // The same trimmed text that passed isQqNumber is posted together with the activity.
            EventBus.getDefault().post(new ContextAndLabel(activity, et_qq.getText().toString().trim()));
            CommonUtils.hideSoftInput(et_qq, activity);
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setCancelable(true);
                progressDialog.setMessage("保存中…");
            }
            progressDialog.show();
        }
    };


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindQQFinished(BindQQResultEvent bindQQResultEvent) {
        // The dialog is dismissed first, so it closes whether or not the activity finishes.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // A result with an empty message is treated as a connection error even when resultCode is
        // 1, and then the cached QQ is not updated.
        if (!TextUtils.isEmpty(bindQQResultEvent.message)) {
            if (bindQQResultEvent.resultCode == 1) {
                // Updates the in-memory user info so getTitle and later screens see the new number
                // before the activity closes.
                UserManager.getInstance().getCurrentUserInfo().setQQ(bindQQResultEvent.qq);
                activity.finish();
            }
            ToastUtils.showShortToastText(activity, bindQQResultEvent.message);
        } else {
            ToastUtils.showShortToastText(activity, getString(R.string.connect_error));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.setTitle(getTitle());
    }

    @Override
    public String getTitle() {
        // Reads the cached user info each time, so after a successful bind the title would switch
        // to the replace wording.
        return !TextUtils.isEmpty(UserManager.getInstance().getCurrentUserInfo().getQQ()) ? "更换QQ" : "填写QQ";
    }


    @Override
    public void onPageDeselected() {
    }

    @Override
    public boolean isLoadingEnabled() {
        return false;
    }
}
