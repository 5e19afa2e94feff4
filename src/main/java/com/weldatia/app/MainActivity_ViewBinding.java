/*
 * Fills MainActivity's two view fields from the given root view, throwing if either id is missing
 * or of another type, and unbind sets both back to null.
 */
package com.weldatia.app;

import android.view.View;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity target, View view) {
        this.target = target;
        target.drawerLayout = Utils.findRequiredViewAsType(view, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
        target.navigationDrawer = Utils.findRequiredViewAsType(view, R.id.navigation_drawer, "field 'navigationDrawer'", ListView.class);
    }

    @Override
    public void unbind() {
        // Drops the references so the views can be collected.
        target.drawerLayout = null;
        target.navigationDrawer = null;
    }
}
