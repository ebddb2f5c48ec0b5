/*
 * Decides, half a second after launch, whether to show a cached splash ad or go straight to
 * MainActivity, while it starts background loads of config, columns, categories, shortcuts and the
 * user session. Ads are read from a serialized list in app files and filtered by time window and
 * required fields. One is picked at random, and its cached file is shown as an image or as a muted
 * video. A ring countdown on the skip button, held in skipAnimator, closes the splash when it runs
 * out. Tapping skip, tapping the ad, a video error or no countdown after one second all lead to
 * openMainActivity.
 */
package com.jalvanex.lapin.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.jalvanex.lapin.LapinApplication;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.column.FubaoColumnHelper;
import com.jalvanex.lapin.column.LapinColumnHelper;
import com.jalvanex.lapin.database.CacheManager;
import com.jalvanex.lapin.database.UserDataDao;
import com.jalvanex.lapin.entity.SplashADEntity;
import com.jalvanex.lapin.helper.CategoryListManager;
import com.jalvanex.lapin.helper.CloudConfigManager;
import com.jalvanex.lapin.helper.HomeUISettingRepository;
import com.jalvanex.lapin.helper.MallConfigLoader;
import com.jalvanex.lapin.helper.ShortcutRepository;
import com.jalvanex.lapin.helper.UserManager;
import com.jalvanex.lapin.utils.ClickEventReporter;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.DateUtils;
import com.jalvanex.lapin.utils.LauncherShortcutUtils;
import com.jalvanex.lapin.utils.SharedPrefUtils;
import com.jalvanex.lapin.utils.TestModeManager;
import com.jalvanex.lapin.views.CircularProgressDrawable;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Splash screen that may show a cached ad before opening the main screen.
 */
public class SplashActivity extends BaseActivity {

