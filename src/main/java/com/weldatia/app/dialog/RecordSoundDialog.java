/*
 * Dialog for recording a sound, replaying it and then discarding or saving it, driven by enabling
 * buttons and swapping their images. Record starts the AudioRecorder and the chronometer. Stop
 * ends recording or replay and reveals play, save and discard. Play replays the last recording
 * through an AudioPlayerManager bound to this same view, and when the replay completes the manager
 * clicks stop. Save opens a SaveFileDialog with this fragment as its listener; a successful save
 * closes this dialog and notifies the DismissListener, and pausing stops both recording and
 * playback.
 */
package com.weldatia.app.dialog;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.weldatia.app.R;
import com.weldatia.app.audio.AudioPlayerManager;
import com.weldatia.app.audio.AudioRecorder;
import com.weldatia.app.exception.AppException;
import com.weldatia.app.util.StorageUtils;

import java.io.File;

import timber.log.Timber;

/**
 * Dialogo para la grabacion de sonidos
 */
public class RecordSoundDialog extends DialogFragment implements SaveFileDialog.SaveListener {

    /**
     * Both are created in onCreateView; onPause checks them for null because they exist only once
     * the view is created.
     */
    private AudioRecorder audioRecorder;
    private AudioPlayerManager audioPlayer;
    private DismissListener listener;

    @BindView(R.id.recordButton)
    ImageButton recordButton;

    @BindView(R.id.playButton)
    ImageButton playButton;

    @BindView(R.id.stopButton)
    ImageButton stopButton;

    @BindView(R.id.saveButton)
    Button saveButton;

    @BindView(R.id.discardButton)
    Button discardButton;

    @BindView(R.id.counter)
    Chronometer chronometer;

    @BindView(R.id.action_bar_record)
    Toolbar actionBar;

    /**
     * The icon is swapped together with the enabled state, for example play_disabled for a
     * disabled play button.
     */
    private void setButtonState(ImageButton button, int resDrawable, boolean enabled) {
        button.setImageResource(resDrawable);
        button.setEnabled(enabled);
    }

    private void setTextButtonState(Button button, int visibility, boolean enabled) {
        button.setVisibility(visibility);
        button.setEnabled(enabled);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    protected final void setupToolbar() {
        actionBar.setTitle(R.string.record_dialog_title);
        actionBar.setTitleTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
    }

    /**
     * Idle state: only record is usable, save and discard are hidden, and setting the chronometer
     * base to now makes it show zero.
     */
    protected final void resetControls() {
        setButtonState(recordButton, R.drawable.record, true);
        setButtonState(playButton, R.drawable.play_disabled, false);
        setButtonState(stopButton, R.drawable.stop_disabled, false);
        setTextButtonState(discardButton, View.INVISIBLE, false);
        setTextButtonState(saveButton, View.INVISIBLE, false);
        chronometer.setBase(SystemClock.elapsedRealtime());
    }

    public final void setListener(DismissListener listener) {
        this.listener = listener;
    }

    @OnClick(R.id.discardButton)
    public void discardAction() {
        // Resetting first makes record usable again even if the delete below fails.
        resetControls();

        // Se borra el ultimo sonido grabado
        try {
            // After deletion, hasRecording is false, so play finds nothing to replay until a new
            // recording exists.
            StorageUtils.deleteFile(audioRecorder.getOutputPath());
        } catch (AppException ex) {
            Timber.e(ex);
        }
    }

    @Override
    public final void onSaved() {
        // SaveFileDialog calls this only after the copy succeeded; this dialog closes first and
        // then notifies its own listener.
        dismiss();

        if (listener != null) {
            listener.onDismissed();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.record_sound_dialog, container, false);
        ButterKnife.bind(this, view);
        setupToolbar();
        resetControls();
        // Passing the view binds the player to this dialog's stopButton and counter. When a replay
        // finishes, the player clicks stop, which runs stopAction and restores the stopped
        // buttons.
        audioPlayer = new AudioPlayerManager(getContext(), view);
        audioRecorder = new AudioRecorder(getContext());
        return view;
    }

    @OnClick(R.id.playButton)
    public void playAction() {
        // The buttons change before the file check; if no recording exists, only stop is usable,
        // and pressing it restores the stopped state.
        setButtonState(playButton, R.drawable.play_disabled, false);
        setButtonState(stopButton, R.drawable.stop, true);
        setTextButtonState(discardButton, View.INVISIBLE, false);
        setTextButtonState(saveButton, View.INVISIBLE, false);

        if (audioRecorder.hasRecording()) {
            File audioFile = new File(audioRecorder.getOutputPath());
            // playUri stops any earlier replay before starting this one.
            audioPlayer.playUri(Uri.fromFile(audioFile));
            // Inicia cronometro
            chronometer.setBase(SystemClock.elapsedRealtime());
            chronometer.start();
        }
    }

    @OnClick(R.id.recordButton)
    public void recordAction() {
        // Record stays disabled after stopping too; only discardAction re-enables it.
        setButtonState(recordButton, R.drawable.record_disabled, false);
        setButtonState(stopButton, R.drawable.stop, true);
        // If there is no microphone or preparing fails, the chronometer still starts, and stop
        // remains the way back.
        audioRecorder.startRecording();

        // Inicia cronometro
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
    }

    @OnClick(R.id.saveButton)
    public void saveAction() {
        Bundle args = new Bundle();
        // The temporary recording is moved: SaveFileDialog copies it under the chosen name and
        // deletes the original because DELETE_OLD_FILE is true, and EDITING_FILE false leaves the
        // name field empty.
        args.putString(SaveFileDialog.RECORD_SOUND, audioRecorder.getOutputPath());
        args.putBoolean(SaveFileDialog.DELETE_OLD_FILE, true);
        args.putBoolean(SaveFileDialog.EDITING_FILE, false);

        SaveFileDialog dialog = new SaveFileDialog();
        dialog.setArguments(args);
        // This fragment receives onSaved; the save dialog is shown as a child fragment.
        dialog.setListener(this);
        dialog.show(getChildFragmentManager(), "save_file_record_dialog");
    }

    @OnClick(R.id.stopButton)
    public void stopAction() {
        // Every stop leads to the same stopped state, whatever was running, with play, save and
        // discard now usable.
        setButtonState(recordButton, R.drawable.record_disabled, false);
        setButtonState(stopButton, R.drawable.stop_disabled, false);
        setButtonState(playButton, R.drawable.play, true);
        setTextButtonState(discardButton, View.VISIBLE, true);
        setTextButtonState(saveButton, View.VISIBLE, true);

        // Record and play are never enabled at the same time, so at most one of these two branches
        // has anything to stop.
        if (audioRecorder.isRecording()) {
            audioRecorder.stopRecording();
        } else if (audioPlayer.isPlaying()) {
            audioPlayer.stopPlayback();
        }

        chronometer.stop();
    }

    @Override
    public final void onPause() {
        // Leaving the screen ends any recording or replay, so neither continues while the dialog
        // is not in front.
        super.onPause();

        if (audioPlayer != null) {
            audioPlayer.stopPlayback();
        }

        if (audioRecorder != null) {
            audioRecorder.stopRecording();
        }
    }

    public interface DismissListener {
        void onDismissed();
    }
}
