/*
 * Every call reopens the same private preferences file through App.getContext(). setParam picks
 * the editor method from the value's runtime type, and getParam picks the getter from the
 * default's type. A key must therefore be read with a default of the type it was stored with, or
 * SharedPreferences throws ClassCastException.
 */
package com.eldarix.media.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.eldarix.media.App;

/** SharedPreferences by key; the value's type is that of the value or default given. */
public class SPUtils {

    private static final String FILE_NAME = "eldarix_media";

    private static SharedPreferences sp() {
        return App.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void setParam(String key, Object object) {
        SharedPreferences.Editor editor = sp().edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type, such as a Double, is stored as its toString() text.
            editor.putString(key, object == null ? null : object.toString());
        }
        // apply() updates memory at once and writes the file in the background, so a read right
        // after this already sees the new value.
        editor.apply();
    }

    public static Object getParam(String key, Object defaultObject) {
        SharedPreferences sp = sp();
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A default of any type other than String or null, such as a Double, fails this cast.
        return sp.getString(key, (String) defaultObject);
    }
}
