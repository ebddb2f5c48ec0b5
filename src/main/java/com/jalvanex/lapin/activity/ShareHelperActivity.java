/*
 * Shows a share sheet for a ShareEntity passed in the launch Intent. loadIntentData reads the
 * entity, builds the list of share targets and fills the preview card with a product, or a comment
 * plus its product. setupViews then wires a grid of targets whose clicks go either to ShareManager
 * or to system Intents. Two buttons toggle isPictureMode; in picture mode the visible card
 * (ll_content, or ll_share for invites) is rendered to a PNG and that image is shared instead of a
 * link. When the window gains focus, the spacer under the function area is sized and a QR code for
 * the target URL is drawn onto the card.
 */
package com.jalvanex.lapin.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.entity.CommentFloorEntity;
import com.jalvanex.lapin.entity.LapinItem;
import com.jalvanex.lapin.entity.ReferencePassEntity;
import com.jalvanex.lapin.entity.ShareEntity;
import com.jalvanex.lapin.entity.mall.LapinMallItem;
import com.jalvanex.lapin.helper.ShareImageGenerator;
import com.jalvanex.lapin.helper.ShareManager;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.task.StorageDirs;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.ImageLoader2;
import com.jalvanex.lapin.utils.ScalableImageSpan;
import com.jalvanex.lapin.utils.StatusBarUtils;
import com.jalvanex.lapin.utils.ViewUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享功能辅助页面
 */

public class ShareHelperActivity extends BaseActivity {

    /**
     * Launches the sheet without an avatar, which leaves avatarBitmap null so the comment card
     * keeps its default avatar image.
     */
    public static void start(Activity activity, ShareEntity shareEntity) {
        startWithAvatar(activity, shareEntity, null);
    }

