/*
 * Renders share images for a comment or an article. The code fills an inflated layout and attaches
 * it invisibly to the window's decor view so it gets laid out. After a short delay it draws the
 * content area into a 760-pixel-wide bitmap. Both builders embed a QR code for the link:
 * generateQrCode encodes the text, centers a scaled logo through overlayBitmap and writes a JPEG,
 * which the builder decodes back and deletes. The result or failure reaches ShareCallback on the
 * main thread, and the temporary view is removed a second later; the builders touch views, so they
 * must be called on the main thread.
 */
package com.jalvanex.lapin.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.entity.CommentFloorAllEntity;
import com.jalvanex.lapin.entity.CommentFloorEntity;
import com.jalvanex.lapin.entity.ReferencePassEntity;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.ScalableImageSpan;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * 分享图片生成器
 * 统一处理评论分享图片和文章分享图片的生成逻辑
 */
public class ShareImageGenerator {

    /**
     * Opaque black in ARGB for set QR modules; unset modules are written as opaque white.
     */
    private static final int COLOR_BLACK = 0xff000000;

    /**
     * 生成回调接口
     */
    public interface ShareCallback {
        /**
         * Both methods are called from a Runnable on the main looper, exactly one of them per
         * build.
         */
        void onBitmapReady(Bitmap bitmap);
        void onBitmapFailed();
    }

    /**
     * 生成评论分享图片
     * @param context 应用上下文
     * @param decorView DecorView（用于临时添加View）
     * @param url 分享链接
     * @param newsTitle 新闻标题
     * @param comment 评论数据
     * @param avatarDrawable 头像Drawable
     * @param bitmap 插图Bitmap（可为null）
     * @param storeName 商店名（可为空字符串）
     * @param callback 生成回调
     */
    public static void createCommentShareImage(
            final Context context,
            final ViewGroup decorView,
            String url,
            String newsTitle,
            CommentFloorAllEntity comment,
            Drawable avatarDrawable,
            Bitmap bitmap,
            String storeName,
            final ShareCallback callback) {

        CommentFloorEntity commentFloor = comment.getM();
        // Inflated with no parent, so it has no size until it is added to decorView below.
        final View view = View.inflate(context, R.layout.comment_share_img, null);
        // Only this layout is drawn into the bitmap; the rest of the inflated view is not
        // captured.
        final LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);
        TextView title = (TextView) view.findViewById(R.id.tv_newsTitle);
        TextView content = (TextView) view.findViewById(R.id.tv_content);
        ImageView avatar = (ImageView) view.findViewById(R.id.iv_avatar);
        TextView nickName = (TextView) view.findViewById(R.id.tv_nickname);
        ImageView ivTail = (ImageView) view.findViewById(R.id.iv_tail);
        TextView tvTail = (TextView) view.findViewById(R.id.tv_tail);
        TextView tvSubtitle = (TextView) view.findViewById(R.id.tv_subtitle);
        TextView tvSupport = (TextView) view.findViewById(R.id.tv_support);
        TextView tvAgainst = (TextView) view.findViewById(R.id.tv_against);
        ImageView ivQR = (ImageView) view.findViewById(R.id.comment_share_qrimage);
        ImageView ivImage = (ImageView) view.findViewById(R.id.csi_iv_picture);
        TextView tvStore = (TextView) view.findViewById(R.id.csi_tv_store);

        // 商店
        if (!TextUtils.isEmpty(storeName)) {
            tvStore.setText(storeName);
            tvStore.setVisibility(View.VISIBLE);
            // The title gets the string-resource prefix only when a store name is given.
            newsTitle = context.getString(R.string.commentImg_news_title2) + newsTitle;
        }

        title.setText(newsTitle);

        String unescapeBody = CommonUtils.unescapeUnicode(commentFloor.getC());

        // 首尾添加占位字符，随后替换为引号图片
        unescapeBody = "0  " + unescapeBody + "  0";

