/*
 * Downloads an image from a URL into the app's picture folder on a background thread and shows the
 * outcome as a toast on the main thread. downloadImage skips files that are already there, streams
 * the response to disk, registers the new file with the media scanner, and returns the message
 * that showToast displays. getSaveDirectory picks and creates the target folder and can also be
 * called on its own.
 */
package com.jalvanex.lapin.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.jalvanex.lapin.LapinApplication;
import com.jalvanex.lapin.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class StorageDirs extends AsyncTask<String, Void, String> {

    private String url = "";
    private Context context;

    public StorageDirs(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        return downloadImage(params);
    }

    @Override
    protected void onPostExecute(String result) {
        showToast(result);
    }

    protected String downloadImage(String... params) {
        // Only the first parameter is used, as the image URL.
        url = params[0];
        // Returned for any failure, including every exception caught below.
        String resultStr = "保存失败";
        try {
            File dir = new File(getSaveDirectory(context));
            if (!dir.exists()) {
                dir.mkdirs();
            }

            int index = url.lastIndexOf("/");
            // The file name is the text from the last slash on, e.g. ".../img/a.jpg" gives
            // "/a.jpg", which File(dir, ...) places inside dir; a URL with no slash makes
            // substring(-1) throw, which ends in the failure message.
            String fileName = url.substring(index);
            File file = new File(dir, fileName);
            // A file with the same name is never downloaded again; the returned message says it
            // already exists.
            if(!file.exists()) {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(20000);
                InputStream inputStream = null;
                // Only status 200 counts; any other code returns the failure message and writes no
                // file.
                if (conn.getResponseCode() == 200) {
                    inputStream = conn.getInputStream();
                }
                // nothing to save without a successful response
                if (inputStream == null) {
                    return resultStr;
                }

                // Copies the data in 4 KB chunks.
                byte[] buffer = new byte[1024 * 4];
                int len = 0;
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    while ((len = inputStream.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    fos.close();
                } catch (Exception e) {
                    file.delete();
                    fos.close();
                    throw e;
                }
                // Registers the file with the media scanner so it shows up in galleries.
                CommonUtils.scanMediaFile(context, file.getAbsolutePath());
                return "图片已保存至：" + dir.getAbsolutePath();
            }else{
                return "图片已经存在";
            }
        } catch (Exception e) {

        }
        return resultStr;
    }

    protected void showToast(String msg) {
        // Uses the application context, not the context held by the task.
        Toast.makeText(LapinApplication.appContext, msg, Toast.LENGTH_SHORT).show();
    }

    public static String getSaveDirectory(Context context) {
        String cachePath = null;
        // Shared external storage is used when it is mounted or not removable; otherwise the app
        // cache dir is used. Both paths end in "lapin/lapin_saved_pic/".
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "lapin" + File.separator + "lapin_saved_pic" + File.separator;
        } else {
            cachePath = context.getCacheDir().getPath() + File.separator + "lapin"
                    + File.separator + "lapin_saved_pic" + File.separator;
        }

        File file = new File(cachePath);
        // The folder is created here as well, so callers always get a folder that exists.
        if(!file.exists()) {
            file.mkdirs();
        }
        return cachePath;
    }
}
