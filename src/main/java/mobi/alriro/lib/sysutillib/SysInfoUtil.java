/*
 * Checks device state through platform services: whether the active network is connected, and
 * whether a WebView provider package can be found.
 */
package mobi.alriro.lib.sysutillib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

public class SysInfoUtil {

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True when no WebView provider is installed, so ad views could not open. */
    public static boolean isWebViewMayNotOpen(Context context) {
        // Any Throwable from the provider lookup is treated the same as a null package, so the
        // method answers true.
        try {
            return WebView.getCurrentWebViewPackage() == null;
        } catch (Throwable e) {
            return true;
        }
    }
}
