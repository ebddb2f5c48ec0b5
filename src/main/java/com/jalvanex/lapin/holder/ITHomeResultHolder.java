/*
 * Plain holder: the constructor stores the entity and the two strings unchanged in public fields;
 * a null result is the no-answer case, so read it only after a null check.
 */
package com.jalvanex.lapin.holder;

import com.jalvanex.lapin.entity.ITHomeResultEntity;

/**
 * Result of binding an Alipay account (title = account, url = name); result is null when there
 * was no answer.
 */
public class ITHomeResultHolder {
    public ITHomeResultEntity result;
    public String title;
    public String url;

    public ITHomeResultHolder(ITHomeResultEntity result, String title, String url) {
        this.result = result;
        this.title = title;
        this.url = url;
    }
}
