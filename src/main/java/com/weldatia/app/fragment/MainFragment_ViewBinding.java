/*
 * Fills MainFragment's three view fields by looking up their ids in the inflated root; the lookup
 * fails if a view is missing or has another type, and unbind clears all three.
 */
package com.weldatia.app.fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.weldatia.app.R;

public class MainFragment_ViewBinding implements Unbinder {
    private MainFragment target;

    /**
     * The lookup fails here, not later, when the layout lacks any of the three ids.
     */
    public MainFragment_ViewBinding(MainFragment target, View source) {
        this.target = target;
        target.actionButton = Utils.findRequiredViewAsType(source, R.id.fab, "field 'actionButton'", FloatingActionButton.class);
        target.soundsGrid = Utils.findRequiredViewAsType(source, R.id.sounds_grid, "field 'soundsGrid'", GridView.class);
        target.emptyText = Utils.findRequiredViewAsType(source, R.id.empty_sounds_text, "field 'emptyText'", TextView.class);
    }

    @Override
    public void unbind() {
        // Cleared fields stay null until the next bind, so using them after unbind fails.
        target.actionButton = null;
        target.soundsGrid = null;
        target.emptyText = null;
    }
}
