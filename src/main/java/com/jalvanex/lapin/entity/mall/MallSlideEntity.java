/*
 * Holds one slide's title, description, link, picture URL and numeric id as mutable fields with a
 * getter and setter each; nothing is checked, so strings stay null and Id stays 0 until set.
 */
package com.jalvanex.lapin.entity.mall;

public class MallSlideEntity {

    private String Title;
    private String Description;
    private String Link;
    private String PictureUrl;
    /**
     * Primitive, so an unset id reads as 0 rather than null.
     */
    private int Id;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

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
