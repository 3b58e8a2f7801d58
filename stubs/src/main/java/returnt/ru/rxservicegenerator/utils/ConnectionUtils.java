// Stand-in for the returnt.ru service generator library (rxservicegenerator), which no registry serves:
// a small working replacement written from the app's calls (only the members it uses).

package returnt.ru.rxservicegenerator.utils;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class ConnectionUtils {

    private ConnectionUtils() {
    }

    public static boolean hasConnection(ConnectivityManager connectivityManager) {
        if (connectivityManager == null)
            return false;
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