    /**
     * Puts the entity and the optional avatar bitmap into the Intent under the keys "ShareEntity"
     * and "avatar", which loadIntentData reads back. Starting activity then uses a fade transition
     * instead of the default slide.
     */
    public static void startWithAvatar(Activity activity, ShareEntity shareEntity, Bitmap avatar) {
        Intent intent = new Intent(activity, ShareHelperActivity.class);
        intent.putExtra("ShareEntity", shareEntity);
        intent.putExtra("avatar", avatar);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @BindView(R.id.ll_info) LinearLayout ll_info;
    @BindView(R.id.ll_share) LinearLayout ll_share;
    @BindView(R.id.iv_picture) ImageView iv_picture;

    @BindView(R.id.share_gv_list) GridView mShareGVList;
    @BindView(R.id.share_sv_main) NestedScrollView mScrollView;
    @BindView(R.id.share_ll_picture) RelativeLayout share_ll_picture;

    @BindView(R.id.share_tv_btn_link) TextView mShareTVBtnLink;
    @BindView(R.id.share_tv_btn_picture) TextView mShareTVBtnPicture;

    /**
     * Mixed list read by both the grid adapter and the click listener: each entry is either a
     * SHARE_MEDIA or an Integer code, where 1 means copy link and 2 means system share chooser.
     */
    private List<Object> shareTargets;
    private ShareEntity shareEntity;
    /**
     * Raw target names from the entity, each converted by ShareManager.parseMedia; when null or
     * empty, a fixed default list of nine targets is used instead.
     */
    private List<String> mediaList; // 客户端指定的分享目标列表

    private CommentFloorEntity commentFloor;
    /**
     * Set only when the entity's item is a CommentFloorEntity; it switches getShareContent to the
     * "nickname：comment" text.
     */
    private boolean isComment;

    private Bitmap avatarBitmap; // 评论分享图的头像

    /**
     * Toggled by onBtnClick; decides in the click listener whether a rendered image of the card or
     * a link is shared.
     */
    private boolean isPictureMode; // 是否是图片模式
    /**
     * Comes from the entity and controls whether the picture-mode button is shown at all.
     */
    private boolean isPicture;
    /**
     * Invite mode shows ll_share instead of ll_info, and it makes ll_share (not ll_content) the
     * view captured for images.
     */
    private boolean isInvite;

    @BindView(R.id.v_share_bottom) View v_share_bottom;
    @BindView(R.id.ll_content) LinearLayout ll_content;//截屏时的范围

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // Called before the layout is set; setupViews later pads the picture area by the status
        // bar height on API 19+, so content does not sit under the translucent bar.
        StatusBarUtils.setTranslucentStatusBar(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_share_helper;//分享布局的 root
    }

    @Override
    public void refreshTheme() {
        super.refreshTheme();
        int color = ThemeManager.getInstance().getPrimaryColor();
        // Tints the over-scroll glow of the scroll view with the current primary theme color, so
        // it follows theme changes.
        ViewUtils.setEdgeGlowColor(mScrollView, color);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // loadIntentData may call finish() and leave shareEntity null; returning here keeps
        // setupViews from touching the missing entity.
        loadIntentData();
        if (shareEntity == null) {
            return;
        }
        setupViews();
    }

    /**
     * Reads the entity, fills shareTargets and binds the preview card. The card binding uses
     * findViewById, so it needs the layout's views to exist when initData runs.
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        shareEntity = (ShareEntity) intent.getSerializableExtra("ShareEntity");
        if (shareEntity == null) {
            Toast.makeText(this, "出错了 无数据！请返回重试", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        isPicture = shareEntity.isPicture();
        isInvite = shareEntity.isInvite();

        this.mediaList = shareEntity.getMediaList();
        shareTargets = new ArrayList<>();
        // Each name is mapped in order, so the grid keeps the order the caller gave.
        // SHARE_MEDIA.MORE becomes code 2, so it opens the system chooser rather than going
        // through ShareManager.
        if (mediaList != null && !mediaList.isEmpty()) {
            for (int i = 0; i < mediaList.size(); i++) {
                SHARE_MEDIA media = ShareManager.getInstance().parseMedia(mediaList.get(i));
                if (media == SHARE_MEDIA.MORE) {
                    shareTargets.add(2);
                } else {
                    shareTargets.add(media);
                }
            }
        } else {
            shareTargets.add(SHARE_MEDIA.WEIXIN);
            shareTargets.add(SHARE_MEDIA.WEIXIN_CIRCLE);
            shareTargets.add(SHARE_MEDIA.SINA);
            shareTargets.add(SHARE_MEDIA.QQ);
            shareTargets.add(SHARE_MEDIA.QZONE);
            shareTargets.add(SHARE_MEDIA.SMS);
            shareTargets.add(SHARE_MEDIA.EMAIL);
            // Codes 1 and 2 go last: copy link, then system share.
            shareTargets.add(1);
            shareTargets.add(2);
        }

        Object item = shareEntity.getItem();
        if (item != null) {
            // Only three item types fill the card. Any other non-null type leaves the card
            // unbound, and a LapinMallItem goes to a binder that sets nothing.
            if (item instanceof LapinItem) {
                bindItemView((LapinItem) item);
            } else if (item instanceof LapinMallItem) {
                bindMallItemView((LapinMallItem) item);
            } else if (item instanceof CommentFloorEntity) {
                isComment = true;
                commentFloor = (CommentFloorEntity) item;
                // The avatar is read only for comments. The comment card is bound first, then the
                // product the comment belongs to is bound from getLapinItem into the same card.
                avatarBitmap = (Bitmap) intent.getParcelableExtra("avatar");
                bindCommentView();
                bindItemView(shareEntity.getLapinItem());
            }
        }
    }

    private void setupViews() {
        // API 19 is where the translucent status bar set in onPreCreate applies, so the picture
        // area is pushed down by exactly the bar height.
        if (Build.VERSION.SDK_INT >= 19){
            share_ll_picture.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        mShareTVBtnPicture.setVisibility(isPicture ? View.VISIBLE:View.GONE);
        if (isPicture) {
            ll_info.setVisibility(View.VISIBLE);
            ll_share.setVisibility(View.GONE);
        }
        // Runs after the isPicture block, so for an entity that is both picture and invite the
        // invite visibility wins: ll_info hidden, ll_share shown. The content and spacer
        // backgrounds are made transparent so only the loaded invite picture shows.
        if(isInvite){
            ll_info.setVisibility(View.GONE);
            ll_share.setVisibility(View.VISIBLE);
            ll_content.setBackgroundColor(getResources().getColor(R.color.transparent));
            v_share_bottom.setBackgroundColor(getResources().getColor(R.color.transparent));
            ImageLoader2.loadImageSource(this,shareEntity.getPicUrl(),iv_picture);
        }

        mShareGVList.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return shareTargets.size();
            }

            @Override
            public Object getItem(int position) {
                return shareTargets.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            // Recycles convertView and sets the label and icon from the target. A SHARE_MEDIA not
            // in the switch, or an Integer other than 1 or 2, keeps name "" and resource id 0, so
            // that cell shows no text and no image.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.dialog_share_item, parent, false);
                }

                Object target = shareTargets.get(position);
                String name = "";
                int nameId = 0;
                if (target instanceof SHARE_MEDIA) {
                    switch (((SHARE_MEDIA)target).toString()) {
                        case "WEIXIN" :
                            name = "微信";
                            nameId = R.drawable.share_weixin;
                            break;
                        case "WEIXIN_CIRCLE" :
                            name = "朋友圈";
                            nameId = R.drawable.share_weixincircle;
                            break;
                        case "SINA" :
                            name = "微博";
                            nameId = R.drawable.share_weibo;
                            break;
                        case "QQ" :
                            // The QQ target is labelled and iconed as TIM when
                            // CommonUtils.isTimOnly reports so; the media passed on click is still
                            // SHARE_MEDIA.QQ.
                            if (CommonUtils.isTimOnly(ShareHelperActivity.this)) {
                                name = "TIM好友";
                                nameId = R.drawable.share_tim;
                            } else {
                                name = "QQ好友";
                                nameId = R.drawable.share_qq;
                            }
                            break;
                        case "QZONE" :
                            name = "QQ空间";
                            nameId = R.drawable.share_qzone;
                            break;
                        case "SMS" :
                            name = "短信";
                            nameId = R.drawable.share_sms;
                            break;
                        case "EMAIL" :
                            name = "邮件";
                            nameId = R.drawable.share_email;
                            break;
                    }
                } else if (target instanceof Integer) {
                    switch ((int) target) {
                        case 1 :
                            name = "复制链接";
                            nameId = R.drawable.share_copy;
                            break;
                        case 2 :
                            name = "系统分享";
                            nameId = R.drawable.share_system;
                            break;
                    }
                }

                ImageView iconImageView = (ImageView) convertView.findViewById(R.id.iv_icon);
                TextView nameTextView = (TextView) convertView.findViewById(R.id.tv_name);
                iconImageView.setImageResource(nameId);
                nameTextView.setText(name);

                return convertView;
            }
        });

        // Dispatches by target type. SHARE_MEDIA entries share through ShareManager and leave the
        // sheet open. Integer entries (copy link or chooser) report success to any registered
        // ShareManager callback and then finish.
        mShareGVList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object target = shareTargets.get(position);
                if (target instanceof SHARE_MEDIA) {
                    SHARE_MEDIA media = (SHARE_MEDIA) target;
                    //  "WEIXIN" "WEIXIN_CIRCLE" "SINA" "QQ" "QZONE" "EMAIL" "SMS"
                    if (isPictureMode) {
                        // Renders the current card to a PNG file first. An empty path or a file
                        // that does not exist means rendering failed, and only a toast is shown.
                        String imagePath = generateShareImagePath();
                        if (TextUtils.isEmpty(imagePath) || !CommonUtils.fileExists(imagePath)) {
                            Toast.makeText(ShareHelperActivity.this, "图片生成失败", Toast.LENGTH_SHORT).show();
                        } else {
                            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                            ShareManager.getInstance().shareBitmap(ShareHelperActivity.this, media, bitmap);
                            // The bitmap is already decoded in memory when shareBitmap is called,
                            // so the temporary PNG is deleted right after.
                            CommonUtils.deleteFile(imagePath);
                        }
                    } else {
                        // Entities flagged isShareForJS skip the comment-aware content and invite
                        // icon logic, and choose between text, link and image shares in
                        // shareByMedia.
                        if (!shareEntity.isShareForJS()) {
                            String content = getShareContent();
                            UMImage image = null;
                            // The picture URL is used when present, else the bundled share icon.
                            // For invites a non-empty icon URL then replaces either choice.
                            if (TextUtils.isEmpty(shareEntity.getPicUrl())) {
                                image = new UMImage(ShareHelperActivity.this, R.drawable.icon_share);
                            } else {
                                image = new UMImage(ShareHelperActivity.this, shareEntity.getPicUrl());
                            }
                            if (isInvite && !TextUtils.isEmpty(shareEntity.getIconUrl())){
                                image = new UMImage(ShareHelperActivity.this, shareEntity.getIconUrl());
                            }
                            ShareManager.getInstance().doShare(ShareHelperActivity.this, media, content, image, shareEntity.getTargetUrl(), shareEntity.getTitle());
                        } else {
                            shareByMedia(ShareHelperActivity.this, media, shareEntity.getTargetUrl(), shareEntity.getTitle(), shareEntity.getPicUrl(), shareEntity.getContent());
                        }
                    }
                } else if (target instanceof Integer) {
                    switch ((int) target) {
                        case 1 :
                            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            // Copies only the target URL; a null URL still produces a clip, since
                            // no emptiness check is made here.
                            clipboardManager.setPrimaryClip(ClipData.newPlainText("text", shareEntity.getTargetUrl()));
                            Toast.makeText(ShareHelperActivity.this, "已复制到剪贴板中！", Toast.LENGTH_SHORT).show();
                            break;
                        case 2 :
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            // The PNG is not deleted on this path, because the receiving app reads
                            // it later through the file Uri put in EXTRA_STREAM.
                            if (isPictureMode) {
                                String imagePath = generateShareImagePath();
                                if (TextUtils.isEmpty(imagePath) || !CommonUtils.fileExists(imagePath)) {
                                    Toast.makeText(ShareHelperActivity.this, "图片生成失败", Toast.LENGTH_SHORT).show();
                                    // Returning here skips both the success callback and finish(),
                                    // so the sheet stays open after a failed render.
                                    return;
                                }
                                Uri imageUri = Uri.fromFile(new File(imagePath));
                                shareIntent.setType("image/*");
                                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                            } else {
                                // Builds "title\nurl". For title "T" and url "u" the text is
                                // "T\nu"; with only the url it is "\nu". When both are empty,
                                // neither text nor type is set on the Intent.
                                String shareContent = "";
                                if (!TextUtils.isEmpty(shareEntity.getTitle())) {
                                    shareContent = shareEntity.getTitle();
                                }
                                if (!TextUtils.isEmpty(shareEntity.getTargetUrl())) {
                                    shareContent = shareContent + "\n";
                                    shareContent += shareEntity.getTargetUrl();
                                }
                                if (!TextUtils.isEmpty(shareContent)) {
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
                                    shareIntent.setType("text/plain");
                                }
                            }
                            startActivity(Intent.createChooser(shareIntent, "分享到"));
                            break;
                    }
                    // Reached after case 1 and case 2 alike. The callback is told success as soon
                    // as the chooser opens or the clip is set, not when a share completes.
                    ShareManager.ShareCallback callback = ShareManager.getInstance().getCallback();
                    if (callback != null) {
                        callback.onShareResult(true, "分享成功", null);
                    }
                    finish();
                }
            }
        });
    }

    /**
     * Chooses one of three shares from which fields are present. With no URL and no picture it
     * shares text only. With a URL it shares a link, using the picture or the default icon. With
     * only a picture it shares an image with text.
     */
    private void shareByMedia(ShareHelperActivity cxt, SHARE_MEDIA media, String targetUrl, String title, String picUrl, String content) {
        if (TextUtils.isEmpty(targetUrl) && TextUtils.isEmpty(picUrl)) {
            // Joins title and content with a newline only when both are non-empty: title "A",
            // content "B" gives "A\nB"; title "", content "B" gives "B".
            String result = "";
            if (!TextUtils.isEmpty(title)) {
                result += title;
            }
            if (!TextUtils.isEmpty(content)) {
                if (!TextUtils.isEmpty(result)) {
                    result += "\n";
                }
                result += content;
            }
            ShareManager.getInstance().shareText(cxt, media, result);
        } else if (!TextUtils.isEmpty(targetUrl)) {
            UMImage image = null;
            if (!TextUtils.isEmpty(picUrl)) {
                image = new UMImage(cxt, picUrl);
            } else {
                image = new UMImage(cxt, R.drawable.icon_share);
            }
            // The title falls back to the URL, and the content falls back to that title: for title
            // "" with URL "u" and content "", both t and c become "u".
            String t = title;
            if (TextUtils.isEmpty(title)) {
                t = targetUrl;
            }
            String c = t;
            if (!TextUtils.isEmpty(content)) {
                c = content;
            }
            ShareManager.getInstance().doShare(cxt, media, c, image, targetUrl, t);
        } else if (!TextUtils.isEmpty(picUrl)) {
            UMImage image = new UMImage(cxt, picUrl);
            String result = "";
            if (!TextUtils.isEmpty(title)) {
                result += title;
            }
            if (!TextUtils.isEmpty(content)) {
                if (!TextUtils.isEmpty(result)) {
                    result += "\n";
                }
                result += content;
            }
            ShareManager.getInstance().shareImageWithText(cxt, media, image, result);
        }
    }

    /**
     * In comment mode the text is "nickname：comment", each part unescaped from its Unicode escape
     * form; otherwise it is the entity's own content, which may be null.
     */
    private String getShareContent() {
        if (isComment) {
            return CommonUtils.unescapeUnicode(commentFloor.getN()) + "：" + CommonUtils.unescapeUnicode(commentFloor.getC());
        } else {
            return shareEntity.getContent();
        }
    }

    /**
     * The QR code is drawn only when both a target URL and a title are non-empty.
     */
    private boolean canShareLink() {
        if (shareEntity != null && !TextUtils.isEmpty(shareEntity.getTargetUrl()) && !TextUtils.isEmpty(shareEntity.getTitle())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Layout sizes are only reliable once views are measured, so the spacer and QR code are
        // set up when the window gains focus. This runs again on every regain of focus.
        if (hasFocus) {
            View v_share_bottom = findViewById(R.id.v_share_bottom);
            LinearLayout share_ll_function = (LinearLayout) findViewById(R.id.share_ll_function);
            ImageView comment_share_qrimage = (ImageView) findViewById(R.id.comment_share_qrimage);

            // 让功能区下面那块升起比功能区略高即可
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v_share_bottom.getLayoutParams();
            // Spacer height is the function area's measured height plus 5 px; for a 300 px
            // function area the spacer becomes 305 px.
            params.height = share_ll_function.getHeight() + 5;
            v_share_bottom.setLayoutParams(params);

            // 绑定二维码
            if (canShareLink()) {
                // A time-stamped file name keeps each run from reusing an older QR file. The file
                // is deleted once its bitmap has been decoded into the ImageView.
                String qrImagePath = CommonUtils.getAppFilesDirPath(this) +
                        File.separator + "qr_" + System.currentTimeMillis() + ".jpg";
                Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_share);
                // Encodes the target URL into a 200×200 QR image with the share icon as logo,
                // written to qrImagePath. A false result leaves the QR view unchanged.
                boolean result = ShareImageGenerator.generateQrCode(shareEntity.getTargetUrl(), 200, 200, logo, qrImagePath);
                if (result) {
                    comment_share_qrimage.setImageBitmap(BitmapFactory.decodeFile(qrImagePath));
                    CommonUtils.deleteFile(qrImagePath);
                }
            }
        }
    }


    /**
     * Styles the two buttons as a pair: the chosen one gets the filled background and white text,
     * the other gets the outline style and core text color. The picture area is shown in picture
     * mode and hidden in link mode, and isPictureMode is set to match.
     */
    @OnClick({R.id.share_tv_btn_link, R.id.share_tv_btn_picture})
    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.share_tv_btn_picture:
                // 恢复分享链接按钮的样式
                mShareTVBtnLink.setBackgroundResource(R.drawable.btn_share_picture_shape);
                mShareTVBtnLink.setTextColor(getResources().getColor(R.color.core_text));
                // 设置分享图片按钮的样式
                mShareTVBtnPicture.setBackgroundResource(R.drawable.btn_float_nav_bar_bg);
                mShareTVBtnPicture.setTextColor(getResources().getColor(R.color.white));
                // 显示图片区域
                share_ll_picture.setVisibility(View.VISIBLE);

                isPictureMode = true;
                break;
            case R.id.share_tv_btn_link :
                // 恢复分享图片按钮的样式
                mShareTVBtnPicture.setBackgroundResource(R.drawable.btn_share_picture_shape);
                mShareTVBtnPicture.setTextColor(getResources().getColor(R.color.core_text));
                // 设置分享链接按钮的样式
                mShareTVBtnLink.setBackgroundResource(R.drawable.btn_float_nav_bar_bg);
                mShareTVBtnLink.setTextColor(getResources().getColor(R.color.white));
                // 隐藏图片区域
                share_ll_picture.setVisibility(View.GONE);

                isPictureMode = false;
                break;
        }
    }

    @OnClick(R.id.share_iv_cancel)
    public void cancel() {
        // Cancel uses the same slide-out path as the back key, so the sheet animates away before
        // finishing.
        interceptBackPress();
    }

    /**
     * A click handler on the content area makes ll_content consume taps, so they are not passed to
     * views behind it.
     */
    @OnClick(R.id.ll_content)
    public void doNothing() {
    }
    @OnClick(R.id.share_iv_bottom_save)
    public void onSaveClick() {
        // A false result only means the card could not be captured. A failure while writing the
        // file shows its own toast from the background task.
        if (!saveImageToGallery()) {
            Toast.makeText(this, "保存失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Captures the card on the UI thread, then writes the PNG off the main thread. Returns true
     * once the task starts, so the real outcome is reported only by the toast in onPostExecute.
     */
    private boolean saveImageToGallery() {
        boolean result = true;
        try {
            // 首先获取Bitmap
            Bitmap bitmap = CommonUtils.getViewBitmap(isInvite? ll_share:ll_content, false);
            if (bitmap != null) {
                new AsyncTask<Bitmap, Void, Void>() {

                    String resultMessage;

                    @Override
                    protected Void doInBackground(Bitmap... params) {
                        Bitmap bmp = params[0];
                        String saveDir = StorageDirs.getSaveDirectory(ShareHelperActivity.this);
                        String fileName = CommonUtils.generateImageFileName();
                        // saveDir is joined to the file name with no separator added, so
                        // getSaveDirectory must return a path ending in a separator.
                        String filePath = saveDir + fileName;
                        try {
                            byte[] img = CommonUtils.bitmapToPng(bmp);
                            File imageFile = new File(filePath);
                            FileOutputStream fos = new FileOutputStream(imageFile);
                            fos.write(img, 0, img.length);
                            fos.flush();
                            fos.close();

                            try {
                                // A failure to insert into MediaStore is only logged. The file
                                // stays saved, and the scanner broadcast below still tells the
                                // media scanner about it.
                                MediaStore.Images.Media.insertImage(getContentResolver(), imageFile.getAbsolutePath(), filePath, null);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(Uri.fromFile(imageFile));
                            sendBroadcast(intent);
                            // Any exception while encoding or writing sets the failure message
                            // instead, and onPostExecute reads this field after the background
                            // work ends.
                            resultMessage = "已保存";
                        } catch (Exception e) {
                            resultMessage = "保存失败";
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        Toast.makeText(ShareHelperActivity.this, resultMessage, Toast.LENGTH_LONG).show();
                    }
                }.execute(bitmap);

            } else {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Renders the same view as the gallery save (ll_share for invites, else ll_content)
     * synchronously into a PNG in the save directory. Returns its path, or "" if capture returns
     * null or any step throws.
     */
    String generateShareImagePath() {
        String result = "";
        try {
            // 首先获取Bitmap
            Bitmap bitmap = CommonUtils.getViewBitmap(isInvite? ll_share:ll_content, false);
            if (bitmap == null) {
                result = "";
            } else {
                String saveDir = StorageDirs.getSaveDirectory(this);
                String fileName = CommonUtils.generateImageFileName();
                result = saveDir + fileName;
                // 保存
                byte[] img = CommonUtils.bitmapToPng(bitmap);
                File imageFile = new File(result);
                FileOutputStream fos = new FileOutputStream(imageFile);
                fos.write(img, 0, img.length);
                fos.flush();
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception resets the result to "", even if a path was already built, so callers
            // can test emptiness alone. A partly written file may still be left at that path.
            result = "";
        }
        return result;
    }

    /**
     * Fills the comment section from commentFloor and avatarBitmap, then makes the section
     * visible. It must run after loadIntentData has set both fields.
     */
    private void bindCommentView() {
        ImageView avatarImageView = (ImageView) findViewById(R.id.iv_avatar);
        TextView nicknameTextView = (TextView) findViewById(R.id.tv_nickname);
        ImageView tailPreImageView = (ImageView) findViewById(R.id.iv_tail);
        TextView tailPreTextView = (TextView) findViewById(R.id.tv_tail);
        TextView subtitleTextView = (TextView) findViewById(R.id.tv_subtitle);
        TextView supportTextView = (TextView) findViewById(R.id.tv_support);
        TextView againstTextView = (TextView) findViewById(R.id.tv_against);
        LinearLayout commentLinearLayout = (LinearLayout) findViewById(R.id.share_ll_comment);
        TextView contentTextView = (TextView) findViewById(R.id.tv_content);

        // 引用的内容 首尾的 0 由引号图标替代
        String ucContent = CommonUtils.unescapeUnicode(commentFloor.getC());
        // A "0" placeholder sits at each end, two spaces away from the text, and is replaced by a
        // quote image span. For comment "好" the string is "0  好  0" (length 7), so spans cover
        // [0,1) and [6,7).
        String cContent = "0  " + ucContent + "  0";
        ScalableImageSpan zeroSpan = new ScalableImageSpan(this, R.drawable.quote_top);
        ScalableImageSpan oneSpan = new ScalableImageSpan(this, R.drawable.quote_bottom);
        SpannableString ss = new SpannableString(cContent);
        ss.setSpan(zeroSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(oneSpan, cContent.length() - 1, cContent.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        contentTextView.setText(ss);

        // 不需要加载
        if (avatarBitmap != null) {
            avatarImageView.setImageBitmap(avatarBitmap);
        }

        nicknameTextView.setText(CommonUtils.unescapeUnicode(commentFloor.getN()));

        // 尾部的小横幅
        CommonUtils.setTailText(new ReferencePassEntity<TextView>(tailPreTextView), commentFloor.getTa(), commentFloor.getCl(), this, false);
        Drawable tailDrawable = tailPreTextView.getCompoundDrawables()[0];
        if (tailDrawable != null) {
            tailPreImageView.setImageDrawable(tailDrawable);
        } else {
            tailPreImageView.setVisibility(View.INVISIBLE);
        }
        tailPreTextView.setCompoundDrawables(null, null, null, null);

        String floorString = commentFloor.getRealFloor();

        // Subtitle is "<unescaped Y> <trimmed time> <real floor>", joined by single spaces.
        subtitleTextView.setText(
                CommonUtils.unescapeUnicode(commentFloor.getY()) + " " +
                        // 省略时间中多余的信息
                        CommonUtils.trimDateString(commentFloor.getT()) + " " +
                        // 楼层
                        floorString);
        // Support and against counts are shown as absolute values, so a stored -3 is displayed as
        // 3.
        supportTextView.setText(String.valueOf(Math.abs(commentFloor.getS())));
        againstTextView.setText(String.valueOf(Math.abs(commentFloor.getA())));
        commentLinearLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Binds the product card; it is called for plain products and for the product under a shared
     * comment. Store, coupon and picture views only become visible when their data is non-empty.
     */
    private void bindItemView(LapinItem item) {
        TextView titleTextView = (TextView) findViewById(R.id.tv_newsTitle);
        ImageView productImageView = (ImageView) findViewById(R.id.csi_iv_picture);
        TextView storeTextView = (TextView) findViewById(R.id.csi_tv_store);
        TextView couponTextView = (TextView) findViewById(R.id.csi_tv_coupon_info);

        // 店铺和标题
        String store = item.getOriginStoreName();
        String mTitle = item.getProductName();
        if (!TextUtils.isEmpty(store)) {
            storeTextView.setText(store);
            storeTextView.setVisibility(View.VISIBLE);
            String title = null;
            // The title prefix string is chosen by store-name length: 1–2 characters use title2, 3
            // use title3, 4 or more use title4. Store "ab" with product "X" gives title2 + "X".
            switch (store.length()) {
                case 1:
                case 2:
                    title = getString(R.string.commentImg_news_title2) + mTitle;
                    break;
                case 3:
                    title = getString(R.string.commentImg_news_title3) + mTitle;
                    break;
                default:
                    title = getString(R.string.commentImg_news_title4) + mTitle;
                    break;
            }
            titleTextView.setText(title);
        } else {
            titleTextView.setText(item.getProductName());
        }

        // 优惠信息
        String promotionInfo = item.getPromotionInfo();
        if (!TextUtils.isEmpty(promotionInfo)) {
            couponTextView.setText(item.getPromotionInfo());
            couponTextView.setVisibility(View.VISIBLE);
        }

        // 商品图片
        String iconUrl = item.getPicture_square();
        if (!TextUtils.isEmpty(iconUrl)) {
            // 商品分享时候加载大图片
            int i = iconUrl.indexOf("@s_0,w_");
            if (i > 0) {
                iconUrl = iconUrl.substring(0, i) + "@s_0,w_500,h_500";
            }
            ImageLoader2.loadThumbnail(this, iconUrl, productImageView);
            productImageView.setVisibility(View.VISIBLE);
        }
    }

    private void bindMallItemView(LapinMallItem item) {
    }

    @Override
    public boolean interceptBackPress() {
        // Handles back and cancel: it slides the function area out and calls finish() only when
        // the animation ends. Returning true stops the default immediate back handling.
        final LinearLayout share_ll_function = (LinearLayout) findViewById(R.id.share_ll_function);
        // 在取消分享的时候返回动画下滑出去
        Animation finishAnim = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out_share);
        finishAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ShareHelperActivity.this.finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        share_ll_function.startAnimation(finishAnim);
        return true; // true 为已拦截
    }

    @Override
    public void finish() {
        super.finish();
        // Both transition ids are no_anim, so the slide-out played earlier is the only exit effect
        // and no extra window transition runs.
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
    }
}
