/*
 * Describes one discount: its name and description text, type and limitation ids, a percentage or
 * amount with a cap, start and end dates, and per-customer limits. It also records whether the
 * current customer can receive the discount, with reasons when not. Four string getters return ""
 * instead of null, so their values can be shown without checks; the other getters return what is
 * stored. The lowercase checked flag is settable state kept apart from the capitalized data
 * fields.
 */
package com.jalvanex.lapin.entity.mall;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class DiscountBean implements Serializable{

    private int Id;
    private String Name;
    private String ShortName;
    private String Description;
    private int DiscountTypeId;
    /**
     * Both a whole-number percentage and a double amount are stored; nothing here computes a
     * discounted price from them or applies MaximumDiscountAmount.
     */
    private boolean UsePercentage;
    private int DiscountPercentage;
    private double DiscountAmount;
    private double MaximumDiscountAmount;
    private String StartDate;
    private String EndDate;
    private String RequireStr;
    private int DiscountLimitationId;
    private String ValidTimeStr;
    private int LimitationTimesPerCustomer;
    private int MaximumDiscountedQuantity;
    private boolean CanCustomerReceive;
    private int CustomerReceivedCount;
    private List<String> CustomerCannotReceiveReasons;
    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getShortName() {
        return ShortName;
    }

    public void setShortName(String shortName) {
        ShortName = shortName;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getDiscountTypeId() {
        return DiscountTypeId;
    }

    public void setDiscountTypeId(int discountTypeId) {
        DiscountTypeId = discountTypeId;
    }

    public boolean isUsePercentage() {
        return UsePercentage;
    }

    public void setUsePercentage(boolean usePercentage) {
        UsePercentage = usePercentage;
    }

    public int getDiscountPercentage() {
        return DiscountPercentage;
    }

    public void setDiscountPercentage(int discountPercentage) {
        DiscountPercentage = discountPercentage;
    }

    public double getDiscountAmount() {
        return DiscountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        DiscountAmount = discountAmount;
    }

    public double getMaximumDiscountAmount() {
        return MaximumDiscountAmount;
    }

    public void setMaximumDiscountAmount(double maximumDiscountAmount) {
        MaximumDiscountAmount = maximumDiscountAmount;
    }

    public String getRequireStr() {
        // TextUtils.isEmpty is true for null or "", so RequireStr, StartDate, EndDate and
        // ValidTimeStr all read as "" when unset; a null EndDate, for example, yields "" rather
        // than null.
        return TextUtils.isEmpty(RequireStr)?"":RequireStr;
    }

    public void setRequireStr(String requireStr) {
        RequireStr = requireStr;
    }

    public String getStartDate() {
        return TextUtils.isEmpty(StartDate)?"":StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public String getEndDate() {
        return TextUtils.isEmpty(EndDate)?"":EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    /**
     * ValidTimeStr has no setter, so through this class's methods it stays null, and this getter
     * then returns "".
     */
    public String getValidTimeStr() {
        return TextUtils.isEmpty(ValidTimeStr)?"":ValidTimeStr;
    }


    public int getDiscountLimitationId() {
        return DiscountLimitationId;
    }

    public void setDiscountLimitationId(int discountLimitationId) {
        DiscountLimitationId = discountLimitationId;
    }

    public int getCustomerReceivedCount() {
        return CustomerReceivedCount;
    }

    public void setCustomerReceivedCount(int customerReceivedCount) {
        CustomerReceivedCount = customerReceivedCount;
    }

    public int getLimitationTimesPerCustomer() {
        return LimitationTimesPerCustomer;
    }

    public void setLimitationTimesPerCustomer(int limitationTimesPerCustomer) {
        LimitationTimesPerCustomer = limitationTimesPerCustomer;
    }

    public int getMaximumDiscountedQuantity() {
        return MaximumDiscountedQuantity;
    }

    public void setMaximumDiscountedQuantity(int maximumDiscountedQuantity) {
        MaximumDiscountedQuantity = maximumDiscountedQuantity;
    }

    public int getId() {
        return Id;
    }

    public boolean isCanCustomerReceive() {
        return CanCustomerReceive;
    }

    public List<String> getCustomerCannotReceiveReasons() {
        return CustomerCannotReceiveReasons;
    }
    /**
     * Joins every reason in list order with no separator, so ["A", "B"] gives "AB" and an empty
     * list gives "". CustomerCannotReceiveReasons must be non-null, since size() is called on it
     * directly and a null list throws NullPointerException.
     */
    public String getCannotReceiveReason(){
        String reason="";
        for (int i = 0; i < CustomerCannotReceiveReasons.size(); i++) {
            reason += CustomerCannotReceiveReasons.get(i);
        }
        return reason;
    }
}