        // 图片显示
        ScalableImageSpan quoteTop = new ScalableImageSpan(context, R.drawable.quote_top);
        ScalableImageSpan quoteBottom = new ScalableImageSpan(context, R.drawable.quote_bottom);
        SpannableString spannableString = new SpannableString(unescapeBody);
        // A body of "hi" becomes "0  hi  0", length 8. The spans cover index 0 and index 7, so
        // both 0 characters are drawn as quote images and the two spaces keep them off the text.
        spannableString.setSpan(quoteTop, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(quoteBottom, unescapeBody.length() - 1, unescapeBody.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        content.setText(spannableString);

        // Without an avatar, the image view keeps whatever the layout gives it.
        if (avatarDrawable != null)
            avatar.setImageDrawable(avatarDrawable);

        nickName.setText(CommonUtils.unescapeUnicode(commentFloor.getN()));
        CommonUtils.setTailText(new ReferencePassEntity<TextView>(tvTail), commentFloor.getTa(), commentFloor.getCl(), context, false);

        // setTailText can leave a left compound drawable on tvTail. It is moved into ivTail;
        // without one, ivTail is hidden as INVISIBLE, so the row keeps its spacing.
        Drawable drawable = tvTail.getCompoundDrawables()[0];
        if (drawable != null)
            ivTail.setImageDrawable(drawable);
        else
            ivTail.setVisibility(View.INVISIBLE);

        // Cleared so the icon is not drawn twice, once in ivTail and once beside the text.
        tvTail.setCompoundDrawables(null, null, null, null);

        String floor = commentFloor.getRealFloor();
        String subtitle = CommonUtils.unescapeUnicode(commentFloor.getY()) + " " + CommonUtils.trimDateString(commentFloor.getT()) + " " + floor;

        tvSubtitle.setText(subtitle);
        // Counts are shown as absolute values.
        tvSupport.setText(String.valueOf(java.lang.Math.abs(commentFloor.getS())));
        tvAgainst.setText(String.valueOf(java.lang.Math.abs(commentFloor.getA())));

        // The file name carries the current time in milliseconds; the QR is written there, read
        // back into ivQR, then deleted.
        String tempFilePath = (CommonUtils.getAppFilesDirPath(context) + File.separator + "qr_" + System.currentTimeMillis() + ".jpg");
        // A 200 by 200 code with the share icon in the center. If this returns false, ivQR stays
        // as inflated and no deletion is attempted.
        if (generateQrCode(url, 200, 200, BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_share), tempFilePath)) {
            ivQR.setImageBitmap(BitmapFactory.decodeFile(tempFilePath));
            CommonUtils.deleteFile(tempFilePath);
        }

        // 图片显示
        if (bitmap != null) {
            // The picture view is shown only when a bitmap is given.
            ivImage.setVisibility(View.VISIBLE);
            ivImage.setImageBitmap(bitmap);
        }

        // An INVISIBLE view still takes part in measure and layout, so it gets a real height
        // without appearing on screen.
        view.setVisibility(View.INVISIBLE);

        // 渲染
        decorView.addView(view);
        // The 10 ms delay below lets a layout pass run after addView, so contentLayout has a
        // height by the time it is drawn.
        final Handler handler = new Handler(Looper.getMainLooper());

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap drawBitmap = null;
                try {
                    contentLayout.getWidth();
                    // Fixed 760-pixel width. A height of 0, meaning no layout has run yet, makes
                    // createBitmap throw, which ends in onBitmapFailed.
                    drawBitmap = Bitmap.createBitmap(760, contentLayout.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(drawBitmap);
                    // Painted first because a new ARGB_8888 bitmap starts fully transparent.
                    canvas.drawColor(ContextCompat.getColor(context, R.color.windowBackground));
                    // Positions contentLayout at the origin, so draw paints it at the bitmap's
                    // top-left rather than at its place in the decor view.
                    contentLayout.layout(0, 0, contentLayout.getLayoutParams().width, contentLayout.getLayoutParams().height);
                    contentLayout.draw(canvas);
                    // Removal waits a second after drawing, and any error while removing is
                    // ignored.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 图片绘制完后移除该View
                            try {
                                decorView.removeView(view);
                            } catch (Exception ignored) {
                            }
                        }
                    }, 1000);

                } catch (Exception e) {
                    e.printStackTrace();
                    drawBitmap = null;
                }

                // Exactly one callback method runs, on the main thread.
                if (drawBitmap != null) {
                    callback.onBitmapReady(drawBitmap);
                } else {
                    callback.onBitmapFailed();
                }
            }
        }, 10);
    }

    /**
     * 生成文章分享图片
     * @param context 应用上下文
     * @param decorView DecorView（用于临时添加View）
     * @param url 分享链接
     * @param newsTitle 新闻标题
     * @param bitmap 插图Bitmap（可为null）
     * @param storeName 商店名（可为空字符串）
     * @param callback 生成回调
     */
    public static void createArticleShareImage(
            final Context context,
            final ViewGroup decorView,
            String url,
            String newsTitle,
            Bitmap bitmap,
            String storeName,
            final ShareCallback callback) {

        // Same pipeline as the comment image, but the layout carries only the title, store label,
        // QR code and picture.
        final View view = View.inflate(context, R.layout.article_share_img, null);
        final LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);
        TextView title = (TextView) view.findViewById(R.id.tv_newsTitle);
        ImageView ivQR = (ImageView) view.findViewById(R.id.comment_share_qrimage);
        ImageView ivImage = (ImageView) view.findViewById(R.id.csi_iv_picture);
        TextView tvStore = (TextView) view.findViewById(R.id.csi_tv_store);

        // 商店
        if (!TextUtils.isEmpty(storeName)) {
            tvStore.setText(storeName);
            tvStore.setVisibility(View.VISIBLE);
            newsTitle = context.getString(R.string.commentImg_news_title2) + newsTitle;
        }

        title.setText(newsTitle);

        String tempFilePath = (CommonUtils.getAppFilesDirPath(context) + File.separator + "qr_" + System.currentTimeMillis() + ".jpg");
        if (generateQrCode(url, 200, 200, BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_share), tempFilePath)) {
            ivQR.setImageBitmap(BitmapFactory.decodeFile(tempFilePath));
            CommonUtils.deleteFile(tempFilePath);
        }

        // 图片显示
        if (bitmap != null) {
            ivImage.setVisibility(View.VISIBLE);
            ivImage.setImageBitmap(bitmap);
        }

        view.setVisibility(View.INVISIBLE);

        // 渲染
        decorView.addView(view);
        final Handler handler = new Handler(Looper.getMainLooper());

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap drawBitmap = null;
                try {
                    // As with the comment image, a height of 0 throws here and leads to
                    // onBitmapFailed.
                    drawBitmap = Bitmap.createBitmap(760, contentLayout.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(drawBitmap);
                    canvas.drawColor(ContextCompat.getColor(context, R.color.windowBackground));
                    contentLayout.layout(0, 0, contentLayout.getLayoutParams().width, contentLayout.getLayoutParams().height);
                    contentLayout.draw(canvas);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 图片绘制完后移除该View
                            try {
                                decorView.removeView(view);
                            } catch (Exception ignored) {
                            }
                        }
                    }, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                    drawBitmap = null;
                }

                if (drawBitmap != null) {
                    callback.onBitmapReady(drawBitmap);
                } else {
                    callback.onBitmapFailed();
                }
            }
        }, 10);
    }

    /**
     * 生成二维码
     *
     * @param content   字符串内容
     * @param width     二维码宽度
     * @param height    二维码高度
     * @param logo      二维码中心的Logo图标（可以为null）
     * @param outPath   二维码存放的路径
     * @return 是否生成并保存成功
     */
    public static boolean generateQrCode(String content, int width, int height, Bitmap logo, String outPath) {
        // Stays false for null or empty content, for WriterException or IOException, and when
        // compress reports failure; other runtime exceptions are not caught here.
        boolean generateIsOk = false;
        try {
            if (content == null || "".equals(content)) {
                return generateIsOk;
            }
            //创建二维码的宽和高
            int QR_WIDTH = width;
            int QR_HEIGHT = height;
            //编码参数
            Hashtable<EncodeHintType, Object> hst = new Hashtable<>();

            //二维码的纠错级别(排错率),4个级别：
            //L (7%)、
            //M (15%)、
            //Q (25%)、
            //H (30%)，
            //选择H最高级别，可以最大限度保证二维码信息完整
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            //设置字符编码
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //设置二维码的边框
            hst.put(EncodeHintType.MARGIN, 1);

            // 生成二维码
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hst);

            // 二维码转换成图片
            int[] pixels2 = new int[width * height];
            //遍历图片的像素(Y轴)
            for (int y = 0; y < height; y++) {
                //遍历图片的像素(X轴)
                for (int x = 0; x < width; x++) {
                    //设置图片像素的值(根据二维码的信息来判断显示黑色还是白色)
                    if (matrix.get(x, y)) {
                        // Row-major index: with width 200, pixel (3, 2) lands at 2 * 200 + 3 =
                        // 403.
                        pixels2[y * width + x] = COLOR_BLACK;
                    } else {
                        pixels2[y * width + x] = 0xffffffff;
                    }
                }

            }
            //创建图片(ARGB_8888)
            Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            //像素填充
            b.setPixels(pixels2, 0, width, 0, 0, width, height);

            // 给二维码添加中心图标
            if (logo != null) {
                // A null from overlayBitmap skips the write below, so the method returns false.
                b = overlayBitmap(b, logo);
            }

            if (b != null) {
                // The boolean from compress becomes the return value; quality 100 is the highest
                // JPEG setting.
                generateIsOk = b.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(outPath));
            }
        } catch (WriterException | IOException e) {
            e.printStackTrace();
        }
        return generateIsOk;
    }

    /**
     * 将Bitmap添加到Bitmap中央
     */
    private static Bitmap overlayBitmap(Bitmap source, Bitmap overlay) {
        // A null or zero-size source gives null, while a null or zero-size overlay returns the
        // source unchanged.
        if (source == null) {
            return null;
        }
        if (overlay == null) {
            return source;
        }
        int w1 = source.getWidth();
        int h1 = source.getHeight();
        int w2 = overlay.getWidth();
        int h2 = overlay.getHeight();

        if (w1 == 0 || h1 == 0) {
            return null;
        }
        if (w2 == 0 || h2 == 0) {
            return source;
        }
        // Makes the overlay one fifth of the source width. A 200-pixel QR with a 100-pixel logo
        // gives 200 / 5 / 100 = 0.4, a 40-pixel logo, and the height scales by the same factor, so
        // the logo keeps its proportions.
        float scaleSize = 1.0f * w1 / 5 / w2;

        Bitmap result = Bitmap.createBitmap(w1, h1, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(source, 0, 0, null);
            // Scaling pivots on the center, so the overlay, centered in unscaled coordinates on
            // the next line, stays centered after scaling.
            canvas.scale(scaleSize, scaleSize, w1 / 2, h1 / 2);
            canvas.drawBitmap(overlay, (source.getWidth() - overlay.getWidth()) / 2, (source.getHeight() - overlay.getHeight()) / 2, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch (Exception e) {
            e.getStackTrace();
            // Any drawing failure yields null, which generateQrCode treats as a failed generation.
            result = null;
        }

        return result;
    }
}
