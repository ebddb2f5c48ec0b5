/*
 * Renders one footer row at the end of a list, whose visibility follows an integer state set from
 * outside and whose retry view opens a separate item list screen. setState and setNoMoreText only
 * record the state. The state takes effect the next time bind runs, which passes it to
 * updateVisibility on the holder. The generic getItemLayout and bind overrides cast their
 * arguments and forward to the typed versions, so the adapter must give this binder only footer
 * items and footer holders.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rensadex.multitypeadapter.BaseLoadMoreAdapter;
import com.rensadex.multitypeadapter.LoadMoreFooterItem;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.LapinItemListActivity;
import com.jalvanex.lapin.helper.CloudConfigManager;
import com.jalvanex.lapin.utils.ClickEventReporter;
import com.jalvanex.lapin.utils.ClickThrottle;

public class PushFooterProvider extends BaseLoadMoreAdapter {

    /**
     * Starts at -1, which updateVisibility treats as hidden, so the footer stays hidden until a
     * state other than -1 or 3 is set and the row is bound again.
     */
    private int state = -1;

    @Override
    protected int getItemLayout(int adapterPosition, @NonNull Object item) {
        return getItemLayout(adapterPosition, (LoadMoreFooterItem) item);
    }

    @Override
    protected void bind(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item, boolean gridMode) {
        bindItem((PushFooterProvider.FooterViewHolder) holder, (LoadMoreFooterItem) item, gridMode);
    }



    @Override
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public void setRetryListener(LoadMoreListener listener) {

    }

    @Override
    public void setNoMoreText(String message) {
        // The message text is not stored; the call only sets the state to 2, which
        // updateVisibility shows as visible.
        state = 2;
    }

    protected PushFooterProvider.FooterViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layout) {
        View root = inflater.inflate(R.layout.layout_push_footer, parent, false);
        return new FooterViewHolder(root, parent.getContext());
    }

    protected void bindItem(@NonNull final PushFooterProvider.FooterViewHolder holder, @NonNull final LoadMoreFooterItem entity, boolean gridMode) {
        holder.updateVisibility(state);

    }

    protected int getItemLayout(int adapterPosition, @NonNull LoadMoreFooterItem item) {
        return R.layout.layout_push_footer;
    }

    @Override
    protected int[] getViewTypes() {
        return new int[]{R.layout.layout_push_footer};
    }

    @Override
    protected int getSpanSize(int totalSpanSize) {
        return 0;
    }


    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView, final Context context) {
            super(itemView);
            // A click that passes the throttle reports a button-click event with a fixed button
            // name and then opens the list screen configured below.
            itemView.findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickThrottle.canTriggerClick()) {
                        ClickEventReporter.reportEvent(context,
                                "commonBtnClick", new String[][]{{"btnName","点击查看更多精选商品"}});
                        LapinItemListActivity.ListMessage lm = new LapinItemListActivity.ListMessage();
                        // The API address is read from the cloud configuration singleton at click
                        // time, so a configuration change applies to the next click.
                        String url = CloudConfigManager.getInstance().getApi().getHb();
                        lm.setTitle("辣榜")
                                .setApiUrl(url)
                                .setFilterEnabled(true)
                                .setListMode(0)
                                .setHeaderVisible(true)
                                .setRemark("每日精选")
                                .setSubtitle("labang");

                        // The cast requires the holder's context to be an Activity; any other
                        // context throws ClassCastException here.
                        LapinItemListActivity.openListMessage((Activity) context, lm);
                    }
                }
            });
        }

        public void updateVisibility(int state) {
            // States -1 and 3 hide the footer container; every other value, including 2 from
            // setNoMoreText, shows it.
            if (state == -1 || state == 3) {
                itemView.findViewById(R.id.ll_push_footer).setVisibility(View.GONE);
            } else {
                itemView.findViewById(R.id.ll_push_footer).setVisibility(View.VISIBLE);
            }
        }
    }
}
