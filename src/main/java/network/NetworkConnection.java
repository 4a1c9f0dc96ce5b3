/*
 * Reports whether the device has a connected Wi-Fi or mobile network by asking the Android
 * ConnectivityManager about each type in turn. The answer is also kept in a field, which each call
 * overwrites.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkConnection {

    private Context context;
    private Boolean checkingInternet = false;

    public NetworkConnection(Context context) {
        this.context = context;
    }

    /**
     * Wi-Fi is checked first, then mobile. Returns true if either one reports connected, and false
     * when both are null or disconnected. This is link state only, so it does not show whether a
     * remote server can be reached.
     */
    public boolean CheckInternet() {
        ConnectivityManager connec = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // Either network type may be absent on a device, in which case its info is null
        if (wifi != null && wifi.isConnected()) {

            checkingInternet = true;

        } else if (mobile != null && mobile.isConnected()) {

            checkingInternet = true;

        } else {

            checkingInternet = false;
        }

        return checkingInternet;
    }

}
