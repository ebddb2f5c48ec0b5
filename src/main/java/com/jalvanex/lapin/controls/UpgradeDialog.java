/*
 * Shows an app upgrade prompt built from a LapinCloudUpgrade record and turns into a download
 * progress view when asked. onCreate fills the title, file info, optional alert link and feature
 * text, and wires the buttons to listeners set beforehand. The host then calls showDownloading,
 * feeds values to setProgress, and calls showStopped when the download halts. The background
 * button doubles as the retry button, and its current text decides which listener it calls.
 */
package com.jalvanex.lapin.controls;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.entity.LapinCloudUpgrade;
import com.jalvanex.lapin.utils.UpdateChecker;

public class UpgradeDialog extends Dialog {

    public interface BackgroundListener {
        void onBackground();
    }

    public interface UpgradeListener {
        void onUpgrade();
    }

    public interface IgnoreListener {
        void onIgnore();
    }

    public interface RetryListener {
        void onRetry();
    }

    private LapinCloudUpgrade upgradeInfo;

    private TextView titleView;
    private TextView versionView;
    private TextView alertView;
    private TextView newFeatureView;
    private ImageButton closeButton;
    private Button upgradeButton;
    private Button ignoreButton;
    private TextView backgroundButton;

    private Context context;
    LinearLayout progressContainer;
    ElasticProgressBar progressBar;
    private int progress = 0;
    /**
     * Set by showDownloading; until then setProgress only records the value.
     */
    private boolean downloading = false;
    /**
     * Applied to the progress bar only inside onCreate, so setSuccessListener has to be called
     * before the dialog is first shown.
     */
    private ElasticProgressBar.OnSuccessListener successListener;
    private BackgroundListener backgroundListener;
    private UpgradeListener upgradeListener;
    private IgnoreListener ignoreListener;
    private RetryListener retryListener;

    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;

    public UpgradeDialog(Context context, LapinCloudUpgrade upgradeInfo, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.upgradeInfo = upgradeInfo;
    }

    public void setBackgroundListener(BackgroundListener backgroundListener) {
        this.backgroundListener = backgroundListener;
    }

    public void setUpgradeListener(UpgradeListener upgradeListener) {
        this.upgradeListener = upgradeListener;
    }

    public void setIgnoreListener(IgnoreListener ignoreListener) {
        this.ignoreListener = ignoreListener;
    }

