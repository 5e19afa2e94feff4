/*
 * Looks up a drawer row's icon and label in its root view and stores them in the ViewHolder, and
 * unbind sets both back to null. Only rows inflated from main_item_layout are bound this way, and
 * a missing or mistyped id makes the lookup throw.
 */
package com.weldatia.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldatia.app.R;

public class NavigationAdapter$ViewHolder_ViewBinding implements Unbinder {
    private NavigationAdapter.ViewHolder target;

    public NavigationAdapter$ViewHolder_ViewBinding(NavigationAdapter.ViewHolder target, View view) {
        this.target = target;
        target.mainItemImage = Utils.findRequiredViewAsType(view, R.id.mainItemImg, "field 'mainItemImage'", ImageView.class);
        target.mainItemText = Utils.findRequiredViewAsType(view, R.id.mainItemText, "field 'mainItemText'", TextView.class);
    }

    @Override
    public void unbind() {
        target.mainItemImage = null;
        target.mainItemText = null;
    }
}
