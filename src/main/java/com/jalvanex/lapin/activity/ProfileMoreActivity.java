/*
 * Shows and edits extra profile details. onResume fills the sex, birthdate, QQ and Alipay rows
 * from UserManager's cached user when logged in. Address, QQ and Alipay taps open
 * EditProfileActivity pages, while sex and birthdate are chosen in dialogs here and sent out as
 * EventBus events. The matching result events come back on the main thread, and on code 1 update
 * both the cached user and the row text.
 */
package com.jalvanex.lapin.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.entity.UserInfoBean;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.helper.UserManager;
import com.jalvanex.lapin.holder.BirthdateUpdateResult;
import com.jalvanex.lapin.holder.ContextAndTitle;
import com.jalvanex.lapin.holder.ContextAndUrl;
import com.jalvanex.lapin.holder.ModifySexResultEvent;
import com.jalvanex.lapin.utils.DateUtils;
import com.jalvanex.lapin.utils.StatusBarUtils;
import com.jalvanex.lapin.utils.ToastUtils;
import com.jalvanex.lapin.utils.ViewUtils;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileMoreActivity extends BaseActivity {

    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.rl_main_container)
    RelativeLayout rl_main_container;
    @BindView(R.id.sv_list)
    NestedScrollView sv_list;

    @BindView(R.id.tv_user_sex)
    TextView tv_user_sex;
    @BindView(R.id.tv_user_birthdate)
    TextView tv_user_birthdate;
    @BindView(R.id.tv_user_qq)
    TextView tv_user_qq;
    @BindView(R.id.tv_user_alipay)
    TextView tv_user_alipay;


    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ProfileMoreActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_profile_more;
    }

    @Override
    public void refreshTheme() {
        super.refreshTheme();
        // Re-applies the theme's primary colour to the app bar and the scroll view's overscroll
        // glow whenever the theme is refreshed.
        appBar.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
        ViewUtils.setEdgeGlowColor(sv_list, ThemeManager.getInstance().getPrimaryColor());
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // The status bar is made translucent before the view is created; initData then pads the
        // app bar by the status bar height on KitKat and later so the toolbar sits below it.
        StatusBarUtils.setTranslucentStatusBar(this);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

        setupToolbar(toolbar);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            appBar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        setActionBarTitle(getString(R.string.user_center_more));

    }

    public void showUserInfo(UserInfoBean data) {
        // Each row falls back to 未填写 when its value is empty; the birthdate also falls back when
        // DateUtils.isValidDate rejects it, the same test the picker uses before reading the
        // stored date.
        tv_user_sex.setText(!TextUtils.isEmpty(data.getSex()) ? data.getSex() : "未填写");
        tv_user_birthdate.setText(DateUtils.isValidDate(data.getBirthday()) ? data.getBirthday() : "未填写");
        tv_user_qq.setText(!TextUtils.isEmpty(data.getQQ()) ? data.getQQ() : "未填写");
        tv_user_alipay.setText(!TextUtils.isEmpty(data.getAlipay()) ? data.getAlipay() : "未填写");
    }

    @OnClick({
            R.id.ll_info_sex, R.id.ll_info_birthdate,
            R.id.ll_info_address,
            R.id.ll_info_qq, R.id.ll_info_alipay
    })
    public void onClick(View view) {

        // Ids without a case here do nothing.
        switch (view.getId()) {

            case R.id.ll_info_sex:
                showSexDialog();
                break;

            case R.id.ll_info_birthdate:
                showBirthdatePicker();
                break;

            case R.id.ll_info_address:
                EditProfileActivity.start(this, EditProfileActivity.PAGE_ADDRESS);
                break;

            case R.id.ll_info_qq:
                EditProfileActivity.start(this, EditProfileActivity.PAGE_QQ);
                break;

            case R.id.ll_info_alipay:
                EditProfileActivity.start(this, EditProfileActivity.PAGE_ALIPAY);
                break;
        }

    }

    private void showSexDialog() {
        final String[] items = {getString(R.string.menu_man), getString(R.string.menu_woman)};
        // The dialog preselects the woman entry only when the row text equals that label exactly;
        // any other text, including the 未填写 placeholder, preselects the man entry.
        new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                .setTitle(getString(R.string.dialog_sex))
                .setSingleChoiceItems(items, getString(R.string.menu_woman).equals(tv_user_sex.getText().toString()) ? 1 : 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Choosing the value already stored in UserManager just closes the dialog;
                        // otherwise a ContextAndUrl event carries this activity and the chosen
                        // label, and onModifySexFinish applies the result when a
                        // ModifySexResultEvent arrives.
                        if (!TextUtils.isEmpty(UserManager.getInstance().getUserInfo().getSex()) && UserManager.getInstance().getUserInfo().getSex().equals(items[which])) {
                            dialog.dismiss();
                        } else {
                            EventBus.getDefault().post(new ContextAndUrl(ProfileMoreActivity.this, items[which]));
                            dialog.dismiss();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();

    }

    private void showBirthdatePicker() {

        // The picker defaults to today, with month kept 1-based here and converted back when the
        // dialog is built.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int date = c.get(Calendar.DATE);

        final String birthday = UserManager.getInstance().getUserInfo().getBirthday();
        // A stored birthday accepted by DateUtils.isValidDate is split on '-' into year, month and
        // day, so "1990-07-05" gives 1990, 7 and 5; this relies on that format having three
        // numeric parts.
        if (DateUtils.isValidDate(birthday)) {
            String[] strings = birthday.split("-");
            year = Integer.parseInt(strings[0]);
            month = Integer.parseInt(strings[1]);
            date = Integer.parseInt(strings[2]);
        }

        new DatePickerDialog(this, R.style.dateDialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                // DatePicker months are 0-based, so July arrives as 6 and becomes 7.
                month = month + 1;

                StringBuilder sb = new StringBuilder();
                sb.append(year).append("-");
                // Month and day are zero-padded to two digits, so 1990, 7, 5 becomes "1990-07-05",
                // the same shape as the stored value compared below.
                if (month < 10)
                    sb.append(0);
                sb.append(month).append("-");
                if (dayOfMonth < 10)
                    sb.append(0);
                sb.append(dayOfMonth);

                // Picking the stored date again does nothing, a future date only shows a toast,
                // and any other date is posted as a ContextAndTitle event carrying this activity
                // and the date string.
                if (!sb.toString().equals(birthday)) {
                    if (DateUtils.parseToMillis(sb.toString()) > System.currentTimeMillis()) {
                        Toast.makeText(ProfileMoreActivity.this, "生日超过当前日期！", Toast.LENGTH_SHORT).show();
                    } else {
                        EventBus.getDefault().post(new ContextAndTitle(ProfileMoreActivity.this, sb.toString()));
                    }
                }

            }
        }, year, month - 1, date).show();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyBirthdateFinish(BirthdateUpdateResult result) {
        if (!TextUtils.isEmpty(result.message)) {
            if (result.code == 1) {
                UserManager.getInstance().getUserInfo().setBirthday(result.value);
                tv_user_birthdate.setText(result.value);
            }
            Toast.makeText(this, result.message, Toast.LENGTH_SHORT).show();
        } else {
            ToastUtils.showShortToastText(this, getString(R.string.connect_error));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifySexFinish(ModifySexResultEvent result) {
        if (!TextUtils.isEmpty(result.message)) {
            if (result.code == 1) {
                UserManager.getInstance().getUserInfo().setSex(result.value);
                tv_user_sex.setText(result.value);
            }
            ToastUtils.showShortToastText(ProfileMoreActivity.this, result.message);
        } else {
            ToastUtils.showShortToastText(this, getString(R.string.connect_error));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on each resume rather than once at creation means values changed elsewhere
        // show up on return, provided they were written into UserManager's user.
        if (UserManager.getInstance().isLoggedIn()) {
            showUserInfo(UserManager.getInstance().getUserInfo());
        }
    }

}
