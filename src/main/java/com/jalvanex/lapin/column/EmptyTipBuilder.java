/*
 * Builds an empty-state tip view by inflating a layout under a parent without attaching it, then
 * applies the text color, icon, text, icon top margin, click listener and an optional diagnose
 * icon. The builder registers itself on the default EventBus, and each sticky BarStyleState event
 * on the main thread reapplies the current field values through bindViews. This means fields set
 * after build still reach the view. The view's attach and detach callbacks register and unregister
 * the builder, so it gets events only while the view is in a window.
 */
package com.jalvanex.lapin.column;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.holder.BarStyleState;
import com.jalvanex.lapin.callback.SafeClickListener;
import com.jalvanex.lapin.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EmptyTipBuilder {

    View tipView;
    String tipText;

    /**
     * -1 marks "not set" for this and the other color and resource fields. Opaque white is also -1
     * as an int (0xFFFFFFFF), so passing it counts as unset and the theme's core text color is
     * used instead.
     */
    int fallbackTextColor = -1;

    int textColor = -1;

    int iconRes = -1;

    int iconResSecond = -1;

    float iconAlpha = -1;

    LayoutInflater inflater;
    ViewGroup parent;

    View.OnClickListener clickListener;

    boolean showDiagnose;

    /**
     * Pixel value already converted from dp by setTopMargin. 0 leaves the layout's own icon margin
     * untouched.
     */
    int topMargin;

    /**
     * Registering here means an already posted sticky BarStyleState arrives at once, before build
     * has created tipView. bindViews then does nothing because of its null check.
     */
    private EmptyTipBuilder(LayoutInflater inflater, ViewGroup parent) {
        this.inflater = inflater;
        this.parent = parent;
        EventBus.getDefault().register(this);
    }

    public static EmptyTipBuilder create(LayoutInflater inflater, ViewGroup parent) {
        return new EmptyTipBuilder(inflater, parent);
    }

    public EmptyTipBuilder setTextColors(int fallbackColor, int normalColor) {
        this.fallbackTextColor = fallbackColor;
        this.textColor = normalColor;
        return this;
    }

    public EmptyTipBuilder setTextColor2(int color) {
        this.textColor = color;
        this.fallbackTextColor = color;
        return this;
    }

    public EmptyTipBuilder setTipText(String tipText) {
        this.tipText = tipText;
        return this;
    }

    public EmptyTipBuilder setShowDiagnose(boolean show) {
        this.showDiagnose = show;
        return this;
    }

    public EmptyTipBuilder setIconRes(int fallbackRes, int normalRes) {
        this.iconRes = fallbackRes;
        this.iconResSecond = normalRes;
        return this;
    }

    public EmptyTipBuilder setIconResForBoth(int anyRes) {
        this.iconResSecond = anyRes;
        this.iconRes = anyRes;
        return this;
    }

    public EmptyTipBuilder setIconAlpha(float alpha) {
        this.iconAlpha = alpha;
        return this;
    }

    /**
     * Converts using the parent's context, so the builder must have been created with a non-null
     * parent.
     */
    public EmptyTipBuilder setTopMargin(int topDpMargin) {
        topMargin = CommonUtils.dpToPx(parent.getContext(), (float) topDpMargin);
        return this;
    }

    public View build() {
        try {
            tipView = inflater.inflate(R.layout.empty_tip_layout, parent, false);
            tipView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // The check avoids a second registration, which EventBus rejects with an
                    // exception; the constructor has usually registered already.
                    if (v == tipView && !EventBus.getDefault().isRegistered(EmptyTipBuilder.this)) {
                        EventBus.getDefault().register(EmptyTipBuilder.this);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (v == tipView && EventBus.getDefault().isRegistered(EmptyTipBuilder.this)) {
                        EventBus.getDefault().unregister(EmptyTipBuilder.this);
                    }
                }
            });
            bindViews();
            return tipView;
        } catch (Exception e) {
            // Any failure while inflating or binding makes build return null, so callers must
            // handle a null view.
            e.printStackTrace();
            return null;
        }
    }

    private void bindViews() {
        if (tipView != null) {

            ((TextView) tipView.findViewById(R.id.tv_tip)).setTextColor(fallbackTextColor != -1 ? fallbackTextColor : ThemeManager.getInstance().getCoreTextColor(parent.getContext()));

            if (iconRes != -1) {
                ((ImageView) tipView.findViewById(R.id.iv_tip)).setImageResource(iconRes);
            }

            tipView.findViewById(R.id.iv_tip).setAlpha(1.0F);

            if (!TextUtils.isEmpty(tipText)) {
                ((TextView) tipView.findViewById(R.id.tv_tip)).setText(tipText);
            }

            // Clearing first means that on a rebind, a listener that has since been set to null is
            // not left on the view.
            tipView.setOnClickListener(null);

            // The cast requires the icon's direct parent in the tip layout to be a LinearLayout.
            // Only the top margin is set; the other three are zeroed.
            if (topMargin != 0) {
                ((LinearLayout.LayoutParams) tipView.findViewById(R.id.iv_tip).getLayoutParams()).setMargins(0, topMargin, 0, 0);
            }

            if (clickListener != null) {
                tipView.setOnClickListener(clickListener);
            }

            if (showDiagnose) {
                // The diagnose icon is tinted with the theme's accent color on every bind, so a
                // style event also refreshes its tint.
                tipView.findViewById(R.id.iv_diagnose).setVisibility(View.VISIBLE);

                ((ImageView) tipView.findViewById(R.id.iv_diagnose)).setImageDrawable(ThemeManager.tintDrawable(parent.getContext().getResources().getDrawable(R.drawable.menu_tip), ThemeManager.getInstance().getAccentColor(), false));

                tipView.findViewById(R.id.iv_diagnose).setOnClickListener(new SafeClickListener() {
                    @Override
                    protected void onSafeClick(View v) {
                    }
                });

                tipView.findViewById(R.id.iv_diagnose).setAlpha(0.8F);


            } else {

                tipView.findViewById(R.id.iv_diagnose).setVisibility(View.GONE);

            }

        }
    }

    public EmptyTipBuilder setOnClickListener2(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }


    /**
     * Because the event is sticky, the latest one replays on each registration, including on
     * reattach. This brings back style changes made while the view was detached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onChangeModeEvent(BarStyleState event) {
        bindViews();
    }
}
