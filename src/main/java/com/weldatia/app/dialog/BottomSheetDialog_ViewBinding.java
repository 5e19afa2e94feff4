/*
 * Wires the record and upload views of the bottom sheet to onClickRecord and onClickUpload, and
 * removes those listeners on unbind. Both views are looked up as required, so the layout must
 * contain both ids. DebouncingOnClickListener drops a second click that arrives before its posted
 * re-enable runs, so a quick double tap reaches the listener once.
 */
package com.weldatia.app.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldatia.app.R;

public class BottomSheetDialog_ViewBinding implements Unbinder {
    /**
     * Kept so unbind can find the views again by id.
     */
    private View source;

    public BottomSheetDialog_ViewBinding(BottomSheetDialog target, View source) {
        this.source = source;
        View view;
        view = Utils.findRequiredView(source, R.id.option_record, "method 'onClickRecord'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickRecord();
            }
        });
        view = Utils.findRequiredView(source, R.id.option_upload, "method 'onClickUpload'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickUpload();
            }
        });
    }

    @Override
    public void unbind() {
        // Only the listeners are removed; the fragment has no bound fields to clear.
        source.findViewById(R.id.option_record).setOnClickListener(null);
        source.findViewById(R.id.option_upload).setOnClickListener(null);
    }
}
