/*
 * Holds one banner: its id, picture URL and link String, each read and written unchanged with no
 * null defaults.
 */
package com.jalvanex.lapin.entity.mall;

public class MallBannerEntity {

    private String Link;
    private String PictureUrl;
    private int Id;

    public String getLink() {
        return Link;
    }

    public void setLink(String Link) {
        this.Link = Link;
    }

    public String getPictureUrl() {
        return PictureUrl;
    }

    public void setPictureUrl(String PictureUrl) {
        this.PictureUrl = PictureUrl;
    }

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }
}
