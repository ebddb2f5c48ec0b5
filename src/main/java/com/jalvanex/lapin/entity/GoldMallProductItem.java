/*
 * Read-only product entry holding a shop name, a money amount, a coin count, an image URL and a
 * link, exposed only through getters, with no setters or constructor.
 */
package com.jalvanex.lapin.entity;

public class GoldMallProductItem {
    String ShopName;
    float Money;
    int Coin;
    String ImgUrl;
    String Url;

    public String getShopName() {
        return ShopName;
    }

    public float getMoney() {
        return Money;
    }

    public int getCoin() {
        return Coin;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public String getUrl() {
        return Url;
    }
}
