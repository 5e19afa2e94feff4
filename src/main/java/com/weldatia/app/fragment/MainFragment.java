/*
 * Shows the app's stored sounds in a grid and lets the user record new ones, import audio from a
 * picker or from a share intent, and share, edit or delete a sound through a context menu. Record,
 * upload and incoming-share actions each check a permission first; if it is missing they request
 * it, and onRequestPermissionsResult resumes the same action by request code. Imports and edits
 * open SaveFileDialog, recording opens RecordSoundDialog, and their save and dismiss callbacks
 * call refreshSounds, which rebuilds the grid adapter from disk. The player manager is created in
 * onActivityCreated, shared with the grid adapter, and its receiver is registered and unregistered
 * across onResume and onPause.
 */
package com.weldatia.app.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.weldatia.app.R;
import com.weldatia.app.exception.AppException;
import com.weldatia.app.adapter.GridSoundAdapter;
import com.weldatia.app.audio.AudioPlayerManager;
import com.weldatia.app.model.StoredFile;
import com.weldatia.app.dialog.BottomSheetDialog;
import com.weldatia.app.dialog.ConfirmDialog;
import com.weldatia.app.dialog.RecordSoundDialog;
import com.weldatia.app.dialog.SaveFileDialog;
import com.weldatia.app.util.StorageUtils;
import com.weldatia.app.util.UriPathUtils;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class MainFragment extends Fragment implements RecordSoundDialog.DismissListener, SaveFileDialog.SaveListener, BottomSheetDialog.OptionListener, ConfirmDialog.ConfirmListener {
    /**
     * Request codes tell onRequestPermissionsResult which action to resume once permission is
     * granted, so the three values must differ.
     */
    private static final int PERMISSION_RECORD_SOUND = 20;
    private static final int PERMISSION_UPLOAD_FILE = 21;
    private static final int PERMISSION_RECEIVE_SOUND = 22;

    /**
     * Picker request code, matched in onActivityResult before the picked URI is imported.
     */
    private static final int UPLOAD_AUDIO_CODE = 0;

    /**
     * Entries are upper case because importAudio upper-cases the file's extension before the
     * lookup, so "tone.mp3" becomes "MP3" and matches.
     */
    private static final List<String> supportedExtensions = Arrays.asList("AAC", "AMR", "AWB", "M4A", "MID", "MIDI", "MKA", "MP3", "OGA", "OGG", "OPUS", "WAV", "WMA");

    @BindView(R.id.fab) FloatingActionButton actionButton;
    @BindView(R.id.sounds_grid) GridView soundsGrid;
    @BindView(R.id.empty_sounds_text) TextView emptyText;

    /**
     * Stays null until onActivityCreated, so the lifecycle and menu methods null-check it; the
     * same instance is handed to every GridSoundAdapter built by refreshSounds.
     */
    private AudioPlayerManager audioPlayerManager;

    /**
     * Holds the share intent while storage permissions are requested; handleSharedAudio sets it
     * and onRequestPermissionsResult reads it back for PERMISSION_RECEIVE_SOUND.
     */
    private Intent pendingIntent;

    @Override
    public void onActivityResult(int code, int result, Intent data) {
        super.onActivityResult(code, result, data);
        // A cancelled picker imports nothing.
        if (code == UPLOAD_AUDIO_CODE && result == Activity.RESULT_OK) {
            importAudio(data.getData());
        }
    }

    /**
     * The file name comes from the sound argument that confirmDelete set; if the delete fails it
     * is only logged and the grid is not refreshed.
     */
    @Override
    public void onConfirm(Dialog dialog, String fileName) {
        try {
            StorageUtils.deleteSound(getActivity(), fileName);
            refreshSounds();
        } catch (AppException e) {
            Timber.e(e, "Error deleting the file");
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // These are the item ids from onCreateContextMenu: 0 share, 1 delete, 2 edit. The menu
        // shows them as share, edit, delete, so display order and id differ, and any other id is
        // passed to the superclass.
        switch (item.getItemId()) {
            case 0:
                shareSound(item);
                break;
            case 1:
                confirmDelete(item);
                break;
            case 2:
                editSound(item);
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    /**
     * Wiring happens here because the views are bound by onCreateView and the activity exists; the
     * grid is filled before the launch intent is checked, so a sound shared into the app at start
     * is handled after the initial listing.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        Activity activity = getActivity();

        this.audioPlayerManager = new AudioPlayerManager(activity);
        this.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBottomSheet();
            }
        });
        refreshSounds();
        handleIncomingIntent(activity.getIntent());
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);

        // Playback stops as soon as a button's menu opens, before any share, edit or delete acts
        // on the file.
        if (this.audioPlayerManager != null) {
            this.audioPlayerManager.stopPlayback();
        }
        menu.setHeaderTitle(R.string.context_menu_title);
        // setActionView stores the long-pressed button on each item; the handlers read that
        // button's tag as the sound's file name.
        menu.add(0, 0, 0, getResources().getString(R.string.share_action)).setActionView(view);
        menu.add(0, 2, 0, getResources().getString(R.string.edit_action)).setActionView(view);
        menu.add(0, 1, 0, getResources().getString(R.string.delete_action)).setActionView(view);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View root = layoutInflater.inflate(R.layout.main_fragment, viewGroup, false);
        // Binding fills the @BindView fields through MainFragment_ViewBinding; onActivityCreated
        // and refreshSounds rely on them being set here first.
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onPause() {
        // Stops playback and unregisters the receiver set up in onResume, so the two must stay paired.
        super.onPause();
        if (this.audioPlayerManager != null) {
            this.audioPlayerManager.stopPlayback();
            getActivity().unregisterReceiver(this.audioPlayerManager.getReceiver());
        }
    }

    @Override
    public void onDismissed() {
        refreshSounds();
    }

    @Override
    public void onRecord() {
        // Recording starts only once RECORD_AUDIO is granted; otherwise startRecording runs later
        // from onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            startRecording();
        } else {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, PERMISSION_RECORD_SOUND);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, as from a cancelled request, counts as denied.
        boolean permissionsAllowed = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                permissionsAllowed = false;
                break;
            }
        }
        // A grant dispatches by request code and returns. A denial or an unknown code falls
        // through to the superclass, so the requested action is dropped with no message.
        if (permissionsAllowed) {
            switch (requestCode) {
                case PERMISSION_UPLOAD_FILE:
                    openAudioPicker();
                    return;
                case PERMISSION_RECORD_SOUND:
                    startRecording();
                    return;
                case PERMISSION_RECEIVE_SOUND:
                    // pendingIntent was stored by handleSharedAudio just before it asked; with
                    // both permissions now granted, that call takes the import branch.
                    handleSharedAudio(pendingIntent);
                    return;
                default:
                    break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.audioPlayerManager != null) {
            // Registered on every resume and unregistered in onPause under the same null check, so
            // the two calls stay balanced.
            IntentFilter filter = new IntentFilter();
            filter.addAction("top.oply.oplayer.action.ui_receiver");
            getActivity().registerReceiver(this.audioPlayerManager.getReceiver(), filter);
        }
    }

    @Override
    public void onSaved() {
        // A completed save refreshes the grid exactly as a dismissal does.
        onDismissed();
    }

    @Override
    public void onUpload() {
        // The picker needs READ_EXTERNAL_STORAGE; without it the request is made and
        // openAudioPicker runs from onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            openAudioPicker();
            return;
        }
        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_UPLOAD_FILE);
    }

    private void handleIncomingIntent(Intent incoming) {
        String action = incoming.getAction();
        String type = incoming.getType();
        // Only ACTION_SEND with an audio MIME type is handled: a type of "audio/mpeg" passes,
        // while "image/png" or a null type is ignored.
        if (Intent.ACTION_SEND.equals(action) && (type != null && type.startsWith("audio/"))) {
            handleSharedAudio(incoming);
        }
    }

    private void handleSharedAudio(Intent intent) {
        // Both storage permissions are needed; if either is missing, all are requested together
        // and the intent is kept for the retry.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            ClipData clipData = intent.getClipData();
            // Only a clip with exactly one item is imported; no clip data or several items are
            // ignored without a message.
            if (clipData != null && clipData.getItemCount() == 1) {
                importAudio(clipData.getItemAt(0).getUri());
            }
            return;
        }
        pendingIntent = intent;
        requestPermissions(
                new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                },
                PERMISSION_RECEIVE_SOUND);
    }

    /**
     * Rebuilds the grid from scratch: StorageUtils returns sorted names, the empty text follows
     * whether the list is empty, and each name becomes a StoredFile in a new adapter. It runs
     * after start-up, delete, save and dismiss.
     */
    protected final void refreshSounds() {
        soundsGrid.removeAllViewsInLayout();

        List<String> sounds = StorageUtils.listSounds(getActivity());
        setEmptyTextVisible(sounds.isEmpty());

        List<StoredFile> files = new ArrayList<>();
        for (String fileName : sounds){
            files.add(new StoredFile(fileName, StoredFile.StorageLocation.STORAGE));
        }
        soundsGrid.setAdapter(new GridSoundAdapter(getActivity(), this.audioPlayerManager, files));
    }

    /**
     * Each grid cell's button opens this fragment's context menu (share, edit, delete).
     */
    public final void registerSoundButton(ImageButton button) {
        registerForContextMenu(button);
    }

    /**
     * The fragment registers itself as the sheet's listener, so the option chosen there calls back
     * into this fragment.
     */
    public final void showBottomSheet() {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog();
        bottomSheetDialog.setListener(this);
        bottomSheetDialog.show(getChildFragmentManager(), "BSDialog");
    }

    protected final void setEmptyTextVisible(boolean visible) {
        this.emptyText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected final void importAudio(Uri uri) {
        // The extension is taken from the resolved path, not from the MIME type, so ".Ogg" becomes
        // "OGG" and passes. A path that cannot be resolved is null, which gives a null extension
        // and the unsupported toast.
        String filePath = UriPathUtils.getPathFromUri(getActivity(), uri);
        String extension = FilenameUtils.getExtension(filePath);
        if (extension == null || !supportedExtensions.contains(extension.toUpperCase(Locale.getDefault()))) {
            Toast.makeText(getActivity(), R.string.file_not_supported_error, Toast.LENGTH_SHORT).show();
            return;
        }

        Bundle args = new Bundle();
        args.putString(SaveFileDialog.RECORD_SOUND, filePath);
        // As an import, the picked file is kept (no delete) and is not treated as an edit;
        // editSound passes true for both flags.
        args.putBoolean(SaveFileDialog.DELETE_OLD_FILE, false);
        args.putBoolean(SaveFileDialog.EDITING_FILE, false);
        SaveFileDialog dialog = new SaveFileDialog();
        dialog.setArguments(args);
        dialog.setListener(this);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(dialog, "save_file");
        // Commits on the same path as startRecording, unlike show used elsewhere.
        transaction.commitNow();
    }

    private void confirmDelete(MenuItem item) {
        // The button's tag is the sound's file name; it travels through the dialog arguments and
        // returns in onConfirm.
        String fileName = (String) ((ImageButton) item.getActionView()).getTag();
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle args = new Bundle();
        args.putInt("confirm.dialog.message", R.string.delete_body);
        args.putInt("confirm.dialog.title", R.string.delete_action);
        args.putString("confirm.dialog.sound", fileName);
        dialog.setArguments(args);
        dialog.setListener(this);
        dialog.show(getChildFragmentManager(), "confirm");
    }

    private void editSound(MenuItem item) {
        File file = getSoundFile(item);
        // The file may have gone since the grid was built; in that case nothing opens.
        if (file == null || !file.exists()) {
            return;
        }

        Bundle args = new Bundle();
        // Editing passes the stored file's absolute path with DELETE_OLD_FILE set, unlike an
        // import.
        args.putString(SaveFileDialog.RECORD_SOUND, file.getAbsolutePath());
        args.putBoolean(SaveFileDialog.DELETE_OLD_FILE, true);
        args.putBoolean(SaveFileDialog.EDITING_FILE, true);
        SaveFileDialog dialog = new SaveFileDialog();
        dialog.setArguments(args);
        dialog.setListener(this);
        dialog.show(getChildFragmentManager(), "edit_file_dialog");
    }

    private File getSoundFile(MenuItem item) {
        String fileName = (String) ((ImageButton) item.getActionView()).getTag();
        // Uses the same directory that listSounds reads, so the tag name resolves to the listed
        // file.
        return FileUtils.getFile(StorageUtils.getSoundsDir(getActivity()).getAbsolutePath(), fileName);
    }

    private void shareSound(MenuItem item) {
        File file = getSoundFile(item);
        if (file != null && file.exists()) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // The receiving app gets read access to the provider URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setType("audio/*");
            // The stream is a provider content URI from getFileUri, not a file path, so the grant
            // flag above lets the receiving app read it.
            shareIntent.putExtra(Intent.EXTRA_STREAM, UriPathUtils.getFileUri(getContext(), file));
            startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.share_action)));
        }
    }

    private void openAudioPicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/*");
        // The picked URI arrives in onActivityResult under UPLOAD_AUDIO_CODE.
        startActivityForResult(intent, UPLOAD_AUDIO_CODE);
    }

    private void startRecording(){
        // Playback stops before the recorder dialog opens.
        if (this.audioPlayerManager != null){
            this.audioPlayerManager.stopPlayback();
        }
        RecordSoundDialog dialog = new RecordSoundDialog();
        dialog.setListener(this);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(dialog, "record_sound");
        // commitNow adds the dialog synchronously; when it is dismissed, onDismissed refreshes the
        // grid.
        transaction.commitNow();
    }
}
