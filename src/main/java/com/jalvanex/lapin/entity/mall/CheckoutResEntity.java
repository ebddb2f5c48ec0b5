/*
 * Models a checkout summary: an address error, the shipping address, order totals, reward point
 * options, cart items and applied discounts, each in its own nested bean. The outer class and
 * every nested bean implement Serializable. Java serialization of the whole object therefore also
 * needs the AddressBean and CartBean types and the list implementations held to be serializable.
 * Many fields have getters only, so code using these methods can read them but not set them. Only
 * two string getters substitute an empty string for null; the rest return exactly what is stored.
 */
package com.jalvanex.lapin.entity.mall;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class CheckoutResEntity implements Serializable {

    private String AddressError;
    private AddressBean ShippingAddress;
    private OrderTotalsBean OrderTotals;
    private RewardPointBean RewardPoint;
    private List<CartBean> ShoppingCartItems;
    private List<DiscountsBean> Discounts;

    public AddressBean getShippingAddress() {
        return ShippingAddress;
    }



    public String getAddressError() {
        return AddressError;
    }

    public OrderTotalsBean getOrderTotals() {
        return OrderTotals;
    }

    public void setOrderTotals(OrderTotalsBean orderTotals) {
        OrderTotals = orderTotals;
    }

    public RewardPointBean getRewardPoint() {
        return RewardPoint;
    }

    public void setRewardPoint(RewardPointBean rewardPoint) {
        RewardPoint = rewardPoint;
    }

    public List<CartBean> getShoppingCartItems() {
        return ShoppingCartItems;
    }

    public void setShoppingCartItems(List<CartBean> shoppingCartItems) {
        ShoppingCartItems = shoppingCartItems;
    }

    public List<DiscountsBean> getDiscounts() {
        return Discounts;
    }

    public void setDiscounts(List<DiscountsBean> Discounts) {
        this.Discounts = Discounts;
    }

    /**
     * Checkout totals: amounts are display strings, reward point counts are ints, and two booleans
     * cover shipping. Every field here has a getter only.
     */
    public static class OrderTotalsBean implements Serializable {

        private String SubTotal;
        private String Shipping;
        private boolean RequiresShipping;
        private String OrderTotalDiscount;
        private int RedeemedRewardPoints;
        private String RedeemedRewardPointsAmount;
        private int WillEarnRewardPoints;
        private String OrderTotal;
        private boolean HideShippingTotal;

        public String getSubTotal() {
            return SubTotal;
        }


        public String getShipping() {
            // TextUtils.isEmpty treats null and "" alike, so a missing shipping value comes back
            // as "" and can be shown directly. SubTotal, OrderTotalDiscount and OrderTotal get no
            // such default and may return null.
            return TextUtils.isEmpty(Shipping)?"":Shipping;
        }


        public boolean isRequiresShipping() {
            return RequiresShipping;
        }

        public boolean isHideShippingTotal() {
            return HideShippingTotal;
        }

        public String getOrderTotalDiscount() {
            return OrderTotalDiscount;
        }


        public int getRedeemedRewardPoints() {
            return RedeemedRewardPoints;
        }

        public String getRedeemedRewardPointsAmount() {
            return TextUtils.isEmpty(RedeemedRewardPointsAmount)?"":RedeemedRewardPointsAmount;
        }

        public int getWillEarnRewardPoints() {
            return WillEarnRewardPoints;
        }

        public String getOrderTotal() {
            return OrderTotal;
        }

    }

    /**
     * Pairs a DiscountBean with an IsValid flag and a Reason text; the getter is named isIsValid
     * because the field name already starts with Is.
     */
    public static class DiscountsBean implements Serializable {
        private boolean IsValid;
        private String Reason;

        private DiscountBean Discount;

        public DiscountBean getDiscount() {
            return Discount;
        }

        public void setDiscount(DiscountBean discount) {
            Discount = discount;
        }

        public boolean isIsValid() {
            return IsValid;
        }

        public void setIsValid(boolean IsValid) {
            this.IsValid = IsValid;
        }

        public String getReason() {
            return Reason;
        }

        public void setReason(String Reason) {
            this.Reason = Reason;
        }


    }

    /**
     * Reward point options: whether points may be used, minimum and maximum usable points, a list
     * of RewardUnitBean ranges, an ExchangeRate double and titled rule lists. No method here
     * checks the minimum against the maximum or applies the rate.
     */
    public static class RewardPointBean implements Serializable {

        private boolean CanUseRewardPoint;
        private boolean DisplayHowMuchWillBeEarned;
        private int CustomerCount;
        private int MinimumRewardPointsToUse;
        private int MaximumRewardPointsToUse;
        private List<RewardUnitBean> RewardPointsToUseUnit;
        private double ExchangeRate;
        private List<RulesBean> Rules;


        public boolean isCanUseRewardPoint() {
            return CanUseRewardPoint;
        }


        public boolean isDisplayHowMuchWillBeEarned() {
            return DisplayHowMuchWillBeEarned;
        }


        public int getCustomerCount() {
            return CustomerCount;
        }

        public int getMinimumRewardPointsToUse() {
            return MinimumRewardPointsToUse;
        }


        public int getMaximumRewardPointsToUse() {
            return MaximumRewardPointsToUse;
        }


        public List<RewardUnitBean> getRewardPointsToUseUnit() {
            return RewardPointsToUseUnit;
        }


        public double getExchangeRate() {
            return ExchangeRate;
        }

        public List<RulesBean> getRules() {
            return Rules;
        }

        /**
         * One titled group of rule lines, each line a String; both fields read as null if never
         * set.
         */
        public static class RulesBean implements Serializable {
            private String Title;
            private List<String> Items;

            public String getTitle() {
                return Title;
            }

            public void setTitle(String Title) {
                this.Title = Title;
            }

            public List<String> getItems() {
                return Items;
            }

            public void setItems(List<String> Items) {
                this.Items = Items;
            }

        }
    }

    /**
     * Declared without static, so each instance is bound to an enclosing CheckoutResEntity and can
     * only be created from one. Its three ints are read-only through this class and default to 0.
     */
    public class RewardUnitBean implements Serializable {
        private int Start;
        private int End;
        private int Unit;

        public int getStart() {
            return Start;
        }

        public int getEnd() {
            return End;
        }

        public int getUnit() {
            return Unit;
        }


    }
}
