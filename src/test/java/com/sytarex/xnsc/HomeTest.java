/*
 * Runs the launch path end to end. With agreement recorded, CheckActivity finishes, and the intent
 * it started is used to build MainActivity, whose home grid must list 11 flags in a known order.
 * Tapping the fourth flag must start ShiciListNewActivity with that flag's id and shown name.
 * After the stored index is emptied, the 页面刷新 menu must show the success tip, store an index
 * containing tabFlagList again and still list 11 flags.
 */
package com.sytarex.xnsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.sytarex.xnsc.base.MainActivity;
import com.sytarex.xnsc.ui.CheckActivity;
import com.sytarex.xnsc.ui.ShiciListNewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Home tab (CollectionFragment): flag grid from the cached index, opening a flag, page refresh. */
public class HomeTest extends AppTestCase {

    @Test
    public void flagGridOpensFlagAndRefreshes() {
        utils().doAgree();
        CheckActivity check = Robolectric.buildActivity(CheckActivity.class).setup().get();
        waitFor(check::isFinishing);
        // The intent CheckActivity started is reused, so MainActivity receives whatever extras the
        // check passed on.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(check).getNextStartedActivity()).setup().get();
        GridView grid = main.findViewById(R.id.gvSubject);
        // A GridView creates child views only once it has been laid out, and the click below
        // passes getChildAt(3).
        grid.layout(0, 0, 720, 1280);
        assertEquals(11, grid.getCount());
        assertTrue(text(grid).startsWith("唐诗三百首\n宋词精选\n小学古诗\n思乡\n"));

        // Position 3 is the fourth cell, which is 思乡 according to the text checked above.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ShiciListNewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("k2m8q4w1z", open.getStringExtra("idNo"));
        assertEquals("思乡", open.getStringExtra("idNameShow"));

        // The stored index is emptied first, so the contains check afterwards can pass only if the
        // refresh stored a new index.
        utils().storeIndexData("");
        pickMenu(main, "页面刷新");
        waitFor(() -> app().getString(R.string.tipUpdateSuccess).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(utils().getIndexJson().contains("tabFlagList"));
        assertEquals(11, grid.getCount());
    }

}
