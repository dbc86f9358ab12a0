/*
 * Typed get and put wrapper over one SharedPreferences file. Each getter returns its default and
 * deletes the key when the read throws, which SharedPreferences does with a ClassCastException
 * when the stored value has another type.
 */
package app.bible.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesHelper {

    private final SharedPreferences preferences;

    public PreferencesHelper(Context context) {
        // The file is named after the package and opened with mode 0, private to the app.
        preferences = context.getSharedPreferences(context.getPackageName(), 0);
    }

    public void remove(String key) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the change.
        preferences.edit().remove(key).apply();
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public int getInt(String key, int defaultValue) {
        try {
            return preferences.getInt(key, defaultValue);
        } catch (Exception e) {
            // Removing the key makes later reads return the default without throwing again.
            remove(key);
            return defaultValue;
        }
    }

    public long getLong(String key, long defaultValue) {
        try {
            return preferences.getLong(key, defaultValue);
        } catch (Exception e) {
            remove(key);
            return defaultValue;
        }
    }

    public String getString(String key, String defaultValue) {
        try {
            return preferences.getString(key, defaultValue);
        } catch (Exception e) {
            remove(key);
            return defaultValue;
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        try {
            return preferences.getBoolean(key, defaultValue);
        } catch (Exception e) {
            remove(key);
            return defaultValue;
        }
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
