/*
 * Keeps one shared set of theme colors and flags, and offers static helpers that push colors onto
 * views, menus, text inputs and drawables. The color fields and the avatar-color and night-mode
 * flags stay at 0 or false until loadFromPrefs has run, so call it before relying on the getters.
 * setPrimaryColor updates the primary color in memory and in preferences, and derives and stores
 * the dark variant with it. Several static helpers read the primary color through getInstance, so
 * they follow whatever the singleton last loaded or set. Palette extraction reports its color
 * later through ColorCallback.
 */
package com.jalvanex.lapin.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.annotation.ColorInt;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.controls.SwitchPlus;
import com.jalvanex.lapin.utils.SharedPrefUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ThemeManager {

    /**
     * primaryDarkColor is derived from primaryColor by setPrimaryColor, but loadFromPrefs reads
     * the two from separate keys.
     */
    private int primaryColor, primaryDarkColor;
    private int accentColor;
    boolean avatarColorEnabled;
    /**
     * The holder class is initialized on the first getInstance call, so the instance is created
     * lazily and exactly once under the JVM's class-initialization rules.
     */
    private static class ThemeHolder{
        public static ThemeManager INSTANCE = new ThemeManager();
    }
    public static ThemeManager getInstance() {
        return ThemeHolder.INSTANCE;
    }
    private ThemeManager () {

    }

    /**
     * Each cast must match the stored type, which is the type of the default passed in. nightMode
     * is read from the default shared preferences directly, not through SharedPrefUtils.
     */
    public void loadFromPrefs(Context context){
        primaryColor = (int) SharedPrefUtils.getSharedPref(context
                ,"colorPrimary",Color.parseColor("#ffe74737"));
        primaryDarkColor = (int) SharedPrefUtils.getSharedPref(context
                ,"colorPrimaryDark",Color.parseColor("#d03c2c"));
        accentColor = (int) SharedPrefUtils.getSharedPref(context
                ,"colorAccent",Color.parseColor("#4db6ac"));
        avatarColorEnabled = (boolean) SharedPrefUtils.getSharedPref(context
                ,"useAvatarColorTHEME",false);
        nightMode = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("nightMode", false);
    }

    private boolean nightMode;
    /**
     * The "nightMode" preference as read by loadFromPrefs.
     */
    public boolean isNightMode(){
        return nightMode;
    }

    private boolean translucent = false;
    public boolean isTranslucent(){
        return translucent;
    }

    //是否使用动画
    private boolean animated = true;
    public boolean isAnimated(){
        return animated;
    }

    /**
     * With the default red 0xE74737, dimColor gives 231→219, 71→67 and 55→52, which is #DB4334.
     * The avatar flag is written last, so one call persists three keys.
     */
    public void setPrimaryColor(Context context,int mainColor, boolean mainColorForAvatar){
        this.primaryColor = mainColor;
        SharedPrefUtils.putSharedPref(context,"colorPrimary",primaryColor);
        this.primaryDarkColor = dimColor(mainColor);
        SharedPrefUtils.putSharedPref(context,"colorPrimaryDark",primaryDarkColor);
        setAvatarColorEnabled(context,mainColorForAvatar);
    }

    /**
     * Passes false, so this overload also turns the avatar-color flag off.
     */
    public void setPrimaryColor(Context context,int mainColor){
        setPrimaryColor(context,mainColor,false);
    }

    public int getPrimaryColor(){
        return primaryColor;
    }

    public int getThemeColor(){
        return getPrimaryColor();
    }

    public int getPrimaryDarkColor(){
        return primaryDarkColor;
    }

    public int getAccentColor(){
        return accentColor;
    }

    /**
     * Compared against the same literal that loadFromPrefs uses as its default, including the
     * opaque alpha byte.
     */
    public boolean isDefaultPrimary(){
        return primaryColor == Color.parseColor("#ffe74737");
    }

    public boolean isAvatarColorEnabled(Context context){
        return avatarColorEnabled;
    }

    public void setAvatarColorEnabled(Context context,boolean enabled){
        this.avatarColorEnabled = enabled;
        SharedPrefUtils.putSharedPref(context,"useAvatarColorTHEME",enabled);
    }

    /**
     * Trims the caller's own list from the front until at most six entries remain. For example,
     * eight colors lose the two at indices 0 and 1 before being saved as JSON.
     */
    public void saveRecentColors(Context context,List<Integer> colors){
        while(colors.size() > 6){
            colors.remove(0);//remove the first
        }
        String colorsJson = new Gson().toJson(colors);
        SharedPrefUtils.putSharedPref(context,"userRecentColors",colorsJson);
    }

    /**
     * A missing or empty stored string yields a new empty list. Otherwise the JSON written by
     * saveRecentColors is parsed back into Integers.
     */
    public List<Integer> getRecentColors(Context context){
        List<Integer> colors;
        String json = (String) SharedPrefUtils.getSharedPref(context,"userRecentColors","");
        if(!TextUtils.isEmpty(json)){
            colors = new Gson().fromJson(json, new TypeToken<List<Integer>>(){}.getType());
        } else {
            colors = new ArrayList<>();
        }
        return colors;
    }

    /**
     * Walks the hierarchy depth-first. Nested ViewGroups are recursed into and never tinted
     * themselves. A tagged leaf must hold a String tag whose value matches its widget type:
     * TextView for cardTitle and dividerSign, SwitchPlus for switchPlus, AppCompatRadioButton for
     * rb. Unknown tags are ignored.
     */
    @SuppressLint("RestrictedApi")
    public static void applyThemeToViews(ViewGroup vg){
        for (int i = 0; i < vg.getChildCount(); i++) {
            View v = vg.getChildAt(i);
            if (v instanceof ViewGroup) {
                applyThemeToViews((ViewGroup) v);
            } else {
                if(v.getTag() != null){
                    // CircleImageView leaves are skipped before the String cast, whatever their
                    // tag holds.
                    if(!(v instanceof CircleImageView)) {
                        String tag = (String) v.getTag();
                        switch (tag) {
                            case "cardTitle":
                                ((TextView) v).setTextColor(ThemeManager.getInstance().getPrimaryColor());
                                break;
                            case "dividerSign":
                                ((TextView) v).setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
                                break;
                            case "switchPlus":
                                ((SwitchPlus) v).setColorPrimary(ThemeManager.getInstance().getPrimaryColor());
                                break;
                            case "rb":
                                // A ColorStateList uses the first state set that matches, so a
                                // checked button gets the primary color and any other button gets
                                // gray.
                                ColorStateList colors = new ColorStateList(
                                        new int[][]{
                                                new int[]{android.R.attr.state_checked},
                                                new int[]{-android.R.attr.state_checked}
                                        },
                                        new int[]{
                                                ThemeManager.getInstance().getPrimaryColor(),
                                                Color.parseColor("#aaaaaa")
                                        }
                                );
                                ((AppCompatRadioButton) v).setSupportButtonTintList(colors);
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Alpha is kept, and each color channel is multiplied by 0.95 and truncated. A channel of 255
     * becomes 242, and 10 becomes 9.
     */
    public static int dimColor(int color){
        int newColor = Color.argb(
                Color.alpha(color),
                (int) (Color.red(color) * 0.95),
                (int) (Color.green(color) * 0.95),
                (int) (Color.blue(color) * 0.95)
        );
        return newColor;
    }

    /**
     * The alpha byte is dropped, so the result is always a six-digit #RRGGBB string.
     */
    public static String toHexString(int color){
        return rgbToHex(Color.red(color),Color.green(color),Color.blue(color));
    }

    private static String rgbToHex(int r, int g, int b) {
        return "#" + toHexByte(r) + toHexByte(g) + toHexByte(b);
    }

    /**
     * Keeps the low 8 bits and left-pads to two uppercase digits. For example, 10 becomes "a",
     * then "0A".
     */
    private static String toHexByte(int c){
        StringBuilder hexStr = new StringBuilder(Integer.toHexString(c & 255));
        while(hexStr.length() < 2){
            hexStr.insert(0, "0");
        }
        return hexStr.toString().toUpperCase();
    }

    /**
     * Items with an icon get their icon tinted in place. Items without one get their title
     * recolored with a span. A second pass runs 100 ms later on the toolbar's queue: it colors the
     * text of any TextView the toolbar holds under each item's ID, and skips items with no such
     * view.
     */
    public static void tintMenuItems(final @ColorInt int menuTextColor, @ColorInt  final int menuIconColor, final Toolbar toolbar, final MenuItem... items) {
        for (MenuItem menuItem: items){
            Drawable icon = menuItem.getIcon();
            if (icon != null) {
                menuItem.setIcon(tintDrawable(icon, menuIconColor, true));
            } else {
                SpannableString ss = new SpannableString(menuItem.getTitle());
                ss.setSpan(new ForegroundColorSpan(menuTextColor), 0, ss.length(), 0);
                menuItem.setTitle(ss);
            }
        }
        toolbar.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (MenuItem item: items) {
                    View actionButton = toolbar.findViewById(item.getItemId());
                    if(actionButton != null && actionButton instanceof TextView) {
                        ((TextView)actionButton).setTextColor(menuTextColor);
                    }
                }
            }
        }, 100);
    }

    /**
     * Writes a one-entry ColorStateList into the private field mFocusedTextColor by reflection,
     * then calls the private updateLabelState(true) so the label picks up the new color. If the
     * field or method cannot be found, the exception is printed and the rest is skipped, including
     * the background tint.
     */
    public static void tintInputLayout(int color, TextInputLayout til, EditText et) {
        try {
            Field filedOfLabelColor = til.getClass().getDeclaredField("mFocusedTextColor");
            filedOfLabelColor.setAccessible(true);

            // An empty state set matches every state, so the label uses this color in all states.
            int[][] states = new int[][]{
                    new int[]{}
            };
            int[] colors = new int[]{
                    color
            };
            ColorStateList colorStateList = new ColorStateList(states, colors);
            filedOfLabelColor.set(til, colorStateList);
            Method method = til.getClass().getDeclaredMethod("updateLabelState", boolean.class);
            method.setAccessible(true);
            method.invoke(til, true);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                // Uses the singleton's primary color, not the color argument.
                et.setBackgroundTintList(ColorStateList.valueOf(ThemeManager.getInstance().getPrimaryColor()));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The fallback resource color is used when Palette finds no dominant swatch. A light result is
     * pulled 30% toward black and a dark one 30% toward white, and mid-range colors pass through
     * unchanged. The callback may be null.
     */
    public static void extractPaletteColor(final Context context,Bitmap bitmap,final ColorCallback callback){
        final int fallbackColor = ContextCompat.getColor(context,R.color.colorPrimary);//回退色，如果无法提取
        Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                int mainColor = palette.getDominantColor(fallbackColor);
                if(isLightColor(mainColor)){
                    mainColor = blendColors(Color.BLACK,mainColor,0.3f);
                } else if(isDarkColor(mainColor)){
                    mainColor = blendColors(Color.WHITE,mainColor,0.3f);
                }
                if (callback != null) {
                    callback.onColorResolved(mainColor);
                }
            }
        });
    }

    /**
     * Reads the cursor drawable's resource ID from a private TextView field and tints that
     * drawable with SRC_IN. It then stores a two-entry array holding the same drawable into the
     * editor's private mCursorDrawable field. Any reflection or lookup failure is swallowed,
     * leaving the cursor unchanged.
     */
    public static void tintCursor(EditText editText, @ColorInt int color) {
        try {
            // Get the cursor resource id
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            int drawableResId = field.getInt(editText);

            // Get the drawable and set a color filter
            Drawable drawable = ContextCompat.getDrawable(editText.getContext(), drawableResId);
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            Drawable[] drawables = {drawable, drawable};

            // Get the editor
            field = TextView.class.getDeclaredField("mEditor");
            field.setAccessible(true);
            Object editor = field.get(editText);

            // Set the drawables
            field = editor.getClass().getDeclaredField("mCursorDrawable");
            field.setAccessible(true);
            field.set(editor, drawables);
        } catch (Exception ignored){
            //ignore
        }
    }

    /**
     * Tints only the cursor.
     */
    public static void tintEditText(EditText editText, @ColorInt int color) {
        tintCursor(editText, color);
    }

    /**
     * Looks up the platform drawables by name and applies a MULTIPLY filter to each. If
     * getIdentifier returns 0, getDrawable throws and the catch ends the method quietly.
     */
    public static void tintOverscrollGlow(Context context,@ColorInt int color){
        try{
            //光效
            int glowDrawableId = context.getResources().getIdentifier("overscroll_glow", "drawable", "android");
            Drawable mEdgeGlowTop = context.getResources().getDrawable(glowDrawableId);
            mEdgeGlowTop.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            //边框
            int edgeDrawableId = context.getResources().getIdentifier("overscroll_edge", "drawable", "android");
            Drawable mEdgeGlowBottom = context.getResources().getDrawable(edgeDrawableId);
            mEdgeGlowBottom.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }catch (Exception ignored){
            //ignore
        }
    }

    /**
     * Weights the channels at 0.3, 0.59 and 0.11 and tests whether the sum is below 114. Because
     * both sides repeat a single byte three times, comparing the packed values gives the same
     * answer as comparing the bytes. For example, pure blue gives 0+0+28=28, so it counts as dark.
     */
    private static boolean isDarkColor(int colorToAnalyse) {
        int rThreshold = 114;
        int gThreshold = 114;
        int bThreshold = 114;
        int r = (int) (0.3f * ((colorToAnalyse >> 16) & 0xFF));
        int g = (int) (0.59 * (float) ((colorToAnalyse >> 8) & 0xFF));
        int b = (int) (0.11 * (float) (colorToAnalyse & 0xFF));

        // Addition binds tighter than &, so the mask applies to the whole sum. The sum peaks at
        // 76+150+28=254, so the mask never alters it.
        int threshold = 0xFF & r + g + b;
        int fullThreshold = ((threshold << 16) + (threshold << 8 ) + threshold);

        int rgbThreshold = ((rThreshold << 16) + (gThreshold << 8 ) + bThreshold);

        return fullThreshold < rgbThreshold;
    }

    /**
     * A color counts as light when its weighted brightness is above 178.5 out of 255. White gives
     * darkness 0, so it is light. The dark test needs a sum below 114, so no color passes both
     * tests.
     */
    public static boolean isLightColor(@ColorInt int color) {
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return darkness < 0.3;
    }

    /**
     * 颜色变暗
     * @return 变暗后的颜色
     */
    @ColorInt
    public static int darkenColor(@ColorInt int color) {
        // Each channel is scaled to 80%, and the compound assignment truncates back to int. For
        // example, 200 becomes 160 and 1 becomes 0. Alpha is kept.
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int alpha = Color.alpha(color);
        red *= 0.80f;
        green *= 0.80f;
        blue *= 0.80f;
        red = Math.max(red, 0);
        green = Math.max(green, 0);
        blue = Math.max(blue, 0);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Each channel takes ratio parts of color1 and the rest from color2, and the result is always
     * opaque. Blending black at 0.3 into a channel of 240 gives 168.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        int alpha = 0xFF;
        int blue = (int) ((color1 & 0xff) * ratio + (color2 & 0xff) * inverseRatio) & 0xff;
        int green = (int) (((color1 >> 8) & 0xff) * ratio + ((color2 >> 8) & 0xff) * inverseRatio) & 0xff;
        int red = (int) (((color1 >> 16) & 0xff) * ratio + ((color2 >> 16) & 0xff) * inverseRatio) & 0xff;

        return alpha << 24 | (red << 16) | (green << 8) | blue;
    }

    public int getCoreTextColor(Context context){
        return ContextCompat.getColor(context,R.color.core_text);
    }

    /**
     * With compat set, the given drawable is filtered in place with SRC_IN. Otherwise it is
     * wrapped and mutated first, so the tint does not reach other drawables that share state with
     * the same resource.
     */
    public static Drawable tintDrawable(Drawable src,@ColorInt int color,boolean compat){
        if(compat){
            src.clearColorFilter();
            src.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            src.invalidateSelf();
        } else{
            src = DrawableCompat.wrap(src).mutate();
            DrawableCompat.setTint(src, color);
        }
        return src;
    }

    public Drawable getMoreButtonDrawable(Context context){
        return ContextCompat.getDrawable(context,R.drawable.more_btn_dark);
    }

    /**
     * extractPaletteColor calls this once, with the adjusted dominant color, after the palette has
     * been generated.
     */
    public interface ColorCallback{
        void onColorResolved(int color);
    }
}
