/*
 * Holds one listing entry: names, prices, promotion and coupon text, store details, timestamps and
 * links. Most string getters turn a null or empty field into "" so views can show them directly,
 * while others return the raw value, null included. Picture getters turn relative paths into full
 * ones by prefixing the getPd() value from CloudConfigManager's API config, and getThumb chains
 * through them to a bundled placeholder. getDiscount, getExpiredTimestamp, getShareurl and
 * isProduct derive values; the rest is plain field access.
 */
package com.jalvanex.lapin.entity;

import android.net.Uri;
import android.text.TextUtils;

import com.jalvanex.lapin.helper.CloudConfigManager;
import com.jalvanex.lapin.utils.UrlUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Implements Serializable, so every non-transient field must be serializable when an item is
 * written, including the BuyLink elements held in BuyUrl_Multi.
 */
public class LapinItem implements Serializable {

	private String AdzoneId;
	private String Abstract;
	private String Author;
	private String BuyUrl;
	private String CreateTime;
	private String LastModifyTime;
	private String OriginStoreName;
	private String Picture;
	private String ProDetail;
	private String ProductName;
	private String PromotionInfo;
	private String RecommendName;
    private String Commission;
    private String Tag;		//标签
	/**
	 * Transient, so Java serialization skips it and a deserialized copy reads 0 until
	 * setBrowserHistoryTime is called again.
	 */
	private transient long browserHistoryTime;

	private int ProductType;

	private String shareurl;
	private int productid;
	private String picture_square;
	private String OriginStoreImage;

	private String OriginalProductId;
	private String OriginStoreColor;

	private int SpecialTopicId;
	private boolean IsSpecialTopic;
	private int ProductCount;

	private String SalesVolume;

	private String RealPrice;

	private String PromotionInfoPrice;

	private String ProPriceStr;

	private String QuanInfo;
	private String EndTime;
	private String QuanUrl;
	private int ButtonType;
	private String RealPriceStr;
	private String SalesVolumeStr;
	private int ProductMark;
	private String StartTime;

	private List<String> PromotionList;
	private int EditorChoice;	//编辑推荐
	private String CommentStr;

	private int ShowDetails;
	private boolean IsGoUland;
	private float DiscountRate;
	private String From;
	private List<BuyLink> BuyUrl_Multi;
	private String ExpiredTime;
	private String malltoken;
	private String ItemPath;

