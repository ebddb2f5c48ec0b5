/*
 * Pairs a picture's numeric Id with its PictureUrl, using plain getters and setters.
 */
package com.jalvanex.lapin.entity.mall;

public class UploadImgRes {

    private int Id;
    private String PictureUrl;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getPictureUrl() {
        return PictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        PictureUrl = pictureUrl;
    }
}
