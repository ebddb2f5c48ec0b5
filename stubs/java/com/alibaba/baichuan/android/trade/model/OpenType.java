// Stand-in for the Alibaba Baichuan trade SDK (not served): page open modes.
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    Auto, Native
}
