/*
 * Filters the tagNew list from the cloud configuration down to tags whose links the app can
 * handle. Both public methods load the configuration through CloudConfigManager and skip tags with
 * an empty link or with a token query parameter in a fixed exclusion set. They keep only the tags
 * for which SchemeActivity.handleScheme returns true when called with false as its last argument.
 * getNonAppActionTags also drops any link containing "appaction". Results keep the configuration's
 * order, and a missing configuration or tag list yields an empty list.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.jalvanex.lapin.activity.SchemeActivity;
import com.jalvanex.lapin.entity.LapinCloud;
import com.jalvanex.lapin.entity.LapinCloudTagNew;
import com.jalvanex.lapin.helper.CloudConfigManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@Deprecated
public class TagNewFilter {
    /**
     * Passed to handleScheme for each tag check.
     */
    private Activity activity;

    public TagNewFilter(Activity activity) {
        this.activity = activity;
    }

    /**
     * 获取给定的 LapinCloudTagNew.class 中可处理的 Tag
     *
     * @return 可处理的 Tag
     */
    public List<LapinCloudTagNew> getValidTags() {
        final List<LapinCloudTagNew> validTags = new ArrayList<>();
        final LapinCloud cloud = CloudConfigManager.loadCloud(true);
        if (cloud != null) {
            List<LapinCloudTagNew> tagNew = cloud.getTagNew();
            if (tagNew != null) {
                for (LapinCloudTagNew item : tagNew) {
                    String link = item.getLink();
                    if (!TextUtils.isEmpty(link) && !isExcludedLink(link) && SchemeActivity.handleScheme(activity, link, false)) {
                        validTags.add(item);
                    }
                }
            }
        }
        return validTags;
    }

    private boolean isExcludedLink(String link){
        // A link without a token parameter leaves token empty, which matches none of the four
        // values, so the link is not excluded. For example, ...?token=haitao is excluded, while
        // ...?token=other is kept.
        Uri uri = Uri.parse(link);
        String token = "";
        Set<String> names = uri.getQueryParameterNames();
        if(names != null && !names.isEmpty()){
            if(names.contains("token")){
                token = uri.getQueryParameter("token");
            }
            if(names.contains("appaction")){
                uri.getQueryParameter("appaction");
            }
            if(names.contains("appinsidepage")){
                uri.getQueryParameter("appinsidepage");
            }
        }
        return "catselect".equals(token) || "jingxuan".equals(token) || "fubao".equals(token) || "haitao".equals(token);
    }

    /**
     * 获取没有 appaction 的 Tag
     *
     * @return 可处理的 Tag
     */
    public List<LapinCloudTagNew> getNonAppActionTags() {
        final List<LapinCloudTagNew> validTags = new ArrayList<>();
        final LapinCloud cloud = CloudConfigManager.loadCloud(true);
        if (cloud != null) {
            List<LapinCloudTagNew> tagNew = cloud.getTagNew();
            if (tagNew != null) {
                for (LapinCloudTagNew item : tagNew) {
                    String link = item.getLink();
                    if (!TextUtils.isEmpty(link) && !isExcludedLink(link)
                            && SchemeActivity.handleScheme(activity, link, false) && !link.contains("appaction")) {
                        validTags.add(item);
                    }
                }
            }
        }
        return validTags;
    }
}
