/*
 * Holds one lazily created AppInstance, together with public static page strings and banner flags
 * for the main, player and valvoro screens, which every banner flag starts as false. The instance
 * methods wrap common Android calls: a connectivity check, debug logging under a fixed tag, and a
 * short toast. The configuration fields are static rather than instance fields, so they can be
 * read or changed without calling getInstance. The constructor is public, so other instances can
 * be created besides the shared one.
 */
package su.mirivo.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

public class AppInstance {
    private static String tag = "simpletv";

    /**
     * Created on the first call to getInstance and reused after that.
     */
    private static AppInstance instance;

    /**
     * Set to true and never changed in this class, so log always writes.
     */
    private static boolean logEnabled = true;

    public static String main_page;
    public static boolean main_banner_is_yandex = false;
    public static boolean main_banner_is_google = false;

    public static String player_page;
    public static boolean player_banner_is_yandex = false;
    public static boolean player_banner_is_google = false;

    public static String valvoro_page;
    public static boolean valvoro_banner_is_yandex = false;
    public static boolean valvoro_banner_is_google = false;

    public static AppInstance getInstance() {
        if (instance == null) {
            instance = new AppInstance();
        }
        return instance;
    }

    public AppInstance() {
    }

    /**
     * Returns true when an active network exists and is connected or still connecting. Returns
     * false when no network is active, for example in airplane mode.
     */
    public boolean checkNetworkConnection(Context context) {
        boolean isConnected = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if(activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            isConnected = true;
        }
        return isConnected;
    }

    /**
     * Writes at debug level under the "simpletv" tag.
     */
    public void log(String text) {
        if(logEnabled) {
            Log.d(tag, text);
        }
    }

    /**
     * Uses Toast.LENGTH_SHORT. It must run on a thread with a Looper, normally the main thread.
     */
    public void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

}
