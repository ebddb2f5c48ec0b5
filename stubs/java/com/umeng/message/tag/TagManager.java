// Stand-in for the Umeng push SDK (not served): tag calls fail, as there is no push channel.
package com.umeng.message.tag;

import com.umeng.message.common.inter.ITagManager;

public class TagManager {
    public interface TCallBack {
        void onMessage(boolean isSuccess, ITagManager.Result result);
    }

    public void addTags(TCallBack callback, String... tags) {
        if (callback != null) {
            callback.onMessage(false, new ITagManager.Result());
        }
    }

    public void deleteTags(TCallBack callback, String... tags) {
        if (callback != null) {
            callback.onMessage(false, new ITagManager.Result());
        }
    }
}
