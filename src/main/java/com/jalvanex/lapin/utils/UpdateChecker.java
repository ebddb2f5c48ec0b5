/*
 * Runs the update flow. checkUpdate compares the cloud config's version code with the installed
 * one and, when it is newer, shows UpgradeDialog; the upgrade and retry actions share one download
 * runnable. download fetches the package on a plain thread into the single file named by apkFile,
 * then posts the result to the main looper. There, success closes the dialog and opens the
 * installer, and failure puts the dialog in its stopped state.
 */
package com.jalvanex.lapin.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalvanex.lapin.controls.UpgradeDialog;
import com.jalvanex.lapin.entity.LapinCloud;
import com.jalvanex.lapin.entity.LapinCloudUpgrade;
import com.jalvanex.lapin.helper.CloudConfigManager;

import java.io.File;

/**
 * App update from the cloud config's "update" block: offers a newer version in UpgradeDialog,
 * downloads the package to the cache folder and opens the installer.
 */
public class UpdateChecker {
    private final Context context;

    public UpdateChecker(Context context) {
        this.context = context;
    }

    private static File apkFile(Context context) {
        // Uses internal cache when getExternalCacheDir returns null, for example when external
        // storage is unavailable.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return new File(dir, "lapin_update.apk");
    }

    /**
     * The package is on disk; with checkSize its length must also match the announced size.
     */
    public static boolean isApkDownloaded(Context context, LapinCloudUpgrade upgrade, boolean checkSize) {
        File file = apkFile(context);
        if (!file.isFile()) return false;
        if (!checkSize) return true;
        try {
            // The announced size arrives as a string. A null, non-numeric or mismatched value all
            // count as not downloaded; "1048576" passes only for a file of exactly 1048576 bytes.
            return file.length() == Long.parseLong(upgrade.getFileSize_Byte());
        } catch (Exception e) {
            return false;
        }
    }

    public static void installApk(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile(context)), "application/vnd.android.package-archive");
        // NEW_TASK is required because the stored context need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "安装失败", Toast.LENGTH_SHORT).show();
        }
    }

    public void checkUpdate() {
        LapinCloud cloud = CloudConfigManager.loadCloud(true);
        final LapinCloudUpgrade upgrade = cloud == null ? null : cloud.getUpdate();
        // A missing config, a missing update block, or a version code that is not above the
        // installed one all end with the up-to-date toast. For example, remote 42 against
        // installed 42 shows no dialog.
        if (upgrade == null || upgrade.getVersionCode() <= CommonUtils.getVersionCode(context)) {
            Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
            return;
        }
        final UpgradeDialog dialog = new UpgradeDialog(context, upgrade, 0);
        // Because retry runs this same runnable, a retry resets the dialog to 0 and starts a fresh
        // download.
        final Runnable download = new Runnable() {
            @Override
            public void run() {
                dialog.showDownloading(0);
                download(upgrade, dialog);
            }
        };
        dialog.setUpgradeListener(new UpgradeDialog.UpgradeListener() {
            @Override
            public void onUpgrade() {
                download.run();
            }
        });
        dialog.setRetryListener(new UpgradeDialog.RetryListener() {
            @Override
            public void onRetry() {
                download.run();
            }
        });
        dialog.setIgnoreListener(new UpgradeDialog.IgnoreListener() {
            @Override
            public void onIgnore() {
                dialog.dismiss();
            }
        });
        dialog.setBackgroundListener(new UpgradeDialog.BackgroundListener() {
            @Override
            public void onBackground() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void download(final LapinCloudUpgrade upgrade, final UpgradeDialog dialog) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    // Evaluation stops early: an empty link skips the network, and a failed
                    // download skips the file check. This check ignores the size, and any
                    // exception leaves ok false.
                    ok = !TextUtils.isEmpty(upgrade.getDownloadLink())
                            && HttpUtils.downloadFile(upgrade.getDownloadLink(), apkFile(context).getAbsolutePath(), 30 * 1000)
                            && isApkDownloaded(context, upgrade, false);
                } catch (Exception ignored) {
                }
                final boolean success = ok;
                // The dialog and installer calls are posted to the main looper because views must
                // not be touched from this worker thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            dialog.setProgress(100);
                            dialog.dismiss();
                            installApk(context);
                        } else {
                            dialog.showStopped();
                        }
                    }
                });
            }
        }).start();
    }
}
