/*
 * A single-method callback that hands an Intent to the implementer through refresh.
 */
package com.sytarex.xnsc.util;

import android.content.Intent;

public interface InterfaceShiciFilterRefresh {
    // 只针对过滤的
    void refresh(Intent intent);
}
