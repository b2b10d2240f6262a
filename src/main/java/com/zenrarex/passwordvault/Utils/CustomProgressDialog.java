/*
 * Keeps at most one progress dialog, in a static field, so any screen can show it and later
 * dismiss it. A separate check reports whether the device has a connected active network.
 */
package com.zenrarex.passwordvault.Utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The progress dialog shown while a server call runs, and the connection check made before one.
 */
public class CustomProgressDialog {

    private static ProgressDialog progressDialog;

    public static void showProgressBar(Context context, String message, boolean cancelable) {
        // Closing the earlier dialog first matters: otherwise a second call would overwrite the
        // field and leave that dialog showing with nothing left to dismiss it.
        dismissProgressBar();
        progressDialog = ProgressDialog.show(context, null, message, true, cancelable);
    }

    public static void dismissProgressBar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so repeat calls do nothing.
        progressDialog = null;
    }

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null and this gives false.
        // ConnectionTest forces that case.
        return networkInfo != null && networkInfo.isConnected();
    }
}
