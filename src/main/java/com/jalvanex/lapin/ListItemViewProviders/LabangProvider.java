/*
 * Renders a section with a header and a horizontally scrolling, ranked product list, plus a button
 * that leads to the full listing. bindData creates the list's layout manager and adapter once per
 * holder. Then, on every bind, it pushes the section's items into that adapter and consumes the
 * section's one-shot scroll-to-top flag. The button either switches the home screen to the user's
 * matching column through an EventBus event or, failing that, opens the configured link through
 * SchemeActivity.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensadex.multitypeadapter.ItemBinder;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.SchemeActivity;
import com.jalvanex.lapin.entity.HomeUISetting;
import com.jalvanex.lapin.entity.LapinColumnEntity;
import com.jalvanex.lapin.fragment.LapinNewFragment;
import com.jalvanex.lapin.column.LapinColumnHelper;
import com.jalvanex.lapin.helper.HomeUISettingRepository;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.utils.ClickEventReporter;
import com.jalvanex.lapin.utils.ClickThrottle;
import com.jalvanex.lapin.utils.ScrollBarHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class LabangProvider extends ItemBinder<LabangSection, LabangProvider.LabangViewHolder> {

    public class LabangViewHolder extends RecyclerView.ViewHolder {
        TextView moreButton;
        RecyclerView listView;
        TextView titleView;
        ImageView iconView;
        BestListAdapter itemAdapter;
        Context context;
        public LabangViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            moreButton = (TextView) itemView.findViewById(R.id.btn_more);
            listView = (RecyclerView) itemView.findViewById(R.id.rcv_list);
            titleView = (TextView) itemView.findViewById(R.id.tv_header_title);
            iconView = (ImageView) itemView.findViewById(R.id.iv_header_icon);
        }

        public void bindData(final LabangSection section) {
            // The adapter check makes this setup run only on a holder's first bind; reused holders
            // keep their horizontal layout manager and adapter and only receive new items.
            if (null == itemAdapter) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext());
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                listView.setLayoutManager(linearLayoutManager);
                listView.setContentDescription("");
                listView.setNestedScrollingEnabled(false);
                itemAdapter = new BestListAdapter();
                itemAdapter.setTrackInfo("", "");
                itemAdapter.setShowRank(true);
                listView.setAdapter(itemAdapter);
            }

            // On each scroll-state change, the scrollbar is recolored to the theme's current
            // primary color.
            listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    ScrollBarHelper.changeScrollBarColor(listView, ThemeManager.getInstance().getPrimaryColor());
                }
            });
            itemAdapter.setItems(section.getItems());
            // The flag is set by LabangSection.setItems and cleared here after one jump to
            // position 0, so rebinding the same section leaves the user's scroll position alone.
            if (section.scrollToTop) {
                listView.scrollToPosition(0);
                section.setScrollToTop(false);
            }

            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ClickThrottle gates the handler; a click it rejects does nothing, not even
                    // the report.
                    if (ClickThrottle.canTriggerClick()) {
                        ClickEventReporter.reportEvent(context, "commonBtnClick",
                                new String[][]{{"btnName", ""}});
                        HomeUISetting uiSetting = HomeUISettingRepository.getInstance().getCachedSetting();
                        // Any exception in the lookup, such as from a null cached setting or a
                        // null column list, is swallowed, and control falls through to the link
                        // below.
                        try {
                            List<LapinColumnEntity> userColumns = LapinColumnHelper.getInstance().getUserColumns(context);

                            // switch to the user's column when it is present, else open the link
                            for (LapinColumnEntity column : userColumns) {
                                // A column matches when its token equals the setting's labang
                                // token. The first match posts a ChangeTitleEvent with that
                                // column's title and ends the click without opening the link.
                                if (uiSetting.getLabangToken().equals(column.getToken())) {
                                    EventBus.getDefault().post(new LapinNewFragment.ChangeTitleEvent(column.getTitle()));
                                    return;
                                }
                            }

                        } catch (Exception e) {

                        }
                        // Without a cached setting there is no link, so the click ends here; the
                        // context cast below requires an Activity.
                        if (uiSetting == null) {
                            return;
                        }
                        SchemeActivity.handleScheme((Activity) context, uiSetting.getLabangLink(), true);

                    }
                }
            });

        }


    }

    @Override
    protected LabangViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layoutId) {
        View layout = inflater.inflate(layoutId, parent, false);
        LabangViewHolder viewHolder = new LabangViewHolder(layout);
        return viewHolder;
    }

    @Override
    protected void bind(@NonNull LabangViewHolder holder, @NonNull LabangSection data, boolean reuseView) {
        holder.bindData(data);
    }

    @Override
    protected int getItemLayout(int viewType, @NonNull LabangSection data) {
        return R.layout.lapin_list_item_labang;
    }

    @Override
    protected int[] getViewTypes() {
        return new int[]{R.layout.lapin_list_item_labang};
    }

    @Override
    protected int getSpanSize(int position) {
        return 0;
    }
}
