/*
 * Assigns SaveFileDialog's acceptButton and newNameText from the layout and wires the cancel view
 * to onClickCancel. The accept click is not wired here, because SaveFileDialog sets it itself in
 * onCreateView. unbind clears the cancel listener and both fields.
 */
package com.weldatia.app.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldatia.app.R;

public class SaveFileDialog_ViewBinding implements Unbinder {
    private SaveFileDialog target;
    private View source;

    public SaveFileDialog_ViewBinding(SaveFileDialog target, View source) {
        this.target = target;
        this.source = source;
        // A missing id or wrong view type makes these lookups throw.
        target.acceptButton = Utils.findRequiredViewAsType(source, R.id.acceptButton, "field 'acceptButton'", Button.class);
        target.newNameText = Utils.findRequiredViewAsType(source, R.id.newName, "field 'newNameText'", EditText.class);
        View view;
        // cancelButton has no field, so it is only looked up for its click.
        view = Utils.findRequiredView(source, R.id.cancelButton, "method 'onClickCancel'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCancel();
            }
        });
    }

    @Override
    public void unbind() {
        source.findViewById(R.id.cancelButton).setOnClickListener(null);
        target.acceptButton = null;
        target.newNameText = null;
    }
}
