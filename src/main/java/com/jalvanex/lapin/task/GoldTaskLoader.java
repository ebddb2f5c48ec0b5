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

import org.c.a.n;
import org.c.a.p;
import org.c.b.b_2;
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
            n request = new n("http://tempuri.org/", "GetLaPinTaskInfo");
            String uid = (String) SharedPrefUtils.getSharedPref(context, "account", "");
            String token = (String) SharedPrefUtils.getSharedPref(context, "password", "");
            try {
                String userHash = CryptoUtils.desEncrypt(uid + "\f" + token, "USER_KEY");
                request.e("userHash", userHash);
            } catch (Exception e) {
                e.printStackTrace();
            }

            p envelope = new p(110);
            envelope.m_2 = request;
            envelope.G = true;
            envelope.a((Object) request);
            b_2 transportSe = new b_2("https://portal.example/api/task.asmx?wsdl", 60000);
            transportSe.h = false;
            try {
                transportSe.a("http://tempuri.org/" + "GetLaPinTaskInfo", envelope);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            if (envelope.l != null && envelope.l instanceof n) {
                n responseRequest = (n) envelope.l;
                n result = (n) responseRequest.f("GetLaPinTaskInfoResult");
                List<GoldTaskInfo> list = new ArrayList<>();
                for (int i = 0, count = result.y_(); i < count; i++) {
                    n s = (n) result.e_(i);
                    GoldTaskInfo info = new GoldTaskInfo();
                    info.setCoins(Integer.valueOf(s.g("Coins")));
                    info.setCount(Integer.valueOf(s.g("Count")));
                    info.setTotal(Integer.valueOf(s.g("Total")));
                    list.add(info);
                }

                if(!list.isEmpty()) {
                    UserManager.getInstance().getUserInfo2().setGoldInfo(list);
                    return list;
                }
            }
        }

        return null;
    }

    protected void deliverResult(List<GoldTaskInfo> data) {
        if (data != null) {
            if (listener != null)
                listener.onGoldTasksLoaded(data);
        } else {
            if (listener != null)
                listener.onGoldTasksFailed();
        }
    }

    public interface GoldTaskCallback {
        void onGoldTasksLoaded(List<GoldTaskInfo> result);

        void onGoldTasksFailed();
    }
}
