/*
 * Loads the signed-in user's gold task progress from a SOAP service on a background thread.
 * doInBackground calls fetchGoldTasks, which sends a request carrying an encrypted user hash,
 * turns each returned entry into a GoldTaskInfo and caches the list on the user info.
 * onPostExecute then passes the list, or null for any failure, to deliverResult on the main
 * thread. No user info, a failed call, a missing body or an empty list all end in
 * onGoldTasksFailed.
 */
package com.jalvanex.lapin.task;

import android.content.Context;
import android.os.AsyncTask;

import com.jalvanex.lapin.entity.GoldTaskInfo;
import com.jalvanex.lapin.helper.UserManager;
import com.jalvanex.lapin.utils.CryptoUtils;
import com.jalvanex.lapin.utils.SharedPrefUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class GoldTaskLoader extends AsyncTask<Void, List<GoldTaskInfo>, List<GoldTaskInfo>> {

    private GoldTaskCallback listener;
    private Context context;

    public GoldTaskLoader(Context context, GoldTaskCallback callback) {
        this.listener = callback;
        this.context = context;
    }

    @Override
    protected List<GoldTaskInfo> doInBackground(Void... voids) {
        return fetchGoldTasks(voids);
    }

    @Override
    protected void onPostExecute(List<GoldTaskInfo> result) {
        deliverResult(result);
    }

    protected List<GoldTaskInfo> fetchGoldTasks(Void... voids) {
        if (UserManager.getInstance().hasUserInfo()) {
            SoapObject request = new SoapObject("http://tempuri.org/", "GetLaPinTaskInfo");
            // Account and password are read from shared preferences as strings, with empty strings
            // as the default.
            String uid = (String) SharedPrefUtils.getSharedPref(context, "account", "");
            String token = (String) SharedPrefUtils.getSharedPref(context, "password", "");
            try {
                // The hash encrypts account and password joined by a form feed; if encryption
                // throws, the request is sent without userHash.
                String userHash = CryptoUtils.desEncrypt(uid + "\f" + token, "USER_KEY");
                request.addProperty("userHash", userHash);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 110 is the SOAP 1.1 envelope version; dotNet switches ksoap2 to the serialization
            // that .NET services expect.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
            envelope.bodyOut = request;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            // The timeout is 60000 ms.
            HttpTransportSE transportSe = new HttpTransportSE("https://portal.example/api/task.asmx?wsdl", 60000);
            transportSe.debug = false;
            try {
                // Network and parse errors are only logged; bodyIn then stays null and the method
                // goes on to return null.
                transportSe.call("http://tempuri.org/" + "GetLaPinTaskInfo", envelope);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            if (envelope.bodyIn != null && envelope.bodyIn instanceof SoapObject) {
                SoapObject responseRequest = (SoapObject) envelope.bodyIn;
                SoapObject result = (SoapObject) responseRequest.getProperty("GetLaPinTaskInfoResult");
                List<GoldTaskInfo> list = new ArrayList<>();
                // Each child of the result is one task, whose Coins, Count and Total values are
                // read as strings and parsed to integers.
                for (int i = 0, count = result.getPropertyCount(); i < count; i++) {
                    SoapObject s = (SoapObject) result.getProperty(i);
                    GoldTaskInfo info = new GoldTaskInfo();
                    info.setCoins(Integer.valueOf(s.getPropertyAsString("Coins")));
                    info.setCount(Integer.valueOf(s.getPropertyAsString("Count")));
                    info.setTotal(Integer.valueOf(s.getPropertyAsString("Total")));
                    list.add(info);
                }

                // An empty list counts as failure: it is neither cached nor returned.
                if(!list.isEmpty()) {
                    UserManager.getInstance().getUserInfo2().setGoldInfo(list);
                    return list;
                }
            }
        }

        return null;
    }

    protected void deliverResult(List<GoldTaskInfo> data) {
        // Null means failure; neither callback runs when no listener was given.
        if (data != null) {
            if (listener != null)
                listener.onGoldTasksLoaded(data);
        } else {
            if (listener != null)
                listener.onGoldTasksFailed();
        }
    }

    /**
     * Gets the outcome on the main thread, with exactly one of the two methods called per run.
     */
    public interface GoldTaskCallback {
        void onGoldTasksLoaded(List<GoldTaskInfo> result);

        void onGoldTasksFailed();
    }
}
