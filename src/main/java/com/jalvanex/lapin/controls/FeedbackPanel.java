/*
 * Drives a feedback overlay whose views already live inside the given container: it binds them by
 * id, lets the user pick one of four problem types, and posts that choice with optional text to a
 * feedback URL taken from cloud config. A tap on a type row sets selectedType (1 to 4), and
 * updateRadioStates derives every radio's checked state from it; only type 4 shows the text box.
 * show and hide switch the outer layout and the content view, with a circular reveal anchored near
 * the top-right corner on API 21+ when animation is enabled. submit validates input, runs the
 * blocking postFeedback on an AsyncTask and handles the outcome on the main thread.
 */
package com.jalvanex.lapin.controls;

import android.animation.Animator;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.entity.Feedback;
import com.jalvanex.lapin.entity.LapinApiItemMsg;
import com.jalvanex.lapin.entity.LapinItem;
import com.jalvanex.lapin.helper.CloudConfigManager;
import com.jalvanex.lapin.helper.PushManager;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.StatusBarUtils;
import com.jalvanex.lapin.utils.TestModeManager;
import com.jalvanex.lapin.utils.ViewUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FeedbackPanel {
    private Activity activity;
    private ViewGroup container;

    LinearLayout feedbackLayout;
    LinearLayout feedbackBarContainer;
    NestedScrollView contentScrollView;
    AppCompatRadioButton radioType1;
    AppCompatRadioButton radioType2;
    AppCompatRadioButton radioType3;
    AppCompatRadioButton radioType4;
    EditText feedbackEditText;
    ImageButton closeButton;
    LinearLayout noUseLayout;
    LinearLayout endLayout;
    LinearLayout offLayout;
    LinearLayout othersLayout;
    Button submitButton;

    /**
     * -1 means nothing picked, and submit refuses to send in that state; 1 to 4 match the no-use,
     * end, off and others rows in that order.
     */
    int selectedType = -1;
    /**
     * When false, or below API 21, show and hide change visibility at once with no reveal
     * animation.
     */
    boolean animationEnabled = true;
    /**
     * Set just before the AsyncTask starts and cleared in handleResult, so a second tap while a
     * request is in flight only shows a toast.
     */
    private boolean submitting;
    /**
     * Supplies the product id sent with the feedback; while null, submit shows an error toast and
     * sends nothing.
     */
    private LapinItem item;

    /**
     * One listener is shared by the close button, the outer layout and the four type rows, and it
     * dispatches on the clicked view's id.
     */
    View.OnClickListener typeClickListener;


    public FeedbackPanel(ViewGroup container, LapinItem item) {
        // The cast requires a container created with an Activity context; the activity is used for
        // toasts, display size, dp conversion and hiding the keyboard.
        this.activity =(Activity) container.getContext();
        this.container = container;
        this.item = item;
        // Views are bound here, so every public method can rely on the fields being set, provided
        // the container already holds views with these ids.
        initViews();

    }

    /**
     * Lets the same panel and its bound views be reused for another item without rebuilding
     * anything.
     */
    public void setItem(LapinItem item) {
        this.item = item;
    }

    private void initViews() {

        feedbackLayout = (LinearLayout) container.findViewById(R.id.ll_feedback);
        feedbackBarContainer = (LinearLayout) container.findViewById(R.id.feedback_bar_container);
        contentScrollView = (NestedScrollView) container.findViewById(R.id.sv_feedback_content);
        radioType1 =(AppCompatRadioButton) container.findViewById(R.id.rb_01);
        radioType2 =(AppCompatRadioButton) container.findViewById(R.id.rb_02);
        radioType3 =(AppCompatRadioButton) container.findViewById(R.id.rb_03);
        radioType4 =(AppCompatRadioButton) container.findViewById(R.id.rb_04);
        feedbackEditText =(EditText) container.findViewById(R.id.et_feedback_text);
        closeButton =(ImageButton) container.findViewById(R.id.ib_close);

        noUseLayout =(LinearLayout) container.findViewById(R.id.ll_no_use);
        endLayout =(LinearLayout) container.findViewById(R.id.ll_end);
        offLayout =(LinearLayout) container.findViewById(R.id.ll_off);
        othersLayout =(LinearLayout) container.findViewById(R.id.ll_others);
        submitButton =(Button) container.findViewById(R.id.btn_feedback_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        typeClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ib_close:
                        hide();
                        break;
                    // A tap on the outer layout closes the panel the same way the close button
                    // does, so that layout acts as a dismiss backdrop.
                    case R.id.ll_feedback:
                        hide();
                        break;

                    case R.id.ll_no_use:
                        // Picking the row that is already selected skips the visibility change but
                        // still refreshes the radios. Example: tapping others shows the text box,
                        // and tapping no use afterwards hides it again.
                        if (selectedType != 1) {
                            selectedType = 1;
                            feedbackEditText.setVisibility(View.GONE);
                        }
                        updateRadioStates();

                        break;
                    case R.id.ll_end:
                        if (selectedType != 2) {
                            selectedType = 2;
                            feedbackEditText.setVisibility(View.GONE);
                        }
                        updateRadioStates();
                        break;
                    case R.id.ll_off:
                        if (selectedType != 3) {
                            selectedType = 3;
                            feedbackEditText.setVisibility(View.GONE);
                        }
                        updateRadioStates();
                        break;
                    case R.id.ll_others:
                        if (selectedType != 4) {
                            selectedType = 4;
                            // Only this type reveals the text box, and submit then requires its
                            // text to be non-empty.
                            feedbackEditText.setVisibility(View.VISIBLE);
                        }
                        updateRadioStates();
                        break;

                }
            }
        };

        feedbackLayout.setOnClickListener(typeClickListener);
        closeButton.setOnClickListener(typeClickListener);
        endLayout.setOnClickListener(typeClickListener);
        offLayout.setOnClickListener(typeClickListener);
        othersLayout.setOnClickListener(typeClickListener);
        noUseLayout.setOnClickListener(typeClickListener);
    }

    /**
     * Reads the theme's primary color on each call, so it can be called again after a theme change
     * to recolor the bar, submit button, radios, scroll edge glow and cursor.
     */
    public void applyTheme() {
        feedbackBarContainer.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());

        // SRC_OVER paints the primary color over the button's background drawable.
        submitButton.getBackground().setColorFilter(ThemeManager.getInstance().getPrimaryColor(), PorterDuff.Mode.SRC_OVER);
        // Checked radios take the primary color and unchecked ones a fixed gray; the first state
        // set that matches wins.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{-android.R.attr.state_checked}
                },
                new int[]{
                        ThemeManager.getInstance().getPrimaryColor(),
                        Color.parseColor("#aaaaaa")
                }
        );
        radioType1.setSupportButtonTintList(colorStateList);
        radioType2.setSupportButtonTintList(colorStateList);
        radioType3.setSupportButtonTintList(colorStateList);
        radioType4.setSupportButtonTintList(colorStateList);
        ViewUtils.setEdgeGlowColor(contentScrollView, ThemeManager.getInstance().getPrimaryColor());
        ThemeManager.tintCursor(feedbackEditText, ThemeManager.getInstance().getPrimaryColor());
    }

    /**
     * Pads only the bar container; the scrolling content keeps its own padding.
     */
    public void setBarPadding(int left, int top, int right, int bottom) {
        feedbackBarContainer.setPadding(left, top, right, bottom);
    }

    /**
     * Each radio's state is computed from selectedType, so exactly one is checked for values 1 to
     * 4 and none for -1.
     */
    private void updateRadioStates() {
        radioType1.setChecked(selectedType == 1);
        radioType2.setChecked(selectedType == 2);
        radioType3.setChecked(selectedType == 3);
        radioType4.setChecked(selectedType == 4);
    }

    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    public void hide() {
        // With animation, views are hidden only in onAnimationEnd, after the clip has shrunk;
        // otherwise they are hidden at once. The keyboard is dismissed on both paths.
        if (Build.VERSION.SDK_INT >= 21 && animationEnabled) {
            int screenWidth = StatusBarUtils.getDisplayWidth(activity.getWindowManager().getDefaultDisplay());
            int screenHeight = StatusBarUtils.getDisplayHeight(activity.getWindowManager().getDefaultDisplay());

            // The reveal center sits 75dp in from the right edge at the top. The radius is the
            // screen diagonal so the circle covers the whole view from that point; for example, a
            // 1080x1920 display gives hypot(1080, 1920), about 2203 px.
            int x = screenWidth - StatusBarUtils.dp2px(activity,75);
            int y = 0;

            float finalRadius = (float) Math.hypot(screenWidth, screenHeight);

            // Start and end radii run from the full diagonal down to 0, the reverse of show.
            Animator anim = ViewAnimationUtils.createCircularReveal(contentScrollView, x, y, finalRadius, 0);
            anim.setDuration(350);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hiding is deferred to here so the shrinking circle stays visible while it
                    // runs.
                    contentScrollView.setVisibility(View.GONE);
                    feedbackLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            anim.start();
        } else {
            contentScrollView.setVisibility(View.GONE);
            feedbackLayout.setVisibility(View.GONE);
        }
        CommonUtils.hideSoftInput(feedbackEditText, activity);
    }

    public void show() {
        // The outer layout is shown first on both paths, so isShowing turns true right away.
        feedbackLayout.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= 21 && animationEnabled) {
            // The content has to be visible before the reveal starts, or the animation would have
            // nothing to draw.
            contentScrollView.setVisibility(View.VISIBLE);
            int screenWidth = StatusBarUtils.getDisplayWidth(activity.getWindowManager().getDefaultDisplay());
            int screenHeight = StatusBarUtils.getDisplayHeight(activity.getWindowManager().getDefaultDisplay());

            int x = screenWidth - StatusBarUtils.dp2px(activity,75);
            int y = 0;

            float finalRadius = (float) Math.hypot(screenWidth, screenHeight);

            // Same center and radius as hide, with the radii swapped so the circle grows from 0 to
            // the full diagonal.
            Animator anim = ViewAnimationUtils.createCircularReveal(contentScrollView, x, y, 0, finalRadius);
            anim.setDuration(350);
            anim.start();
        } else {
            contentScrollView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Checks only the outer layout, so during a hide animation this still returns true until
     * onAnimationEnd runs.
     */
    public boolean isShowing() {
        return feedbackLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Checks run in order (item present, no request in flight, type picked, text present for type
     * 4, URL configured), and the first failing check shows its toast and stops.
     */
    public void submit() {
        if (item == null) {
            Toast.makeText(activity, "页面加载错误，请刷新重试~", Toast.LENGTH_SHORT).show();
        } else if (submitting) {
            Toast.makeText(activity, "正在提交，请稍等~", Toast.LENGTH_SHORT).show();
        } else if (selectedType == -1) {
            Toast.makeText(activity, "请选择您遇到的问题类型~", Toast.LENGTH_SHORT).show();
        } else {
            // The text box's current contents are read and sent whatever the type, even when the
            // box is hidden.
            final String text = feedbackEditText.getText() != null ? feedbackEditText.getText().toString() : "";
            if (selectedType == 4 && TextUtils.isEmpty(text)) {
                Toast.makeText(activity, "请在文本框中描述你遇到的问题~", Toast.LENGTH_SHORT).show();
            } else {
                // An empty feedback URL from cloud config is taken to mean the client must be
                // upgraded, and nothing is sent.
                final String feedbackUrl = CloudConfigManager.getInstance().getApi().getFeedback();
                if (!TextUtils.isEmpty(feedbackUrl)) {
                    final Feedback feedback = new Feedback();
                    feedback.setProductid(item.getProductid());
                    feedback.setType(selectedType);
                    feedback.setMsg(text);
                    // Set before execute so a fast second tap is already blocked.
                    submitting = true;
                    // The raw AsyncTask passes doInBackground to runRequest, which blocks on a
                    // worker thread; onPostExecute then runs on the main thread and casts the
                    // result back.
                    new AsyncTask() {
                        @Override
                        protected Object doInBackground(Object[] params) {
                            return runRequest((Void[]) params);
                        }

                        protected LapinApiItemMsg<String> runRequest(Void... params) {
                            return postFeedback(feedbackUrl, feedback);
                        }

                        @Override
                        protected void onPostExecute(Object result) {
                            handleResult((LapinApiItemMsg<String>) result);
                        }

                        protected void handleResult(final LapinApiItemMsg<String> result) {
                            super.onPostExecute(result);
                            // Cleared on success and failure alike, so the user can always try
                            // again.
                            submitting = false;
                            // On success the server's message is shown, the radios and text are
                            // cleared, and the panel closes; a null result or one that isn't a
                            // success gives a generic failure toast.
                            if (result != null && result.isSuccess()) {
                                Toast.makeText(activity, result.getContent(), Toast.LENGTH_LONG).show();
                                radioType1.setChecked(false);
                                radioType2.setChecked(false);
                                radioType3.setChecked(false);
                                radioType4.setChecked(false);
                                feedbackEditText.setText("");
                                hide();
                            } else {
                                Toast.makeText(activity, "提交失败，请稍后再试~", Toast.LENGTH_LONG).show();
                            }
                        }
                    }.execute(new Void[0]);
                } else {
                    Toast.makeText(activity, "您需要升级您的客户端~", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Blocking call that must run off the main thread: it serializes the Feedback to JSON with
     * Gson and POSTs it with 5-second connect and read timeouts. It returns the parsed envelope
     * only for HTTP 200, and null for an empty path, any other status or any exception.
     */
    public static LapinApiItemMsg<String> postFeedback(String path, Feedback feedback) {
        LapinApiItemMsg<String> result = null;
        HttpURLConnection conn = null;
        if (!TextUtils.isEmpty(path)) {
            Gson gson = new Gson();
            String data = gson.toJson(feedback);
            try {
                URL url = new URL(path);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setReadTimeout(5000);
                conn.setConnectTimeout(5000);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                OutputStream os = conn.getOutputStream();
                os.write(data.getBytes());
                os.flush();
                os.close();
                if (conn.getResponseCode() == 200) {
                    InputStream inputStream = conn.getInputStream();
                    String responseStr = PushManager.readStreamToString(inputStream);
                    // The TypeToken keeps the generic String content type, so Gson can build a
                    // LapinApiItemMsg<String> from the response body.
                    result = gson.fromJson(responseStr,
                            new TypeToken<LapinApiItemMsg<String>>() {
                            }.getType());
                    TestModeManager.logError("TAG", "  ————submit result：" + responseStr);
                } else {
                    conn.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, so the connection is always released.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return result;
    }

}
