/*
 * Looks up a grid cell's image button and label in its root view and stores them in the
 * ViewHolder, and unbind clears both fields. A missing id or a view of another type makes the
 * lookup throw.
 */
package com.weldatia.app.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldatia.app.R;

public class GridSoundAdapter$ViewHolder_ViewBinding implements Unbinder {
    private GridSoundAdapter.ViewHolder target;

    public GridSoundAdapter$ViewHolder_ViewBinding(GridSoundAdapter.ViewHolder target, View view) {
        this.target = target;
        target.soundImage = Utils.findRequiredViewAsType(view, R.id.sound_image, "field 'soundImage'", ImageButton.class);
        target.soundText = Utils.findRequiredViewAsType(view, R.id.sound_text, "field 'soundText'", TextView.class);
    }

    @Override
    public void unbind() {
        target.soundImage = null;
        target.soundText = null;
    }
}
