/*
 * Full-screen image viewer. The static start helpers pack a starting URL, a URL list and article
 * details into the intent, and initViews reads them back. When the list has at least one entry, an
 * inner pager adapter shows one page per URL via Glide, tracks the selected page and keeps the
 * page counter text current. The back, download and share buttons act on whatever URL the adapter
 * reports as current. Saving runs in a background task after the storage permission is granted,
 * and a long press on an image decodes a QR code and offers to open it when it is an http link.
 */
package com.jalvanex.lapin.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.callback.SafeClickListener;
import com.jalvanex.lapin.entity.ShareEntity;
import com.jalvanex.lapin.helper.PermissionHelper;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.HttpUtils;
import com.jalvanex.lapin.utils.ImageLoader2;
import com.jalvanex.lapin.utils.QrCodeUtils;
import com.jalvanex.lapin.utils.UrlUtils;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PictureActivity extends BaseActivity2 {

    /**
     * Starting image URL from the "src" extra; it chooses the first page only when it also appears
     * in images.
     */
    private String imageSrc ;
    /**
     * URL list from the "images" extra; null or empty leaves the screen without a pager or button
     * handlers.
     */
    private ArrayList<String> images = null;
    /**
     * Article title from the extra; it is quoted in the share description.
     */
    private String title = "";
    private String detail = "";
    private DisplayImageOptions displayOptions;


    /** 启动图片浏览 */
    public static void start(Activity act, String url, ArrayList<String> urlList, String blogTitle, String blogDetailUrl) {
        // Launches via createIntent and swaps in the slide-in/zoom transition; finish plays the
        // reverse pair.
        act.startActivity(createIntent(act, url, urlList, blogTitle, blogDetailUrl));
        act.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    /**
     * The extra keys written here are the same ones initViews reads, so renaming one side breaks
     * the other; a null urlList is passed through and ends up as images == null.
     */
    public static Intent createIntent(Activity act, String url, ArrayList<String> urlList, String blogTitle, String blogDetailUrl) {
        Intent intent = new Intent(act, PictureActivity.class);
        intent.putExtra("src", url);
        intent.putStringArrayListExtra("images", urlList);
        intent.putExtra("title", blogTitle);
        intent.putExtra("detail", blogDetailUrl);
        return intent;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_image;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void initViews(Bundle savedInstanceState) {
        super.setSwipeEnabled(false);

        // 沉浸式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and later the root layout gets a top padding equal to the status bar
            // height, keeping content below the bar area.
            findViewById(R.id.rl_main).setPadding(0, CommonUtils.getStatusBarHeight(this), 0, 0);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // setNavigationBarColor exists only from Lollipop, hence the separate version check.
            getWindow().setNavigationBarColor(Color.parseColor("#000000"));
        }
        // 开启硬件加速
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        Intent intent = getIntent();
        imageSrc = intent.getStringExtra("src");
        images = intent.getStringArrayListExtra("images");
        title = intent.getStringExtra("title");
        detail = intent.getStringExtra("detail");

        // Everything that needs the list sits inside this check, because the adapter calls
        // images.size() and images.get() directly; with no list, only the bare layout is shown.
        if (images != null && images.size() >= 1) {
            final ViewPager pager = (ViewPager) findViewById(R.id.vp_image);
            // Creating the adapter also installs it on the pager, registers it as page listener
            // and jumps to the starting page, so no further pager setup is needed here.
            final ImagePagerAdapter adapter = new ImagePagerAdapter(imageSrc, pager);

            View btnBack = findViewById(R.id.btnBack);
            View btnDown = findViewById(R.id.btnDown);
            View btnShare = findViewById(R.id.btnshare);

            //返回事件
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            //下载事件
            btnDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Storage writes are requested first; the download starts only from the
                    // success callback, with the URL read from the adapter at that moment.
                    PermissionHelper.requestPermissions(PictureActivity.this, PermissionHelper.REQUEST_STORAGE, new PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                            // Same request code as passed just above; results carrying other
                            // codes are ignored.
                            if (requestCode == PermissionHelper.REQUEST_STORAGE) {
                                // THREAD_POOL_EXECUTOR lets this run alongside other AsyncTasks
                                // instead of waiting in the default serial queue.
                                new DownloadImageTask(PictureActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, adapter.getCurrentUrl());
                            }
                        }

                        @Override
                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                            // A hint dialog is shown only for the storage request code and only
                            // when PermissionHelper.hasPermissions returns true for the denied
                            // list.
                            if (requestCode == PermissionHelper.REQUEST_STORAGE && PermissionHelper.hasPermissions(PictureActivity.this, deniedPermissions)) {
                                CommonUtils.createDefaultAlertBuilder(PictureActivity.this).setTitle(R.string.tip).setMessage(R.string.permission_picture_no_tip).setPositiveButton(R.string.confirm, null).show();
                            }
                        }
                    }, getString(R.string.permission_picture_tip), Manifest.permission.WRITE_EXTERNAL_STORAGE);

                }
            });

            //分享事件
            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The share text quotes the article title; the current page URL is passed
                    // twice into ShareEntity along with a false flag, and ShareHelperActivity
                    // takes it from there.
                    String desc = "来自文章【" + title + "】";
                    ShareEntity shareEntity = new ShareEntity("辣品图片分享", desc, adapter.getCurrentUrl(), adapter.getCurrentUrl(), false);
                    ShareHelperActivity.start(PictureActivity.this, shareEntity);
                }
            });
        }

        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.picture_place_holder)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(100))
                .build();

    }

    /**
     * Saves one image URL to external storage off the main thread and reports the outcome in a
     * toast. The path fields are filled in the background step and read again in onPostExecute on
     * the main thread, so one task instance serves one download.
     */
    private class DownloadImageTask extends AsyncTask<String, Integer, String> {
        private String savedFilePath = "";
        private String relativePath = "";

        DownloadImageTask(Context context) {

        }

        @Override
        protected String doInBackground(String... strings) {
            return downloadImage(strings);
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }

        protected String downloadImage(String... strings) {
            // Only the first argument is used; the caller passes exactly one URL.
            String imageUrl = strings[0];
            String result = null;
            // When external storage is not mounted, result stays null and showResult reports a
            // failure.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                relativePath = "/lapin/lapin_saved_pic" + imageUrl.substring(imageUrl.lastIndexOf("/"));
                savedFilePath = Environment.getExternalStorageDirectory() + relativePath;
                File file = new File(savedFilePath);
                // An existing file is not downloaded again; the marker string tells showResult to
                // report it as already saved.
                if (file.exists()) {
                    result = "0xexists";
                } else {
                    try {
                        // HttpUtils.downloadFile gets a 10000 timeout argument; any exception
                        // leaves result null and deletes whatever file exists at the path.
                        HttpUtils.downloadFile(imageUrl, savedFilePath, 10000);
                        result = relativePath;
                    } catch (Exception e) {
                        // 下载失败时返回 null
                        file.delete();
                    }
                }
            }
            return result;
        }

        protected void showResult(String pictureName) {
            // Null or empty means failure, the marker means already saved, and anything else is
            // the relative path of a new file.
            if (TextUtils.isEmpty(pictureName)) {
                Toast.makeText(PictureActivity.this, "下载失败，请检查网络设置并重试！", Toast.LENGTH_SHORT).show();
            } else if ("0xexists".equals(pictureName)) {
                Toast.makeText(PictureActivity.this, "该图片已存在！", Toast.LENGTH_SHORT).show();
            } else {
                // The new file is handed to CommonUtils.scanMediaFile with its absolute path,
                // while the toast shows the shorter relative one.
                CommonUtils.scanMediaFile(PictureActivity.this, savedFilePath);
                Toast.makeText(PictureActivity.this, "图片已保存至 " + pictureName, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Pager adapter that is also its own page listener, so it both builds the image pages and
     * remembers which one is selected; getCurrentUrl is what the download, share and long-press
     * actions read.
     */
    private class ImagePagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
        private ViewPager pager = null;
        private int currentPosition = 0;
        private LayoutInflater inflater = PictureActivity.this.getLayoutInflater();
        /**
         * Counted once when the adapter is built and used for the counter text; getCount reads
         * images.size() afresh on each call.
         */
        final int pageCount = images.size();

        public ImagePagerAdapter() {

        }

        /**
         * Use only when images is non-null and non-empty, which initViews ensures, because the
         * field initializers run through this() and already call images.size().
         */
        public ImagePagerAdapter(String src, ViewPager viewPager) {
            this();
            this.pager = viewPager;
            // Two pages on each side of the current one are kept alive, so nearby images stay
            // loaded while swiping.
            pager.setOffscreenPageLimit(2);
            pager.setAdapter(this);
            pager.setOnPageChangeListener(this);

            // 如果首图里不含image中的link,则只显示当前浏览数/最大值
            if (images.contains(src)) {
                // The start page is the first index of src in the list, and the counter is
                // 1-based: index 2 of 5 images reads "3 / 5". The listener was registered just
                // above, so onPageSelected records this jump.
                int index = images.indexOf(src);
                pager.setCurrentItem(index);
                ((TextView) findViewById(R.id.tvPage)).setText((index + 1) + " / " + pageCount);
            } else {
                ((TextView) findViewById(R.id.tvPage)).setText("1" + " / " + pageCount);
            }
        }

        /**
         * Returns the URL of the last selected page; the position stays 0 until onPageSelected
         * reports another page.
         */
        public String getCurrentUrl() {
            return images.get(this.currentPosition);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Updates both the remembered position and the counter; selecting position 0 of 4
            // shows "1 / 4".
            currentPosition = arg0;
            ((TextView) findViewById(R.id.tvPage)).setText((arg0 + 1) + " / " + pageCount);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are the inflated views themselves, as instantiateItem returns, so identity
            // comparison is enough.
            return arg0 == arg1;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Builds one page: inflates the item layout, starts an asynchronous Glide load for
            // this position's URL, and adds the page to the pager at index 0 before the image
            // arrives.
            final View imageLayout = inflater.inflate(R.layout.dialog_image_item, container, false);
            final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.iv_pic);
            try {
                final String imageUrl = images.get(position);

                // DiskCacheStrategy.SOURCE keeps the downloaded original on disk; the SimpleTarget
                // puts the drawable into the view by hand so padding can be cleared and zoom
                // attached once it is ready.
                Glide.with(PictureActivity.this).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<GlideDrawable>() {

                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        imageView.setPadding(0, 0, 0, 0);
                        imageView.setImageDrawable(resource);
                        // For URLs ending in .gif in any letter case, a second ordinary Glide load
                        // into the ImageView is posted 100 ms later and replaces the drawable just
                        // set.
                        if (!TextUtils.isEmpty(imageUrl) && imageUrl.toLowerCase().endsWith(".gif")) {
                            imageView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Glide.with(PictureActivity.this)
                                            .load(imageUrl)
                                            .into(imageView);
                                }
                            }, 100);
                        }
                        // 支持图片缩放
                        PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(imageView);
                        // A new attacher is made each time a resource arrives for this page; its
                        // long-press listener starts the QR lookup.
                        photoViewAttacher.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                // Loads the bitmap of the currently selected page, then decodes
                                // it; a dialog appears only when decoding succeeds and
                                // UrlUtils.isHttpUri accepts the decoded text, while onFailure
                                // does nothing.
                                ImageLoader2.loadBitmap(PictureActivity.this, getCurrentUrl(), new ImageLoader2.BitmapCallback() {
                                    @Override
                                    public void onBitmapReady(Bitmap bitmap) {
                                        QrCodeUtils.decodeQrCode(bitmap, new QrCodeUtils.DecodeCallback() {
                                            @Override
                                            public void onSuccess(Bitmap bitmap, String qrCode) {
                                                if (UrlUtils.isHttpUri(Uri.parse(qrCode))) {
                                                    showQrDialog(PictureActivity.this, qrCode);
                                                }
                                            }

                                            @Override
                                            public void onFailure() {

                                            }
                                        });
                                    }
                                });
                                // Returning false leaves the long press unconsumed.
                                return false;
                            }
                        });
                    }

                });
            } catch (Exception e) {
                // An exception while starting the load is only printed; the page is still added
                // and shows whatever the item layout holds.
                e.printStackTrace();
            }
            ((ViewPager) container).addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    /**
     * Shows a dialog whose tv_qr view, when tapped, closes it and opens the decoded text in
     * WebBrowserActivity; SafeClickListener routes the tap to onSafeClick.
     */
    private void showQrDialog(final PictureActivity activity, final String qrcode) {
        View v = View.inflate(activity, R.layout.dialog_qr, null);
        final AlertDialog dialog = CommonUtils.createDefaultAlertBuilder(activity)
                .setView(v)
                .create();
        dialog.show();
        v.findViewById(R.id.tv_qr).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                dialog.dismiss();
                WebBrowserActivity.start(activity, qrcode);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the zoom-out and slide-out pair after finishing, mirroring the transition used by
        // start.
        overridePendingTransition(R.anim.zoom_out, R.anim.push_right_out);
    }

}
