/*
 * Static helpers over Android services. One asks ConnectivityManager for the active network, and
 * the other two read and write strings in the same private preferences file.
 */
package g5;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The connectivity check, and the strings the app keeps in its SharedPreferences.
 */
public class NetworkUtil {
    private static final String PREFS = "videos";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, which counts as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String loadString(Context context, String key) {
        // Gives null for a key that was never saved.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void saveString(Context context, String key, String value) {
        // apply writes in the background, but later loadString calls already see the new value.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
