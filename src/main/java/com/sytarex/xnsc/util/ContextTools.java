/*
 * Shows a message as a long-duration Toast at the center of the screen, with no offset, instead of
 * at the default position.
 */
package com.sytarex.xnsc.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ContextTools {

    /**
     * 居中
     */
    public static void tipCenter(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

}
