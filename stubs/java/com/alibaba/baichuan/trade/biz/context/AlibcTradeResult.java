// Stand-in for the Alibaba Baichuan trade SDK (not served): a trade result (never produced here).
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
    public AlibcResultType resultType;
}
