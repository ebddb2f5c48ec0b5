/*
 * Reports and clears the app's cache storage. getCacheSize adds up the bytes of the external cache
 * directory (only while external storage is mounted) and of an image_manager_disk_cache folder
 * under the internal cache directory, using the recursive getFileSize, then turns the total into
 * text with formatSize. clearCache removes the external cache directory tree through
 * deleteRecursive, which deletes children before their parent. getAvailableBytes gives the
 * available() count of a stream opened on a file.
 */
package com.jalvanex.lapin.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;

public class CacheUtils {

    /**
     * 获取缓存大小
     *
     * @param context context
     * @return 缓存占用text
     */
    public static String getCacheSize(Context context) throws Exception {
        long size = 0;

        // Only a mounted external storage state counts the external cache; otherwise the total
        // comes from the internal image folder alone.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            size += getFileSize(context.getExternalCacheDir());
        }
        File internalCacheDir = new File(context.getCacheDir(), "image_manager_disk_cache");
        if (internalCacheDir != null) {
            size += getFileSize(internalCacheDir);
        }

        return formatSize(size);
    }

    /**
     * 清除缓存
     *
     * @param context context
     */
    public static void clearCache(Context context) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            deleteRecursive(context.getExternalCacheDir());
        }
    }

    /**
     * Depth-first delete that stops at the first child it cannot delete and returns false, leaving
     * that child's later siblings in place; a plain file skips the loop and goes straight to
     * delete().
     */
    private static boolean deleteRecursive(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursive(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // The directory itself is deleted last, because File.delete() does not remove a directory
        // that still has entries.
        return dir.delete();
    }


    /**
     * @param path path
     * @return file size
     */
    public static long getFileSize(File path) throws Exception {

        // Adds file lengths recursively; directory entries add only their contents. Any exception,
        // such as listFiles() returning null for a plain file, a null path or an unreadable
        // directory, is printed and the sum gathered so far is returned, so a plain file passed in
        // yields 0.
        long size = 0;
        try {
            File[] flist = path.listFiles();
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getFileSize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 格式化为MB GB TB
     *
     * @param bytes size
     * @return text
     */
    public static String formatSize(double bytes) {
        // Each unit is 1024 of the one below, and anything under 1024 bytes is shown as "0 KB".
        // Example: 1536 bytes gives kb = 1.5 and mb < 1, so "1.50 KB"; 5,242,880 bytes gives mb =
        // 5.0, so "5.00 MB". Values go through Double.toString before rounding HALF_UP to two
        // places.
        String size;
        double kb = bytes / 1024;
        double mb;
        double gb;
        double tt;
        if (kb < 1) {
            size = "0 KB";
        } else {
            mb = kb / 1024;
            if (mb < 1) {
                BigDecimal bi;
                bi = new BigDecimal(Double.toString(kb));
                bi = bi.setScale(2, BigDecimal.ROUND_HALF_UP);
                size = bi.toPlainString() + " KB";
            } else {
                gb = mb / 1024;
                if (gb < 1) {
                    BigDecimal bi;
                    bi = new BigDecimal(Double.toString(mb));
                    bi = bi.setScale(2, BigDecimal.ROUND_HALF_UP);
                    size = bi.toPlainString() + " MB";
                } else {
                    tt = gb / 1024;
                    if (tt < 1) {
                        BigDecimal bi;
                        bi = new BigDecimal(Double.toString(gb));
                        bi = bi.setScale(2, BigDecimal.ROUND_HALF_UP);
                        size = bi.toPlainString() + " GB";
                    } else {
                        BigDecimal bi;
                        // The TB branch builds the BigDecimal from the double itself rather than
                        // its string form; setScale(2) still leaves exactly two decimals.
                        bi = new BigDecimal(tt);
                        bi = bi.setScale(2, BigDecimal.ROUND_HALF_UP);
                        size = bi.toPlainString() + " TB";
                    }
                }
            }
        }
        return size;
    }

    /**
     * @param file file
     * @return bytes
     */
    public static int getAvailableBytes(File file) throws Exception {
        // A missing file gives 0; otherwise the result is available() on a fresh stream, an
        // estimate of bytes readable without blocking, limited to int range.
        if (file.exists()) {
            FileInputStream is = new FileInputStream(file);
            return is.available();
        }
        return 0;
    }


}
