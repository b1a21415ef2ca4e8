/*
 * Reads and writes string, int and boolean values in private SharedPreferences files, with the
 * file chosen by name on each call. Each writer applies its edit, and each reader falls back to a
 * fixed default when the key is absent.
 */
package mobi.alriro.lib.sysutillib;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Values kept in the app's named preference files.
 */
public class PreferencesUtil {

    /**
     * Every method opens its file through here, so all files use MODE_PRIVATE.
     */
    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String file, String key, String value) {
        // apply() puts the value in memory at once and writes it to disk in the background, so a
        // read right after the call already sees it.
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static void save(Context context, String file, String key, int value) {
        prefs(context, file).edit().putInt(key, value).apply();
    }

    public static void save(Context context, String file, String key, boolean value) {
        prefs(context, file).edit().putBoolean(key, value).apply();
    }

    /** Replaces the whole file with the map's entries. */
    public static void save(Context context, String file, Map<String, String> map) {
        // clear() takes effect before the puts when the edit is applied, so keys missing from the
        // map are dropped, and an empty map empties the file.
        SharedPreferences.Editor editor = prefs(context, file).edit().clear();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    public static String get(Context context, String file, String key) {
        // An absent key gives null here, 0 from getInt and false from getBoolean, so a stored 0 or
        // false looks the same as a missing key.
        return prefs(context, file).getString(key, null);
    }

    public static int getInt(Context context, String file, String key) {
        return prefs(context, file).getInt(key, 0);
    }

    public static boolean getBoolean(Context context, String file, String key) {
        return prefs(context, file).getBoolean(key, false);
    }

    public static Map<String, ?> getAll(Context context, String file) {
        return prefs(context, file).getAll();
    }
}
