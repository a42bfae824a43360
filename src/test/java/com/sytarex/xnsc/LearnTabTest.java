/*
 * Selects bottom-navigation item 1 on MainActivity and waits until btnStart exists. btnStart must
 * then start FillActivity with a flag id and name, and btnStart1 must start FillExchangeActivity.
 * Finally the showHelp menu item must show an AlertDialog whose message is the helpIndex2 string.
 */
package com.sytarex.xnsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sytarex.xnsc.base.MainActivity;
import com.sytarex.xnsc.ui.FillActivity;
import com.sytarex.xnsc.ui.FillExchangeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The 挑战 tab (LearnFragment in MainActivity): it opens both puzzles and its ⋮ menu shows the
 * help.
 */
public class LearnTabTest extends AppTestCase {

    @Test
    public void challengeTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(1);
        // btnStart exists only after the selected tab's fragment has added its view, so
        // findViewById returns null until then.
        waitFor(() -> main.findViewById(R.id.btnStart) != null);

        main.findViewById(R.id.btnStart).performClick();
        // getNextStartedActivity removes the intent it returns, so the later call after btnStart1
        // sees only that button's intent.
        Intent fill = shadowOf(main).getNextStartedActivity();
        assertEquals(FillActivity.class.getName(), fill.getComponent().getClassName());
        assertEquals("clu5w5cj5", fill.getStringExtra("idNos"));
        assertEquals("唐诗三百首", fill.getStringExtra("idName"));
        main.findViewById(R.id.btnStart1).performClick();
        assertEquals(FillExchangeActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        pickMenu(main, main.getString(R.string.showHelp));
        // getLatestAlertDialog returns the dialog most recently shown, which here is the help.
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(help.isShowing());
        assertEquals(main.getString(R.string.helpIndex2), shadowOf(help).getMessage().toString());
    }
}
