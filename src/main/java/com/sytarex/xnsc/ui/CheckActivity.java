/*
 * Startup gate that decides whether the app proceeds. With a connection, a background thread
 * fetches index data, stores it, builds a version map from its vData object and gives it to
 * VersionUtil for an update check. Without one, it shows an error that kills the process. Worker
 * and UI meet through a handler on the main looper. The failure path sends
 * CommDictAction.AnimIsOver directly, and VersionUtil receives the same handler. On AnimIsOver,
 * the static flags isNetWork and delayUpdate, plus the stored agreement state, pick MainActivity,
 * an agreement prompt, or an error dialog.
 */
package com.sytarex.xnsc.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytarex.xnsc.R;
import com.sytarex.xnsc.base.MainActivity;
import com.sytarex.xnsc.util.CommDictAction;
import com.sytarex.xnsc.util.CommuniAction;
import com.sytarex.xnsc.util.Component;
import com.sytarex.xnsc.util.ContextUtils;
import com.sytarex.xnsc.util.PermissionInterface;
import com.sytarex.xnsc.util.ScreenManager;
import com.sytarex.xnsc.util.Utils;
import com.sytarex.xnsc.util.VersionUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CheckActivity extends Activity implements PermissionInterface {

    private LinearLayout ll_dialog_background;
    private Thread mThread;
    private ProgressBar progressbar;
    private TextView loadingtv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_check);

        Utils.printlnMessage("init");
        // Adds this activity to the stack kept by ScreenManager.
        ScreenManager.getScreenManager().pushActivity(this);

        ll_dialog_background = findViewById(R.id.ll_dialog_background);
        progressbar = findViewById(R.id.progressbar);
        loadingtv = findViewById(R.id.loadingtv);

        // Without a connection no thread is started, and the error dialog's only action ends the
        // process.
        if (Component.isNetValid(this)) {
            // Set before the thread starts. The worker clears it on failure, and the handler reads
            // it to choose between error messages.
            CommDictAction.isNetWork = true;
            mThread = new Thread(new MyIndexThread());
            mThread.start();
        } else {
            progressbar.setVisibility(View.GONE);
            Component.showError(this, this.getResources().getString(R.string.tipNoNet), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
        }
    }

    private class MyIndexThread implements Runnable {

        @Override
        public void run() {
            // Gives the worker a Looper so code run here that needs one, such as VersionUtil, can
            // use it. The quitSafely and loop pair at the end lets the thread finish.
            Looper.prepare();

            try {
                String urlPath = CommDictAction.apIndex;
                String resultString = CommuniAction.getHttpBackStrJson(urlPath, null, CommDictAction.METHOD_POST);
                // The raw response is stored before parsing, so it is kept even if vData turns out
                // to be missing or malformed.
                ContextUtils.getInstance(CheckActivity.this.getApplicationContext())
                        .storeIndexData(resultString);
                JSONObject jsonObject = new JSONObject(resultString);
                // vData is read as a string and parsed again, which works whether it arrives as a
                // nested object or as a string containing one.
                JSONObject versionData = new JSONObject(jsonObject.getString("vData"));

                Map<String, String> hashMap = new HashMap<String, String>();

                // The id is fixed, and numeric fields are turned into strings with + "" so the map
                // holds only strings. Any missing key throws a JSONException and lands in the
                // catch block.
                hashMap.put("id", "com.sytarex.xnsc.apk");
                hashMap.put("vcode", versionData.getInt("vcode") + "");
                hashMap.put("vname", versionData.getString("vname"));
                hashMap.put("isForce", versionData.getString("isForce"));
                hashMap.put("cdesc", versionData.getString("cdesc"));
                hashMap.put("vurl", versionData.getString("vurl"));
                hashMap.put("apkSize", versionData.getInt("apkSize") + "");

                VersionUtil versionUtil = new VersionUtil(CheckActivity.this, handler, hashMap, CheckActivity.this);

                // Static fields keep the version name and map so onActivityResult can build a new
                // VersionUtil later without fetching again.
                CommDictAction.appVersion = versionUtil.getVname();
                CommDictAction.versionHashMap = hashMap;

                versionUtil.checkUpdate();

            } catch (Exception e) {
                Utils.printlnMessage(e.getMessage());
                e.printStackTrace();
                // Failure clears both flags and signals the handler, which then shows the
                // tipNoNet1 error and exits on tap.
                CommDictAction.delayUpdate = false;
                CommDictAction.isNetWork = false;
                handler.sendEmptyMessage(CommDictAction.AnimIsOver);
            }

            // With quitSafely already called, loop returns immediately and the thread ends.
            Looper.myLooper().quitSafely();
            Looper.loop();
        }

    }

    /**
     * Shown when the user has not agreed yet. Agreeing records consent through doAgree, opens
     * MainActivity and closes this screen; declining kills the process.
     */
    private void doTip() {
        progressbar.setVisibility(View.GONE);
        String tipMessage = this.getResources().getString(R.string.enter_tip_4);
        ll_dialog_background.setVisibility(View.VISIBLE);
        Component.indexDialog(CheckActivity.this, tipMessage,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ContextUtils.getInstance(CheckActivity.this.getApplicationContext()).doAgree();
                        Intent intent = new Intent(CheckActivity.this,
                                MainActivity.class);
                        CheckActivity.this.startActivity(intent);
                        CheckActivity.this.finish();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
    }

    /**
     * Bound to the main looper, so dialogs and activity changes run on the UI thread even when the
     * worker sends the message.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CommDictAction.AnimIsOver:
                    // Routing: isNetWork false shows tipNoNet1. isNetWork and delayUpdate both
                    // true show the agreement prompt, or go straight to MainActivity once agreed.
                    // isNetWork true with delayUpdate false shows tipNoNet2. Every error dialog
                    // ends the process.
                    if (CommDictAction.isNetWork) {
                        if (CommDictAction.delayUpdate) {
                            if (!ContextUtils.getInstance(CheckActivity.this.getApplicationContext())
                                    .isAgree()) {
                                doTip();
                            } else {
                                Intent intent = new Intent(CheckActivity.this,
                                        MainActivity.class);
                                CheckActivity.this.startActivity(intent);
                                CheckActivity.this.finish();

                            }

                        } else {
                            Activity ctx = CheckActivity.this;
                            Component.showError(ctx, ctx.getResources().getString(R.string.tipNoNet2), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                }
                            });
                        }
                    } else {
                        Activity ctx = CheckActivity.this;
                        Component.showError(ctx, ctx.getResources().getString(R.string.tipNoNet1), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        });
                    }
                    break;
            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressbar.setVisibility(View.GONE);
        loadingtv.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the screen started with request code updateNo returns, the update check runs again
        // with the stored version map and the same handler, restarting the routing flow.
        if (requestCode == CommDictAction.updateNo) {
            VersionUtil updateManager = new VersionUtil(this, handler, CommDictAction.versionHashMap, this);
            updateManager.checkUpdate();
        }
    }

    @Override
    public int getPermissionsRequestCode() {
        //设置权限请求requestCode，只有不跟onRequestPermissionsResult方法中的其他请求码冲突即可。
        return 0;
    }

    @Override
    public void requestPermissionsFail() {

    }

    @Override
    public void requestPermissionsSuccess() {

    }


}
