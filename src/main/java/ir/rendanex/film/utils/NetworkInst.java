/*
 * Reports whether the device has a connected active network, using the ConnectivityManager of the
 * Context given at construction.
 */
package ir.rendanex.film.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkInst {
    private final Context context;

    public NetworkInst(Context context) {
        this.context = context;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, and that case reads
        // as offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
