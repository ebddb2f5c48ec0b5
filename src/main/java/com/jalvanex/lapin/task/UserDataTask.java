/*
 * Sends a user hash and a data hash to the "MP" SOAP method on a background thread and reports the
 * reply. doInBackground runs fetchUserData, which returns a UserDataResult holding the server's
 * flag and message. It returns null when no user is signed in or no reply body arrived.
 * onPostExecute passes the result to the callback unchanged, so callers must handle null.
 */
package com.jalvanex.lapin.task;

import android.content.Context;
import android.os.AsyncTask;

import com.jalvanex.lapin.helper.UserManager;

import java.io.IOException;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class UserDataTask extends AsyncTask<String, Void, UserDataTask.UserDataResult> {

    private UserDataCallback callback;
    private Context context;

    public UserDataTask(Context context, UserDataCallback callback) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected UserDataResult doInBackground(String... params) {
        return fetchUserData(params);
    }

    @Override
    protected void onPostExecute(UserDataResult result) {
        deliverResult(result);
    }

    /**
     * params[0] is the user hash and params[1] the data hash; calling with fewer than two params
     * throws.
     */
    protected UserDataResult fetchUserData(String... params) {
        if (UserManager.getInstance().hasUserInfo()) {
            SoapObject request = new SoapObject("http://tempuri.org/", "MP");
            request.addProperty("userHash", params[0]);
            request.addProperty("dataHash", params[1]);

            // 110 selects SOAP 1.1, dotNet matches a .NET service, and the timeout is 60000 ms.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
            envelope.bodyOut = request;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE transportSe = new HttpTransportSE("https://portal.example/api/user.asmx?wsdl", 60000);
            transportSe.debug = false;
            try {
                // Failures are only logged; bodyIn stays null and the method returns null.
                transportSe.call("http://tempuri.org/" + "MP", envelope);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            if (envelope.bodyIn != null && envelope.bodyIn instanceof SoapObject) {
                SoapObject responseRequest = (SoapObject) envelope.bodyIn;
                SoapObject result = (SoapObject) responseRequest.getProperty("MPResult");
                UserDataResult userDataResult = new UserDataResult();
                // A flag of "1" means success and any other number means failure, e.g. result "0"
                // with info "x" gives success false and message "x".
                int resultFlag = Integer.valueOf(result.getPropertyAsString("result"));
                String resultInfo = result.getPropertyAsString("info");
                userDataResult.setSuccess(resultFlag == 1);
                userDataResult.setMessage(resultInfo);
                return userDataResult;
            }
        }

        return null;
    }

    /**
     * There is no separate failure callback; a null result is how failure is reported.
     */
    protected void deliverResult(UserDataResult result) {
        if (callback != null)
            callback.onUserDataResult(result);
    }

    /**
     * Simple holder for the server's success flag and message.
     */
    public class UserDataResult {
        boolean success;
        String message;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    public interface UserDataCallback {
        void onUserDataResult(UserDataResult result);
    }
}
