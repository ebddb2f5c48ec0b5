/*
 * Drives a drop-down panel where the user picks and arranges columns. show() plays the open
 * animation and deep-copies the caller's lists. It treats every column whose token is missing from
 * the user list as removed and binds two four-wide grids: the user's columns (draggable, deletable
 * in edit mode) and the removed ones (tap to add back). Both adapters work on userColumns and
 * deletedColumns in place, so items move between the grids by list edits plus notify calls.
 * Closing, by dismiss() or by tapping a user column, gives OnFilterListener a fresh copy of
 * userColumns and the tapped title (null on dismiss), then plays the close animation.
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
import android.view.animation.Animation;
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
import com.jalvanex.lapin.entity.LapinColumnEntity;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.listener.ViewClickListener;
import com.jalvanex.lapin.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColumnFilterView {
    ViewGroup rootView;
    ImageButton toggleButton;
    TabLayout tabLayout;
    TextView tipView;
    private RecyclerView anotherRecyclerView;
    private RecyclerView mRecyclerView;
    private TextView anotherTitleView;
    /**
     * Held by reference by mUserColumnsAdapter, and deletedColumns by mAllColumnsAdapter, so every
     * add, remove or swap here must be followed by a matching notify call.
     */
    private List<LapinColumnEntity> userColumns;
    private List<LapinColumnEntity> deletedColumns;
    private List<LapinColumnEntity> allColumns;
    private UserColumnsAdapter mUserColumnsAdapter;
    private AllColumnsAdapter mAllColumnsAdapter;
    private OnFilterListener filterListener;
    private HashMap<String, Map<String, String>> themeColors;
    /**
     * Set by a long press on a user column; while true, removable items show a delete icon and its
     * click takes effect.
     */
    private boolean editMode;

    /**
     * Only the header views come from customLayoutView; the two grids and the second title are
     * looked up in rootView on the first show.
     */
    public ColumnFilterView(ViewGroup rootView, ViewGroup customLayoutView, OnFilterListener listener) {
        this.rootView = rootView;
        this.filterListener = listener;
        this.tipView = (TextView) customLayoutView.findViewById(R.id.tv_filter_tip);
        this.toggleButton = (ImageButton) customLayoutView.findViewById(R.id.ib_toggle_cat);
        this.tabLayout = (TabLayout) customLayoutView.findViewById(R.id.tabLayout);
    }

    /**
     * Either adapter is still null until the first show, so each is checked before rebinding.
     */
    public void refreshAdapters() {
        if (mUserColumnsAdapter != null) {
            mUserColumnsAdapter.notifyDataSetChanged();
        }
        if (mAllColumnsAdapter != null) {
            mAllColumnsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * copyColumns must run before setupRecyclers, which reads deletedColumns and hands the freshly
     * copied lists to new adapters.
     */
    public void show(List<LapinColumnEntity> maColumns, List<LapinColumnEntity> allColumns) {
        animateMenu(true);
        copyColumns(maColumns, allColumns);
        setupRecyclers();
    }



    /**
     * Visibility is set before the animation is attached; while open, the tab strip is swapped for
     * the tip text. The toggle button turns about its own centre, 0 to 180 degrees on open and
     * -180 to 0 on close, and fillAfter keeps it at the end angle.
     */
    private void animateMenu(boolean isDisplay) {
        rootView.setVisibility(isDisplay ? View.VISIBLE : View.GONE);
        Animation anim = AnimationUtils.loadAnimation(rootView.getContext(), isDisplay ? R.anim.dropdown_menu_menu_in : R.anim.dropdown_menu_menu_out);
        rootView.setAnimation(anim);
        if (isDisplay) {
            tabLayout.setVisibility(View.GONE);
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
        }
        float centerX = toggleButton.getWidth() / 2.0f;
        float centerY = toggleButton.getHeight() / 2.0f;
        Animation rotation = new RotateAnimation(isDisplay ? 0 : -180, isDisplay ? 180 : 0, centerX, centerY);
        rotation.setDuration(200L);
        rotation.setFillAfter(true);
        toggleButton.startAnimation(rotation);
    }

    /**
     * The Gson round trip makes new lists and new entity objects, so edits in the panel leave the
     * caller's lists alone until the listener gets its copy. Columns are matched by token, not by
     * object, since the copies are distinct. Example: all tokens A,B,C,D and user B,D give deleted
     * A,C, in the order of the full list.
     */
    private void copyColumns(List<LapinColumnEntity> maColumns, List<LapinColumnEntity> allColumns) {
        String userColumns_string = new Gson().toJson(maColumns);
        String allColumns_string = new Gson().toJson(allColumns);

        this.userColumns = new Gson().fromJson(userColumns_string, new TypeToken<List<LapinColumnEntity>>() {
        }.getType());
        this.allColumns = new Gson().fromJson(allColumns_string, new TypeToken<List<LapinColumnEntity>>() {
        }.getType());

        this.deletedColumns = new ArrayList<>();
        for (int i = 0; i < this.allColumns.size(); i++) {
            boolean isDeleted = true;
            for (LapinColumnEntity userClm : this.userColumns) {
                if (userClm.getToken().equals(this.allColumns.get(i).getToken())) {
                    isDeleted = false;
                }
            }
            if (isDeleted) {
                this.deletedColumns.add(this.allColumns.get(i));
            }
        }
    }

    private void setupRecyclers() {
        // Views, layout managers, decoration and the touch helper are set up only once; calling
        // addItemDecoration again on a later show would stack another set of offsets. New adapters
        // are still made on every show.
        if (mRecyclerView == null || anotherRecyclerView == null) {
            anotherRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_custom_all);
            mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_custom_user);
            anotherTitleView = (TextView) rootView.findViewById(R.id.tv_custom_all);

            // Drag is allowed in all four directions and swipe is off (0).
            ItemTouchHelper.Callback callback = new ColumnDragCallback(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT
                    | ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);// 滑动方向
            GridSpaceDecoration gridSpaceDecoration = new GridSpaceDecoration(CommonUtils.dpToPx(rootView.getContext(), 5));
            GridLayoutManager gridLayoutManager = new GridLayoutManager(rootView.getContext(), 4);

            mRecyclerView.setLayoutManager(gridLayoutManager);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.addItemDecoration(gridSpaceDecoration);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(mRecyclerView);

            anotherRecyclerView.setLayoutManager(new GridLayoutManager(rootView.getContext(), 4));
            anotherRecyclerView.setItemAnimator(new DefaultItemAnimator());
            anotherRecyclerView.addItemDecoration(gridSpaceDecoration);
            anotherTitleView.setVisibility(deletedColumns.isEmpty() ? View.GONE : View.VISIBLE);
        }
        mUserColumnsAdapter = new UserColumnsAdapter(userColumns);
        mAllColumnsAdapter = new AllColumnsAdapter(deletedColumns);
        mRecyclerView.setAdapter(mUserColumnsAdapter);
        anotherRecyclerView.setAdapter(mAllColumnsAdapter);
    }

    /**
     * Returns true when it handled the press, either by leaving edit mode (the panel stays open)
     * or by closing the panel; returns false when the panel is already closed, leaving the opening
     * to the caller.
     */
    public boolean toggleMenu() {
        boolean canShowFilter = true;
        if (isShowing() && editMode) {
            exitEditMode();
        } else if (isShowing()) {
            dismiss();
        } else {
            canShowFilter = false;
        }
        return canShowFilter;
    }

    public boolean isShowing() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * Rebinds every user item so the delete icons hide again.
     */
    private void exitEditMode() {
        editMode = false;
        mUserColumnsAdapter.notifyDataSetChanged();
    }

    public void dismiss() {

        applySelection(null);
    }

    /**
     * Edit mode is left first so the icons are reset. The listener gets a copy, so later edits
     * inside the panel cannot change what it received.
     */
    private void applySelection(String selectedTitle) {
        if (editMode) {
            exitEditMode();
        }
        if (filterListener != null) {
            filterListener.onFilterChanged(copyUserColumns(), selectedTitle);
        }
        animateMenu(false);
    }

    private List<LapinColumnEntity> copyUserColumns() {
        String userColumns_string = new Gson().toJson(userColumns);
        return new Gson().fromJson(userColumns_string, new TypeToken<List<LapinColumnEntity>>() {
        }.getType());
    }

    public interface OnFilterListener {
        void onFilterChanged(List<LapinColumnEntity> columns, String selectedTitle);
    }

    /**
     * Lists deletedColumns; a tap on an item moves it back to the end of the user grid.
     */
    private class AllColumnsAdapter extends BaseRecyclerAdapter<LapinColumnEntity, BaseViewHolder> {


        AllColumnsAdapter(List<LapinColumnEntity> datas) {
            super(R.layout.list_item_column, datas);
        }

        @Override
        protected void convert(final BaseViewHolder holder, final LapinColumnEntity entity) {
            super.convert(holder, entity);
            holder.setText(R.id.tv_custom_item_title, entity.getTitle());
            ((TextView) holder.getView(R.id.tv_custom_item_title)).setTextColor(Color.parseColor("#727272"));


            holder.getView(R.id.ll_btn).setOnClickListener(new ViewClickListener() {
                @Override
                protected void onViewClick(View v) {
                    // Clicks whose layout position no longer maps to an item are dropped.
                    int deletePos = holder.getLayoutPosition();
                    if (deletePos < 0 || deletePos > deletedColumns.size() - 1 || deletedColumns.size() < 0) {
                        return;
                    }
                    // The item is removed and appended to userColumns, with notifications at its
                    // old index and the new last index; for example, a user list of 5 after the
                    // add is notified at 4.
                    LapinColumnEntity item = deletedColumns.remove(deletePos);
                    userColumns.add(item);
                    mAllColumnsAdapter.notifyItemRemoved(deletePos);
                    mUserColumnsAdapter.notifyItemInserted(userColumns.size() - 1);
                }
            });
        }
    }

    /**
     * Lists userColumns; handles selection, edit mode and deletion.
     */
    private class UserColumnsAdapter extends BaseRecyclerAdapter<LapinColumnEntity, BaseViewHolder> {


        UserColumnsAdapter(List<LapinColumnEntity> datas) {
            super(R.layout.list_item_column, datas);
        }

        @Override
        protected void convert(final BaseViewHolder holder, final LapinColumnEntity entity) {
            super.convert(holder, entity);
            holder.setText(R.id.tv_custom_item_title, entity.getTitle());
            ((TextView) holder.getView(R.id.tv_custom_item_title)).setTextColor(Color.parseColor("#727272"));
            // Columns that cannot be removed are marked with the theme's primary card colour and a
            // different fixed text colour.
            if (!entity.isCanBeRemoved()) {
                ((TextView) holder.getView(R.id.tv_custom_item_title)).setTextColor(Color.parseColor("#ffffff"));
                ((CardView) holder.getView(R.id.card)).setCardBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
            }
            // The delete icon shows only in edit mode and only for removable columns.
            holder.setVisible(R.id.iv_custom_delete, editMode && entity.isCanBeRemoved());
            ((ImageView) holder.getView(R.id.iv_custom_delete)).setImageResource(R.drawable.ib_delete);
            holder.getView(R.id.iv_custom_delete).setOnClickListener(new ViewClickListener() {
                @Override
                protected void onViewClick(View v) {
                    // The index is looked up by entity, not by holder. The click is ignored
                    // outside edit mode or when the index is out of range.
                    int deletePos = UserColumnsAdapter.this.getItemPosition(entity);
                    if (!editMode) return;
                    if (deletePos < 0 || deletePos > userColumns.size() - 1 || userColumns.size() < 0) {
                        return;
                    }
                    // This mirrors the restore in AllColumnsAdapter: the column goes to the end of
                    // deletedColumns, notified at its old and new index.
                    LapinColumnEntity item = userColumns.remove(deletePos);
                    deletedColumns.add(item);
                    mUserColumnsAdapter.notifyItemRemoved(deletePos);
                    mAllColumnsAdapter.notifyItemInserted(deletedColumns.size() - 1);
                }
            });

            holder.getView(R.id.ll_btn).setOnClickListener(new ViewClickListener() {
                @Override
                protected void onViewClick(View v) {
                    // A negative adapter position means the item is being removed or rebound, so
                    // no index is read. A valid tap closes the panel with that column's title as
                    // the selection.
                    if (holder.getAdapterPosition() < 0) return;
                    if (filterListener != null) {
                        applySelection(userColumns.get(holder.getAdapterPosition()).getTitle());
                    }
                }
            });
            // The first long press enters edit mode and rebinds the items to show the icons,
            // returning true. Once already in edit mode it returns false, so the press is not
            // consumed.
            holder.getView(R.id.ll_btn).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    boolean canPullUpMenu = true;
                    if (!editMode) {
                        editMode = true;
                        mUserColumnsAdapter.notifyDataSetChanged();
                    } else {
                        canPullUpMenu = false;
                    }
                    return canPullUpMenu;
                }
            });
        }
    }

    /**
     * Reorders userColumns while an item is dragged in the user grid.
     */
    private class ColumnDragCallback extends ItemTouchHelper.SimpleCallback {

        ColumnDragCallback(int dragDirs, int swipeDirs) {
            super(dragDirs, swipeDirs);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder target) {
            // The move is accepted only when the target column can be sorted. A drop on index 0 is
            // shifted to 1, so nothing lands in the first slot. Adjacent swaps shift the range:
            // moving from 1 to 3 swaps (1,2) then (2,3), putting the item at 3 and moving the
            // other two down by one.
            int fromPosition = from.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            boolean canMove = false;
            if (mUserColumnsAdapter.getItem(target.getAdapterPosition()).isCanBeSorted()) {
                if (toPosition == 0) {
                    toPosition = toPosition + 1;
                }
                if (fromPosition < toPosition) {
                    // 往前拖动-所有往后的交换一次
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(userColumns, i, i + 1);
                    }
                } else {
                    // 往后拖动-所有往前的交换一次
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(userColumns, i, i - 1);
                    }
                }
                // 不用notifyDataSetChanged 来实现移动时的动画
                mUserColumnsAdapter.notifyItemMoved(fromPosition, toPosition);
                canMove = true;
            }
            return canMove;
        }

        /**
         * Swipe directions are 0, so this is never needed.
         */
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        /**
         * Returning 0 for columns that cannot be sorted stops them from being picked up at all.
         */
        @Override
        public int getDragDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            if (!mUserColumnsAdapter.getItem(viewHolder.getAdapterPosition()).isCanBeSorted()) {
                return 0;
            }
            return super.getDragDirs(recyclerView, viewHolder);
        }


    }

    /**
     * Gives each grid cell a left gap and a bottom gap of 1.5 times that size, truncated; a 10 px
     * space gives 10 left and 15 bottom.
     */
    private class GridSpaceDecoration extends RecyclerView.ItemDecoration {
        private int space;

        GridSpaceDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.bottom = (int) (space * 1.5);
        }
    }
}
