/*
 * Drives ShiciListNewActivity, opened for one flag id and display name, through its list and its
 * statistics filters. It checks the first page of rows and that tapping the footer row starts
 * nothing. It switches to the grid and back through the options menu. It then taps each of four
 * statistics buttons in turn, and each one puts its own panel fragment into llTop1. Picking an
 * entry in that panel hides the panel and leaves as many poem rows as the entry's total, and for
 * the dynasty and poet filters every row must carry the entry's name.
 */
package com.sytarex.xnsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.sytarex.xnsc.entity.Shici;
import com.sytarex.xnsc.entity.StaPojo;
import com.sytarex.xnsc.ui.ShiciListNewActivity;
import com.sytarex.xnsc.view.StaCticaiFragment;
import com.sytarex.xnsc.view.StaCtypeFragment;
import com.sytarex.xnsc.view.StaSingleRowFragment;
import com.sytarex.xnsc.view.StaZuozheFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A flag's poem list (ShiciListNewActivity): list, grid and back, and the four statistics filters. */
public class FlagListTest extends AppTestCase {

    @Test
    public void listGridAndStatisticsFilters() {
        Intent intent = new Intent(app(), ShiciListNewActivity.class)
                .putExtra("idNo", "clu5w5cj5").putExtra("idNameShow", "唐诗三百首");
        ShiciListNewActivity list = Robolectric.buildActivity(ShiciListNewActivity.class, intent).setup().get();
        ListView rows = list.findViewById(R.id.newList);
        GridView grid = list.findViewById(R.id.gvZuopin);
        waitFor(() -> rows.getAdapter() != null);
        // The adapter counts footer rows as items, so they are subtracted to count poems; with one
        // footer, getCount would be 18 for these 17 poems.
        assertEquals(17, rows.getAdapter().getCount() - rows.getFooterViewsCount());
        assertEquals("静夜思", ((Shici) rows.getAdapter().getItem(0)).getTitle());
        // The last adapter position is the footer: 17 poems plus one footer put it at position 17.
        int foot = rows.getAdapter().getCount() - 1;
        rows.performItemClick(null, foot, foot);
        assertNull("the footer opens nothing", shadowOf(list).getNextStartedActivity());

        // a dynasty picked while the grid is still loading: the grid then shows what it loaded
        list.findViewById(R.id.staChaodai).performClick();
        // The menu pick must come after the panel is in llTop1, so that the grid switch happens
        // while the panel is open.
        waitFor(() -> list.getSupportFragmentManager().findFragmentById(R.id.llTop1) != null);
        pickMenu(list, "简洁显示");
        ((ListView) list.findViewById(R.id.lvView)).performItemClick(null, 0, 0);
        // The grid is expected to hold 17 cells, the same count the unfiltered list showed.
        waitFor(() -> grid.isShown() && grid.getCount() == 17);
        assertEquals(View.GONE, rows.getVisibility());
        pickMenu(list, "列表显示");
        waitFor(() -> rows.isShown() && !grid.isShown());

        // The two arrays run in parallel: tapping buttons[i] must put an instance of panels[i]
        // into llTop1.
        int[] buttons = {R.id.staChaodai, R.id.staZuozhe, R.id.staType, R.id.staTicai};
        Class<?>[] panels = {StaSingleRowFragment.class, StaZuozheFragment.class,
                StaCtypeFragment.class, StaCticaiFragment.class};
        for (int i = 0; i < 4; i++) {
            list.findViewById(buttons[i]).performClick();
            // Copied to a local because the lambda below needs an effectively final value, and i
            // changes on each pass.
            Class<?> panel = panels[i];
            waitFor(() -> panel.isInstance(list.getSupportFragmentManager().findFragmentById(R.id.llTop1)));
            assertTrue(list.findViewById(R.id.llTop1).isShown());
            ListView entries = list.findViewById(R.id.lvView);
            // Takes the second entry, or the first when the panel lists only one; a count of 1
            // gives min(1, 0) = 0.
            int pick = Math.min(1, entries.getCount() - 1);
            StaPojo entry = (StaPojo) entries.getAdapter().getItem(pick);
            entries.performItemClick(null, pick, pick);
            // Picking an entry must close the panel.
            assertEquals(View.GONE, list.findViewById(R.id.llTop1).getVisibility());
            // The poem rows left, with the footer excluded, must number exactly the entry's total.
            assertEquals(entry.getTotalNum(), rows.getAdapter().getCount() - rows.getFooterViewsCount());
            // rows carry the dynasty and poet names, so those two filters are checked row by row
            for (int r = 0; r < entry.getTotalNum() && i < 2; r++) {
                Shici row = (Shici) rows.getAdapter().getItem(r);
                // Pass 0 is the dynasty filter and pass 1 the poet filter; later passes skip this
                // loop because the condition i < 2 fails.
                assertEquals(entry.getIdName(), i == 0 ? row.getChaodaiName() : row.getZuozheName());
            }
        }
    }
}
