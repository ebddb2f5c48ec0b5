/*
 * Holds one coupon lookup result: product and shop names, prices, coupon amount and count,
 * validity dates, links and status flags, plus a locally kept time value. Nearly every member is a
 * plain getter or setter over a package-private field. The one piece of logic is isAvaiableCoupon.
 * It combines the analysis flag, the coupon amount, the coupon count and the end date into a
 * single availability check, and hands the date test to Time.
 */
package com.jalvanex.lapin.entity;

public class CouponInfo {

    /**
     * Fields are package-private, so classes in this package can read and write them directly
     * without going through the accessors.
     */
    String ActivityId;
    boolean AnalyzeStatus;
    String EndDate;
    String ErrMsg;
    String ImagURL;
    boolean IsUland;
    String ItemURL;

    public String getItemURL() {
        return ItemURL;
    }

    public void setItemURL(String itemURL) {
        ItemURL = itemURL;
    }

    String MallName;
    String ProductName;
    float ProPrice;
    int QuanNumber;
    float QuanPrice;
    float RealPrice;
    int SalesVolume;
    String ShopName;
    String StartDate;
    String Tpwd;
    boolean TpwdStatus;
    String UlandURL;
    String OrignalText;
    /**
     * Unlike the other fields, this one is marked transient, so serialization mechanisms that
     * honor the modifier leave it out. It is set and read only through setDigTime and getDigTime,
     * and defaults to 0.
     */
    private transient long digTime;

    public String getOrignalText() {
        return OrignalText;
    }

    public void setOrignalText(String orignalText) {
        OrignalText = orignalText;
    }

    public void setActivityId(String ActivityId) {
        this.ActivityId = ActivityId;
    }

    public void setAnalyzeStatus(boolean AnalyzeStatus) {
        this.AnalyzeStatus = AnalyzeStatus;
    }

    public void setEndDate(String EndDate) {
        this.EndDate = EndDate;
    }

    public void setErrMsg(String ErrMsg) {
        this.ErrMsg = ErrMsg;
    }

    public void setImagURL(String ImagURL) {
        this.ImagURL = ImagURL;
    }

    /**
     * Pairs with isUland; both work on the IsUland field.
     */
    public void setUland(boolean IsUland) {
        this.IsUland = IsUland;
    }

    public void setMallName(String MallName) {
        this.MallName = MallName;
    }

    public void setProductName(String ProductName) {
        this.ProductName = ProductName;
    }

    public void setProPrice(float ProPrice) {
        this.ProPrice = ProPrice;
    }

    public void setQuanNumber(int QuanNumber) {
        this.QuanNumber = QuanNumber;
    }

    public void setQuanPrice(float QuanPrice) {
        this.QuanPrice = QuanPrice;
    }

    public void setRealPrice(float RealPrice) {
        this.RealPrice = RealPrice;
    }

    public void setSalesVolume(int SalesVolume) {
        this.SalesVolume = SalesVolume;
    }

    public String getActivityId() {
        return ActivityId;
    }

    public boolean isAnalyzeStatus() {
        return AnalyzeStatus;
    }

    public String getEndDate() {
        return EndDate;
    }

    public String getErrMsg() {
        return ErrMsg;
    }

    public String getImagURL() {
        return ImagURL;
    }

    public boolean isUland() {
        return IsUland;
    }

    public String getMallName() {
        return MallName;
    }

    public String getProductName() {
        return ProductName;
    }

    public float getProPrice() {
        return ProPrice;
    }

    public int getQuanNumber() {
        return QuanNumber;
    }

    public float getQuanPrice() {
        return QuanPrice;
    }

    public float getRealPrice() {
        return RealPrice;
    }

    public int getSalesVolume() {
        return SalesVolume;
    }

    public String getShopName() {
        return ShopName;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setShopName(String ShopName) {
        this.ShopName = ShopName;
    }

    public void setStartDate(String StartDate) {
        this.StartDate = StartDate;
    }

    public void setTpwd(String Tpwd) {
        this.Tpwd = Tpwd;
    }

    public void setTpwdStatus(boolean TpwdStatus) {
        this.TpwdStatus = TpwdStatus;
    }

    public void setUlandURL(String UlandURL) {
        this.UlandURL = UlandURL;
    }

    public String getTpwd() {
        return Tpwd;
    }

    public boolean isTpwdStatus() {
        return TpwdStatus;
    }

    public String getUlandURL() {
        return UlandURL;
    }

    public long getDigTime() {
        return digTime;
    }

    public void setDigTime(long digTime) {
        this.digTime = digTime;
    }

    /**
     * Returns true only when all four checks pass, in this order: AnalyzeStatus is set, QuanPrice
     * is above 0, QuanNumber is above 0, and the end date is not expired. The && chain
     * short-circuits, so a Time is built from EndDate only after the first three checks pass. For
     * example, AnalyzeStatus true, QuanPrice 5.0 and QuanNumber 0 returns false without touching
     * EndDate. Zero or negative amounts and counts make the coupon unavailable.
     */
    public boolean isAvaiableCoupon() {
        return AnalyzeStatus && QuanPrice > 0 && QuanNumber > 0 && !new Time(EndDate).isExpiredTime();
    }
}
