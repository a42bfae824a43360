/*
 * Checks the version check on the 我的 tab and VersionUtil's update dialog. openMine builds
 * MainActivity and shows that tab for both tests. The first test clicks the version row and
 * expects the newest-version tip. The second builds VersionUtil three times with a newer version
 * and presses one dialog button each time. After each press, it checks the shared CommDictAction
 * flags, the message codes sent to a recording handler, and any started intent.
 */
package com.sytarex.xnsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sytarex.xnsc.base.MainActivity;
import com.sytarex.xnsc.util.CommDictAction;
import com.sytarex.xnsc.util.VersionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 版本更新 on the 我的 tab: the server's version is the installed one, so the app says it is the
 * newest; and VersionUtil's offer of a newer version (later, forced exit, update).
 */
public class UpdateCheckTest extends AppTestCase {

    /**
     * Set by openMine at the start of each test.
     */
    private MainActivity main;

    @Test
    public void sameVersionIsNewest() {
        // MainActivity is started directly, so the network flag CheckActivity would normally set
        // has to be set here.
        CommDictAction.isNetWork = true; // as CheckActivity finds it on start
        openMine();
        ((ListView) main.findViewById(R.id.listViewConfig)).performItemClick(null, 2, 2);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.tipNewestVersion), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newerVersionIsOffered() {
        openMine();
        List<Integer> sent = new ArrayList<>();
        // The callback records the what of every message VersionUtil sends, so the test can assert
        // how many were sent and with which code.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> sent.add(msg.what));
        Map<String, String> version = new HashMap<>();
        // vcode 2 is above the installed 1 that StartupTest reads from the server, so an update is
        // offered.
        version.put("vcode", "2");
        version.put("vname", "2.0.0");
        version.put("isForce", "0");
        version.put("vurl", "http://127.0.0.1/app.apk");

        new VersionUtil(main, handler, version, null).checkUpdate();
        // When not forced, the negative button reads 稍后; pressing it sets delayUpdate and sends
        // one message.
        click(DialogInterface.BUTTON_NEGATIVE, "稍后");
        assertTrue(CommDictAction.delayUpdate);
        assertEquals("[4657]", sent.toString());

        // With isForce 1, the negative button becomes 退出, and delayUpdate reads false again after
        // it is pressed.
        version.put("isForce", "1");
        new VersionUtil(main, handler, version, null).checkUpdate();
        click(DialogInterface.BUTTON_NEGATIVE, "退出");
        assertFalse(CommDictAction.delayUpdate);
        assertEquals("[4657, 4657]", sent.toString());

        new VersionUtil(main, handler, version, null).checkUpdate();
        // Pressing the positive button clears isNoUpdateOrDelayUpdate and opens vurl with
        // ACTION_VIEW.
        click(DialogInterface.BUTTON_POSITIVE, "更新");
        assertFalse(CommDictAction.isNoUpdateOrDelayUpdate);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/app.apk", view.getDataString());
    }

    private void openMine() {
        main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(2);
        waitFor(() -> main.findViewById(R.id.listViewConfig) != null);
    }

    private static void click(int which, String label) {
        // Only the most recent dialog is checked, which is why every checkUpdate call is followed
        // by a click before the next one.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(label, dialog.getButton(which).getText().toString());
        dialog.getButton(which).performClick();
        // Idling the main looper runs the handler messages and dialog callbacks posted by the
        // click before the caller asserts on them.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