    public void setRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_tip);

        // 设置title
        titleView = (TextView) findViewById(R.id.tv_title);
        versionView = (TextView) findViewById(R.id.tv_version);
        alertView = (TextView) findViewById(R.id.tv_alert);
        newFeatureView = (TextView) findViewById(R.id.tv_new);

        // Checked once, when the views are built. The title, the upgrade button text and its click
        // branch all use this captured value, so an APK that finishes downloading later is not
        // noticed until a new dialog is created.
        final boolean downloaded = UpdateChecker.isApkDownloaded(context, upgradeInfo, true);
        if(downloaded) {
            titleView.setText("已下载新版本 v"+upgradeInfo.getVersionName());
        }
        else {
            titleView.setText("发现新版本 v" + upgradeInfo.getVersionName());
        }
        versionView.setText("文件信息：" + upgradeInfo.getFileSize_MB() + " MB  [ " + upgradeInfo.getUpdateTime() + " ]");
        if(!TextUtils.isEmpty(upgradeInfo.getAlertMessage())) {
            findViewById(R.id.ll_upgrade_alert).setVisibility(View.VISIBLE);
            String msg = upgradeInfo.getAlertMessage();
            if(!TextUtils.isEmpty(upgradeInfo.getO())) {
                String buttonText;
                final String url;
                // A value of the form label|http… takes its link label from the text before the
                // first bar and its URL from everything after it. Any other value is used whole as
                // the URL under a default label. For example, "Notes|http…" shows " <<Notes" and
                // opens the part after the bar.
                if(upgradeInfo.getO().contains("|http")) {
                    buttonText = " <<" + upgradeInfo.getO().substring(0, upgradeInfo.getO().indexOf("|"));
                    url = upgradeInfo.getO().substring(upgradeInfo.getO().indexOf("|") + 1);
                }
                else {
                    buttonText = " <<详情";
                    url = upgradeInfo.getO();
                }
                msg += buttonText;
                // The whole alert line becomes clickable and opens the URL through a chooser. This
                // listener is set only when the link value is non-empty.
                alertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));

                        context.startActivity(Intent.createChooser(intent, "选择浏览工具"));

                    }
                });

            }
            alertView.setText(msg);
        }
        newFeatureView.setText(upgradeInfo.getNewFeature());

        closeButton = (ImageButton) findViewById(R.id.ib_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ignoreButton = (Button) findViewById(R.id.btn_ignore);
        // Only the label depends on isAllowIgnore; both labels call the same ignoreListener.
        if(upgradeInfo.isAllowIgnore()) {
            ignoreButton.setText("忽略此版本");
        }
        else {
            ignoreButton.setText("下次提醒我");
        }
        ignoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ignoreListener != null) {
                    ignoreListener.onIgnore();
                }
            }
        });
        upgradeButton = (Button) findViewById(R.id.btn_upgrade);
        if(downloaded) {
            upgradeButton.setText("立即安装");
        }
        else {
            upgradeButton.setText("立即更新");
        }
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An APK found at creation time is installed directly and upgradeListener is
                // skipped; otherwise the host starts the download through the listener.
                if(downloaded) {
                    UpdateChecker.installApk(context);
                }
                else if(upgradeListener != null) {
                    upgradeListener.onUpgrade();
                }
            }
        });

        backgroundButton = (TextView) findViewById(R.id.btn_background_task);
        backgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label acts as the state: showStopped sets the retry text and showDownloading
                // resets it, so matching that text chooses retry over backgrounding.
                if("重试".equals(backgroundButton.getText())) {
                    if(retryListener != null) {
                        retryListener.onRetry();
                    }
                }
                else {
                    if(backgroundListener != null) {
                        backgroundListener.onBackground();
                    }
                }
            }
        });
        progressContainer = (LinearLayout) findViewById(R.id.ll_progress);
        progressBar = (ElasticProgressBar) findViewById(R.id.epb_progress);
        if (successListener != null) {
            progressBar.setOnSuccessListener(successListener);
        }
    }

    /**
     * Has an effect only after showDownloading. A value of exactly 100 shows the success state
     * instead of a bar position, so 99 moves the bar and 100 finishes it.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        if(downloading) {
            if (progress == 100) {
                progressBar.showSuccess();
            } else {
                progressBar.setProgress(progress);
            }
        }
    }

    /**
     * Does nothing before onCreate, while progressBar is still null. Otherwise it marks the
     * download stopped, switches the background button to retry and brings the close button back.
     */
    public void showStopped() {
        if(progressBar != null) {
            titleView.setText("下载中止");
            progressBar.showFailure();
            backgroundButton.setText("重试");
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs onCreate to have run, since it uses the views without null checks. It hides the prompt
     * text and buttons, shows the progress area, and starts the bar's loading state. It also sets
     * downloading so that setProgress starts forwarding values.
     */
    public void showDownloading(int type) {
        // 显示进度条
        versionView.setVisibility(View.INVISIBLE);
        alertView.setVisibility(View.GONE);
        newFeatureView.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        upgradeButton.setVisibility(View.GONE);
        ignoreButton.setVisibility(View.GONE);
        findViewById(R.id.ll_upgrade_alert).setVisibility(View.GONE);
        titleView.setText("下载中");
        backgroundButton.setVisibility(View.VISIBLE);
        backgroundButton.setText("后台下载");
        progressContainer.setVisibility(View.VISIBLE);
        progressBar.startLoading();
        downloading = true;
    }

    public void setSuccessListener(ElasticProgressBar.OnSuccessListener successListener) {
        this.successListener = successListener;
    }
}
