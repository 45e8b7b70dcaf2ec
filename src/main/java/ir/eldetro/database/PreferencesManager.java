/*
 * Keeps string and boolean settings in one private SharedPreferences file, reached through a
 * single instance that is created lazily. The first context passed to getInstance is the one kept,
 * and later calls ignore theirs. Each write and each removal opens its own editor and commits it
 * before returning.
 */
package ir.eldetro.database;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesManager {

    private Context context;
    private static PreferencesManager Instance;
    private SharedPreferences sharedPreferences;
    private static final String sharedPreferencesFileName = "ko";

    private PreferencesManager(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(sharedPreferencesFileName, Context.MODE_PRIVATE);
    }

    public static PreferencesManager getInstance(Context context) {

        // The instance is built on the first call only, so the file name and context are fixed
        // from then on.
        if (Instance == null)
            Instance = new PreferencesManager(context);
        return Instance;
    }

    public void put(String key, String value) {
        commitChanges(key, value);
    }
    public void put(String key, boolean value) {
        commitChanges(key, value);
    }

    public String get(String key) {
        return getValue(key);
    }
    public boolean getBoolean(String key,boolean defaultValue) {
        return getValueBoolean(key,defaultValue);
    }

    public void remove(String key) {
        removeKey(key);
    }

    public boolean contains(String key) {
        return sharedPreferences.contains(key);
    }


    private void commitChanges(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit() writes synchronously on the calling thread, so the value is stored by the time
        // put returns.
        editor.commit();
    }
    private void commitChanges(String key, boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }


    private void removeKey(String key) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // An absent key commits nothing, so removing a missing key is a no-op.
        if (contains(key)) {
            editor.remove(key);
            editor.commit();
        }
    }

    /**
     * Performs the same check as contains.
     */
    public boolean exist(String key) {
        return sharedPreferences.contains(key);
    }

    // Missing string keys yield the text "false"
    private String getValue(String key) {
        return sharedPreferences.getString(key, "false");
    }
    private boolean getValueBoolean(String key,boolean defaultValue) {
        // defaultValue is returned only when the key is absent.
        return sharedPreferences.getBoolean(key, defaultValue);
    }
}
