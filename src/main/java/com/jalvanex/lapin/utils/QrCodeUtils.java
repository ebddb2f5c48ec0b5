/*
 * Builds QR code bitmaps with the ZXing QRCodeWriter and reads codes back with its
 * MultiFormatReader. Every create variant forwards to createQrCodeFull with UTF-8, error
 * correction H and margin 4. The variants differ only in colors, in a pattern bitmap that colors
 * the dark modules, or in a logo drawn over the center. Decoding goes from a Bitmap through
 * decodeQrCode(LuminanceSource) and reports through DecodeCallback on the calling thread.
 */
package com.jalvanex.lapin.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.LuminanceSource;
import com.jalvanex.lapin.zxing.decoding.DecodeFormatManager;
import com.jalvanex.lapin.zxing.image.BitmapLuminanceSource;

import java.util.Hashtable;
import java.util.Vector;

public class QrCodeUtils {
    @Nullable
    public static Bitmap createQrCode(@Nullable final String content, final int size) {
        return createQrCodeFull(content, size, "UTF-8", "H", "4", Color.BLACK, Color.WHITE, null, null, 0.0f);
    }

    @Nullable
    public static Bitmap createQrCodeWithColors(@Nullable final String content, final int size, @ColorInt final int codeColor, @ColorInt final int backgroundColor) {
        return createQrCodeFull(content, size, "UTF-8", "H", "4", codeColor, backgroundColor, null, null, 0.0f);
    }

    @Nullable
    public static Bitmap createQrCodeWithCenterImage(String content, int size, @Nullable Bitmap centerBitmap, float scale) {
        // scale is the logo's share of the code's width and height; overlayLogo turns values
        // outside 0 to 1 into 0.2.
        return createQrCodeFull(content, size, "UTF-8", "H", "4", Color.BLACK, Color.WHITE, null, centerBitmap, scale);
    }

    @Nullable
    public static Bitmap createQrCodeWithBitmap(String content, int size, Bitmap patternBitmap) {
        // The pattern is stretched to size by size and supplies the color of each dark module.
        return createQrCodeFull(content, size, "UTF-8", "H", "4", Color.BLACK, Color.WHITE, patternBitmap, null, 0.0f);
    }

