/*
 * Hosts one fragment at a time in fragment_container. The bar's three items are added in code with
 * ids 0, 1 and 2. On every tap the selection listener builds a new fragment for that id, so a
 * tab's fragment state is lost when switching away and back. The starting CollectionFragment is
 * added only on a first creation.
 */
package com.sytarex.xnsc.base;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.sytarex.xnsc.R;
import com.sytarex.xnsc.base.ui.dashboard.CollectionFragment;
import com.sytarex.xnsc.base.ui.home.LearnFragment;
import com.sytarex.xnsc.base.ui.notifications.SettingFragment;

/**
 * Main screen after the splash: three tabs (诗词, 挑战, 我的) in a bottom navigation bar, each
 * replacing the fragment in the container. 诗词 is shown first.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();

        BottomNavigationView navView = findViewById(R.id.nav_view);
        navView.getMenu().add(Menu.NONE, 0, 0, "诗词").setIcon(R.drawable.ic_filter_list_black_24dp);
        navView.getMenu().add(Menu.NONE, 1, 1, "挑战").setIcon(R.drawable.ic_help_black_24dp);
        navView.getMenu().add(Menu.NONE, 2, 2, "我的").setIcon(R.drawable.ic_settings_black_24dp);
        navView.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                Fragment fragment;
                // Ids match the add calls above: 0 gives CollectionFragment, 1 gives
                // LearnFragment, and any other id gives SettingFragment.
                if (item.getItemId() == 0) {
                    fragment = new CollectionFragment();
                } else if (item.getItemId() == 1) {
                    fragment = new LearnFragment();
                } else {
                    fragment = new SettingFragment();
                }
                // replace removes whatever the container holds, including the first fragment added
                // below.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, fragment).commit();
                // Returning true lets the bar mark the tapped item as selected.
                return true;
            }
        });
        // On a re-creation the fragment manager and the bar restore the current tab themselves.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new CollectionFragment()).commit();
        }
    }
}
