/*
 * Starts MainActivity and checks that CollectionFragment fills fragment_container first. It then
 * selects navigation ids 1, 2 and 0 in turn, and each selection must swap in LearnFragment,
 * SettingFragment and then CollectionFragment.
 */
package com.sytarex.xnsc;

import static org.junit.Assert.assertTrue;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sytarex.xnsc.base.MainActivity;
import com.sytarex.xnsc.base.ui.dashboard.CollectionFragment;
import com.sytarex.xnsc.base.ui.home.LearnFragment;
import com.sytarex.xnsc.base.ui.notifications.SettingFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The main screen's bottom bar switches between its three tab fragments. */
public class MainScreenTest extends AppTestCase {

    @Test
    public void tabsShowTheirFragments() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView nav = main.findViewById(R.id.nav_view);
        // The order of this array matches the ids selected below, not the ids 0, 1, 2.
        Class<?>[] tabs = {LearnFragment.class, SettingFragment.class, CollectionFragment.class};
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof CollectionFragment);
        for (int i = 0; i < 3; i++) {
            Class<?> tab = tabs[i];
            // (i + 1) % 3 maps passes 0, 1, 2 to ids 1, 2, 0, so the loop ends back on the first
            // tab.
            nav.setSelectedItemId((i + 1) % 3);
            waitFor(() -> tab.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container)));
        }
    }
}
