/*
 * Models one product for its detail view, with price, add-to-cart limits, review totals, vendor,
 * selectable attributes, specifications and manufacturers each held in its own nested bean. Every
 * class here implements Serializable, so a whole product and its nested beans can pass through
 * Java serialization as one graph, provided the runtime lists and Object-typed values are
 * serializable too. The selection state of an attribute value lives in a transient flag that is
 * set locally and dropped on serialization. getName and getFullDescription on the outer class turn
 * null into an empty string; every other getter returns its field unchanged.
 */
package com.jalvanex.lapin.entity.mall;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class MallProductDetailEntity implements Serializable {

    private String DefaultPictureUrl;
    /**
     * An int that defaults to 0, so an unfilled quantity cannot be told apart from zero stock.
     */
    private int TotalStockQuantity;
    private String Name;
    private String ShortDescription;
    private String FullDescription;
    private String Sku;
    private ProductPriceBean ProductPrice;
    private AddToCartBean AddToCart;
    private ProductReviewOverviewBean ProductReviewOverview;
    /**
     * The Show flags are stored apart from the values they govern. Sku, for example, is kept
     * whatever ShowSku says, so deciding what to display is left to the caller.
     */
    private boolean ShowSku;
    private boolean ShowManufacturerPartNumber;
    private boolean ShowGtin;
    private boolean ShowVendor;
    /**
     * ProductType and ManageInventoryMethod are raw int codes; no constant or enum in this file
     * gives their numbers meaning.
     */
    private int ProductType;
    private VendorModelBean VendorModel;
    private boolean HasSampleDownload;
    private boolean IsShipEnabled;
    private boolean IsFreeShipping;
    private boolean FreeShippingNotificationEnabled;
    private String DeliveryDate;
    private int ManageInventoryMethod;
    private String StockAvailability;
    private boolean DisplayBackInStockSubscription;
    private boolean DisplayDiscontinuedMessage;
    private String CurrentStoreName;
    private int Id;
    private String ShareUrl;
    private double ShippingFee;
    private String ShippingFeeStr;
    /**
     * PictureUrls and the list fields below start as null, and no getter replaces null with an
     * empty list, unlike MallDetailAttrChangeEntity.getProductAttributes. Check for null before
     * iterating.
     */
    private List<String> PictureUrls;
    private List<ProductAttributesBean> ProductAttributes;
    private List<ProductSpecificationsBean> ProductSpecifications;
    private List<ProductManufacturersBean> ProductManufacturers;

    /**
     * Returns the text form of the shipping fee as stored; this class never formats it from the
     * numeric ShippingFee.
     */
    public String getShippingFeeStr() {
        return ShippingFeeStr;
    }

    public void setShippingFeeStr(String shippingFeeStr) {
        ShippingFeeStr = shippingFeeStr;
    }

    public int getTotalStockQuantity() {
        return TotalStockQuantity;
    }

    public void setTotalStockQuantity(int totalStockQuantity) {
        TotalStockQuantity = totalStockQuantity;
    }

    public String getDefaultPictureUrl() {
        return DefaultPictureUrl;
    }

    public void setDefaultPictureUrl(String defaultPictureUrl) {
        DefaultPictureUrl = defaultPictureUrl;
    }

    /**
     * TextUtils.isEmpty is true for both null and a zero-length string, so a missing Name and an
     * empty Name both come back as "". A name made only of spaces is not empty and is returned
     * unchanged. Setting null is allowed and still reads back as "".
     */
    public String getName() {
        return TextUtils.isEmpty(Name) ? "" : Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getShortDescription() {
        return ShortDescription;
    }

    public void setShortDescription(String shortDescription) {
        ShortDescription = shortDescription;
    }

    /**
     * Follows the same rule as getName: null or zero-length text reads as "", so callers can pass
     * the result straight to display or length checks without a null test.
     */
    public String getFullDescription() {
        return TextUtils.isEmpty(FullDescription) ? "" : FullDescription;
    }

    public void setFullDescription(String fullDescription) {
        FullDescription = fullDescription;
    }

    public int getProductType() {
        return ProductType;
    }

    public void setProductType(int productType) {
        ProductType = productType;
    }

    public boolean isShowSku() {
        return ShowSku;
    }

    public void setShowSku(boolean showSku) {
        ShowSku = showSku;
    }

    public String getSku() {
        return Sku;
    }

    public void setSku(String sku) {
        Sku = sku;
    }

    public boolean isShowManufacturerPartNumber() {
        return ShowManufacturerPartNumber;
    }

    public void setShowManufacturerPartNumber(boolean showManufacturerPartNumber) {
        ShowManufacturerPartNumber = showManufacturerPartNumber;
    }

    public boolean isShowGtin() {
        return ShowGtin;
    }

    public void setShowGtin(boolean showGtin) {
        ShowGtin = showGtin;
    }

    public boolean isShowVendor() {
        return ShowVendor;
    }

    public void setShowVendor(boolean showVendor) {
        ShowVendor = showVendor;
    }

    public VendorModelBean getVendorModel() {
        return VendorModel;
    }

    public void setVendorModel(VendorModelBean vendorModel) {
        VendorModel = vendorModel;
    }

    public boolean isHasSampleDownload() {
        return HasSampleDownload;
    }

    public void setHasSampleDownload(boolean hasSampleDownload) {
        HasSampleDownload = hasSampleDownload;
    }

    /**
     * The prefix doubles because the field itself starts with Is. Under JavaBeans naming, the
     * property this getter exposes is isShipEnabled, not shipEnabled; the same holds for
     * isIsFreeShipping.
     */
    public boolean isIsShipEnabled() {
        return IsShipEnabled;
    }

    public void setIsShipEnabled(boolean isShipEnabled) {
        IsShipEnabled = isShipEnabled;
    }

    public boolean isIsFreeShipping() {
        return IsFreeShipping;
    }

    public void setIsFreeShipping(boolean isFreeShipping) {
        IsFreeShipping = isFreeShipping;
    }

    public boolean isFreeShippingNotificationEnabled() {
        return FreeShippingNotificationEnabled;
    }

    public void setFreeShippingNotificationEnabled(boolean freeShippingNotificationEnabled) {
        FreeShippingNotificationEnabled = freeShippingNotificationEnabled;
    }

    /**
     * Kept as text; nothing here parses it, so its format is whatever the source supplied.
     */
    public String getDeliveryDate() {
        return DeliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        DeliveryDate = deliveryDate;
    }

    public int getManageInventoryMethod() {
        return ManageInventoryMethod;
    }

    public void setManageInventoryMethod(int manageInventoryMethod) {
        ManageInventoryMethod = manageInventoryMethod;
    }

    /**
     * This text is stored separately from the numeric TotalStockQuantity, and the class never
     * derives one from the other.
     */
    public String getStockAvailability() {
        return StockAvailability;
    }

    public void setStockAvailability(String stockAvailability) {
        StockAvailability = stockAvailability;
    }

    public boolean isDisplayBackInStockSubscription() {
        return DisplayBackInStockSubscription;
    }

    public void setDisplayBackInStockSubscription(boolean displayBackInStockSubscription) {
        DisplayBackInStockSubscription = displayBackInStockSubscription;
    }

    public ProductPriceBean getProductPrice() {
        return ProductPrice;
    }

    public void setProductPrice(ProductPriceBean productPrice) {
        ProductPrice = productPrice;
    }

    public AddToCartBean getAddToCart() {
        return AddToCart;
    }

    public void setAddToCart(AddToCartBean addToCart) {
        AddToCart = addToCart;
    }

    public ProductReviewOverviewBean getProductReviewOverview() {
        return ProductReviewOverview;
    }

    public void setProductReviewOverview(ProductReviewOverviewBean productReviewOverview) {
        ProductReviewOverview = productReviewOverview;
    }

    public boolean isDisplayDiscontinuedMessage() {
        return DisplayDiscontinuedMessage;
    }

    public void setDisplayDiscontinuedMessage(boolean displayDiscontinuedMessage) {
        DisplayDiscontinuedMessage = displayDiscontinuedMessage;
    }

    public String getCurrentStoreName() {
        return CurrentStoreName;
    }

    public void setCurrentStoreName(String currentStoreName) {
        CurrentStoreName = currentStoreName;
    }

    /**
     * Id is the product's own key. Several nested beans carry their own ProductId, which this
     * class never checks against Id.
     */
    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public List<String> getPictureUrls() {
        return PictureUrls;
    }

    public void setPictureUrls(List<String> pictureUrls) {
        PictureUrls = pictureUrls;
    }

    /**
     * Returns the live list, not a copy, so changes made through it (for example marking values
     * selected) are seen by everything holding this object.
     */
    public List<ProductAttributesBean> getProductAttributes() {
        return ProductAttributes;
    }

    public void setProductAttributes(List<ProductAttributesBean> productAttributes) {
        ProductAttributes = productAttributes;
    }

    public List<ProductSpecificationsBean> getProductSpecifications() {
        return ProductSpecifications;
    }

    public void setProductSpecifications(List<ProductSpecificationsBean> productSpecifications) {
        ProductSpecifications = productSpecifications;
    }

    public List<ProductManufacturersBean> getProductManufacturers() {
        return ProductManufacturers;
    }

    public void setProductManufacturers(List<ProductManufacturersBean> productManufacturers) {
        ProductManufacturers = productManufacturers;
    }

    /**
     * There is no matching setter, so ShareUrl only gets a value by reflective filling or by Java
     * deserialization of an instance that already had one.
     */
    public String getShareUrl() {
        return ShareUrl;
    }

    /**
     * Price data is kept both as display text (OldPrice, Price) and as numbers (PriceValue,
     * PriceWithDiscountValue). The bean never derives one form from the other, so they agree only
     * if the source filled them consistently.
     */
    public static class ProductPriceBean implements Serializable {

        private String OldPrice;
        private String Price;
        private double PriceValue;
        private int ProductId;
        private String CurrencyCode;
        /**
         * An int, while PriceValue is a double, so it holds only whole amounts: 19.99 could not be
         * stored here without losing the .99.
         */
        private int PriceWithDiscountValue;

        public String getCurrencyCode() {
            return CurrencyCode;
        }

        public void setCurrencyCode(String currencyCode) {
            CurrencyCode = currencyCode;
        }

        public String getOldPrice() {
            return OldPrice;
        }

        public void setOldPrice(String oldPrice) {
            OldPrice = oldPrice;
        }

        public String getPrice() {
            return Price;
        }

        public void setPrice(String price) {
            Price = price;
        }

        public double getPriceValue() {
            return PriceValue;
        }

        public void setPriceValue(double priceValue) {
            PriceValue = priceValue;
        }

        public int getProductId() {
            return ProductId;
        }

        public void setProductId(int productId) {
            ProductId = productId;
        }

        public int getPriceWithDiscountValue() {
            return PriceWithDiscountValue;
        }

        public void setPriceWithDiscountValue(int priceWithDiscountValue) {
            PriceWithDiscountValue = priceWithDiscountValue;
        }
    }

    /**
     * Holds the add-to-cart limits for the product. MinimumQuantityNotification,
     * PreOrderAvailabilityStartDateTime and AllowedQuantities have getters only, so calling code
     * can read them but not change them.
     */
    public static class AddToCartBean implements Serializable {

        private int ProductId;
        private int EnteredQuantity;
        private boolean DisableBuyButton;
        private boolean AvailableForPreOrder;
        /**
         * Stored as text, not a date type; nothing here parses or compares it.
         */
        private String PreOrderAvailabilityStartDateTime;
        private String MinimumQuantityNotification;
        /**
         * Null unless filled, since the field has no default. EnteredQuantity is a separate int
         * that defaults to 0 and is not checked against this list.
         */
        private List<Integer> AllowedQuantities;

        public int getProductId() {
            return ProductId;
        }

        public void setProductId(int productId) {
            ProductId = productId;
        }

        public int getEnteredQuantity() {
            return EnteredQuantity;
        }

        public void setEnteredQuantity(int enteredQuantity) {
            EnteredQuantity = enteredQuantity;
        }

        public boolean isDisableBuyButton() {
            return DisableBuyButton;
        }

        public void setDisableBuyButton(boolean disableBuyButton) {
            DisableBuyButton = disableBuyButton;
        }

        public boolean isAvailableForPreOrder() {
            return AvailableForPreOrder;
        }

        public void setAvailableForPreOrder(boolean availableForPreOrder) {
            AvailableForPreOrder = availableForPreOrder;
        }

        public String getMinimumQuantityNotification() {
            return MinimumQuantityNotification;
        }

        public String getPreOrderAvailabilityStartDateTime() {
            return PreOrderAvailabilityStartDateTime;
        }

        /**
         * Returns the live list, so edits to it change the bean itself.
         */
        public List<Integer> getAllowedQuantities() {
            return AllowedQuantities;
        }
    }

    /**
     * Keeps review totals as a running sum and a count, not as an average.
     */
    public static class ProductReviewOverviewBean implements Serializable {

        private int ProductId;
        /**
         * With RatingSum 18 and TotalReviews 4, the mean is 18 / 4 = 4 in int arithmetic, or 4.5
         * after converting to double. Both fields default to 0, and an int division by a
         * TotalReviews of 0 throws ArithmeticException.
         */
        private int RatingSum;
        private int TotalReviews;
        private boolean AllowCustomerReviews;

        public int getProductId() {
            return ProductId;
        }

        public void setProductId(int productId) {
            ProductId = productId;
        }

        public int getRatingSum() {
            return RatingSum;
        }

        public void setRatingSum(int ratingSum) {
            RatingSum = ratingSum;
        }

        public int getTotalReviews() {
            return TotalReviews;
        }

        public void setTotalReviews(int totalReviews) {
            TotalReviews = totalReviews;
        }

        public boolean isAllowCustomerReviews() {
            return AllowCustomerReviews;
        }

        public void setAllowCustomerReviews(boolean allowCustomerReviews) {
            AllowCustomerReviews = allowCustomerReviews;
        }
    }

    /**
     * Holds the vendor's name, SeName and id. Unlike the outer getName, this getName returns null
     * when Name is unset.
     */
    public static class VendorModelBean implements Serializable {

        private String Name;
        private String SeName;
        private int Id;

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getSeName() {
            return SeName;
        }

        public void setSeName(String seName) {
            SeName = seName;
        }

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }
    }

    /**
     * One configurable attribute of the product with its choosable Values.
     * MallDetailAttrChangeEntity uses this same type, so adding, removing or retyping a field here
     * changes both models.
     */
    public static class ProductAttributesBean implements Serializable {

        private int ProductId;
        private int ProductAttributeId;
        private String Name;
        /**
         * Description, TextPrompt, DefaultValue and the three Selected date parts are typed
         * Object. They hold whatever runtime value arrives (text, number or null), so callers must
         * check the type before casting.
         */
        private Object Description;
        private Object TextPrompt;
        private boolean IsRequired;
        private Object DefaultValue;
        private Object SelectedDay;
        private Object SelectedMonth;
        private Object SelectedYear;
        private boolean HasCondition;
        /**
         * A raw int code; this class attaches no meaning to the numbers.
         */
        private int AttributeControlType;
        private int Id;
        /**
         * An unbounded wildcard list: its elements read as Object, and nothing except null can be
         * added through this type.
         */
        private List<?> AllowedFileExtensions;
        private List<ValuesBean> Values;

        public int getProductId() {
            return ProductId;
        }

        public void setProductId(int productId) {
            ProductId = productId;
        }

        public int getProductAttributeId() {
            return ProductAttributeId;
        }

        public void setProductAttributeId(int productAttributeId) {
            ProductAttributeId = productAttributeId;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public Object getDescription() {
            return Description;
        }

        public void setDescription(Object description) {
            Description = description;
        }

        public Object getTextPrompt() {
            return TextPrompt;
        }

        public void setTextPrompt(Object textPrompt) {
            TextPrompt = textPrompt;
        }

        public boolean isIsRequired() {
            return IsRequired;
        }

        public void setIsRequired(boolean isRequired) {
            IsRequired = isRequired;
        }

        public Object getDefaultValue() {
            return DefaultValue;
        }

        public void setDefaultValue(Object defaultValue) {
            DefaultValue = defaultValue;
        }

        public Object getSelectedDay() {
            return SelectedDay;
        }

        public void setSelectedDay(Object selectedDay) {
            SelectedDay = selectedDay;
        }

        public Object getSelectedMonth() {
            return SelectedMonth;
        }

        public void setSelectedMonth(Object selectedMonth) {
            SelectedMonth = selectedMonth;
        }

        public Object getSelectedYear() {
            return SelectedYear;
        }

        public void setSelectedYear(Object selectedYear) {
            SelectedYear = selectedYear;
        }

        public boolean isHasCondition() {
            return HasCondition;
        }

        public void setHasCondition(boolean hasCondition) {
            HasCondition = hasCondition;
        }

        public int getAttributeControlType() {
            return AttributeControlType;
        }

        public void setAttributeControlType(int attributeControlType) {
            AttributeControlType = attributeControlType;
        }

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }

        public List<?> getAllowedFileExtensions() {
            return AllowedFileExtensions;
        }

        public void setAllowedFileExtensions(List<?> allowedFileExtensions) {
            AllowedFileExtensions = allowedFileExtensions;
        }

        /**
         * Returns the live Values list, so calling setSelected on its elements changes the same
         * objects every holder sees.
         */
        public List<ValuesBean> getValues() {
            return Values;
        }

        public void setValues(List<ValuesBean> values) {
            Values = values;
        }

        /**
         * One choice for an attribute, with its price adjustment, picture, quantity and id, plus a
         * local selection flag.
         */
        public static class ValuesBean implements Serializable {

            private String Name;
            private Object ColorSquaresRgb;
            private Object ImageSquaresPictureUrl;
            private Object PriceAdjustment;
            /**
             * The percentage flag and PriceAdjustmentValue are stored apart and never combined
             * here, so any price calculation must read both.
             */
            private boolean PriceAdjustmentUsePercentage;
            private double PriceAdjustmentValue;
            private boolean IsPreSelected;
            private int PictureId;
            private boolean CustomerEntersQty;
            private int Quantity;
            private int Id;
            /**
             * Transient, so Java serialization skips it and the flag reads false after a round
             * trip; Gson, which skips transient fields by default, also neither reads nor writes
             * it. It starts false and is separate from IsPreSelected, so code that wants
             * pre-selection must copy IsPreSelected into it.
             */
            private transient boolean isSelected;

            public boolean isSelected() {
                return isSelected;
            }

            /**
             * Only this setter changes the flag. Nothing here keeps other Values of the same
             * attribute in step, so any single-choice rule must be enforced by the caller.
             */
            public void setSelected(boolean selected) {
                isSelected = selected;
            }

            public String getName() {
                return Name;
            }

            public void setName(String name) {
                Name = name;
            }

            public Object getColorSquaresRgb() {
                return ColorSquaresRgb;
            }

            public void setColorSquaresRgb(Object colorSquaresRgb) {
                ColorSquaresRgb = colorSquaresRgb;
            }

            public Object getImageSquaresPictureUrl() {
                return ImageSquaresPictureUrl;
            }

            public void setImageSquaresPictureUrl(Object imageSquaresPictureUrl) {
                ImageSquaresPictureUrl = imageSquaresPictureUrl;
            }

            public Object getPriceAdjustment() {
                return PriceAdjustment;
            }

            public void setPriceAdjustment(Object priceAdjustment) {
                PriceAdjustment = priceAdjustment;
            }

            public boolean isPriceAdjustmentUsePercentage() {
                return PriceAdjustmentUsePercentage;
            }

            public void setPriceAdjustmentUsePercentage(boolean priceAdjustmentUsePercentage) {
                PriceAdjustmentUsePercentage = priceAdjustmentUsePercentage;
            }

            public double getPriceAdjustmentValue() {
                return PriceAdjustmentValue;
            }

            public void setPriceAdjustmentValue(double priceAdjustmentValue) {
                PriceAdjustmentValue = priceAdjustmentValue;
            }

            public boolean isIsPreSelected() {
                return IsPreSelected;
            }

            public void setIsPreSelected(boolean isPreSelected) {
                IsPreSelected = isPreSelected;
            }

            public int getPictureId() {
                return PictureId;
            }

            public void setPictureId(int pictureId) {
                PictureId = pictureId;
            }

            public boolean isCustomerEntersQty() {
                return CustomerEntersQty;
            }

            public void setCustomerEntersQty(boolean customerEntersQty) {
                CustomerEntersQty = customerEntersQty;
            }

            public int getQuantity() {
                return Quantity;
            }

            public void setQuantity(int quantity) {
                Quantity = quantity;
            }

            public int getId() {
                return Id;
            }

            public void setId(int id) {
                Id = id;
            }

        }
    }

    /**
     * Gift card details whose recipient, sender and message fields are typed Object. Their values
     * come in whatever runtime type was supplied and must be checked before use.
     */
    public static class GiftCardBean implements Serializable {

        private boolean IsGiftCard;
        private Object RecipientName;
        private Object RecipientEmail;
        private Object SenderName;
        private Object SenderEmail;
        private Object Message;
        /**
         * A raw int code with no meaning assigned in this class.
         */
        private int GiftCardType;

        public boolean isIsGiftCard() {
            return IsGiftCard;
        }

        public void setIsGiftCard(boolean isGiftCard) {
            IsGiftCard = isGiftCard;
        }

        public Object getRecipientName() {
            return RecipientName;
        }

        public void setRecipientName(Object recipientName) {
            RecipientName = recipientName;
        }

        public Object getRecipientEmail() {
            return RecipientEmail;
        }

        public void setRecipientEmail(Object recipientEmail) {
            RecipientEmail = recipientEmail;
        }

        public Object getSenderName() {
            return SenderName;
        }

        public void setSenderName(Object senderName) {
            SenderName = senderName;
        }

        public Object getSenderEmail() {
            return SenderEmail;
        }

        public void setSenderEmail(Object senderEmail) {
            SenderEmail = senderEmail;
        }

        public Object getMessage() {
            return Message;
        }

        public void setMessage(Object message) {
            Message = message;
        }

        public int getGiftCardType() {
            return GiftCardType;
        }

        public void setGiftCardType(int giftCardType) {
            GiftCardType = giftCardType;
        }
    }

    /**
     * One specification row: attribute id and name, raw value text, a colour string and a type id.
     * Here ColorSquaresRgb is a String, unlike the Object-typed field of the same name in
     * ValuesBean.
     */
    public static class ProductSpecificationsBean implements Serializable {

        private int SpecificationAttributeId;
        private String SpecificationAttributeName;
        private String ValueRaw;
        private String ColorSquaresRgb;
        private int AttributeTypeId;

        public int getSpecificationAttributeId() {
            return SpecificationAttributeId;
        }

        public void setSpecificationAttributeId(int specificationAttributeId) {
            SpecificationAttributeId = specificationAttributeId;
        }

        public String getSpecificationAttributeName() {
            return SpecificationAttributeName;
        }

        public void setSpecificationAttributeName(String specificationAttributeName) {
            SpecificationAttributeName = specificationAttributeName;
        }

        public String getValueRaw() {
            return ValueRaw;
        }

        public void setValueRaw(String valueRaw) {
            ValueRaw = valueRaw;
        }

        public String getColorSquaresRgb() {
            return ColorSquaresRgb;
        }

        public void setColorSquaresRgb(String colorSquaresRgb) {
            ColorSquaresRgb = colorSquaresRgb;
        }

        public int getAttributeTypeId() {
            return AttributeTypeId;
        }

        public void setAttributeTypeId(int attributeTypeId) {
            AttributeTypeId = attributeTypeId;
        }
    }

    /**
     * Holds a manufacturer's id, name, SeName and an IsActive flag. The flag is only stored;
     * nothing here filters inactive entries out of ProductManufacturers.
     */
    public static class ProductManufacturersBean implements Serializable {

        private int Id;
        private String Name;
        private String SeName;
        private boolean IsActive;

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getSeName() {
            return SeName;
        }

        public void setSeName(String seName) {
            SeName = seName;
        }

        public boolean isIsActive() {
            return IsActive;
        }

        public void setIsActive(boolean isActive) {
            IsActive = isActive;
        }

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }
    }

}
