/*
 * Receives trade results from the Alibaba Baichuan SDK. On success it shows a toast for an
 * add-to-cart or payment result. On failure it shows a toast for the cancel code 6001 and the
 * failure code 10010. Every result, including other result types and codes, is logged through
 * TestModeManager under the "order" tag.
 */
package com.jalvanex.lapin.trade;

import android.widget.Toast;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.trade.biz.context.AlibcResultType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.google.gson.Gson;
import com.jalvanex.lapin.LapinApplication;
import com.jalvanex.lapin.utils.TestModeManager;

public class TradeResultCallback implements AlibcTradeCallback {
    private static boolean handled = false;

    /**
     * 交易成功
     */
    @Override
    public void onTradeSuccess(AlibcTradeResult tradeResult) {
        // Result types other than cart and pay show no toast but are still logged below.
        if (tradeResult.resultType.equals(AlibcResultType.TYPECART)) {
            //加购成功
            Toast.makeText(LapinApplication.context, "加购成功!", Toast.LENGTH_SHORT).show();
        } else if (tradeResult.resultType.equals( AlibcResultType.TYPEPAY)) {
            //支付成功
            Toast.makeText(LapinApplication.context, "支付成功!", Toast.LENGTH_SHORT).show();
        }
        // Serializes the whole result with Gson so the log shows all of its fields, not only the
        // type.
        TestModeManager.logError("order", "onTradeSuccess: " + new Gson().toJson(tradeResult));
    }

    @Override
    public void onFailure(int errCode, String errMsg) {
        // 支付失败以及支付取消都会进入该回调
        if (errCode == 6001) {
            // Uses the application context, so the toast doesn't need a live activity.
            Toast.makeText(LapinApplication.context, "您取消了支付", Toast.LENGTH_SHORT).show();
        } else if (errCode == 10010) {
            Toast.makeText(LapinApplication.context, "很遗憾，支付失败了", Toast.LENGTH_SHORT).show();
        }
        // Runs for every failure code, including those that show no toast.
        TestModeManager.logError("order", "errCode: "+ errCode +", onFailure: " + errMsg);
    }
}
