/*
 * A callback contract: the implementer supplies a request code and is called back on success or on
 * failure.
 */
package com.sytarex.xnsc.util;

public interface PermissionInterface {

    public int getPermissionsRequestCode();

    public void requestPermissionsSuccess();

    public void requestPermissionsFail();

}
