// Stand-in for the Umeng push SDK (not served): keeps the tags added to this device, as the push server would
// (deleteTags removes the tags it is given); no push channel delivers anything to them.
package com.umeng.message.tag;

import com.umeng.message.common.inter.ITagManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TagManager {
    public interface TCallBack {
        void onMessage(boolean isSuccess, ITagManager.Result result);
    }

    public interface TagListCallBack {
        void onMessage(boolean isSuccess, List<String> result);
    }

    private final Set<String> tags = new LinkedHashSet<>();

    public void addTags(TCallBack callback, String... added) {
        synchronized (tags) {
            tags.addAll(Arrays.asList(added));
        }
        answer(callback);
    }

    public void deleteTags(TCallBack callback, String... deleted) {
        synchronized (tags) {
            tags.removeAll(Arrays.asList(deleted));
        }
        answer(callback);
    }

    public void getTags(TagListCallBack callback) {
        List<String> held;
        synchronized (tags) {
            held = new ArrayList<>(tags);
        }
        if (callback != null) {
            callback.onMessage(true, held);
        }
    }

    private static void answer(TCallBack callback) {
        if (callback != null) {
            ITagManager.Result result = new ITagManager.Result();
            result.status = "ok";
            result.msg = "";
            callback.onMessage(true, result);
        }
    }
}
