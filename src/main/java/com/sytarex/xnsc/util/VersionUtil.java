package com.sytarex.xnsc.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;

import java.util.Map;

/**
 * Compares the installed version with the server's (map keys vcode, vname, isForce, cdesc, vurl,
 * apkSize) and reports through handler message AnimIsOver (4657), read with the CommDictAction
 * flags.
 */
public class VersionUtil {

    private Activity activity;
    private Handler handler;
    private Map<String, String> map;

    /**
     * The PermissionInterface is accepted for the callers; nothing here asks for a permission.
     */
    public VersionUtil(Activity activity, Handler handler, Map<String, String> map, PermissionInterface permissionInterface) {
        this.activity = activity;
        this.handler = handler;
        this.map = map;
    }

    /**
     * The installed versionName.
     */
    public String getVname() {
        return getPackageInfo().versionName;
    }

    /**
     * Sends 4657 at once when the server's vcode is not newer; otherwise asks the user on the main
     * thread, so it may be called from any thread.
     */
    public void checkUpdate() {
        if (Integer.parseInt(map.get("vcode")) <= getPackageInfo().versionCode) {
            handler.sendEmptyMessage(CommDictAction.AnimIsOver);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showUpdateDialog();
            }
        });
    }

    public void checkUpdateForSettingPage() {
        checkUpdate();
    }

    /**
     * "更新" opens vurl with the system and clears isNoUpdateOrDelayUpdate; the request code
     * updateNo (1000) makes CheckActivity check again on return. "稍后" keeps delayUpdate true, a
     * forced update's "退出" sets it false; both send 4657.
     */
    private void showUpdateDialog() {
        final boolean isForce = "1".equals(map.get("isForce"));
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("发现新版本 " + map.get("vname"));
        builder.setMessage(map.get("cdesc") + "\n安装包大小：" + map.get("apkSize"));
        builder.setCancelable(false);
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CommDictAction.isNoUpdateOrDelayUpdate = false;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(map.get("vurl")));
                activity.startActivityForResult(intent, CommDictAction.updateNo);
            }
        });
        builder.setNegativeButton(isForce ? "退出" : "稍后", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CommDictAction.delayUpdate = !isForce;
                handler.sendEmptyMessage(CommDictAction.AnimIsOver);
            }
        });
        builder.show();
    }

    private PackageInfo getPackageInfo() {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }

}
