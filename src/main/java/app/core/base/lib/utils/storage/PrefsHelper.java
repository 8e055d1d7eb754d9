package app.core.base.lib.utils.storage;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.common.base.global.context.AppContext;

/**
 * Typed values kept in the app's default SharedPreferences.
 */
public class PrefsHelper {

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
    }

    public static LongPref ofLong(String key, long defValue) {
        return new LongPref(key, defValue);
    }

    public static BooleanPref booleanPref(String key, boolean defValue) {
        return new BooleanPref(key, defValue);
    }

    public static class LongPref {
        private final String key;
        private final long defValue;

        LongPref(String key, long defValue) {
            this.key = key;
            this.defValue = defValue;
        }

        public long get() {
            return prefs().getLong(key, defValue);
        }

        public void set(long value) {
            prefs().edit().putLong(key, value).apply();
        }
    }

    public static class BooleanPref {
        private final String key;
        private final boolean defValue;

        BooleanPref(String key, boolean defValue) {
            this.key = key;
            this.defValue = defValue;
        }

        public boolean get() {
            return prefs().getBoolean(key, defValue);
        }

        public void set(boolean value) {
            prefs().edit().putBoolean(key, value).apply();
        }
    }

    /** A string (e.g. a JSON document) stored under one key; read() gives "" when nothing is stored. */
    public static class Store {
        private final String key;

        public Store(String key) {
            this.key = key;
        }

        public String read() {
            return prefs().getString(key, "");
        }

        public void write(String value) {
            prefs().edit().putString(key, value).apply();
        }

        public void clear() {
            prefs().edit().remove(key).apply();
        }
    }
}
