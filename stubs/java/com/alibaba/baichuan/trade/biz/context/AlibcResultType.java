// Stand-in for the Alibaba Baichuan trade SDK (not served): trade result kinds.
package com.alibaba.baichuan.trade.biz.context;

public enum AlibcResultType {
    TYPECART, TYPEPAY
}
