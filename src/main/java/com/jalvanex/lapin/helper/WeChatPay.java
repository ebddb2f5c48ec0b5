/*
 * Starts a WeChat payment through the WeChat open SDK, either from an XML reply or from a
 * PayResEntity, and reports the outcome to a caller callback. Each entry point stores the context
 * and callback on the shared instance, registers the app id, and checks that WeChat is installed
 * and new enough to pay. It then shows a progress dialog styled for day or night mode, fills a
 * PayReq and sends it. onPayResult, given the SDK's response, closes that dialog and forwards the
 * response. A new payment replaces the callback and dialog of any payment still pending.
 */
package com.jalvanex.lapin.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.util.Xml;
import android.widget.Toast;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.entity.mall.PayResEntity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WeChatPay {

    private static volatile WeChatPay instance;

    private Context context;
    private WeChatPayCallback callback;
    private final String appId = "YOUR_WECHAT_APP_ID";
    private IWXAPI wxApi;
    /**
     * Created by each pay call just before the request is built, and closed only in onPayResult.
     */
    private ProgressDialog progressDialog;

    private WeChatPay() {

    }

    public static WeChatPay getInstance() {
        if (instance == null) {
            synchronized (WeChatPay.class) {
                if (instance == null) {
                    instance = new WeChatPay();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the PayReq fields from elements named appid, partnerid, prepayid, package, noncestr,
     * timestamp and sign. Other elements are ignored, a missing one leaves its field null, and a
     * repeated one keeps its last value.
     */
    public void payByXml(Context context, String xml, WeChatPayCallback callback) {
        instance.context = context;
        instance.callback = callback;
        // A new IWXAPI is created on every call and registered with appId before the checks below.
        wxApi = WXAPIFactory.createWXAPI(this.context, null);
        try {
            wxApi.registerApp(appId);
            // A missing or outdated WeChat, or any exception from these checks, shows a toast and
            // passes null straight to the callback before any dialog exists.
            if (!wxApi.isWXAppInstalled()) {
                Toast.makeText(context, "请先安装微信应用", Toast.LENGTH_SHORT).show();
                if (this.callback != null) {
                    this.callback.onResult(null);
                }
                return;
            }
            if (!(wxApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT)) {
                Toast.makeText(context, "请先更新微信应用", Toast.LENGTH_SHORT).show();
                if (this.callback != null) {
                    this.callback.onResult(null);
                }
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(context, "请先安装微信应用", Toast.LENGTH_SHORT).show();
            if (this.callback != null) {
                this.callback.onResult(null);
            }
            return;
        }
        // The dialog theme follows the "nightMode" preference, which reads as false when unset.
        if (!PreferenceManager.getDefaultSharedPreferences(this.context.getApplicationContext()).getBoolean("nightMode", false)) {
            progressDialog = new ProgressDialog(this.context, R.style.progressDialog);
        } else {
            progressDialog = new ProgressDialog(this.context, R.style.progressDialog_night);
        }
        progressDialog.setMessage("请稍等...");
        progressDialog.setCanceledOnTouchOutside(false);
        // Back still cancels the dialog, but this listener does nothing, so the request goes on
        // and no callback fires.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        progressDialog.show();
        PayReq req = new PayReq();
        XmlPullParser tmpParser = Xml.newPullParser();
        int eventType;
        try {
            tmpParser.setInput(new StringReader(xml));
            eventType = tmpParser.getEventType();
            // nextText moves the parser to the element's end tag, so the next() at the bottom of
            // the loop continues after that element.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String nodeName = tmpParser.getName();
                        if ("appid".equals(nodeName)) {
                            req.appId = tmpParser.nextText();
                        } else if ("partnerid".equals(nodeName)) {
                            req.partnerId = tmpParser.nextText();
                        } else if ("prepayid".equals(nodeName)) {
                            req.prepayId = tmpParser.nextText();
                        } else if ("package".equals(nodeName)) {
                            req.packageValue = tmpParser.nextText();
                        } else if ("noncestr".equals(nodeName)) {
                            req.nonceStr = tmpParser.nextText();
                        } else if ("timestamp".equals(nodeName)) {
                            req.timeStamp = tmpParser.nextText();
                        } else if ("sign".equals(nodeName)) {
                            req.sign = tmpParser.nextText();
                        }
                        break;
                }
                eventType = tmpParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            onPayResult(null);
            return;
        } catch (IOException e) {
            e.printStackTrace();
            onPayResult(null);
            return;
        }
        // Returns at once; the payment outcome reaches the caller only when onPayResult is invoked
        // with the response.
        wxApi.sendReq(req);
    }

    /**
     * Runs the same checks and dialog steps as payByXml, but copies the PayReq fields from the
     * entity's getters, so there is no parse step that can fail.
     */
    public void payByEntity(Context context, PayResEntity payResEntity, WeChatPayCallback callback) {
        instance.context = context;
        instance.callback = callback;
        wxApi = WXAPIFactory.createWXAPI(this.context, null);
        try {
            wxApi.registerApp(appId);
            if (!wxApi.isWXAppInstalled()) {
                Toast.makeText(context, "请先安装微信应用", Toast.LENGTH_SHORT).show();
                if (this.callback != null) {
                    this.callback.onResult(null);
                }
                return;
            }
            if (!(wxApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT)) {
                Toast.makeText(context, "请先更新微信应用", Toast.LENGTH_SHORT).show();
                if (this.callback != null) {
                    this.callback.onResult(null);
                }
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(context, "请先安装微信应用", Toast.LENGTH_SHORT).show();
            if (this.callback != null) {
                this.callback.onResult(null);
            }
            return;
        }
        if (!PreferenceManager.getDefaultSharedPreferences(this.context.getApplicationContext()).getBoolean("nightMode", false)) {
            progressDialog = new ProgressDialog(this.context, R.style.progressDialog);
        } else {
            progressDialog = new ProgressDialog(this.context, R.style.progressDialog_night);
        }
        progressDialog.setMessage("请稍等...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        progressDialog.show();
        PayReq req = new PayReq();
        req.appId = payResEntity.getAppid();
        req.partnerId = payResEntity.getPartnerid();
        req.prepayId = payResEntity.getPrepayid();
        req.packageValue = payResEntity.getPackageX();
        req.nonceStr = payResEntity.getNoncestr();
        req.timeStamp = payResEntity.getTimestamp();
        req.sign = payResEntity.getSign();
        wxApi.sendReq(req);
    }

    /**
     * Skips the dismiss when no dialog is showing, and reports to the callback from the most
     * recent pay call, whichever payment the response belongs to.
     */
    public void onPayResult(BaseResp resp) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if(callback != null) {
            callback.onResult(resp);
        }
    }

    public interface WeChatPayCallback{
        void onResult(BaseResp result);
    }
}
