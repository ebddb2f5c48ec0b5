/*
 * Drop-down panel for editing a user's column list, marked deprecated. setColumns expands the
 * panel, copies the given lists and binds two four-column grids: the user's columns, and the
 * categories not among them. Tapping a hidden item moves it to the user list. A long press on a
 * user item enters edit mode, where delete icons move items back, and dragging reorders the user
 * list. The adapters and the drag callback share the three lists, so each change edits a list and
 * then notifies the matching adapter. Closing, or tapping a user item, runs commit, which leaves
 * edit mode, hands the listener a copy of the user list and collapses the panel.
 */
package com.jalvanex.lapin.column;

import android.graphics.Color;
import android.graphics.Rect;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.base.BaseRecyclerAdapter;
import com.jalvanex.lapin.callback.SafeClickListener;
import com.jalvanex.lapin.entity.LapinColumnEntity;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Deprecated
public class ColumnFilterMenu {

    /**
     * Set from the constructor's rootViewGroup; its visibility is what isShowing reports.
     */
    ViewGroup container;
    TextView filterTip;
    ImageButton toggleButton;
    TabLayout tabLayout;

    private OnCommitListener listener;

    /**
     * Working copies made by loadColumns; the caller's lists are never changed, and the edited
     * user list goes back only as a fresh copy through commit.
     */
    private List<LapinColumnEntity> userColumns;
    private List<LapinColumnEntity> allColumns;
    private List<LapinColumnEntity> hiddenColumns;

    private UserColumnAdapter userAdapter;
    private HiddenColumnAdapter hiddenAdapter;

    /**
     * Found and configured on the first setColumns, then reused; later calls only replace their
     * adapters.
     */
    private RecyclerView userRecycler, allRecycler;

    /**
     * Shows delete icons and allows removal; a long press turns it on, and back or commit turns it
     * off.
     */
    private boolean editMode;

    /**
     * The panel is rootViewGroup, while the tip, toggle button and tab layout are looked up inside
     * the container argument.
     */
    public ColumnFilterMenu(ViewGroup rootViewGroup, ViewGroup container, OnCommitListener listener) {
        this.container = rootViewGroup;
        this.listener = listener;

        filterTip = (TextView) container.findViewById(R.id.tv_filter_tip);
        toggleButton = (ImageButton) container.findViewById(R.id.ib_toggle_cat);
        tabLayout = (TabLayout) container.findViewById(R.id.tabLayout);
    }

