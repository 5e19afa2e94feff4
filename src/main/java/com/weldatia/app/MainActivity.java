/*
 * Hosts a navigation drawer beside a container holding MainFragment. onCreate sets the layout and
 * action bar, binds the views, wires the drawer list and toggle, and adds the fragment only on a
 * fresh start. Drawer taps go through ItemClickListener to handleNavigationItem, which reshows the
 * fragment's bottom sheet or opens an outside page, then closes the drawer. The toggle made in
 * setupDrawer is reused by later lifecycle and menu callbacks, so setupDrawer must run first.
 */
package com.weldatia.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weldatia.app.adapter.NavigationAdapter;
import com.weldatia.app.fragment.MainFragment;
import com.weldatia.app.util.FragmentUtils;

public class MainActivity extends AppCompatActivity {

    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.navigation_drawer)
    ListView navigationDrawer;
    /**
     * Set in setupDrawer and handed configuration changes, menu selections and state syncs by the
     * callbacks below.
     */
    private ActionBarDrawerToggle drawerToggle;

    /**
     * The cast expects the fragment in app_container to be the MainFragment added in onCreate.
     */
    private void refreshMainFragment() {
        ((MainFragment) FragmentUtils.findFragment(getSupportFragmentManager(), R.id.app_container))
                .showBottomSheet();
    }

    private void closeDrawer() {
        drawerLayout.closeDrawer(navigationDrawer);
    }

    private void setupDrawer() {
        NavigationAdapter navigationAdapter = new NavigationAdapter(getApplicationContext());
        navigationDrawer.setAdapter(navigationAdapter);
        navigationDrawer.setOnItemClickListener(new ItemClickListener());

        // Sets the title to the menu label when the drawer opens and to the app title when it
        // closes, invalidating the options menu each time so it is rebuilt.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                R.string.drawable_open, R.string.drawable_closed) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                getSupportActionBar().setTitle(R.string.menu);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                ActionBar actionBar = getSupportActionBar();
                actionBar.setTitle(R.string.app_title_name);
                invalidateOptionsMenu();
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);
    }

    /**
     * Positions follow NavigationAdapter's rows: 1 and 4 are disabled there, so ListView reports
     * no clicks for them, and any other unlisted position only closes the drawer.
     */
    private void handleNavigationItem(int position) {
        switch (position) {
            case 0:
                refreshMainFragment();
                break;
            case 2:
                openFacebookPage();
                break;
            case 3:
                openPlayStore();
                break;
        }

        closeDrawer();
    }

    protected final void openFacebookPage() {
        // When no app handles the first link, startActivity throws ActivityNotFoundException and
        // the web address is opened instead.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("fb://page/000000000000000"));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.facebook.com/examplesoundboard")));
        }
    }

    protected final void setContentLayout(int contentViewLayout) {
        setContentView(contentViewLayout);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle(R.string.app_title_name);
        }
    }

    protected final void openPlayStore() {
        // Store app link first, web address as the fallback, the same pattern as openFacebookPage.
        try {
            Uri packageUri = Uri.parse("market://details?id=com.weldatia.app");
            Intent playStore = new Intent(Intent.ACTION_VIEW, packageUri);
            startActivity(playStore);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.weldatia.app")));
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the toggle refresh its indicator for the new configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Comes before ButterKnife.bind, which finds its views in this layout.
        setContentLayout(R.layout.main_activity);

        ButterKnife.bind(this);

        // Uses the bound drawer views, so it must follow bind.
        setupDrawer();

        // Adds the MainFragment on first creation; after a recreation the restored one stays.
        if (savedInstanceState == null) {
            MainFragment mainFragment = new MainFragment();
            FragmentUtils.addFragment(getSupportFragmentManager(),
                    R.id.app_container, mainFragment, false);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes home button presses by opening or closing the drawer.
        return drawerToggle.onOptionsItemSelected(item)
                || super.onOptionsItemSelected(item);
    }

    @Override
    protected final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after state restore so the indicator matches the drawer's actual open state.
        drawerToggle.syncState();
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position,
                                long id) {
            handleNavigationItem(position);
        }
    }
}
