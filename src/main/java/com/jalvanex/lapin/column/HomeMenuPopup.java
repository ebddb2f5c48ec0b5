/*
 * Shows a vertical list of menu entries in a drop-down popup under an anchor view, and lowers the
 * host activity window's alpha while it is open. Items and settings are collected through chained
 * setters. The PopupWindow is created only on the first show, which hands the shared item list and
 * icon flag to the adapter and attaches the adapter to the list. Showing animates window alpha
 * from 1 down to dimAlpha, and the dismiss listener animates it back up.
 */
package com.jalvanex.lapin.column;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.adapter.MenuAdapter;
import com.jalvanex.lapin.entity.MenuEntity;

import java.util.ArrayList;
import java.util.List;

public class HomeMenuPopup {

    private Activity activity;

    private MenuAdapter adapter;

    private RecyclerView recyclerView;

    /**
     * The same list instance is given to the adapter in the constructor and again at popup
     * creation, so addItem and addItems append to the list the adapter holds.
     */
    private List<MenuEntity> menuItems;

    private PopupWindow popupWindow;

    private boolean showIcon = true;

    private boolean animate = true;

    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;

    private int height;

    /**
     * Window alpha while the popup is open: 0.75 leaves the activity window at three quarters
     * opacity.
     */
    private float dimAlpha = 0.75F;

    private boolean outsideTouch = true;

    private View contentView;

    private int offset;

    public HomeMenuPopup(Activity activity) {
        this.activity = activity;
        initViews();
    }

    private void initViews() {
        // Inflated with no root because the view becomes the popup's content and the popup sets
        // its own width.
        contentView = LayoutInflater.from(activity).inflate(R.layout.popup_menu_home, null);

        recyclerView = (RecyclerView) contentView.findViewById(R.id.rcv_menu);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));

        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        menuItems = new ArrayList<>();

        // Built here so an item listener can be attached before the popup exists. showIcon is its
        // value at this moment, and createPopup applies it again.
        adapter = new MenuAdapter(activity, this, menuItems, showIcon);

    }


    /**
     * Negative values other than MATCH_PARENT (-1) and WRAP_CONTENT (-2), and 0 itself, become 0.
     * For example, -5 gives 0 while -1 is kept.
     */
    public HomeMenuPopup setHeight(int height) {
        if (height <= 0
                && height != ViewGroup.LayoutParams.MATCH_PARENT
                && height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            this.height = 0;
        } else {
            this.height = height;
        }

        return this;
    }

    /**
     * Non-positive values other than MATCH_PARENT become WRAP_CONTENT, so 0 or -7 gives
     * WRAP_CONTENT. The width is copied into the popup only when it is created, so calls after the
     * first show do not resize it.
     */
    public HomeMenuPopup setWidth(int width) {
        if (width <= 0 && width != ViewGroup.LayoutParams.MATCH_PARENT) {
            this.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            this.width = width;
        }
        return this;
    }

    public HomeMenuPopup setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
        return this;
    }

    public HomeMenuPopup addItem(MenuEntity item) {
        menuItems.add(item);
        return this;
    }

    public HomeMenuPopup addItems(List<MenuEntity> items) {
        menuItems.addAll(items);
        return this;
    }

    public HomeMenuPopup setAnimate(boolean animate) {
        this.animate = animate;
        return this;
    }

    public HomeMenuPopup setOutsideTouch(boolean outsideTouch) {
        this.outsideTouch = outsideTouch;
        return this;
    }

    public HomeMenuPopup setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    public HomeMenuPopup setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        adapter.setItemClickListener(onItemSelectedListener);
        return this;
    }

    public HomeMenuPopup show(View anchor) {
        return showAt(anchor, 0, 0);
    }


    public HomeMenuPopup showAt(View anchor, int offsetX, int offsetY) {
        if (popupWindow == null) {
            createPopup();
        }

        // A popup that is already showing is left alone, so repeated calls neither move it nor
        // restart the fade.
        if (!popupWindow.isShowing()) {
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.showAsDropDown(anchor, offsetX, offsetY);

            if (animate) {
                // Fades down over 240 ms; the dismiss listener restores over 300 ms.
                animateAlpha(1F, dimAlpha, 240);
            }
        }

        return this;
    }

    private PopupWindow createPopup() {
        popupWindow = new PopupWindow(activity);

        // set contentView
        popupWindow.setContentView(contentView);

        popupWindow.setWidth(width);

        // set view preference
        popupWindow.setFocusable(true);

        // Being focusable, outside-touchable and having a background lets back presses and outside
        // touches dismiss the popup, which triggers the restore fade.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (animate) {
                    animateAlpha(dimAlpha, 1F, 300);
                }
            }
        });

        adapter.setMenuItems(menuItems);
        adapter.setShowIcon(showIcon);
        recyclerView.setAdapter(adapter);

        return popupWindow;

    }

    // animates the dim level of the activity window behind the popup
    private void animateAlpha(final float from, final float to, int time) {
        // The same attributes object is changed on every frame and set back on the window, because
        // a new alpha only takes effect through setAttributes.
        final WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        final ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(time);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                layoutParams.alpha = (float) animation.getAnimatedValue();
                activity.getWindow().setAttributes(layoutParams);

            }
        });
        animator.start();
    }

    public void dismiss() {
        // Does nothing before the popup exists or once it has closed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }


}
