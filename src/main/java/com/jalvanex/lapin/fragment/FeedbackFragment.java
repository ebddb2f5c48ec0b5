/*
 * Shows the user's past feedback as a list inside a SettingsActivity and lets them write new
 * feedback in a bottom dialog. initViews attaches a FilterBarFragment list and wires a floating
 * write button. createDataSource loads entries for the current user name and device id; when any
 * exist it posts ShowWriteButtonEvent, and OnShowFeedbackWriteBtn then reveals the button on the
 * main thread. With no entries, the tip view offers its own feedback button instead. Both buttons
 * open showFeedbackDialog. Its submit path validates input in submitFeedback, sends it with a
 * FeedbackSubmitTask, and on success closes the dialog and refreshes the list, while the
 * submitting flag allows only one request at a time.
 */
package com.jalvanex.lapin.fragment;

import com.rensadex.multitypeadapter.ListFragment;
import android.app.Dialog;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rensadex.multitypeadapter.DataSourceProvider;
import com.rensadex.multitypeadapter.MultiTypeAdapter;
import com.jalvanex.lapin.ListItemViewProviders.FeedbackProvider;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.SettingsActivity;
import com.jalvanex.lapin.controls.FeedbackPanel;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.Feedback;
import com.jalvanex.lapin.entity.FeedbackResult;
import com.jalvanex.lapin.entity.LapinApiItemMsg;
import com.jalvanex.lapin.entity.LapinApiListMsg;
import com.jalvanex.lapin.helper.CloudConfigManager;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.helper.UserManager;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.DeviceUtils;
import com.jalvanex.lapin.utils.KeyboardUtil;
import com.jalvanex.lapin.utils.NetworkUtils2;
import com.jalvanex.lapin.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FeedbackFragment extends BaseFragment implements DataSourceProvider {

    /**
     * The feedback history list: attached into the fl_list_container view and refreshed after a
     * successful submission.
     */
    FilterBarFragment listFragment;

    private View rootView;
    /**
     * Host activity, cast in onCreateContentView. The fragment must be hosted by a
     * SettingsActivity, which it uses as the context for requests, toasts, dialogs and the title.
     */
    private SettingsActivity settingsActivity;

    FloatingActionButton writeButton;

    /**
     * Created on the first showFeedbackDialog call and reused after that; et_content, et_contact
     * and btn_submit stay null until then.
     */
    private Dialog feedbackDialog;
    private EditText et_content, et_contact;
    Button btn_submit;

    /**
     * Set when a submit task starts and cleared in handleSubmitResult. The click handler and
     * onPostExecute both run on the main thread, so the flag needs no lock.
     */
    boolean submitting = false;

    /**
     * Posted from the history fetch when entries exist; its subscriber shows writeButton on the
     * main thread.
     */
    public class ShowWriteButtonEvent { }

    @Nullable
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_feedback, null);
        settingsActivity = (SettingsActivity) getActivity();
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity title is set again on every resume.
        settingsActivity.setTitle(getTitle());
    }

    @Override
    public void refreshUi() {
        super.refreshUi();
        // Recolors the write button's background with the current primary color using SRC_OVER.
        writeButton.getBackground().setColorFilter(ThemeManager.getInstance().getPrimaryColor(), PorterDuff.Mode.SRC_OVER);
    }

    @Override
    public String getTitle() {
        return "我的反馈";
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initViews() {

        writeButton = (FloatingActionButton) rootView.findViewById(R.id.feedback_write);
        writeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFeedbackDialog();

            }
        });

        listFragment = new FilterBarFragment();

        // Paging off and pull-to-refresh on, so the whole history arrives in one request.
        ListFragment.ListOptions builder4 = new ListFragment.ListOptions().setPagingEnabled(false).setThemeColor(ThemeManager.getInstance().getPrimaryColor()).setRefreshDisabled(false);
        listFragment.setOptions(builder4);
        listFragment.attachToFragment(this, R.id.fl_list_container);

        // If the soft keyboard hides while the feedback dialog is showing, the dialog is dismissed
        // too, so closing the keyboard also closes the form.
        KeyboardUtil.listenKeyboard(settingsActivity, new KeyboardUtil.KeyboardListener() {
            @Override
            public void onKeyboardChanged(boolean isShow) {
                if (!isShow && feedbackDialog != null && feedbackDialog.isShowing()) {
                    feedbackDialog.dismiss();
                }
            }
        });
    }

    @Override
    public ListFragment.ListDataSource createDataSource(Bundle args) {
        return new ListFragment.ListDataSource() {
            @Override
            public List<Object> fetchPage(List<Object> load, int action, MultiTypeAdapter adapter) throws ListFragment.LoadException {
                List<Object> single = new ArrayList<>();

                String api = CloudConfigManager.getInstance().getApi().getGetfeedback();
                // Without stored user info the username parameter is sent empty; the device id is
                // always sent as serialnumber.
                String username = UserManager.getInstance().hasUserInfo() ? UserManager.getInstance().getUserInfo2().getUserName() : "";
                String device_id = DeviceUtils.getUniqueId(settingsActivity);

                String url = new Api(api).addParam("username", username).addParam("serialnumber", device_id).addPlatform().toString();
                try {
                    String json = NetworkUtils2.fetchUrl(settingsActivity, url);
                    LapinApiListMsg<FeedbackResult> result = new Gson().fromJson(json, new TypeToken<LapinApiListMsg<FeedbackResult>>() {}.getType());
                    if(result.isSuccess()) {
                        List<FeedbackResult> resultList = result.getContent();
                        if(resultList != null && !resultList.isEmpty()) {
                            single.addAll(resultList);
                            // Posted from wherever fetchPage runs; the subscriber's MAIN thread
                            // mode moves the visibility change onto the UI thread.
                            EventBus.getDefault().post(new ShowWriteButtonEvent());
                        }
                    }
                }catch (NetworkUtils2.HttpException e) {
                    e.printStackTrace();
                }
                return single;
            }

            @Override
            public View createTipView(LayoutInflater inflater, ViewGroup parent, boolean error, int errorCode) {
                // The empty view has its own feedback button, tinted with the theme color, so a
                // user with no history can still open the form.
                View emptyView = LayoutInflater.from(settingsActivity)
                        .inflate(R.layout.loading_empty,
                        null, false);
                Button btn_feedback = (Button) emptyView.findViewById(R.id.btn_feedback);
                btn_feedback.getBackground().setColorFilter(ThemeManager.getInstance().getPrimaryColor(), PorterDuff.Mode.SRC_OVER);

                btn_feedback.setVisibility(View.VISIBLE);
                btn_feedback.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showFeedbackDialog();
                    }
                });

                ((TextView) emptyView.findViewById(R.id.tv_tip)).setText("辣品的改进需要您的指导");
                return emptyView;
            }

            @Override
            public void bindAdapter(MultiTypeAdapter adapter) {
                adapter.registerProvider(FeedbackResult.class, new FeedbackProvider());
            }
        };
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onRefresh() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnShowFeedbackWriteBtn(ShowWriteButtonEvent event) {
        writeButton.setVisibility(View.VISIBLE);
    }


    /**
     * Sends one feedback item. doInBackground builds a Feedback from params[0] as the message and
     * params[1] as the contact and posts it off the main thread. onPostExecute handles the result
     * on the main thread.
     */
    private class FeedbackSubmitTask extends AsyncTask<String, Void, LapinApiItemMsg> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected LapinApiItemMsg<String> doInBackground(String... params) {
            return requestSubmit(params);
        }

        @Override
        protected void onPostExecute(LapinApiItemMsg itemMsg) {
            handleSubmitResult(itemMsg);
        }

        protected LapinApiItemMsg<String> requestSubmit(String... params) {
            Feedback feedback = new Feedback();
            feedback.setMsg(params[0]);
            feedback.setContact(params[1]);

            return FeedbackPanel.postFeedback(CloudConfigManager.getInstance().getApi().getFeedback(), feedback);
        }

        protected void handleSubmitResult(LapinApiItemMsg<String> itemMsg) {
            // Cleared before the result is checked, so a failed submission can be sent again.
            submitting = false;
            if (itemMsg.isSuccess()) {
                Toast.makeText(settingsActivity, "反馈已收到，感谢您的支持~", Toast.LENGTH_LONG).show();
                // On success the keyboard is hidden, then the dialog is closed, then the history
                // list is refreshed.
                CommonUtils.hideSoftInput(settingsActivity.getCurrentFocus(), settingsActivity);
                if(feedbackDialog != null && feedbackDialog.isShowing()) {
                    feedbackDialog.dismiss();
                }
                if(listFragment != null) {
                    listFragment.onRefresh();
                }

            } else if (TextUtils.isEmpty(CloudConfigManager.getInstance().getApi().getFeedback())) {
                Toast.makeText(settingsActivity, "您需要升级您的客户端~", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(settingsActivity, "提交失败，请稍后再试~", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Content of 5 to 1000 characters and a contact of 5 to 50 are accepted. Each field that fails
     * shows its own toast, so two can appear at once: content of 4 characters with a 60-character
     * contact shows both toasts and sends nothing. A valid form is ignored while a request is in
     * flight.
     */
    private void submitFeedback() {
        boolean can_submit = true;

        String feedback_content = et_content.getText().toString();
        String feedback_contact = et_contact.getText().toString();

        if (feedback_content.length() < 5 || feedback_content.length() > 1000) {
            can_submit = false;
            Toast.makeText(settingsActivity, feedback_content.length() < 5 ? "反馈内容必须超过5个字符" : "反馈内容不能超过1000个字符", Toast.LENGTH_SHORT).show();
        }

        if (feedback_contact.length() < 5 || feedback_contact.length() > 50) {
            can_submit = false;
            Toast.makeText(settingsActivity, feedback_contact.length() < 5 ? "联系方式必须超过5个字符" : "联系方式不能超过50个字符", Toast.LENGTH_SHORT).show();
        }

        if (can_submit && !submitting) {
            submitting = true;
            new FeedbackSubmitTask().execute(feedback_content, feedback_contact);
        }

    }

    private void showFeedbackDialog() {
        // Built only once; later calls reuse the same dialog and fields, so text typed earlier
        // stays.
        if (feedbackDialog == null) {
            feedbackDialog = new Dialog(settingsActivity, R.style.ShareDialog);
            View dialogView = settingsActivity.getLayoutInflater().inflate(R.layout.dialog_feedback, null);
            Button btn_cancel = (Button) dialogView.findViewById(R.id.btn_cancel);
            btn_submit = (Button) dialogView.findViewById(R.id.btn_submit);
            btn_submit.getBackground().setColorFilter(ThemeManager.getInstance().getPrimaryColor(), PorterDuff.Mode.SRC_OVER);
            et_content = (EditText) dialogView.findViewById(R.id.et_content);
            et_contact = (EditText) dialogView.findViewById(R.id.et_contact);
            ThemeManager.tintCursor(et_content, ThemeManager.getInstance().getPrimaryColor());
            ThemeManager.tintCursor(et_contact, ThemeManager.getInstance().getPrimaryColor());
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonUtils.hideSoftInput(settingsActivity.getCurrentFocus(), settingsActivity);
                    feedbackDialog.dismiss();
                }
            });

            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitFeedback();
                }
            });

            feedbackDialog.setContentView(dialogView);
            feedbackDialog.setCanceledOnTouchOutside(true);
            Window dialogWindow = feedbackDialog.getWindow();
            dialogWindow.setWindowAnimations(R.style.dialog_bottom_up);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            // Width is set to the display width and gravity to bottom, so with the slide-up
            // animation the form rises from the bottom edge.
            lp.width = StatusBarUtils.getDisplayWidth(settingsActivity.getWindowManager().getDefaultDisplay());
            dialogWindow.setAttributes(lp);
        }
        if(!feedbackDialog.isShowing()) {
            feedbackDialog.show();
        }
        // The listener is set again on every call. It forces the keyboard visible whenever the
        // content field gains focus, which requestFocus below causes when the field was not
        // already focused.
        et_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    feedbackDialog.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        et_content.requestFocus();
    }
}
