/*
 * Static helpers for the app's dialogs and a connectivity check. indexDialog shows a ContentDialog
 * wired to cancel and ok listeners. Both alertDialog overloads show a UserDefinedDialog and fill
 * the listener slots they don't take with null. showError just forwards its message and listener
 * to the first alertDialog overload.
 */
package com.sytarex.xnsc.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.view.View.OnClickListener;

import com.sytarex.xnsc.view.ContentDialog;
import com.sytarex.xnsc.view.UserDefinedDialog;

public class Component {

    public static void indexDialog(Context context, String content, OnClickListener oclCancel,
                                   OnClickListener oclOk) {
        ContentDialog contentDialog = new ContentDialog(context, content, oclCancel, oclOk);
        contentDialog.show();
    }

    public static void alertDialog(Context context, String content, OnClickListener oclOk) {
        UserDefinedDialog userDefinedDialog = new UserDefinedDialog(context, content, oclOk, null);
        userDefinedDialog.show();
    }

    public static void alertDialog(Context context, String content) {
        UserDefinedDialog userDefinedDialog = new UserDefinedDialog(context, content, null, null);
        userDefinedDialog.show();
    }

    /**
     * Returns true only when the context is non-null and ConnectivityManager reports an active
     * network; it does not probe whether any server answers.
     */
    public static boolean isNetValid(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = connectivityManager.getActiveNetwork();
            if (network != null) {
                return true;
            }
        }
        return false;
    }

    public static void showError(Activity parentActivity, String message,
                                 OnClickListener onclickListener) {

        Component.alertDialog(parentActivity, message, onclickListener);

    }

}