	public String getStartTime() {
		return StartTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public boolean isSpecialTopic() {
		return IsSpecialTopic;
	}

	public int getProductCount() {
		return ProductCount;
	}

	public int getSpecialTopicId() {
		return SpecialTopicId;
	}

	public int getButtonType() {
		return ButtonType;
	}

	public double getQuanPrice() {
		return QuanPrice;
	}

	/**
	 * Declared beside its getter; the class has no setter for it, so it stays 0.0 unless it is
	 * filled from outside this class.
	 */
	private double QuanPrice;
	public String getProPriceStr() {
		// Null and empty both become "", the same rule followed by getCommission, getAuthor,
		// getBuyUrl, getOriginStoreName, getProductName, getPromotionInfo, getPromotionInfoPrice
		// and getQuanUrl.
		return TextUtils.isEmpty(ProPriceStr)?"":ProPriceStr;
	}

	public String getOriginStoreImage() {
		return OriginStoreImage;
	}

	public String getCommentStr() {
		return CommentStr;
	}

	public List<String> getPromotionList() {
		return PromotionList;
	}

	public String getItemPath() {
		return ItemPath;
	}

	public String getPromotionOffsetX() {
		return PromotionOffsetX;
	}

	public String getPromotionOffsetY() {
		return PromotionOffsetY;
	}

	private String PromotionOffsetX;
	private String PromotionOffsetY;


	public void setPromotionOffsetX(String promotionOffsetX) {
		PromotionOffsetX = promotionOffsetX;
	}

	public void setPromotionOffsetY(String promotionOffsetY) {
		PromotionOffsetY = promotionOffsetY;
	}

	public boolean isHighCommission() {
		return IsHighCommission;
	}

	private boolean IsHighCommission;

	public long getBrowserHistoryTime() {
		return browserHistoryTime;
	}

	public void setBrowserHistoryTime(long browserHistoryTime) {
		this.browserHistoryTime = browserHistoryTime;
	}

	public String getCommission() {
		return !TextUtils.isEmpty(Commission)?Commission:"";
	}

	public String getAdzoneId() {
		return AdzoneId;
	}

	public void setAdzoneId(String adzoneId) {
		AdzoneId = adzoneId;
	}

	public int getEditorChoice() {
		return EditorChoice;
	}

	public int getProductMark() {
		return ProductMark;
	}

	public int getShowDetails() {
		return ShowDetails;
	}

	public void setShowDetails(int showDetails) {
		ShowDetails = showDetails;
	}

	public int getProductType() {
		return ProductType;
	}

	/**
	 * True only for ProductType 0, 2 or 5; any other value counts as not a product.
	 */
	public boolean isProduct() {
		if(ProductType == 0 || ProductType == 2 || ProductType==5)
			return true;

		return false;
	}


	public String getAppCustomMessage() {
		return appCustomMessage;
	}

	public void setAppCustomMessage(String appCustomMessage) {
		this.appCustomMessage = appCustomMessage;
	}

	private String appCustomMessage;
	
	public float getDiscount() {
		// A rate of zero or below yields 10, the no-discount end of the scale.
		if (this.DiscountRate <= 0) {
            return 10;
        }
        // Turns the rate into a ten-point scale, e.g. 0.25 gives (1 - 0.25) * 10 = 7.5. The float
        // goes through Double.toString and BigDecimal so rounding to one decimal is done half up
        // in decimal; a rate of 0.12 lands slightly off 8.8 in float and comes back as 8.8.
        BigDecimal bD = new BigDecimal(Double.toString((1 - this.DiscountRate) * 10));
        return bD.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
	}
	
	public String getSalesVolume() {
		return SalesVolume;
	}

	public String getSalesVolumeStr() {
		return SalesVolumeStr;
	}
	
	public String getRealPrice() {
		return RealPrice;
	}

	public String getRealPriceStr() {
		return RealPriceStr;
	}
	
	/**
	 * Returns epoch milliseconds for ExpiredTime, or -1 when the field is empty or does not parse;
	 * a parse failure is only printed, not rethrown.
	 */
	public long getExpiredTimestamp() {
		long timestamp = -1;
		if (!TextUtils.isEmpty(ExpiredTime)) {
			try {
				String timeString = ExpiredTime;
				// Text containing ".0" is cut at its first "." before parsing, leaving only the
				// date-and-time part for the pattern below.
				if (timeString.contains(".0")) {
					timeString = timeString.substring(0, timeString.indexOf("."));
				}
				// The pattern has no zone, so the text is read in the device's default time zone;
				// a literal T separates date from time. A new formatter is built on each call.
				DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				timestamp = formatter.parse(timeString).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return timestamp;
	}

	public void setExpiredTime(String expiredTime) {
		this.ExpiredTime = expiredTime;
	}
	
	public String getOriginalProductId() {
		return OriginalProductId;
	}

	public void setOriginalProductId(String originalProductId) {
		this.OriginalProductId = originalProductId;
	}

	public String getPromotionInfoPrice() {
		return TextUtils.isEmpty(PromotionInfoPrice)?"":PromotionInfoPrice;
	}

	public void setPromotionInfoPrice(String promotionInfoPrice) {
		this.PromotionInfoPrice = promotionInfoPrice;
	}

	public String getOriginStoreColor() {
		return OriginStoreColor;
	}

	public void setOriginStoreColor(String originStoreColor) {
		this.OriginStoreColor = originStoreColor;
	}

	
	public String getQuanInfo() {
		return QuanInfo;
	}

	public void setQuanInfo(String quanInfo) {
		this.QuanInfo = quanInfo;
	}

	public String getPicture_square() {
		// Order of resolution: an empty square picture falls back to getPicture(); a value that
		// UrlUtils.isHttpUri accepts is returned as is; anything else is taken as a relative path
		// and prefixed with getPd() from the cloud config API. When both picture fields are empty
		// the result is "" through getPicture.
		return TextUtils.isEmpty(picture_square)?getPicture(): 
			(!TextUtils.isEmpty(picture_square) && UrlUtils.isHttpUri(Uri.parse(picture_square)))?picture_square:CloudConfigManager.getInstance().getApi().getPd() + picture_square;
	}

	public void setPicture_square(String picture_square) {
		this.picture_square = picture_square;
	}

	public int getProductid() {
		return productid;
	}

	public void setProductid(int productid) {
		this.productid = productid;
	}

	public String getAbstract() {
		return Abstract;
	}

	public void setAbstract(String abstract1) {
		Abstract = abstract1;
	}

	public String getAuthor() {
		return !TextUtils.isEmpty(Author)?Author: "";
	}

	public void setAuthor(String author) {
		Author = author;
	}

	public String getBuyUrl() {
        return TextUtils.isEmpty(BuyUrl)?"":BuyUrl;
    }

	public void setBuyUrl(String buyUrl) {
		BuyUrl = buyUrl;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getLastModifyTime() {
		return LastModifyTime;
	}

	public void setLastModifyTime(String lastModifyTime) {
		LastModifyTime = lastModifyTime;
	}

	public String getOriginStoreName() {
		
		return TextUtils.isEmpty(OriginStoreName)?"":OriginStoreName;
	}

	public void setOriginStoreName(String originsName) {
		OriginStoreName = originsName;
	}

	public String getPicture() {
		return TextUtils.isEmpty(Picture)?"":(!Picture.startsWith("http://")&&!Picture.startsWith("https://"))?CloudConfigManager.getInstance().getApi().getPd() + Picture: Picture;
	}

	public String getThumb() {
		// getPicture_square is empty only when both picture fields are empty, and in that case the
		// bundled placeholder from the app's assets is used.
		return !TextUtils.isEmpty(getPicture_square())?getPicture_square():"file:///android_asset/img/thumbnail.png";
	}
	
	public void setPicture(String picture) {
		Picture = picture;
	}

	public String getProDetail() {
		return ProDetail;
	}

	public void setProDetail(String proDetail) {
		ProDetail = proDetail;
	}

	public String getProductName() {
		return TextUtils.isEmpty(ProductName)?"":ProductName;
	}

	public void setProductName(String productName) {
		ProductName = productName;
	}

	public String getPromotionInfo() {
		return TextUtils.isEmpty(PromotionInfo)?"":PromotionInfo;
	}

	public void setPromotionInfo(String promotionInfo) {
		PromotionInfo = promotionInfo;
	}

	public String getRecommendName() {
		return RecommendName;
	}

	public void setRecommendName(String recommendName) {
		RecommendName = recommendName;
	}

	public String getShareurl() {
		// With no shareurl the link is built from a fixed site root, and ItemPath is appended
		// directly when present, with no separator added.
		return TextUtils.isEmpty(shareurl) ? (TextUtils.isEmpty(ItemPath) ? "http://www.lapin365.com" : "http://www.lapin365.com" + ItemPath) : shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public String getTag() {
		return Tag;
	}

	public void setTag(String tag) {
		Tag = tag;
	}


	public String getMalltoken() {
		return malltoken;
	}

	public void setMalltoken(String malltoken) {
		this.malltoken = malltoken;
	}

	public List<BuyLink> getBuyUrl_Multi() {
		// An empty list is reported as null, so one null check tells callers there are no
		// alternative buy links.
		if(BuyUrl_Multi!=null && BuyUrl_Multi.size()>0){
			return BuyUrl_Multi;
		}
		return null;
	}

	public void setBuyUrl_Multi(List<BuyLink> buyUrl_Multi) {
		BuyUrl_Multi = buyUrl_Multi;
	}

	public String getQuanUrl() {
		return TextUtils.isEmpty(QuanUrl)?"":QuanUrl;
	}

	public void setQuanUrl(String quanUrl) {
		this.QuanUrl = quanUrl;
	}

}
