/*
 * Connects RecordSoundDialog's seven view fields and five click handlers to the inflated layout,
 * and undoes both on unbind. Each clickable view is looked up once as required, cast to its field
 * type and given a DebouncingOnClickListener that calls the matching action method; the
 * chronometer and toolbar are only assigned. A missing id or a view of the wrong type makes the
 * constructor throw, so the layout must provide all of them.
 */
package com.weldatia.app.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldatia.app.R;

public class RecordSoundDialog_ViewBinding implements Unbinder {
    private RecordSoundDialog target;
    /**
     * The root view is kept so unbind can find each clickable view again by id.
     */
    private View source;

    public RecordSoundDialog_ViewBinding(RecordSoundDialog target, View source) {
        this.target = target;
        this.source = source;
        View view;
        // The description string names the field and method and is only used in the error thrown
        // when the view is missing.
        view = Utils.findRequiredView(source, R.id.discardButton, "field 'discardButton' and method 'discardAction'");
        // castView reuses the view found above, so one lookup serves both the field and its click
        // listener.
        target.discardButton = Utils.castView(view, R.id.discardButton, "field 'discardButton'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.discardAction();
            }
        });
        view = Utils.findRequiredView(source, R.id.saveButton, "field 'saveButton' and method 'saveAction'");
        target.saveButton = Utils.castView(view, R.id.saveButton, "field 'saveButton'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.saveAction();
            }
        });
        // Only assigned, with no click handler.
        target.chronometer = Utils.findRequiredViewAsType(source, R.id.counter, "field 'chronometer'", Chronometer.class);
        view = Utils.findRequiredView(source, R.id.recordButton, "field 'recordButton' and method 'recordAction'");
        target.recordButton = Utils.castView(view, R.id.recordButton, "field 'recordButton'", ImageButton.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.recordAction();
            }
        });
        view = Utils.findRequiredView(source, R.id.playButton, "field 'playButton' and method 'playAction'");
        target.playButton = Utils.castView(view, R.id.playButton, "field 'playButton'", ImageButton.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.playAction();
            }
        });
        // Stop gets both user clicks and the simulated click that AudioPlayerManager triggers when
        // a replay completes, and both end in stopAction.
        view = Utils.findRequiredView(source, R.id.stopButton, "field 'stopButton' and method 'stopAction'");
        target.stopButton = Utils.castView(view, R.id.stopButton, "field 'stopButton'", ImageButton.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.stopAction();
            }
        });
        target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar_record, "field 'actionBar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        // Removing the listeners first keeps later clicks from reaching action methods that use
        // the fields nulled below.
        source.findViewById(R.id.discardButton).setOnClickListener(null);
        source.findViewById(R.id.saveButton).setOnClickListener(null);
        source.findViewById(R.id.recordButton).setOnClickListener(null);
        source.findViewById(R.id.playButton).setOnClickListener(null);
        source.findViewById(R.id.stopButton).setOnClickListener(null);
        target.discardButton = null;
        target.saveButton = null;
        target.chronometer = null;
        target.recordButton = null;
        target.playButton = null;
        target.stopButton = null;
        target.actionBar = null;
    }
}
