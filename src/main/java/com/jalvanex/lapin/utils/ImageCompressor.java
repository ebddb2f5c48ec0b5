/*
 * Decodes a local image file, undoes its EXIF rotation, shrinks it to at most 600 pixels wide and
 * writes it into the cache directory, shrinking again to 400 pixels wide if the file is still over
 * 600 KB. compressImage drives the whole path: readExifRotation supplies the angle, rotateBitmap
 * applies it, scalePoint computes target sizes, and CommonUtils scales, encodes and measures the
 * file. The caller gets the new file's path, or an empty string when decoding, writing or the
 * final size check fails.
 */
package com.jalvanex.lapin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageCompressor {

    /**
     * 图片压缩：调整尺寸并压缩，返回压缩后的文件路径，失败时返回空字符串
     */
    public static String compressImage(Context context, String imgPath) {
        String outputPath = "";
        Bitmap bitmap = null;
        // The extension is whatever follows the last dot; with no dot, lastIndexOf gives -1 and
        // the whole path becomes the extension. The comparison below is case-sensitive, so "JPG"
        // is treated as an unknown type.
        String extension = imgPath.substring(imgPath.lastIndexOf(".") + 1);//文件拓展名
        // Any extension other than jpg, jpeg or png becomes png, so the output file name and the
        // PNG encoder chosen below agree.
        extension = !TextUtils.equals(extension, "jpg") && !TextUtils.equals(extension, "jpeg")
                && !TextUtils.equals(extension, "png")?"png":extension;
        InputStream inputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(Uri.fromFile(new File(imgPath)));
            Bitmap decoded = BitmapFactory.decodeStream(inputStream);
            // The angle is read from the file path, separately from the stream; mirrored or
            // unknown orientations give 0 and leave the decoded bitmap untouched.
            int rotate = readExifRotation(imgPath);
            if (rotate != 0) {
                bitmap = rotateBitmap(decoded, rotate);
            } else {
                bitmap = decoded;
            }
        } catch (Exception e) {
            // A failure while opening or decoding leaves bitmap null, so the method skips all
            // compression and returns "".
            e.printStackTrace();
        }finally {
            try {
                if (null!=inputStream){
                    inputStream.close();
                }
            } catch (IOException e) {
            }
        }

        if (null != bitmap) {
            //1、调整大小
            Point point = scalePoint(600, bitmap.getWidth(), bitmap.getHeight());
            Bitmap bmp = CommonUtils.scaleBitmap(bitmap, point.x, point.y);
            outputPath = XmlItemUtils.getCachePath(context, System.currentTimeMillis() + "."+extension);
            Bitmap.CompressFormat fmt = Bitmap.CompressFormat.PNG;
            if (TextUtils.equals(extension, "jpg") || TextUtils.equals(extension, "jpeg")){
                fmt = Bitmap.CompressFormat.JPEG;
            }
            //2、压缩图片
            try {
                // Append is false, so the file is overwritten; the second pass below reuses the
                // same path in the same way.
                FileOutputStream fileOutputStream = new FileOutputStream(new File(outputPath), false);
                byte[] bytes = CommonUtils.compressBitmap(bmp, fmt);
                fileOutputStream.write(bytes);
                fileOutputStream.flush();
                fileOutputStream.close();
                //3、验证是否已经压缩到600kb以下，如果没有则进一步调整大小
                int fileSizeKb = CommonUtils.getFileSizeKb(outputPath);
                if (fileSizeKb > 600) {
                    // This scales the already-scaled bitmap, so a 600x450 image becomes 400x300.
                    point = scalePoint(400, bmp.getWidth(), bmp.getHeight());
                    bmp = CommonUtils.scaleBitmap(bmp, point.x, point.y);
                    fileOutputStream = new FileOutputStream(new File(outputPath), false);
                    bytes = CommonUtils.compressBitmap(bmp, fmt);
                    fileOutputStream.write(bytes);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    //4、验证是否已经压缩到600kb以下，如果没有则提示文件过大
                    fileSizeKb = CommonUtils.getFileSizeKb(outputPath);
                    if (fileSizeKb > 600) {
                        Toast.makeText(context, "请将该文件压缩至600kb以下", Toast.LENGTH_SHORT).show();
                        // On this second failure the user sees a short message and the caller
                        // still gets "", although the oversized file stays on disk.
                        outputPath = "";
                    }
                }
            } catch (Exception e) {
                // An encode or write failure in either pass also yields "", even if a partial file
                // was written.
                outputPath = "";
                e.printStackTrace();
            }

        }
        return outputPath;
    }

    /**
     * 当width大于newLength时，将width缩放为newLength并求取height对应的长度；否则保持原尺寸
     */
    public static Point scalePoint(int newLength, int width, int height) {
        Point point = new Point();
        if (width > newLength) {
            point.x = newLength;
            // Integer division truncates: width 1201, height 901, newLength 600 gives 540600 /
            // 1201 = 450.
            point.y = height * newLength / width;
        } else {
            point.x = width;
            point.y = height;
        }
        return point;
    }

    /**
     * Read the rotation exif information and return it
     */
    private static int readExifRotation(String filePath) {
        // 0 is also what is returned when the EXIF data cannot be read.
        int rotation = 0;
        try {
            // Read the rotation angle
            ExifInterface exif = new ExifInterface(filePath);
            int exifOrientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Set the rotation angle
            switch (exifOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

    /**
     * Rotate the input bitmap
     *
     * @param rotation Rotation angle
     */
    public static Bitmap rotateBitmap(Bitmap src, int rotation) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Bitmap rotatedBitmap = null;
        try {
            // Filtering is on, and a 90 or 270 degree rotation swaps width and height in the
            // result.
            rotatedBitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {

        }
        // When memory runs out, the unrotated source is returned instead.
        if (rotatedBitmap == null) {
            rotatedBitmap = src;
        }
        // The source is recycled only when a new bitmap was created, so after a successful
        // rotation callers must use only the returned bitmap.
        if (src != rotatedBitmap) {
            src.recycle();
        }
        return rotatedBitmap;
    }
}
