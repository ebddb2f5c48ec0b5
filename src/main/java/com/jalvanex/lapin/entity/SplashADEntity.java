/*
 * Describes one splash advertisement: its time window, media file address, size, name, type, click
 * link and display duration. All of these are strings except the integer duration. The file type
 * is matched as text against the FILE_TYPE codes, and isImg groups the three picture codes apart
 * from FILE_TYPE_MP4.
 */
package com.jalvanex.lapin.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SplashADEntity implements Serializable {
    /**
     * 开始时间
     */
    private String StartTime;
    /**
     * 结束时间
     */
    private String EndTime;
    /**
     * 文件地址
     */
    private String FileUrl;
    /**
     * 文件大小
     */
    private String FileSize;
    /**
     * 点击地址
     */
    private String ClickUrl;
    /**
     * 文件类型
     */
    private String FileType;
    /**
     * 时长
     */
    private int Duration;

    /**
     * Has no existing comment. It is stored and returned as given, with no check.
     */
    private String FileName;

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String StartTime) {
        this.StartTime = StartTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String EndTime) {
        this.EndTime = EndTime;
    }

    public String getFileUrl() {
        return FileUrl;
    }

    public void setFileUrl(String FileUrl) {
        this.FileUrl = FileUrl;
    }

    public String getClickUrl() {
        return ClickUrl;
    }

    public void setClickUrl(String ClickUrl) {
        this.ClickUrl = ClickUrl;
    }

    public String getFileSize() {
        return FileSize;
    }

    public void setFileSize(String FileSize) {
        this.FileSize = FileSize;
    }

    public String getFileType() {
        return FileType;
    }

    public void setFileType(String fileType) {
        FileType = fileType;
    }

    public int getDuration() {
        return Duration;
    }

    public void setDuration(int duration) {
        Duration = duration;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    /**
     * FileType is a String and these codes are Strings, so matching is exact text. For example,
     * "01" or " 1" does not equal FILE_TYPE_JPG.
     */
    public static final String FILE_TYPE_JPG = "1";
    public static final String FILE_TYPE_PNG = "2";
    public static final String FILE_TYPE_GIF = "3";
    public static final String FILE_TYPE_MP4 = "4";

    @Retention(RetentionPolicy.SOURCE)
    @interface FileType {

    }

    /**
     * TextUtils.equals accepts null, so a null FileType gives false rather than throwing.
     * FILE_TYPE_MP4 ("4") or any unknown code also gives false.
     */
    public boolean isImg() {
        return TextUtils.equals(FileType, FILE_TYPE_JPG) ||
                TextUtils.equals(FileType, FILE_TYPE_PNG) ||
                TextUtils.equals(FileType, FILE_TYPE_GIF);
    }
}
