/*
 * Serializable record for one mall entry: name and token, online and site URLs, an abstract, logo
 * images, enabled and deleted flags, three separate ordering numbers, an id, a type code, and
 * creation and deletion audit fields. Every member is a plain getter or setter with no validation
 * or derived value. All fields are strings or primitives, so Java serialization can write the
 * whole object.
 */
package com.jalvanex.lapin.entity;

import java.io.Serializable;

public class FubaoMallItem implements Serializable{
    private String Name;
    private String Token;
    private String OnlineUrl;
    private String SiteUrl;
    private String Abstract;
    private String Logo;
    private String Applogo;
    private boolean Enabled;
    /**
     * Kept as raw text; nothing in this class parses or compares it.
     */
    private String SeqTime;
    /**
     * Type code is stored as given; this class gives its values no meaning.
     */
    private int MallType;
    /**
     * ProductOrder, FubaoOrder and HaitaoOrder are separate sort keys that default to 0. The class
     * never sorts by them or checks them for duplicates.
     */
    private int ProductOrder;
    private int FubaoOrder;
    private int HaitaoOrder;
    private String ProductPicture;
    private String MallDetailHeadPicture;
    private int Id;
    /**
     * Deletion is recorded only by this flag and the DelTime and DelMan fields; the class does not
     * hide or filter deleted entries.
     */
    private boolean IsDel;
    /**
     * Creation and deletion times are held as strings, and no format is enforced here.
     */
    private String CreateTime;
    private String CreateMan;
    private String DelTime;
    private String DelMan;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getOnlineUrl() {
        return OnlineUrl;
    }

    public void setOnlineUrl(String onlineUrl) {
        OnlineUrl = onlineUrl;
    }

    public String getSiteUrl() {
        return SiteUrl;
    }

    public void setSiteUrl(String siteUrl) {
        SiteUrl = siteUrl;
    }

    public String getAbstract() {
        return Abstract;
    }

    public void setAbstract(String anAbstract) {
        Abstract = anAbstract;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    public String getApplogo() {
        return Applogo;
    }

    public void setApplogo(String applogo) {
        Applogo = applogo;
    }

    public boolean isEnabled() {
        return Enabled;
    }

    public void setEnabled(boolean enabled) {
        Enabled = enabled;
    }

    public String getSeqTime() {
        return SeqTime;
    }

    public void setSeqTime(String seqTime) {
        SeqTime = seqTime;
    }

    public int getMallType() {
        return MallType;
    }

    public void setMallType(int mallType) {
        MallType = mallType;
    }

    public int getProductOrder() {
        return ProductOrder;
    }

    public void setProductOrder(int productOrder) {
        ProductOrder = productOrder;
    }

    public int getFubaoOrder() {
        return FubaoOrder;
    }

    public void setFubaoOrder(int fubaoOrder) {
        FubaoOrder = fubaoOrder;
    }

    public int getHaitaoOrder() {
        return HaitaoOrder;
    }

    public void setHaitaoOrder(int haitaoOrder) {
        HaitaoOrder = haitaoOrder;
    }

    public String getProductPicture() {
        return ProductPicture;
    }

    public void setProductPicture(String productPicture) {
        ProductPicture = productPicture;
    }

    public String getMallDetailHeadPicture() {
        return MallDetailHeadPicture;
    }

    public void setMallDetailHeadPicture(String mallDetailHeadPicture) {
        MallDetailHeadPicture = mallDetailHeadPicture;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    /**
     * Boolean getter for IsDel; the "is" prefix is added to a name that already starts with "Is".
     */
    public boolean isIsDel() {
        return IsDel;
    }

    public void setIsDel(boolean isDel) {
        IsDel = isDel;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getCreateMan() {
        return CreateMan;
    }

    public void setCreateMan(String createMan) {
        CreateMan = createMan;
    }

    public String getDelTime() {
        return DelTime;
    }

    public void setDelTime(String delTime) {
        DelTime = delTime;
    }

    public String getDelMan() {
        return DelMan;
    }

    public void setDelMan(String delMan) {
        DelMan = delMan;
    }
}
