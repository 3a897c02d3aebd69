// Stand-in for MMKV (com.tencent.mmkv.MMKV): a key-value store kept in SharedPreferences named "mmkv_<id>",
// so values survive an app restart. Only the members SPUtils calls.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class MMKV {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static Context appContext;
    private static final Map<String, MMKV> opened = new HashMap<>();

    private final String id;

    private MMKV(String id) {
        this.id = id;
    }

    /** Read from the context of the latest initialize (a recreated process gets fresh stores). */
    private SharedPreferences prefs() {
        return appContext.getSharedPreferences("mmkv_" + id, Context.MODE_PRIVATE);
    }

    /** Returns the directory the stores live in. */
    public static String initialize(Context context) {
        // This returns the app's shared_prefs directory, while MMKV returns its own root
        // directory, by default a folder named mmkv under the app's files directory.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return appContext.getFilesDir().getParent() + "/shared_prefs";
    }

    /**
     * The mode argument is ignored, and every ID gets one shared store object; MMKV opens the
     * store in the single-process or multi-process mode that was asked for.
     */
    public static synchronized MMKV mmkvWithID(String mmapID, int mode) {
        if (appContext == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
        MMKV kv = opened.get(mmapID);
        if (kv == null) {
            kv = new MMKV(mmapID);
            opened.put(mmapID, kv);
        }
        return kv;
    }

    /**
     * Each encode writes synchronously to the SharedPreferences file through commit, where MMKV
     * writes to a memory-mapped file.
     */
    public boolean encode(String key, String value) {
        return prefs().edit().putString(key, value).commit();
    }

    public boolean encode(String key, boolean value) {
        return prefs().edit().putBoolean(key, value).commit();
    }

    public boolean encode(String key, int value) {
        return prefs().edit().putInt(key, value).commit();
    }

    public boolean encode(String key, long value) {
        return prefs().edit().putLong(key, value).commit();
    }

    public String decodeString(String key, String defaultValue) {
        Object value = prefs().getAll().get(key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        Object value = prefs().getAll().get(key);
        if (value instanceof Boolean) return (Boolean) value;
        if (value instanceof Number) return ((Number) value).longValue() != 0;
        return value instanceof String ? Boolean.parseBoolean((String) value) : defaultValue;
    }

    public int decodeInt(String key, int defaultValue) {
        Object value = prefs().getAll().get(key);
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public long decodeLong(String key, long defaultValue) {
        Object value = prefs().getAll().get(key);
        return value instanceof Number ? ((Number) value).longValue() : defaultValue;
    }

    public void removeValueForKey(String key) {
        prefs().edit().remove(key).commit();
    }

    public void clearAll() {
        prefs().edit().clear().commit();
    }

    /** Nothing to compact in SharedPreferences. */
    public void trim() {
    }

    /** SharedPreferences keeps its own cache in step with the file. */
    public void clearMemoryCache() {
    }
}
