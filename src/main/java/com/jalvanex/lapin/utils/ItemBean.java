/*
 * Holds one download's values; url, size and progress can be set here, while name and status can
 * only be read and start as null and 0.
 */
package com.jalvanex.lapin.utils;

/**
 * One download as the download statistics report it: name, url, status, size and progress.
 */
public class ItemBean {

    private String name;
    private String url;
    private int status;
    private int size;
    private int progress;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStatus() {
        return status;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