    /**
     * Set only when a video ad is shown, and onDestroy stops it if present.
     */
    private VideoView videoView;
    /**
     * Null until startCountdown runs. The one-second fallback reads null as meaning that no ad
     * actually started.
     */
    private ObjectAnimator skipAnimator;
    /**
     * Created only in the task-root branch of initData, so onDestroy must null-check it.
     */
    protected Handler handler;
    private ImageView gifImageView;
    @BindView(R.id.rl_splash)
    RelativeLayout rl_splash;
    @BindView(R.id.iv_main_splash)
    ImageView iv_main_splash;
    @BindView(R.id.fl_main_videoContainer)
    FrameLayout fl_main_videoContainer;
    @BindView(R.id.fl_main_skip)
    FrameLayout fl_main_skip;
    @BindView(R.id.iv_main_skip)
    ImageView iv_main_skip;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        // Only continue when this activity is the root of its task
        if (!isTaskRoot()) {
            // Finishing here skips startUp entirely, so handler stays null.
            finish();
        } else {
            handler = new Handler(Looper.getMainLooper());
            startUp();
        }
    }

    private void startUp() {
        TestModeManager.exitTestMode(this);
        // Runs first, so any cache clearing for a version change finishes before the loads below
        // begin.
        checkVersionUpgrade();
        PushAgent.getInstance(LapinApplication.context);
        // The splash decision waits 500 ms on the main looper. The loads below start right away
        // without waiting for it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSplashAdOrMain();
            }
        }, 500);
        CloudConfigManager.getInstance().refreshCloud(null);
        MallConfigLoader.getInstance().initCloudData(null);
        LapinColumnHelper.getInstance().fetchColumns(LapinApplication.context);
        FubaoColumnHelper.getInstance().fetchRemoteColumns(LapinApplication.context);
        CategoryListManager.getInstance(LapinApplication.context).loadCategories(null);
        ShortcutRepository.getInstance().loadShortcut(null);
        HomeUISettingRepository.getInstance().loadSetting(null);
        UserManager.getInstance().autoLogin(false);
    }

    /**
     * Picks a currently valid cached splash ad and shows it, or opens the main screen.
     */
    private void showSplashAdOrMain() {
        boolean sucess = false;
        List<SplashADEntity> splashADList = null;
        try {
            // The list is read with Java serialization. Any failure, including a missing file, is
            // logged and leaves the list null, which sends the user straight to the main screen.
            String pathName = getFilesDir() + File.separator + "sps.dat";

            ObjectInputStream in = new ObjectInputStream(new FileInputStream(pathName));
            splashADList = (List<SplashADEntity>) in.readObject();
        } catch (Exception e) {
            TestModeManager.logError("Exception", e.getMessage());
        }
        if (splashADList != null && !splashADList.isEmpty()) {
            //匹配时间
            List<SplashADEntity> tempADList = new ArrayList<>();
            long currentTimeStamp = System.currentTimeMillis();
            for (SplashADEntity adEntity : splashADList) {
                // An ad qualifies when now lies within its parsed start and end times, both
                // inclusive, and its type, URL and file name are all non-empty. Images also need a
                // positive duration, because it becomes the countdown length, while videos take
                // their length from the media. Example: an image whose window contains now but
                // whose duration is 0 is skipped.
                if (DateUtils.parseGmt8Millis(adEntity.getStartTime()) <= currentTimeStamp && currentTimeStamp <= DateUtils.parseGmt8Millis(adEntity.getEndTime())
                        && !TextUtils.isEmpty(adEntity.getFileType())
                        && !TextUtils.isEmpty(adEntity.getFileUrl())
                        && !TextUtils.isEmpty(adEntity.getFileName())) {
                    if (adEntity.isImg()) {
                        if (adEntity.getDuration() > 0) {
                            tempADList.add(adEntity);
                        }
                    } else {
                        tempADList.add(adEntity);
                    }
                }
            }
            if (!tempADList.isEmpty()) {
                int position = 0;
                try {
                    int minIndex = 0;
                    int maxIndex = tempADList.size();
                    // nextInt(size) returns 0 to size minus one, so with three candidates position
                    // is 0, 1 or 2. If anything throws, position stays 0.
                    position = new Random().nextInt(maxIndex - minIndex) + minIndex;
                } catch (Exception ignored) {
                }
                SplashADEntity splashADEntity = tempADList.get(position);
                if (splashADEntity.isImg()) {
                    sucess = showImageAd(splashADEntity);
                } else {
                    sucess = showVideoAd(splashADEntity);
                }
            }
        }
        // Success here only means the cached file passed its checks. Video playback can still fail
        // later and then takes the error path.
        if (!sucess) {
            openMainActivity(null);
        } else {
            // Fall back to the main screen if the countdown has not been set up by then
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // For an image ad skipAnimator is set before the file check, so this fires
                    // only when a video has not reported prepared within the second.
                    if (null == skipAnimator) {
                        openMainActivity(null);
                    }
                }
            }, 1000);
        }
    }

    private boolean showImageAd(final SplashADEntity splashADEntity) {
        // The countdown is built before the file check, but its animation only starts later in
        // showAdWithAnimation. The duration goes straight to setDuration, so it is read as
        // milliseconds.
        startCountdown(splashADEntity.getDuration());
        File file = new File(getCacheDir() + File.separator + splashADEntity.getFileName());
        boolean sucess = false;
        // The file must exist, and its byte count written as a decimal string must equal the
        // recorded size. For a recorded "20480", a 20480-byte file passes and a 20000-byte file is
        // rejected.
        if (file.exists() && TextUtils.equals(splashADEntity.getFileSize(), String.valueOf(CommonUtils.getFileSize(file)))) {
            RelativeLayout.LayoutParams adParams = (RelativeLayout.LayoutParams) iv_main_splash.getLayoutParams();
            // removeRule drops the layout's ABOVE constraint, so the view is no longer held above
            // its sibling.
            adParams.removeRule(RelativeLayout.ABOVE);
            iv_main_splash.setLayoutParams(adParams);
            final ImageView adView = iv_main_splash;
            // Types "1" and "2" are decoded directly into a bitmap, and "3" is loaded through
            // Glide. Any other type sets no image, yet the view is still revealed and true is
            // returned.
            switch (splashADEntity.getFileType()) {
                case "1":
                case "2":
                    adView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
                    break;
                case "3":
                    gifImageView = adView;
                    Glide.with(this)
                            .load(file)
                            .into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(gifImageView, 10));
                    break;
            }
            // The countdown starts only after this reveal runs, so the ad's time is counted from
            // when it appears.
            showAdWithAnimation(adView, splashADEntity.getClickUrl(), false);
            ClickEventReporter.reportPromotionActivity(this, "闪屏广告曝光");
            sucess = true;
        }
        return sucess;
    }

    private boolean showVideoAd(final SplashADEntity splashADEntity) {
        boolean sucess = false;
        File file = new File(getCacheDir() + File.separator + splashADEntity.getFileName());
        if (file.exists() && TextUtils.equals(splashADEntity.getFileSize(), String.valueOf(CommonUtils.getFileSize(file)))) {
            // removeRule needs API level 17, so on older versions the container keeps its
            // constraint.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) fl_main_videoContainer.getLayoutParams();
                videoParams.removeRule(RelativeLayout.ABOVE);
                fl_main_videoContainer.setLayoutParams(videoParams);
            }
            // The player layout is inflated fresh into the container. The field keeps the
            // VideoView so onDestroy can stop it.
            View videoView = View.inflate(this, R.layout.exoplayer_splash, null);
            fl_main_videoContainer.addView(videoView);
            this.videoView = (VideoView) videoView.findViewById(R.id.videoView);
            // Playback, the countdown and the reveal all wait for preparation. The video is muted,
            // then started, and the countdown runs for the media's length in milliseconds.
            this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setVolume(0, 0);
                    SplashActivity.this.videoView.start();
                    startCountdown(mp.getDuration());
                    showAdWithAnimation(fl_main_videoContainer, splashADEntity.getClickUrl(), false);
                }
            });
            this.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Any playback error abandons the ad, and returning true marks the error as
                    // handled.
                    openMainActivity(null);
                    return true;
                }
            });
            // Setting the URI begins preparation. True is returned before it is known whether the
            // video can play, and the one-second fallback covers a slow prepare.
            this.videoView.setVideoURI(Uri.fromFile(file));
            sucess = true;
            ClickEventReporter.reportPromotionActivity(this, "闪屏广告曝光");
        }
        return sucess;
    }

    /**
     * After a 300 ms delay this makes the ad clickable when it has a click URL, reveals it, and
     * starts both the skip button's pop-in and the countdown. With animate set, the ad first fades
     * in and the other two start when the fade ends. skipAnimator must already exist when this
     * runs.
     */
    private void showAdWithAnimation(final View adView, final String clickUrl, final boolean animate) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(clickUrl)) {
                    adView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancelling first clears the countdown's listeners, so its end
                            // callback cannot open the main screen a second time.
                            skipAnimator.cancel();
                            openMainActivity(clickUrl);
                            ClickEventReporter.reportPromotionActivity(SplashActivity.this, "闪屏广告点击");
                        }
                    });
                }
                // Scale runs from 0 to 1 over 300 ms, and the overshoot interpolator briefly
                // passes 1 before settling.
                final ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(300);
                scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float factor = (float) animation.getAnimatedValue();
                        fl_main_skip.setScaleX(factor);
                        fl_main_skip.setScaleY(factor);
                    }
                });
                scaleAnimator.setInterpolator(new OvershootInterpolator());
                if (animate) {
                    ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(adView, "alpha", 0f, 1f).setDuration(300);
                    alphaAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            adView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            scaleAnimator.start();
                            skipAnimator.start();
                        }
                    });
                    alphaAnimator.start();
                } else {
                    adView.setVisibility(View.VISIBLE);
                    scaleAnimator.start();
                    skipAnimator.start();
                }
            }
        }, 300);
    }

    /**
     * Builds the ring drawable for the skip button and an animator that drives its progress
     * linearly from 1 to 0 over duration milliseconds. For example, a 3000 ms ad empties the ring
     * in three seconds, and reaching the end opens the main screen.
     */
    private void startCountdown(int duration) {
        CircularProgressDrawable drawable = new CircularProgressDrawable.Builder()
                .setRingWidth(getResources().getDimensionPixelSize(R.dimen.splash_skip_ring_width))
                .setCenterColor(Color.parseColor("#00000000"))
                .setRingColor(Color.parseColor("#ffd22222"))
                .setOutlineColor(Color.parseColor("#80ffffff"))
                .setInnerCircleScale(0.93f)
                .create();
        iv_main_skip.setImageDrawable(drawable);
        skipAnimator = ObjectAnimator.ofFloat(drawable, "progress", 1f, 0);
        skipAnimator.setDuration(duration);
        skipAnimator.setInterpolator(new LinearInterpolator());
        skipAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                animation.removeAllListeners();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                openMainActivity(null);
            }
        });
        iv_main_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling before opening means only this path starts MainActivity.
                skipAnimator.cancel();
                openMainActivity(null);
            }
        });
        // The empty listener makes the root view clickable, so taps outside the ad and skip button
        // are consumed and do nothing.
        rl_splash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * The click URL is attached only when non-empty, so MainActivity gets no extra after skips,
     * timeouts and errors. finish then applies the fade transition.
     */
    private void openMainActivity(String url) {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("clickUrl", url);
        }
        startActivity(intent);
        finish();
    }

    private void checkVersionUpgrade() {
        int currentVersionCode = CommonUtils.getVersionCode(this);
        int historyVersionCode = 0;
        try {
            // A parse failure keeps 0. On a fresh install the default "0" also yields 0, so any
            // real version code counts as a change.
            historyVersionCode = Integer.valueOf((String) SharedPrefUtils.getSharedPref(this, "uplatest", "0"));
        } catch (NumberFormatException e) {
        }
        // Only inequality is tested, so a downgrade also clears search history and caches.
        if (historyVersionCode != currentVersionCode) {
            //版本更新.清理无用缓存
            UserDataDao userDataDao = new UserDataDao(this);
            userDataDao.clearSearchHistory();
            CacheManager cacheManager = CacheManager.create(this);
            cacheManager.clearCaches(true);
            // The old value must be exactly 23, so a version change from any other value leaves
            // the saved credentials alone.
            if (historyVersionCode == 23) {
                // Upgrading from version 23: clear the saved credentials of account type 1
                if (Integer.valueOf((Integer) SharedPrefUtils.getSharedPref(this, "accountType", 0)) == 1) {
                    SharedPrefUtils.putSharedPref(this, "account", "");
                    SharedPrefUtils.putSharedPref(this, "password", "");
                }
            }
        }
        // Stored as a string to match the string read above.
        SharedPrefUtils.putSharedPref(this, "uplatest", "" + currentVersionCode);
        // The flag is set after the attempt whether or not the shortcut was created, so creation
        // is tried only once.
        if (!(boolean) SharedPrefUtils.getSharedPref(this, "creatShortCut", false)) {
            createShortcut();
            SharedPrefUtils.putSharedPref(this, "creatShortCut", true);
        }
    }

    private void createShortcut() {
        try {
            // Creation is skipped when a shortcut with this title already exists. The intent opens
            // whichever launcher activity ChangeLauncherIconActivity reports as current.
            if (!LauncherShortcutUtils.hasShortcutByTitle(getApplicationContext(), "辣品")) {
                Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
                shortcutIntent.addCategory(Intent.CATEGORY_DEFAULT);
                shortcutIntent.setComponent(new ComponentName(this, ChangeLauncherIconActivity.getCurrentLauncherActivity(this)));
                LauncherShortcutUtils.addShortcut(this, shortcutIntent, "辣品", false, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
            }
        } catch (Exception e) {
            // Creating the shortcut is best-effort
        }
    }

    @Override
    protected void onDestroy() {
        // Removing all callbacks stops the delayed splash decision, the fallback and the ad reveal
        // from running after destroy.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (skipAnimator != null) {
            // Cancelling also drops the countdown's listeners, so its end does not start
            // MainActivity.
            skipAnimator.cancel();
        }
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // The fade transition applies after every finish, including the early exit when this is
        // not the task root.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }
}
