/*
 * Provides static helpers over one private SharedPreferences file named by PREFS_NAME, used here
 * for the list style and the big-image setting. putValue picks the typed setter from the value's
 * runtime type, and getValue picks the typed getter from the default's type, so a key must be read
 * with a default of the type it was written with. Every write ends in EditorApplier, which writes
 * asynchronously through Editor.apply when that method exists and otherwise commits.
 */
package com.rensadex.multitypeadapter;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class PrefsUtils {

    public static final String PREFS_NAME         = "share_data";
    public static final String KEY_3G4G_USE_BIG_IMAGE = "3G4GUseBigImage";
    public static final String KEY_LIST_STYLE = "listStyle";

    public static void putValue(Context context, String key, Object value) {
        final SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof String) {
            editor.putString(key, (String)value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer)value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean)value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float)value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long)value);
        } else {
            // Types without a typed setter are stored as their toString text.
            editor.putString(key, value.toString());
        }
        EditorApplier.applyOrCommit(editor);
    }

    /**
     * A null default, or a default of any other type, returns null without reading; otherwise the
     * default comes back when the key is missing.
     */
    public static Object getValue(Context context, String key, Object defaultValue) {
        final SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Object value;
        if (defaultValue instanceof String) {
            value = sp.getString(key, (String)defaultValue);
        } else if (defaultValue instanceof Integer) {
            value = sp.getInt(key, (Integer)defaultValue);
        } else if (defaultValue instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean)defaultValue);
        } else if (defaultValue instanceof Float) {
            value = sp.getFloat(key, (Float)defaultValue);
        } else if (defaultValue instanceof Long) {
            value = sp.getLong(key, (Long)defaultValue);
        }  else {
            value = null;
        }
        return value;
    }

    public static void removeValue(Context context, String key) {
        final SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        EditorApplier.applyOrCommit(editor);
    }

    public static void clearValues(Context context) {
        final SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        EditorApplier.applyOrCommit(editor);
    }

    public static boolean containsKey(Context context, String key) {
        final SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    public static Map<String, ?> getAll2(Context context) {
        final SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getAll();
    }

    private static class EditorApplier {
        /**
         * apply is looked up once by reflection when the class is first used; a null method means
         * commit is always used.
         */
        private static final Method applyMethod = lookupApplyMethod();

        private static Method lookupApplyMethod() {
            Method result = null;
            try {
                result = SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }
            return result;
        }

        /**
         * Any failure invoking apply falls through to commit, a synchronous write, so the edit is
         * still written.
         */
        public static void applyOrCommit(SharedPreferences.Editor editor) {
            if (applyMethod != null) {
                try {
                    applyMethod.invoke(editor);
                    return;
                } catch (IllegalArgumentException e) {
                } catch (InvocationTargetException e) {
                } catch (IllegalAccessException e) {
                }
            }
            editor.commit();
        }
    }
}
