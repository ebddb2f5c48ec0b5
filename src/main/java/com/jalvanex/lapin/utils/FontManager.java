/*
 * Lists font files, loads a chosen one and makes it the process's default typeface. applyFont
 * saves the built-in DEFAULT and SANS_SERIF faces once, swaps both static fields through
 * setDefaultTypeface, and records the file name in the preferences. resetFont clears that name and
 * puts the saved faces back. The saved faces are static state shared by both methods, so resetFont
 * can restore them only after applyFont has succeeded in the same process. Views that already
 * exist keep the typeface they had.
 */
package com.jalvanex.lapin.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;

import com.jalvanex.lapin.entity.CustomFontsEntity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Custom fonts: font files kept in filesDir/fonts/; the chosen one (pref "fontFileName")
 * replaces the process's default typeface, so views created afterwards use it.
 */
public class FontManager {
    /**
     * Created eagerly; only applyFont needs the instance, and the other members are static.
     */
    private static final FontManager INSTANCE = new FontManager();
    /**
     * Null until the first successful applyFont, then kept for the life of the process.
     */
    private static Typeface originalDefault;
    private static Typeface originalSansSerif;

    public static FontManager getInstance() {
        return INSTANCE;
    }

    /**
     * The font folder, ending with a separator.
     */
    public static String getFontDir(Context context) {
        File dir = new File(context.getFilesDir(), "fonts");
        // Creates the folder on first use, so that listing it and building file paths work.
        if (!dir.exists()) dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * The .ttf/.otf files of the font folder; the display name is the file name without extension.
     */
    public static List<CustomFontsEntity.FontInfo> getFontList(Context context) {
        List<CustomFontsEntity.FontInfo> list = new ArrayList<>();
        File[] files = new File(getFontDir(context)).listFiles();
        // listFiles gives null when the path is not a readable folder; that case yields an empty
        // list.
        if (files == null) return list;
        for (File file : files) {
            String name = file.getName();
            // Lower-casing makes the extension check ignore case, so "Kai.TTF" matches.
            String lower = name.toLowerCase();
            if (file.isFile() && (lower.endsWith(".ttf") || lower.endsWith(".otf"))) {
                CustomFontsEntity.FontInfo info = new CustomFontsEntity.FontInfo();
                info.setFileName(name);
                // lastIndexOf cannot be -1 here because the name ends in .ttf or .otf:
                // "My.Font.ttf" gives "My.Font".
                info.setFontName(name.substring(0, name.lastIndexOf('.')));
                list.add(info);
            }
        }
        return list;
    }

    public static String getCurrentFontFileName(Context context) {
        return (String) SharedPrefUtils.getSharedPref(context, SharedPrefUtils.fontFileNameKey, "");
    }

    public static void resetFont(Activity activity) {
        SharedPrefUtils.removeSharedPref(activity, SharedPrefUtils.fontFileNameKey);
        // If no font was applied in this process, only the preference is cleared and the current
        // default stays as it is.
        if (originalDefault != null) {
            setDefaultTypeface(originalDefault, originalSansSerif);
        }
    }

    /**
     * False when the file is missing or is not a font.
     */
    public boolean applyFont(Activity activity, String fileName) {
        File file = new File(getFontDir(activity) + fileName);
        // The name is joined straight onto the folder path, and a missing file or a folder is
        // refused before any loading.
        if (!file.isFile()) return false;
        Typeface typeface;
        try {
            // createFromFile throws when the file is not a font, which is reported as false.
            typeface = Typeface.createFromFile(file);
        } catch (Exception e) {
            return false;
        }
        if (typeface == null) return false;
        // Saved only before the first swap, so a later applyFont does not record a custom face as
        // the original.
        if (originalDefault == null) {
            originalDefault = Typeface.DEFAULT;
            originalSansSerif = Typeface.SANS_SERIF;
        }
        setDefaultTypeface(typeface, typeface);
        // The name is stored only after the font has loaded.
        SharedPrefUtils.putSharedPref(activity, SharedPrefUtils.fontFileNameKey, fileName);
        return true;
    }

    /**
     * DEFAULT and SANS_SERIF are static final fields of Typeface, so they are written by
     * reflection with access opened first. Any exception here is swallowed, and applyFont still
     * returns true in that case.
     */
    private static void setDefaultTypeface(Typeface defaultFace, Typeface sansSerif) {
        try {
            Field field = Typeface.class.getDeclaredField("DEFAULT");
            field.setAccessible(true);
            field.set(null, defaultFace);
            field = Typeface.class.getDeclaredField("SANS_SERIF");
            field.setAccessible(true);
            field.set(null, sansSerif);
        } catch (Exception ignored) {
        }
    }
}
