package com.jalvanex.lapin.task;

import android.content.Context;
import android.os.AsyncTask;

import com.jalvanex.lapin.helper.UserManager;

import java.io.IOException;

import org.c.a.n;
import org.c.a.p;
import org.c.b.b_2;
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

    protected UserDataResult fetchUserData(String... params) {
        if (UserManager.getInstance().hasUserInfo()) {
            n request = new n("http://tempuri.org/", "MP");
            request.e("userHash", params[0]);
            request.e("dataHash", params[1]);

            p envelope = new p(110);
            envelope.m_2 = request;
            envelope.G = true;
            envelope.a((Object) request);
            b_2 transportSe = new b_2("https://portal.example/api/user.asmx?wsdl", 60000);
            transportSe.h = false;
            try {
                transportSe.a("http://tempuri.org/" + "MP", envelope);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            if (envelope.l != null && envelope.l instanceof n) {
                n responseRequest = (n) envelope.l;
                n result = (n) responseRequest.f("MPResult");
                UserDataResult userDataResult = new UserDataResult();
                int resultFlag = Integer.valueOf(result.g("result"));
                String resultInfo = result.g("info");
                userDataResult.setSuccess(resultFlag == 1);
                userDataResult.setMessage(resultInfo);
                return userDataResult;
            }
        }

        return null;
    }

    protected void deliverResult(UserDataResult result) {
        if (callback != null)
            callback.onUserDataResult(result);
    }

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