    /**
     * @return null if exception happens
     */
    @Nullable
    public static Bitmap createQrCodeFull(@Nullable final String content, final int size, @Nullable final String character_set, @Nullable final String error_correction,
                                          @Nullable final String margin, @ColorInt final int color_black, @ColorInt final int color_white,
                                          @Nullable Bitmap patternBitmap, @Nullable final Bitmap logoBitmap, float scale) {
        // Stays null when encode throws WriterException; other exceptions are not caught and reach
        // the caller.
        Bitmap bitmap = null;
        // Null or empty content, and a size of zero or less, return null before any encoding.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        if (size <= 0) {
            return null;
        }
        try {
            /** 1.设置二维码相关配置 */
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            // 字符转码格式设置
            if (!TextUtils.isEmpty(character_set)) {
                // Each hint is added only when non-empty, so a null character set, error
                // correction or margin leaves ZXing's own default for it.
                hints.put(EncodeHintType.CHARACTER_SET, character_set);
            }
            // 容错级别设置
            if (!TextUtils.isEmpty(error_correction)) {
                hints.put(EncodeHintType.ERROR_CORRECTION, error_correction);
            }
            // 空白边距设置
            if (!TextUtils.isEmpty(margin)) {
                hints.put(EncodeHintType.MARGIN, margin);
            }


            /** 2.将配置参数传入到QRCodeWriter的encode方法生成BitMatrix(位矩阵)对象 */
            com.google.zxing.common.BitMatrix bitMatrix = new com.google.zxing.qrcode.QRCodeWriter().encode(content, com.google.zxing.BarcodeFormat.QR_CODE, size, size, hints);

            /** 3.创建像素数组,并根据BitMatrix(位矩阵)对象为数组元素赋颜色值 */
            // 如果有图片，就把图片缩放成二维码大小
            if (patternBitmap != null) {
                // Scaled to exactly size by size so getPixel(x, y) in the loop below stays inside
                // the pattern.
                patternBitmap = Bitmap.createScaledBitmap(patternBitmap, size, size, false);
            }

            // 下面这里按照二维码的算法，逐个生成二维码的图片，两个for循环是图片横列扫描的结果
            int[] pixels = new int[size * size];
            // The fill is row-major with stride size: for size 400, the pixel at x 10, y 2 lands
            // at index 810, matching the stride given to setPixels.
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    if (bitMatrix.get(x, y)) {// 获取对应像素是否填黑
                        if (patternBitmap != null) {
                            // Dark modules copy the pattern's pixel at the same spot; light
                            // modules always use color_white.
                            pixels[y * size + x] = patternBitmap.getPixel(x, y);
                        } else {
                            pixels[y * size + x] = color_black;
                        }
                    } else {
                        pixels[y * size + x] = color_white;// 无信息设置像素点为白色
                    }
                }
            }


            /** 4.创建Bitmap对象,根据像素数组设置Bitmap每个像素点的颜色值,之后返回Bitmap对象 */
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);

            if (logoBitmap != null) {
                bitmap = overlayLogo(bitmap, logoBitmap, scale);
            }
        } catch (com.google.zxing.WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 在二维码中间添加Logo图案
     */
    @Nullable
    private static Bitmap overlayLogo(@Nullable Bitmap bitmap, @Nullable Bitmap logoBitmap, float scale) {
        // A null code bitmap or a null logo returns the input bitmap unchanged.
        if (bitmap == null) {
            return bitmap;
        }
        if (logoBitmap != null) {
            // A scale below 0 or above 1 falls back to 0.2; a scale of 0 passes this check and
            // shrinks the logo to zero size.
            if (scale < 0.0f || scale > 1.0f) {
                scale = 0.2f;
            }
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            int logoWidth = logoBitmap.getWidth();
            int logoHeight = logoBitmap.getHeight();
            // The logo is drawn onto a new bitmap, so the encoded bitmap passed in is not drawn
            // on.
            Bitmap overlayedBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(overlayedBitmap);
            canvas.drawBitmap(bitmap, 0, 0, null);
            // Scaling pivots on the center, and the logo is drawn centered in unscaled
            // coordinates, so it ends up centered at scale times the code size. For example, a 400
            // px code, scale 0.2 and a 100 px logo give a factor of 0.8; the logo spans 150 to 250
            // before scaling and 160 to 240 after, 80 px wide.
            canvas.scale(bitmapWidth * scale / logoWidth,
                    bitmapHeight * scale / logoHeight, bitmapWidth / 2, bitmapHeight / 2);
            canvas.drawBitmap(logoBitmap, bitmapWidth / 2 - logoWidth / 2,
                    bitmapHeight / 2 - logoHeight / 2, null);
            return overlayedBitmap;
        }
        return bitmap;
    }

    /**
     * Decodes synchronously on the calling thread; with a null listener the result is simply
     * dropped.
     */
    public static void decodeQrCode(Bitmap bitmap, final DecodeCallback listener) {
        String text = decodeQrCode(new BitmapLuminanceSource(bitmap));
        if (text != null) {
            if (listener != null) {
                listener.onSuccess(bitmap, text);
            }
        } else {
            if (listener != null) {
                listener.onFailure();
            }
        }
    }

    /**
     * Decodes the luminance of a picture or of a camera frame (e.g. a PlanarYUVLuminanceSource over NV21 bytes).
     *
     * @return the decoded text, or null if no code was found
     */
    @Nullable
    public static String decodeQrCode(LuminanceSource source) {
        com.google.zxing.MultiFormatReader reader = new com.google.zxing.MultiFormatReader();
        /** 尝试在原始图像中解码 */
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>(2);
        // The vector starts empty, so the check below always adds the one-dimensional, QR code and
        // Data Matrix format groups from DecodeFormatManager.
        Vector<com.google.zxing.BarcodeFormat> decodeFormats = new Vector<com.google.zxing.BarcodeFormat>();
        /** 设置解码格式，如果为空则加入默认的格式 */
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector<com.google.zxing.BarcodeFormat>();
            decodeFormats.addAll(DecodeFormatManager.ONE_D_FORMATS);
            decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
            decodeFormats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
        }
        /** 配置格式 */
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        reader.setHints(hints);
        com.google.zxing.Result result = null;
        try {
            // HybridBinarizer turns the luminance into black and white. Any exception, including
            // finding no code, is printed and gives null.
            result = reader.decodeWithState(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result != null ? result.getText() : null;
    }

    /**
     * onSuccess receives the bitmap that was decoded along with its text; onFailure carries no
     * detail.
     */
    public interface DecodeCallback {
        void onSuccess(Bitmap bitmap, String content);

        void onFailure();
    }
}
