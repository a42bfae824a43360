/*
 * A single-method callback that hands an Intent to the implementer through toList.
 */
package com.sytarex.xnsc.util;

import android.content.Intent;

public interface InterfaceShiciFilter {
    void toList(Intent intent);
}
