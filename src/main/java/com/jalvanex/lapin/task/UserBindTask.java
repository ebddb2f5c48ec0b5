package com.jalvanex.lapin.task;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.jalvanex.lapin.utils.CryptoUtils;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class UserBindTask extends AsyncTask<String, String, String> {

    private UserBindCallback callback;
    private String[] requestParams;

    private StringBuilder fistBuilder = new StringBuilder();
    private StringBuilder secondBuilder = new StringBuilder();

    public UserBindTask(UserBindCallback callback) {
        this.callback = callback;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        protected String doInBackground(String... params) {
            return bindUser(params);
        }

    @Override
    protected void onPostExecute(String result) {
        onPostExecuteResult(result);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected String bindUser(String... params) {
        String result = null;
        requestParams = params;
        try {
            SoapObject request = new SoapObject("http://tempuri.org/", "IsBind");
            request.addProperty("bindType", params[0]);


            if("qq".equals(params[0]) && !TextUtils.isEmpty(params[3])){
                request.addProperty("code", params[3]);
            }else{
                request.addProperty("code", params[1]);
            }

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
            envelope.bodyOut = request;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE transportSe = new HttpTransportSE("https://portal.example/api/applogin.asmx?wsdl", 20000);
            transportSe.debug = false;
            transportSe.call("http://tempuri.org/" + "IsBind", envelope);

            if (envelope.bodyIn != null
                    && envelope.bodyIn instanceof SoapObject) {
                SoapObject soapRequest = (SoapObject) envelope.bodyIn;
                String encryptKey = soapRequest.getPropertySafelyAsString("IsBindResult", "");

                if(!TextUtils.isEmpty(encryptKey) && !encryptKey.contains("未绑定")){
                    decodeResult(encryptKey, fistBuilder, secondBuilder);
                    if (fistBuilder.length() > 0 || secondBuilder.length() > 0) {
                        result = "ok";
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }


    public static void decodeResult(String encryptKey, StringBuilder keyBuilder, StringBuilder vcodeBuilder){
        try {
            byte[] decodeByte = CryptoUtils.desDecrypt(CryptoUtils.hexToBytes(encryptKey), ENCRYPT_KEY);
            String result = new String(decodeByte, "utf-8");

            int count1 = 0;
            while (true){
                if(result.lastIndexOf("\u0000", result.length()) != -1  && count1 < 80){
                    result = result.substring(0, result.length() - 1);
                    count1++;
                }else{
                    break;
                }
            }

            String[] resultItems = result.split("\f");
            String keyEnc = resultItems[0];
            String vcodeEnc = resultItems[1];
            String key = new String(CryptoUtils.desDecrypt(CryptoUtils.hexToBytes(keyEnc), ENCRYPT_KEY), "utf-8");
            String vcode = new String(CryptoUtils.desDecrypt(CryptoUtils.hexToBytes(vcodeEnc), ENCRYPT_KEY), "utf-8");

            int count2 = 0;
            while (true){
                if(key.lastIndexOf("\u0000", key.length()) != -1  && count2 < 80){
                    key = key.substring(0, key.length() - 1);
                    count2++;
                }else{
                    break;
                }
            }

            int count3 = 0;
            while (true){
                if(vcode.lastIndexOf("\u0000", vcode.length()) != -1  && count3 < 80){
                    vcode = vcode.substring(0, vcode.length() - 1);
                    count3++;
                }else{
                    break;
                }
            }

            keyBuilder.append(key);
            vcodeBuilder.append(vcode);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onPostExecuteResult(String result) {
        super.onPostExecute(result);
        if ("ok".equals(result)) {
            if(callback != null) {
                callback.onBindSuccess(fistBuilder.toString(), secondBuilder.toString());
            }
        } else {
            if(callback != null) {
                callback.onBindFailed(requestParams);
            }
        }
    }

    public static final String ENCRYPT_KEY = "YOUR_KEY";

    public interface UserBindCallback {
        void onBindSuccess(String key, String vcode);
        void onBindFailed(String[] params);
    }
}
