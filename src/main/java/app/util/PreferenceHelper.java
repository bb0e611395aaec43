/*
 * Every accessor goes through prefs, which opens the package-named private file on each call.
 * Writes use apply, so they reach memory at once and disk later. Lists round-trip as JSON text:
 * putStringList serialises the list, and getStringList builds a new list through loadList.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings in its default SharedPreferences. Lists are kept as JSON arrays, so order
 * and repeated entries survive.
 */
public final class PreferenceHelper {
    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * A key that was never written reads as 0, so selectedCategory in MainActivity then selects
     * the first spinner entry.
     */
    public int getInt(String key, Context context) {
        return prefs(context).getInt(key, 0);
    }

    public void putInt(String key, int value, Context context) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * A missing key gives the empty string, not null.
     */
    public String getString(String key, Context context) {
        return prefs(context).getString(key, "");
    }

    public void putString(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).apply();
    }

    public ArrayList<String> getStringList(String key, Context context) {
        ArrayList<String> list = new ArrayList<>();
        loadList(key, list, context);
        return list;
    }

    public void putStringList(String key, List<String> list, Context context) {
        prefs(context).edit().putString(key, new JSONArray(list).toString()).apply();
    }

    /**
     * Appends the stored entries of key to list.
     */
    public void loadList(String key, List<String> list, Context context) {
        try {
            // An absent key parses as an empty array, so nothing is appended. Text that is not a
            // JSON array ends in IllegalStateException.
            JSONArray stored = new JSONArray(prefs(context).getString(key, "[]"));
            for (int i = 0; i < stored.length(); i++) {
                list.add(stored.getString(i));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
