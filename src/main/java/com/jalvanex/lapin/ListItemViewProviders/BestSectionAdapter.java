/*
 * Binds a section row for the multitypeadapter library, made of a radio group with two tabs above
 * a horizontal list of products. The binder receives a ListPair for each section, stores its two
 * lists in its own fields and then asks the SectionViewHolder to copy them and show the one that
 * matches its selected tab. Each holder builds its layout manager, BestListAdapter and tab
 * listener once, on its first bind, and keeps them across rebinds. The inner holder is non-static
 * because it reads the binder's fields, so binding has to go through bindSectionHolder, which
 * refreshes those fields first.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.rensadex.multitypeadapter.ItemBinder;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.entity.LapinItem;

import java.util.List;

@Deprecated
public class BestSectionAdapter extends ItemBinder {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Both lists are handed over on the provider and copied by each holder when it binds. Every
     * holder and its listener keep their own selected tab and lists.
     */
    private int selectedTabId = R.id.rb_lapin_best_0;
    private List<LapinItem> firstItems;
    private List<LapinItem> secondItems;


    @Override
    protected int getItemLayout(int position, @NonNull Object item) {
        return getItemLayout(position, (ListPair) item);
    }

    @Override
    protected void bind(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item, boolean payloadsNotEmpty) {
        bindSectionHolder((SectionViewHolder) holder, (ListPair) item, payloadsNotEmpty);
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        return createItemHolder(inflater, parent, viewType);
    }

    /**
     * Caches the inflater and the context of the latest parent; every section uses the same
     * layout, so viewType is not consulted.
     */
    protected SectionViewHolder createItemHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        this.inflater = inflater;
        context = parent.getContext();
        View view = this.inflater.inflate(R.layout.lapin_list_item_best, parent, false);
        return new SectionViewHolder(view);
    }

    /**
     * Sets the binder fields that holder.bind reads straight away; the next section overwrites
     * them, so they hold this section's lists only during this call.
     */
    protected void bindSectionHolder(@NonNull final SectionViewHolder holder, @NonNull ListPair item, boolean payloadsNotEmpty) {
        firstItems = item.getSecondList();
        secondItems = item.getFirstList();
        holder.bind();
    }

    @Override
    protected int[] getViewTypes() {
        // The only view type, matching what getItemLayout returns for every position.
        return new int[]{R.layout.lapin_list_item_best};
    }

    protected int getItemLayout(int position, @NonNull ListPair item) {
        return R.layout.lapin_list_item_best;
    }

    @Override
    protected int getSpanSize(int position) {
        return 0;
    }

    public class SectionViewHolder extends RecyclerView.ViewHolder {


        RadioGroup tabGroup;

        RecyclerView listView;

        View rootView;

        /**
         * Scroll positions saved by the tab listener; every bind resets both to 0.
         */
        int secondListPosition = 0;

        int firstListPosition = 0;

        /**
         * Created once per holder without setTrackInfo or setShowRank, so its rows report no
         * clicks and show no rank badge.
         */
        BestListAdapter adapter;
        RadioGroup.OnCheckedChangeListener checkedListener;

        int selectedTabId = R.id.rb_lapin_best_0;
        List<LapinItem> firstItems;
        List<LapinItem> secondItems;

        /**
         * Guards the one-time setup in bind, so a recycled holder keeps its adapter and listener
         * instead of stacking new ones.
         */
        boolean initialized = false;


        public SectionViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            tabGroup = (RadioGroup) rootView.findViewById(R.id.rg_lapin_best);
            listView = (RecyclerView) rootView.findViewById(R.id.rcv_list);


        }


        public void bind() {
            firstItems = BestSectionAdapter.this.firstItems;
            secondItems = BestSectionAdapter.this.secondItems;
            if (!initialized) {//首次需要设置和监听
                final LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                listView.setLayoutManager(layoutManager);
                adapter = new BestListAdapter();
                listView.setAdapter(adapter);
                ((RadioButton) tabGroup.getChildAt(0)).setChecked(true);
                tabGroup.getChildAt(1).setAlpha(0.5f);
                checkedListener = new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Each switch stores the last fully visible position, brings the chosen
                        // tab to full opacity, dims the other to half, gives the adapter that
                        // tab's list and scrolls.
                        switch (checkedId) {
                            case R.id.rb_lapin_best_0:
                                firstListPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                                selectedTabId = R.id.rb_lapin_best_0;
                                tabGroup.getChildAt(1).setAlpha(0.5f);
                                tabGroup.getChildAt(0).setAlpha(1f);
                                adapter.setItems(firstItems);
                                listView.scrollToPosition(secondListPosition);
                                break;
                            case R.id.rb_lapin_best_1:
                                secondListPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                                selectedTabId = R.id.rb_lapin_best_1;
                                tabGroup.getChildAt(1).setAlpha(1f);
                                tabGroup.getChildAt(0).setAlpha(0.5f);
                                adapter.setItems(secondItems);
                                listView.scrollToPosition(firstListPosition);
                                break;
                        }
                    }
                };
                tabGroup.setOnCheckedChangeListener(checkedListener);

                initialized = true;
            }

            // Runs on every bind, so a reused holder shows the new section's list for whichever
            // tab it last had selected, then returns to the start of the list.
            if (selectedTabId == R.id.rb_lapin_best_0) {
                adapter.setItems(firstItems);
            } else {
                adapter.setItems(secondItems);
            }
            //reset position
            firstListPosition = secondListPosition = 0;
            listView.scrollToPosition(0);
        }

    }
}