    public void refresh() {
        if (userAdapter != null) {
            userAdapter.notifyDataSetChanged();
        }
        if (hiddenAdapter != null) {
            hiddenAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Expects non-null lists; it expands first, then copies the lists, then binds them.
     */
    public void setColumns(List<LapinColumnEntity> columns, List<LapinColumnEntity> categories) {
        setExpanded(true);
        this.loadColumns(columns, categories);
        this.initRecyclerViews();
    }

    /**
     * Opening swaps the tabs for the filter tip and turns the toggle icon from 0 to 180 degrees;
     * closing swaps back and turns it from -180 to 0, over 200 ms. Fill-after holds the final
     * angle. The pivot uses the button's current size, so before layout it is at the top-left
     * corner.
     */
    private void setExpanded(boolean expanded) {
        container.setVisibility(expanded ? View.VISIBLE : View.GONE);
        container.setAnimation(AnimationUtils.loadAnimation(container.getContext(),
                expanded ? R.anim.dropdown_menu_menu_in : R.anim.dropdown_menu_menu_out));

        if (expanded) {
            tabLayout.setVisibility(View.GONE);
            filterTip.setVisibility(View.VISIBLE);
        } else {
            filterTip.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
        }

        float pivotX = toggleButton.getWidth() / 2f;
        float pivotY = toggleButton.getHeight() / 2f;
        RotateAnimation rotateAnimation = new RotateAnimation(
                expanded ? 0 : -180, expanded ? 180 : 0, pivotX, pivotY);
        rotateAnimation.setDuration(200);
        rotateAnimation.setFillAfter(true);
        toggleButton.startAnimation(rotateAnimation);
    }

    /**
     * Each list goes through a Gson serialise-and-parse round trip, so the working lists hold new
     * entity objects, separate from the caller's.
     */
    private void loadColumns(List<LapinColumnEntity> columns, List<LapinColumnEntity> categories) {
        String json1 = new Gson().toJson(columns);
        String json2 = new Gson().toJson(categories);

        this.userColumns = new Gson().fromJson(json1, new TypeToken<List<LapinColumnEntity>>() {
        }.getType());

        this.allColumns = new Gson().fromJson(json2, new TypeToken<List<LapinColumnEntity>>() {
        }.getType());

        this.hiddenColumns = new ArrayList<>();

        // A category is hidden when its token equals no user column's token. For example, with
        // categories A, B, C and user column B, the hidden list is A, C in category order. Each
        // category is checked against the whole user list.
        for (int i = 0; i < allColumns.size(); i++) {
            boolean isHidden = true;
            for (LapinColumnEntity entity : userColumns) {
                if (entity.getToken().equals(allColumns.get(i).getToken())) {
                    isHidden = false;
                    break;
                }
            }
            if (isHidden) {
                hiddenColumns.add(allColumns.get(i));
            }
        }
    }

    private void initRecyclerViews() {
        if (allRecycler == null || userRecycler == null) {
            allRecycler = (RecyclerView) container.findViewById(R.id.rv_custom_all);
            userRecycler = (RecyclerView) container.findViewById(R.id.rv_custom_user);

            // One 5dp decoration serves both grids.
            int px = CommonUtils.dpToPx(container.getContext(), 5);
            final SpacingDecoration spacing = new SpacingDecoration(px);

            userRecycler.setLayoutManager(new GridLayoutManager(container.getContext(), 4));
            userRecycler.setItemAnimator(new DefaultItemAnimator());
            userRecycler.addItemDecoration(spacing);

            // Items can be dragged in all four directions; a swipe flag of 0 turns swiping off.
            ItemTouchHelper.Callback callback = new DragSortCallback(ItemTouchHelper.LEFT
                    | ItemTouchHelper.UP
                    | ItemTouchHelper.DOWN | ItemTouchHelper.RIGHT, 0);
            ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
            touchHelper.attachToRecyclerView(userRecycler);

            allRecycler.setLayoutManager(new GridLayoutManager(container.getContext(), 4));
            allRecycler.setItemAnimator(new DefaultItemAnimator());
            allRecycler.addItemDecoration(spacing);
        }

        userAdapter = new UserColumnAdapter(userColumns);
        hiddenAdapter = new HiddenColumnAdapter(hiddenColumns);

        userRecycler.setAdapter(userAdapter);
        allRecycler.setAdapter(hiddenAdapter);
    }

    /**
     * The first back press while editing only leaves edit mode, and the next one commits and
     * closes. It returns false only when the panel is hidden, so the caller handles back itself.
     */
    public boolean onBackPressed() {
        if (isShowing() && editMode) {
            exitEditMode();
        } else if (isShowing()) {
            close();
        } else {
            return false;
        }

        return true;
    }

    public boolean isShowing() {
        return container.getVisibility() == View.VISIBLE;
    }

    private void exitEditMode() {
        editMode = false;
        userAdapter.notifyDataSetChanged();
    }

    /**
     * Commits with no snack text, which tells the listener no column was tapped.
     */
    public void close() {
        commit(null);
    }

    /**
     * Edit mode is left before the listener is called, and the panel collapses only after the
     * listener has returned.
     */
    private void commit(String snackResult) {
        if (editMode) {
            exitEditMode();
        }

        if (listener != null) {
            listener.onCommit(copyUserColumns(), snackResult);
        }

        setExpanded(false);
    }

    /**
     * Uses the same Gson round trip as loadColumns, so later edits to the working list do not
     * reach the list handed to the listener.
     */
    private List<LapinColumnEntity> copyUserColumns() {
        String json1 = new Gson().toJson(userColumns);
        return new Gson().fromJson(json1, new TypeToken<List<LapinColumnEntity>>() {
        }.getType());
    }

    /**
     * Binds the hidden grid; tapping an item moves it to the end of the user list.
     */
    private class HiddenColumnAdapter extends BaseRecyclerAdapter<LapinColumnEntity, BaseViewHolder> {

        HiddenColumnAdapter(List<LapinColumnEntity> list) {
            super(R.layout.list_item_column, list);
        }

        @Override
        protected void convert(final BaseViewHolder helper, LapinColumnEntity entity) {
            super.convert(helper, entity);

            helper.setText(R.id.tv_custom_item_title, entity.getTitle());
            ((TextView) helper.getView(R.id.tv_custom_item_title)).setTextColor(Color.parseColor("#727272"));

            helper.getView(R.id.ll_btn).setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    // A holder no longer laid out gives -1; that and any index past the end are
                    // ignored.
                    int position = helper.getLayoutPosition();
                    if (position < 0 || position > hiddenColumns.size() - 1 || hiddenColumns.size() < 0) {
                        return;
                    }

                    // The item is removed from the hidden list and appended to the user list, then
                    // each adapter is told about its own change.
                    LapinColumnEntity entity = hiddenColumns.remove(position);

                    userColumns.add(entity);

                    hiddenAdapter.notifyItemRemoved(position);
                    userAdapter.notifyItemInserted(userColumns.size() - 1);
                }
            });
        }
    }

    /**
     * Binds the user grid, where items handle delete in edit mode, tap to commit and long press to
     * enter edit mode.
     */
    private class UserColumnAdapter extends BaseRecyclerAdapter<LapinColumnEntity, BaseViewHolder> {

        UserColumnAdapter(List<LapinColumnEntity> list) {
            super(R.layout.list_item_column, list);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final LapinColumnEntity entity) {
            super.convert(helper, entity);

            helper.setText(R.id.tv_custom_item_title, entity.getTitle());
            ((TextView) helper.getView(R.id.tv_custom_item_title)).setTextColor(Color.parseColor("#727272"));

            // Items that cannot be removed get white text on a card in the theme's primary colour
            // and never show the delete icon.
            if (!entity.isCanBeRemoved()) {
                ((TextView) helper.getView(R.id.tv_custom_item_title)).setTextColor(Color.parseColor("#ffffff"));
                ((CardView) helper.getView(R.id.card)).setCardBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
            }

            // Edit-mode changes appear only after a rebind, which is why entering and leaving edit
            // mode call notifyDataSetChanged.
            helper.setVisible(R.id.iv_custom_delete, editMode && entity.isCanBeRemoved());
            ((ImageView) helper.getView(R.id.iv_custom_delete)).setImageResource(R.drawable.ib_delete);
            helper.getView(R.id.iv_custom_delete).setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    // The position is looked up from the bound entity. The removal runs only in
                    // edit mode and only for an index inside the user list.
                    int position = UserColumnAdapter.this.getItemPosition(entity);
                    if (editMode && position >= 0 && position <= userColumns.size() - 1 && userColumns.size() >= 0) {

                        LapinColumnEntity entity = userColumns.remove(position);

                        hiddenColumns.add(entity);

                        userAdapter.notifyItemRemoved(position);
                        hiddenAdapter.notifyItemInserted(hiddenColumns.size() - 1);
                    }
                }
            });

            // A tap commits with the tapped column's title as the snack text; with no listener a
            // tap does nothing, and the panel stays open.
            helper.getView(R.id.ll_btn).setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    if (listener != null) {
                        int position = helper.getAdapterPosition();
                        if (position < 0) {
                            return;
                        }
                        commit(userColumns.get(position).getTitle());
                    }
                }
            });

            // Only the press that turns edit mode on is consumed; later long presses return false
            // and pass through.
            helper.getView(R.id.ll_btn).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!editMode) {
                        editMode = true;
                        userAdapter.notifyDataSetChanged();
                    } else {
                        return false;
                    }

                    return true;
                }
            });
        }
    }

    /**
     * Adds spacing on the left and 1.5 times that at the bottom, so 10px of spacing gives a 10px
     * left gap and a 15px bottom gap.
     */
    private class SpacingDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.bottom = (int) (spacing * 1.5);
        }
    }

    private class DragSortCallback extends ItemTouchHelper.SimpleCallback {

        DragSortCallback(int dragDirs, int swipeDirs) {
            super(dragDirs, swipeDirs);
        }

        /**
         * Items that cannot be sorted cannot be picked up for a drag.
         */
        @Override
        public int getDragDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            if (!userAdapter.getItem(viewHolder.getAdapterPosition()).isCanBeSorted()) {
                return 0;
            }
            return super.getDragDirs(recyclerView, viewHolder);
        }

        /**
         * Refuses a drop onto an item that cannot be sorted. Otherwise it shifts the dragged item
         * by adjacent swaps: from 3 to 1 swaps 3 with 2, then 2 with 1, leaving it at 1 and moving
         * the others down one place. The adapter is told about the move using the adjusted target.
         */
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {

            int from = source.getAdapterPosition();
            int to = target.getAdapterPosition();

            if (!userAdapter.getItem(target.getAdapterPosition()).isCanBeSorted()) {
                return false;
            }

            // nothing may be moved to the first position
            if (to == 0) to += 1;

            if (from < to) {
                for (int i = from; i < to; i++) {
                    Collections.swap(userColumns, i, i + 1);
                }
            } else {
                for (int i = from; i > to; i--) {
                    Collections.swap(userColumns, i, i - 1);
                }
            }

            userAdapter.notifyItemMoved(from, to);
            return true;
        }

        /**
         * Swiping is turned off by the zero swipe flag passed in initRecyclerViews, so nothing is
         * needed here.
         */
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }
    }

    /**
     * Gets a copy of the user list, plus the title of the tapped column, or null when the panel
     * was closed without a tap.
     */
    public interface OnCommitListener {
        void onCommit(List<LapinColumnEntity> columns, String snackResult);
    }
}
