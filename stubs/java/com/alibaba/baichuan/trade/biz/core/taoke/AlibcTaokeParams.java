// Stand-in for the Alibaba Baichuan trade SDK (not served): affiliate (taoke) parameters.
package com.alibaba.baichuan.trade.biz.core.taoke;

import java.util.Map;

public class AlibcTaokeParams {
    public String pid;
    public String subPid;
    public String unionId;
    public String adzoneid;
    public Map<String, String> extraParams;

    public AlibcTaokeParams(String pid, String subPid, String unionId) {
        this.pid = pid;
        this.subPid = subPid;
        this.unionId = unionId;
    }

    public void setAdzoneid(String adzoneid) {
        this.adzoneid = adzoneid;
    }
}
