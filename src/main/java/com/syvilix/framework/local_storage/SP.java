package com.syvilix.framework.local_storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences wrapper over the preferences of one name.
 */
public class SP {

    private final SharedPreferences sp;

    private SP(String name, Context context) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The platform keeps one SharedPreferences per name, so a new wrapper each call is cheap. */
    public static SP getInstance(String name, Context context) {
        return new SP(name, context);
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    /** The stored text, or null when absent. */
    public String getString(String key) {
        return sp.getString(key, null);
    }

    /** The stored flag, or false when absent. */
    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public void remove(String key) {
        sp.edit().remove(key).commit();
    }

    public void clear() {
        sp.edit().clear().commit();
    }
}
