package com.sytarex.xnsc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sytarex.xnsc.util.CommDictAction;
import com.sytarex.xnsc.util.CommuniAction;
import com.sytarex.xnsc.util.ContextUtils;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the app's tests: the replacement server from stubs/ is running and apBase points at it;
 * each test starts with a fresh ContextUtils (it keeps the first Context it is given) and the
 * start-up flags as the app sets them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    static {
        StubServer.start();
    }

    @Before
    public void resetApp() throws Exception {
        Field instance = ContextUtils.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        CommDictAction.isNetWork = false;
        CommDictAction.delayUpdate = true;
        CommDictAction.isNoUpdateOrDelayUpdate = true;
    }

    /** Every worker thread that the test's screens started has ended, none left in its looper. */
    @After
    public void workersEnded() {
        waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack ->
                Arrays.stream(stack).anyMatch(f -> f.getClassName().startsWith("com.sytarex.xnsc."))
                        && Arrays.stream(stack).anyMatch(f -> f.getMethodName().equals("loop")
                        && f.getClassName().equals("android.os.Looper"))));
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static ContextUtils utils() {
        return ContextUtils.getInstance(app());
    }

    /** Fetches the index and caches it, as CheckActivity does at start-up. */
    protected static void cacheIndex() throws Exception {
        utils().storeIndexData(CommuniAction.getHttpBackStrJson(CommDictAction.apIndex, null, 2));
    }

    /** Runs the main looper until the app's worker threads have delivered what cond waits for. */
    protected static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Taps ⋮ (btnMenu), which must open the drop menu, and then its row with the given title. */
    protected static void pickMenu(Activity activity, String title) {
        activity.findViewById(R.id.btnMenu).performClick();
        PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
        assertTrue("menu open", menu.isShowing());
        ViewGroup rows = (ViewGroup) menu.getContentView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row instanceof TextView && title.equals(((TextView) row).getText().toString())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no menu row " + title);
    }

    /** The text of every shown TextView under view, one per line. */
    protected static String text(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
