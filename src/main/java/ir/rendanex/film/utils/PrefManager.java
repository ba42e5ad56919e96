/*
 * Thin wrapper over the private SharedPreferences file "app_pref"; a PrefManager built from any
 * Context of the app reads and writes that same store.
 */
package ir.rendanex.film.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
    private final SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
    }

    public void setString(String key, String value) {
        // apply writes to disk asynchronously but updates the in-memory values at once, so a get
        // right after a set sees the new value.
        pref.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        // Missing keys read as the empty string, false or 0 and never as null, so callers cannot
        // tell an unset key from a stored default.
        return pref.getString(key, "");
    }

    public void setBoolean(String key, boolean value) {
        pref.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return pref.getBoolean(key, false);
    }

    public void setInt(String key, int value) {
        pref.edit().putInt(key, value).apply();
    }

    public int getInt(String key) {
        return pref.getInt(key, 0);
    }

    public void remove(String key) {
        pref.edit().remove(key).apply();
    }
}
