package com.sytarex.xnsc.util;

import android.content.res.Resources;

public class ShowUtil {

    /**
     * Converts dp to pixels with the system display density, rounded. Worked example: 40 dp at
     * density 2.0 gives 80.
     */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

}
