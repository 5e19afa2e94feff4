/*
 * Builds a confirm/cancel alert whose title, message and sound path come from the fragment
 * arguments. Accepting hands the dialog and the sound path to the ConfirmListener, and cancelling
 * only dismisses.
 */
package com.weldatia.app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.weldatia.app.R;

public class ConfirmDialog extends DialogFragment {

    private ConfirmListener listener;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments must hold the title and message resource ids under these keys; a missing
        // sound path reaches the listener as null.
        final Bundle args = getArguments();
        final int message = args.getInt("confirm.dialog.message");
        final int title = args.getInt("confirm.dialog.title");
        final String soundPath = args.getString("confirm.dialog.sound");

        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The listener must be set before the user accepts; it receives the
                        // fragment's dialog and the path read when the dialog was built.
                        listener.onConfirm(requireDialog(), soundPath);
                    }
                })
                .create();
    }

    public final void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public interface ConfirmListener {
        void onConfirm(Dialog dialog, String soundPath);
    }
}
