/*
 * Asks for a name and stores a sound file under it, optionally deleting the source afterwards. The
 * arguments bundle supplies the source path and two flags, read once in onCreateView. EDITING_FILE
 * prefills the field with the current base name, and DELETE_OLD_FILE decides whether the source is
 * deleted after copying. Accepting checks the trimmed name for emptiness and against existing
 * sound base names, then copies, dismisses and notifies the SaveListener; a rejected name shows a
 * toast and keeps the dialog open.
 */
package com.weldatia.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.weldatia.app.R;
import com.weldatia.app.exception.AppException;
import com.weldatia.app.util.StorageUtils;

import org.apache.commons.io.FilenameUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SaveFileDialog extends DialogFragment {

    @BindView(R.id.newName)
    EditText newNameText;

    @BindView(R.id.acceptButton)
    Button acceptButton;

    /**
     * Argument keys that callers such as RecordSoundDialog fill before showing the dialog.
     */
    public static final String RECORD_SOUND = "AUDIO_FILE";
    public static final String DELETE_OLD_FILE = "DELETE_OLD_FILE";
    public static final String EDITING_FILE = "EDITING_FILE";
    private SaveListener listener;

    /**
     * The name is trimmed; an empty name or one matching an existing sound after transformation by
     * FilenameUtils.getBaseName is rejected with a toast.
     */
    private void saveFile(Context context, EditText editText, String audioFile, Boolean delete) {
        // For example, "  bird " becomes "bird".
        String newName = editText.getText().toString().trim();
        List<String> sounds = new ArrayList<>();
        for (String sound : StorageUtils.listSounds(context)) {
            // Existing sounds are compared in the same form that getBaseName produces, so the check
            // matches the names shown when editing.
            sounds.add(FilenameUtils.getBaseName(sound));
        }

        // 0 is never shown, because each path that reaches the toast sets one of the two messages.
        int message = 0;
        if (newName.isEmpty()) {
            message = R.string.empty_text_error;
        } else if (sounds.contains(newName)) {
            message = R.string.repeated_value;
        } else {
            try {
                StorageUtils.copySoundToDir(context, audioFile, newName);
                // The source is deleted only after the copy returned, so a failed copy keeps the
                // original.
                if (delete) {
                    StorageUtils.deleteFile(audioFile);
                }
                // Dismissing before notifying lets the listener then close its own dialog, as
                // RecordSoundDialog does.
                dismiss();

                if (listener != null) {
                    listener.onSaved();
                }

                return;
            } catch (AppException ex) {
                // A failed copy or delete is only logged, and the dialog stays open without a
                // message.
                Timber.e(ex, "Fail to save file");
                return;
            }
        }

        // Muestra el error de validacion del nombre
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public final void setListener(SaveListener listener) {
        this.listener = listener;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.edit_sound_name_dialog, container, false);
        ButterKnife.bind(this, view);

        // The arguments must be set before the view is created, or getArguments() has nothing to read.
        final String audioFile = getArguments().getString(SaveFileDialog.RECORD_SOUND);
        // getBoolean returns false for a missing key, so by default nothing is deleted and the
        // field is not prefilled.
        final Boolean delete = getArguments().getBoolean(SaveFileDialog.DELETE_OLD_FILE);
        final Boolean editFile = getArguments().getBoolean(SaveFileDialog.EDITING_FILE);

        if (editFile) {
            // For "/sounds/bird.m4a" the field shows "bird".
            newNameText.setText(FilenameUtils.getBaseName(audioFile));
        }

        newNameText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Keeps the soft keyboard shown once the name field has focus.
                    requireDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        // This listener is set here rather than in the binding because it needs the argument
        // values read above.
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getContext() is read at click time, while the fragment is attached.
                saveFile(getContext(), newNameText, audioFile, delete);
            }
        });
        return view;
    }

    @OnClick(R.id.cancelButton)
    public void onClickCancel() {
        dismiss();
    }

    public interface SaveListener {
        void onSaved();
    }
}
