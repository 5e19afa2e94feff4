/*
 * Fills AudioPlayerManager's stopButton and chronometer from a view and clears them again on
 * unbind. Both lookups are required, so a view lacking either id makes the constructor throw.
 */
package com.weldatia.app.audio;

import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldatia.app.R;

public class AudioPlayerManager_ViewBinding implements Unbinder {
    private AudioPlayerManager target;

    public AudioPlayerManager_ViewBinding(AudioPlayerManager target, View source) {
        this.target = target;
        target.stopButton = Utils.findRequiredViewAsType(source, R.id.stopButton, "field 'stopButton'", ImageButton.class);
        target.chronometer = Utils.findRequiredViewAsType(source, R.id.counter, "field 'chronometer'", Chronometer.class);
    }

    @Override
    public void unbind() {
        // With these null, the manager's releasePlayer skips the simulated stop click.
        target.stopButton = null;
        target.chronometer = null;
    }
}
