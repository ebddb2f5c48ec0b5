/*
 * Lets the user change their nickname, which uses up a rename card. On start it reads the card
 * count from the shared user record. It shows either the remaining count or a link that opens the
 * mall page for the card, and it prefills the current name. The save button is enabled only while
 * the field has text. A valid name is posted as a NicknameRequestEvent and a progress dialog is
 * shown. ModifyNicknameResultEvent closes the dialog, and on success it updates the shared record,
 * notifies other listeners and finishes the activity.
 */
package com.jalvanex.lapin.fragment;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.EditProfileActivity;
import com.jalvanex.lapin.activity.JalvanexMallActivity;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.UserInfoBean;
import com.jalvanex.lapin.helper.CloudConfigManager;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.helper.UserManager;
import com.jalvanex.lapin.holder.UserInfoUpdatedEvent;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.ToastUtils;
import com.jalvanex.lapin.views.ClearEditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileNicknameFragment extends BaseFragment {
    //region Butterknife Boilerplate Code
    @BindView(R.id.tv_modifyNickname_remain)
    TextView tv_modifyNickname_remain;
    @BindView(R.id.et_nickname)
    ClearEditText et_nickname;
    @BindView(R.id.btn_save)
    Button btn_save;
    //endregion

    private View rootView;
    private EditProfileActivity activity;

    private ProgressDialog progressDialog;
    /**
     * Card count parsed once in initData; saveClickListener blocks saving when it is zero or less.
     */
    private int modifyCountRemain;

    @Override
    public void refreshUi() {
        super.refreshUi();
        ThemeManager.tintCursor(et_nickname, ThemeManager.getInstance().getPrimaryColor());
    }

    @Override
    public boolean isFullScreen() { return false; }

    @Override
    public void onPageLoaded() {}

    @Override
    public String getTitle() {
        return "修改昵称";
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_profile_nickname, null);

        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        this.activity = (EditProfileActivity) getActivity();

        this.initData();

        super.onActivityCreated(savedInstanceState);
    }

    private void initData() {
        et_nickname.addTextChangedListener(nicknameWatcher);
        btn_save.setOnClickListener(saveClickListener);
        // Must follow setOnClickListener, which makes the view clickable again; nicknameWatcher
        // toggles this later.
        btn_save.setClickable(false);

        UserInfoBean userInfo = UserManager.getInstance().getUserInfo2();

        // The stored count must be a decimal integer string, as Integer.parseInt throws otherwise.
        modifyCountRemain = Integer.parseInt(userInfo.getModifyCountRemain());

        String goodsContent = CloudConfigManager.getInstance().getApi().getGoodsContent();
        final String url = new Api(goodsContent).addParam("id", 5).toString();
        // With 3 cards this is plain text with no link; with 0 it holds one anchor pointing at the
        // mall page for goods id 5.
        String text = modifyCountRemain > 0 ? "剩余更名卡数量: " + modifyCountRemain : "暂无更名卡，使用 <a href=\"" + url + "\">1000金币兑换</a>";

        // The cast relies on Html.fromHtml returning a SpannableStringBuilder; a mutable result is
        // needed to swap spans below.
        SpannableStringBuilder stringBuilder = (SpannableStringBuilder) Html.fromHtml(text);

        URLSpan[] urlSpans = stringBuilder.getSpans(0, stringBuilder.length(), URLSpan.class);

        for (URLSpan span : urlSpans) {
            int start = stringBuilder.getSpanStart(span);
            int end = stringBuilder.getSpanEnd(span);

            stringBuilder.removeSpan(span);

            // Each parsed link is swapped for a span that opens the mall screen in-app and hides
            // the keyboard. It does this only when the link matches the URL built above; any other
            // link does nothing.
            stringBuilder.setSpan(new URLSpan(span.getURL()) {
                @Override
                public void onClick(View widget) {
                    if (getURL().equals(url)) {
                        JalvanexMallActivity.start(activity, getURL());

                        CommonUtils.hideSoftInput(et_nickname, activity);
                    }
                }
            }, start, end, 0);
        }

        // Without a movement method, taps on the link span would not be delivered.
        tv_modifyNickname_remain.setMovementMethod(new LinkMovementMethod());
        tv_modifyNickname_remain.setText(stringBuilder);
        tv_modifyNickname_remain.setLinkTextColor(ThemeManager.getInstance().getPrimaryColor());

        et_nickname.setText(TextUtils.isEmpty(userInfo.getNickname()) ? "" : userInfo.getNickname());
        // Places the cursor after the prefilled name.
        et_nickname.setSelection(et_nickname.length());

        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                et_nickname.requestFocus();

                CommonUtils.showSoftInput(et_nickname, activity);
            }
        }, 200);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyNicknameFinished(ModifyNicknameResultEvent event) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (!TextUtils.isEmpty(event.message)) {
            if (event.status == 1) {
                UserInfoBean userInfo = UserManager.getInstance().getUserInfo2();

                userInfo.setNickname(event.nickname);

                // Decrements the stored string count, e.g. "3" becomes "2"; the local
                // modifyCountRemain is not updated, since the activity is finishing anyway.
                userInfo.setModifyCountRemain("" + (Integer.parseInt(userInfo.getModifyCountRemain()) - 1));

                // Tells other subscribers that the shared user info changed.
                EventBus.getDefault().post(new UserInfoUpdatedEvent());

                CommonUtils.hideSoftInput(rootView, activity);

                activity.finish();
            }

            Toast.makeText(activity, event.message, Toast.LENGTH_SHORT).show();
        } else {
            ToastUtils.showShortToastText(activity, getString(R.string.connect_error));

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        activity.setTitle(getTitle());
    }

    TextWatcher nicknameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text greys the button and makes it unclickable; any text restores the theme
            // color.
            if (!TextUtils.isEmpty(s)) {
                btn_save.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());

                btn_save.setClickable(true);
            } else {
                btn_save.setBackgroundColor(Color.parseColor("#eebdbdbd"));

                btn_save.setClickable(false);
            }
        }
    };

    View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checks run in order: a card is available, the trimmed name is non-empty, the name
            // differs from the current nickname, and CommonUtils.isValidName accepts it. The first
            // failure shows its toast and stops.
            if (modifyCountRemain <= 0) {
                ToastUtils.showShortToastText(activity, getString(R.string.tip_nickname_noCard));

                return;
            }

            String newNickname = et_nickname.getText().toString().trim();

            if (TextUtils.isEmpty(newNickname)) {
                Toast.makeText(activity, R.string.tip_new_nick_name_null, Toast.LENGTH_SHORT).show();

                return;
            }
            if (newNickname.trim().equals(UserManager.getInstance().getUserInfo2().getNickname())) {
                Toast.makeText(activity, R.string.tip_nick_equal, Toast.LENGTH_SHORT).show();

                return;
            }

            if (!CommonUtils.isValidName(newNickname)) {
                Toast.makeText(activity, R.string.tip_nick_error, Toast.LENGTH_SHORT).show();

                return;
            }

            EventBus.getDefault().post(new NicknameRequestEvent(newNickname));

            // The dialog is created once and reused on later saves; the result handler dismisses
            // it.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setCancelable(true);
                progressDialog.setMessage("保存中…");
            }
            progressDialog.show();
        }
    };

    /**
     * Carries the trimmed, validated new nickname.
     */
    public static class NicknameRequestEvent {
        public String nickname;

        public NicknameRequestEvent(String nickname) {
            this.nickname = nickname;
        }
    }

    /**
     * Status 1 means success. An empty message is treated as a connection error, whatever the
     * status.
     */
    public static class ModifyNicknameResultEvent {
        public int status;
        public String message;
        public String nickname;

        public ModifyNicknameResultEvent(int status, String message, String nickname) {
            this.status = status;
            this.message = message;
            this.nickname = nickname;
        }
    }
}
