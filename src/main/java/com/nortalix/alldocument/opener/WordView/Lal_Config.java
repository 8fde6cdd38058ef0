/*
 * Static helpers for a document viewer: a check for an active network, a dialog that sends the
 * user to Wi-Fi settings when a file format needs the internet, and a timing test on a timestamp
 * read from the preferences file named by MY_PREFS_NAME under the DELTA_TIME key.
 */
package com.nortalix.alldocument.opener.WordView;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;

public class Lal_Config {
    static final String DELTA_TIME_AD_SHOW = "DELTA_TIME";
    public static final String MY_PREFS_NAME = "MyPrefsFile";

    /**
     * True whenever the system reports any active network; no reachability check is made.
     */
    public static boolean isNetworkConnected(Context mContext) {
        return ((ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo() != null;
    }

    public static void connectInternet(final String format, final Context activity) {
        // The dialog cannot be dismissed by back or outside taps, so OK is the only way out.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setMessage("This is the first time read the " + format + " file. Please connect to the internet to read the file")
                .setTitle("No internet connection")
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the system Wi-Fi settings screen so the user can connect
                                // and then retry the file.
                                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                activity.startActivity(intent);
                            }
                        });
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    static public void loadInterstitial(final Context mContext) {
    }

    public static boolean needShowIntersitialAds(Context context) {
        try {
            // A missing key defaults to 0, so the difference is the whole epoch time and the
            // result is true; a value stored 100000 ms ago gives 100000, not above 120000, so
            // false.
            long diff = System.currentTimeMillis() - context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).getLong(DELTA_TIME_AD_SHOW, 0);
            return diff > 2 * 60 * 1000; }
        catch (Exception e){
            // Any failure reading preferences means no ad is shown.
            return false;
        }
    }

}
