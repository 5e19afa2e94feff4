/*
 * Bottom sheet with two options, record and upload. Each click forwards to the OptionListener and
 * then dismisses the sheet. setListener must be called before either option can be clicked, since
 * the handlers call the listener directly.
 */
package com.weldatia.app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.weldatia.app.R;

/**
 * <p>
 * A custom bottom sheet
 * </p>
 */
public class BottomSheetDialog extends BottomSheetDialogFragment {

    private OptionListener listener;

    public final void setListener(OptionListener listener) {
        this.listener = listener;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_layout, container, false);
        // The generated BottomSheetDialog_ViewBinding connects the two option views to
        // onClickRecord and onClickUpload.
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.option_record)
    public void onClickRecord() {
        listener.onRecord();
        requireDialog().dismiss();
    }

    @OnClick(R.id.option_upload)
    public void onClickUpload() {
        listener.onUpload();
        requireDialog().dismiss();
    }

    public interface OptionListener {
        void onUpload();
        void onRecord();
    }
}
