/*
 * Builds and shows a check-in dialog through a fluent builder whose setters only store values.
 * show(loading) creates the dialog, styles its buttons and progress views and wires the close
 * handlers. It then fills the content through bindContent, either at once or, when loading is
 * true, after a progress animation, once the caller calls bindContent itself. Dismiss and cancel
 * listeners set the dismissed flag, so a late bindContent does nothing once the user has closed
 * the dialog. state picks the header shown above the card, and buttonMode picks which buttons
 * appear and what a tap on them does.
 */
package com.jalvanex.lapin.column;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.JalvanexCoinActivity;
import com.jalvanex.lapin.activity.SchemeActivity;
import com.jalvanex.lapin.callback.SafeClickListener;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.views.ProgressViewMe;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CheckInDialog {

    public static final int TYPE_NORMAL = 100;
    public static final int TYPE_GIFT = 101;
    public static final int TYPE_COIN = 102;
    public static final int TYPE_TASK = 103;

    @Retention(RetentionPolicy.SOURCE)
    @interface SourceMarker {
    }

    /**
     * Gets the right button, its label, its progress view and the dialog, so the caller can show
     * progress on the button and dismiss the dialog itself; bindContent calls it only in
     * buttonMode 1.
     */
    public interface ButtonClickListener {
        void onButtonClick(FrameLayout btn, TextView text, ProgressViewMe progress, Dialog dialog);
    }

    /**
     * Each builder owns at most one dialog, created when show runs.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * Header variant read by bindContent: 0 hides the header and the star animation, 1 shows
         * the coin amount, 2 and 3 swap the coin for a gift image, and other values keep the
         * layout defaults but still play the animation.
         */
        private int state;
        /**
         * Stays null until show runs; bindContent and dismiss both check for that.
         */
        private Dialog dialog;
        /**
         * Appended in order to the content container by bindContent; each view must not already
         * have a parent, or the Android addView call throws.
         */
        private View[] extraViews;
        private CharSequence title;
        private String hintText;
        private String footerText;
        private String noticeText;
        private String subText;
        /**
         * 1 gives a cancel button and a callback button, 2 gives a single centre button or none,
         * and 0 or any other value gives a cancel button and a details button that opens
         * schemeUrl.
         */
        private int buttonMode;
        private String schemeUrl;
        private Activity activity;
        private ButtonClickListener callback;
        /**
         * Only its sign is read: above zero changes the right button label in buttonMode 1.
         */
        private int makeupCards;
        /**
         * In pixels, and applied to the container only when above zero, so zero keeps the margin
         * from the layout.
         */
        private int topMargin;
        private int coinAmount;
        private boolean hideButtons;
        /**
         * Records whether setHideButtons was called at all, so buttonMode 2 can tell "never set"
         * (coin task button) from an explicit false (partner app button).
         */
        private boolean hideButtonsSet;
        /**
         * Set by the dismiss and cancel listeners and never cleared, so one builder cannot bind
         * content again after its dialog is closed.
         */
        private boolean dismissed;

        private Builder() {
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setState(int state) {
            this.state = state;
            return this;
        }

        public Builder setExtraViews(View[] extraViews) {
            this.extraViews = extraViews;
            return this;
        }

        public Builder setTopMargin(int topMargin) {
            this.topMargin = topMargin;
            return this;
        }

        public Builder setCoinAmount(int coinAmount) {
            this.coinAmount = coinAmount;
            return this;
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setButtonMode(int buttonMode) {
            this.buttonMode = buttonMode;
            return this;
        }

        public Builder setSchemeUrl(String schemeUrl) {
            this.schemeUrl = schemeUrl;
            return this;
        }

        public Builder setHintText(String hintText) {
            this.hintText = hintText;
            return this;
        }

        public Builder setFooterText(String footerText) {
            this.footerText = footerText;
            return this;
        }

        public Builder setNoticeText(String noticeText) {
            this.noticeText = noticeText;
            return this;
        }

        public Builder setSubText(String subText) {
            this.subText = subText;
            return this;
        }

        public Builder setCallback(ButtonClickListener callback) {
            this.callback = callback;
            return this;
        }

        public Builder setMakeupCards(int makeupCards) {
            this.makeupCards = makeupCards;
            return this;
        }

        public Builder setHideButtons(boolean hideButtons) {
            this.hideButtonsSet = true;
            this.hideButtons = hideButtons;
            return this;
        }

        /**
         * setActivity must be called first, since the dialog is built on that activity. With
         * loading true the content stays empty behind a running progress bar until bindContent is
         * called; with false, bindContent runs before the dialog is shown.
         */
        public void show(boolean loading) {
            dialog = new Dialog(activity, R.style.dialog_transparent);
            dialog.setContentView(R.layout.dialog_check_in_type1);

            View topView = dialog.findViewById(R.id.view_top);
            RelativeLayout content = (RelativeLayout) dialog.findViewById(R.id.rl_content);
            ImageButton ibClose = (ImageButton) dialog.findViewById(R.id.iv_close);
            TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
            LinearLayout llContent = (LinearLayout) dialog.findViewById(R.id.ll_container);
            FrameLayout btnLeft = (FrameLayout) dialog.findViewById(R.id.fl_btn_left);
            FrameLayout flBtnRight = (FrameLayout) dialog.findViewById(R.id.fl_btn_right);
            FrameLayout btnCenter = (FrameLayout) dialog.findViewById(R.id.fl_btn_center);
            ProgressViewMe pb = (ProgressViewMe) dialog.findViewById(R.id.pb);
            ProgressViewMe progressLeft = (ProgressViewMe) dialog.findViewById(R.id.pb_btn_left);
            final ProgressViewMe progressRight = (ProgressViewMe) dialog.findViewById(R.id.pb_btn_right);
            LottieAnimationView lav = (LottieAnimationView) dialog.findViewById(R.id.lav_star);

            // The title colour comes from the current theme; the buttons get fixed gradients and
            // the progress drawables fixed tints.
            tvTitle.setTextColor(ThemeManager.getInstance().getCoreTextColor(activity));
            CommonUtils.setGradientBackground(btnLeft, 0xFFF4EEEE, 0xFFF4EEEE);
            CommonUtils.setGradientBackground(flBtnRight, 0xFFFF464E, 0xFFFD5D27);
            CommonUtils.setGradientBackground(btnCenter, 0xFFFF464E, 0xFFFD5D27);
            pb.drawable.setColorFilter(Color.parseColor("#e74737"), PorterDuff.Mode.SRC_OVER);
            progressLeft.drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_OVER);
            progressRight.drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_OVER);

            // Both listeners mark the builder as closed; a back press cancels, which the cancel
            // listener records.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismissed = true;
                }
            });

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dismissed = true;
                }
            });

            // A tap on the area above the card or on the close icon dismisses, which in turn sets
            // dismissed through the listener above.
            SafeClickListener closeListener = new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    dialog.dismiss();
                }
            };

            topView.setOnClickListener(closeListener);
            ibClose.setOnClickListener(closeListener);

            // The layout params are written back with setLayoutParams so the new margin takes
            // effect on the next layout.
            if (topMargin > 0) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) llContent.getLayoutParams();
                layoutParams.topMargin = topMargin;
                llContent.setLayoutParams(layoutParams);
            }

            if (!loading) {
                bindContent();
            } else {
                pb.startProgressAnimation();
            }

            // On a missing or finishing activity the dialog is built but never shown, and
            // dismissed stays false.
            if (activity != null && !activity.isFinishing()) {
                dialog.show();
            }
        }

        /**
         * Looks every view up again by id instead of keeping references from show, so it can run
         * long after show, for example when the loading data arrives.
         */
        public void bindContent() {
            if (dialog == null || dismissed) {
                return;
            }
            View topView = dialog.findViewById(R.id.view_top);
            RelativeLayout rltop = (RelativeLayout) dialog.findViewById(R.id.rl_top);
            ImageView ivCoin = (ImageView) dialog.findViewById(R.id.iv_coin);
            TextView tvCoin = (TextView) dialog.findViewById(R.id.tv_coin);
            ImageView ivGift = (ImageView) dialog.findViewById(R.id.iv_gift);
            TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
            LinearLayout llContent = (LinearLayout) dialog.findViewById(R.id.ll_container);
            FrameLayout btnLeft = (FrameLayout) dialog.findViewById(R.id.fl_btn_left);
            TextView tvLeft = (TextView) dialog.findViewById(R.id.tv_btn_left);
            final FrameLayout btnRight = (FrameLayout) dialog.findViewById(R.id.fl_btn_right);
            final TextView tvRight = (TextView) dialog.findViewById(R.id.tv_btn_right);
            FrameLayout btnCenter = (FrameLayout) dialog.findViewById(R.id.fl_btn_center);
            TextView tvBtnCenter = (TextView) dialog.findViewById(R.id.tv_btn_center);
            ProgressViewMe pb = (ProgressViewMe) dialog.findViewById(R.id.pb);
            final ProgressViewMe progressRight = (ProgressViewMe) dialog.findViewById(R.id.pb_btn_right);
            LinearLayout ll_content = (LinearLayout) dialog.findViewById(R.id.ll_content);
            LottieAnimationView lav = (LottieAnimationView) dialog.findViewById(R.id.lav_star);

            // Stops the indicator started by show(true); in the non-loading path it stops an
            // animation that was never started.
            pb.stopProgressAnimation();

            boolean showLav = true;
            // Only the state value picks the header layout; the state constants above are not read
            // here.
            switch (this.state) {
                case 0:
                    rltop.setVisibility(View.GONE);
                    topView.setVisibility(View.GONE);
                    showLav = false;
                    break;
                case 1:
                    rltop.setVisibility(View.VISIBLE);
                    topView.setVisibility(View.VISIBLE);
                    tvCoin.setText("+" + coinAmount);
                    break;
                case 2:
                    rltop.setVisibility(View.VISIBLE);
                    topView.setVisibility(View.VISIBLE);
                    ivCoin.setVisibility(View.GONE);
                    tvCoin.setVisibility(View.GONE);
                    ivGift.setVisibility(View.VISIBLE);
                    ivGift.setImageResource(R.drawable.check_in_gift_normal_dialog);
                    break;
                case 3:
                    rltop.setVisibility(View.VISIBLE);
                    topView.setVisibility(View.VISIBLE);
                    ivCoin.setVisibility(View.GONE);
                    tvCoin.setVisibility(View.GONE);
                    ivGift.setVisibility(View.VISIBLE);
                    ivGift.setImageResource(R.drawable.check_in_gift_open_normal_dialog);
                    break;
                default:
                    break;
            }


            // Moves the content down 42dp when there is no header and 77dp when there is one,
            // leaving room for the header image.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) ll_content.getLayoutParams();
            lp.topMargin = CommonUtils.dpToPx(activity, state == 0 ? 42 : 77);
            ll_content.setLayoutParams(lp);

            // The star animation loads from assets and loops, with its images taken from the img
            // folder; it plays for every state except 0.
            if (showLav) {
                lav.setAnimation("animator/dialog_check_star.json", LottieAnimationView.CacheStrategy.Strong);
                lav.loop(true);
                lav.setImageAssetsFolder("img");
                lav.playAnimation();
            }

            tvCoin.setText("+" + coinAmount);
            tvTitle.setText(title);

            // Each call appends these views again, so calling bindContent twice with the same
            // array tries to add views that already have a parent.
            if (extraViews != null) {
                for (View extraView : extraViews) {
                    llContent.addView(extraView);
                }
            }

            // Each branch sets labels, visibility and click handlers for the button row chosen by
            // buttonMode.
            switch (buttonMode) {
                case 1:
                    tvLeft.setText("取消");
                    // The label depends only on whether makeupCards is above zero; the count
                    // itself is not shown.
                    tvRight.setText(makeupCards > 0 ? "使用补签卡" : "兑换补签卡");
                    btnLeft.setOnClickListener(new SafeClickListener() {
                        @Override
                        protected void onSafeClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    // The right button does not dismiss; dismissing and showing progress are left
                    // to the callback, and with no callback a tap does nothing.
                    btnRight.setOnClickListener(new SafeClickListener() {
                        @Override
                        protected void onSafeClick(View v) {
                            if (callback != null) {
                                callback.onButtonClick(btnRight, tvRight, progressRight, dialog);
                            }
                        }
                    });
                    break;
                case 2:
                    // An explicit true hides every button, and an explicit false shows only the
                    // centre button, which leads to a partner app.
                    if (hideButtonsSet) {
                        if (hideButtons) {
                            btnLeft.setVisibility(View.GONE);
                            btnRight.setVisibility(View.GONE);
                            btnCenter.setVisibility(View.GONE);
                        } else {
                            btnLeft.setVisibility(View.GONE);
                            btnRight.setVisibility(View.GONE);
                            btnCenter.setVisibility(View.VISIBLE);
                            tvBtnCenter.setText("伙伴 APP 签到");
                            btnCenter.setOnClickListener(new SafeClickListener() {
                                @Override
                                public void onSafeClick(View v) {
                                    dialog.dismiss();
                                    // Dismisses first, then passes the activity, a package name,
                                    // an app link and a web link to CommonUtils.openSchemeOrApp.
                                    CommonUtils.openSchemeOrApp(activity, "com.jalvanex.ithome", "partnerapp://checkin.example/?action=qiandao", "http://m.partner.example/");
                                }
                            });
                        }
                    } else {
                        // setHideButtons was never called: the centre button dismisses and opens
                        // the coin activity.
                        btnLeft.setVisibility(View.GONE);
                        btnRight.setVisibility(View.GONE);
                        btnCenter.setVisibility(View.VISIBLE);
                        tvBtnCenter.setText("做任务赚金币");
                        btnCenter.setOnClickListener(new SafeClickListener() {
                            @Override
                            public void onSafeClick(View v) {
                                dialog.dismiss();
                                JalvanexCoinActivity.start(activity);
                            }
                        });

                    }

                    break;
                case 0:
                default:
                    tvLeft.setText("取消");
                    tvRight.setText("查看详情");
                    btnLeft.setOnClickListener(new SafeClickListener() {
                        @Override
                        protected void onSafeClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    // The details button opens schemeUrl through SchemeActivity and leaves the
                    // dialog open; with a null or empty URL a tap does nothing.
                    btnRight.setOnClickListener(new SafeClickListener() {
                        @Override
                        protected void onSafeClick(View v) {
                            if (!TextUtils.isEmpty(schemeUrl)) {
                                SchemeActivity.handleScheme(activity, schemeUrl, true);
                            }
                        }
                    });
                    break;
            }
        }

        /**
         * Does nothing before show has created the dialog; otherwise the dismiss listener sets
         * dismissed, so later bindContent calls do nothing.
         */
        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
