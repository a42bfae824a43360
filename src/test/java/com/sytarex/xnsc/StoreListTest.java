/*
 * Checks 我的收藏 from both ends. Stored ids are written first, and the screen is reached through the
 * 我的 tab's first row. The activity is then built from the intent that row started, and its titles
 * are compared in stored order. With nothing stored, setup alone raises the tip and finishes the
 * activity.
 */
package com.sytarex.xnsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sytarex.xnsc.base.MainActivity;
import com.sytarex.xnsc.entity.Shici;
import com.sytarex.xnsc.ui.StoreListActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * 我的收藏 (StoreListActivity, from the 我的 tab): the stored poems are listed in the order stored;
 * with none stored a tip is shown and the screen closes.
 */
public class StoreListTest extends AppTestCase {

    @Test
    public void storedPoemsAreListed() {
        // The stored value is a comma-separated id list with a trailing comma. Its order fixes the
        // order of the expected titles.
        utils().saveStoreInfo("639502817456,482762442651,");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(2);
        // Id 2 selects the 我的 tab; its settings list shows up only after the tab is shown.
        waitFor(() -> main.findViewById(R.id.listViewConfig) != null);
        ListView rows = main.findViewById(R.id.listViewConfig);
        // Row 0 is the collection entry. No row view is needed to fire the click.
        rows.performItemClick(null, 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(StoreListActivity.class.getName(), intent.getComponent().getClassName());

        StoreListActivity store = Robolectric.buildActivity(StoreListActivity.class, intent).setup().get();
        ListView list = store.findViewById(R.id.newList);
        // The adapter is set only once the stored poems are loaded.
        waitFor(() -> list.getAdapter() != null);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((Shici) list.getAdapter().getItem(i)).getTitle());
        }
        // 春望 comes before 静夜思, matching the order of the stored ids.
        assertEquals("[春望, 静夜思]", titles.toString());
    }

    @Test
    public void noneStoredTipsAndCloses() {
        // Nothing is stored in this test, so the tip and finish happen during setup with no
        // further action.
        StoreListActivity store = Robolectric.buildActivity(StoreListActivity.class, new Intent())
                .setup().get();
        assertEquals(store.getString(R.string.tip_no_store), ShadowToast.getTextOfLatestToast());
        assertTrue(store.isFinishing());
    }
}
