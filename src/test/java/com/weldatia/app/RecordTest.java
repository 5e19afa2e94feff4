/*
 * Checks the record dialog, opened from the FAB with RECORD_AUDIO granted and the microphone
 * feature set by each test. Robolectric captures no audio, so record() presses record, writes the
 * given bytes to the output path the dialog's AudioRecorder chose, and then presses stop. The
 * tests cover discarding a take, recording again and saving under a typed name, refusing to record
 * without a microphone, and the stop button and counter resetting when playback of the take ends.
 */
package com.weldatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Chronometer;

import androidx.fragment.app.DialogFragment;

import com.weldatia.app.audio.AudioRecorder;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

public class RecordTest extends AppTestBase {

    private DialogFragment openRecorder(boolean microphone) {
        grant("android.permission.RECORD_AUDIO");
        // The dialog checks this feature before recording. With false it shows the
        // microphone_not_found toast and records nothing.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, microphone);
        launch();
        click(activity.getWindow().getDecorView(), R.id.fab);
        click(dialog("BSDialog").requireView(), R.id.option_record);
        return dialog("record_sound");
    }

    /** Records a take; the run writes the bytes that the microphone would have written. */
    private File record(DialogFragment recorder, String bytes) throws Exception {
        click(recorder.requireView(), R.id.recordButton);
        File take = new File(((AudioRecorder) field(recorder, "audioRecorder")).getOutputPath());
        // Takes go to the cache directory, not the library, until they are saved.
        assertEquals(app.getCacheDir(), take.getParentFile());
        // Written between record and stop, so the dialog treats these bytes as the take.
        Files.write(take.toPath(), bytes.getBytes());
        click(recorder.requireView(), R.id.stopButton);
        return take;
    }

    @Test
    public void recordDiscardRecordAgainAndSave() throws Exception {
        DialogFragment recorder = openRecorder(true);
        View view = recorder.requireView();
        File first = record(recorder, "first");
        assertTrue(view.findViewById(R.id.playButton).isEnabled());
        assertEquals(View.VISIBLE, view.findViewById(R.id.saveButton).getVisibility());

        click(view, R.id.discardButton);
        // Discard deletes the take file and returns the buttons to their starting state.
        assertFalse(first.exists());
        assertTrue(view.findViewById(R.id.recordButton).isEnabled());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.saveButton).getVisibility());

        File take = record(recorder, "take");
        click(view, R.id.saveButton);
        idle();
        // The name dialog is a child of the record dialog and has its own tag, so the base
        // dialog() lookup would not find it.
        saveAs((DialogFragment) recorder.getChildFragmentManager().findFragmentByTag("save_file_record_dialog"), "hello");
        // Saving moves the take into Music with the .aac extension, so the cache file no longer
        // exists afterwards.
        assertEquals("take", read(new File(soundsDir(), "hello.aac")));
        assertFalse(take.exists());
        // A saved take closes the record dialog and adds one cell.
        assertNull(dialog("record_sound"));
        assertEquals(1, cells().size());
        assertEquals("hello", cells().get(0));
    }

    @Test
    public void withoutMicrophoneNothingIsRecorded() throws Exception {
        DialogFragment recorder = openRecorder(false);
        click(recorder.requireView(), R.id.recordButton);
        assertEquals(app.getString(R.string.microphone_not_found), ShadowToast.getTextOfLatestToast());
        AudioRecorder audioRecorder = (AudioRecorder) field(recorder, "audioRecorder");
        assertFalse(audioRecorder.isRecording());
        // No output path is chosen when recording is refused.
        assertNull(audioRecorder.getOutputPath());
    }

    @Test
    public void endOfPlaybackPressesStopAndStopsTheCounter() throws Exception {
        DialogFragment recorder = openRecorder(true);
        View view = recorder.requireView();
        File take = record(recorder, "take");
        // A 2000 ms duration gives playback of the take a fixed end that the test can wait past.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(take)),
                new ShadowMediaPlayer.MediaInfo(2000, 0));

        click(view, R.id.playButton);
        Chronometer counter = view.findViewById(R.id.counter);
        assertTrue(view.findViewById(R.id.stopButton).isEnabled());
        // mStarted is the Chronometer's private running flag, read here by reflection.
        assertEquals(true, field(counter, "mStarted"));

        // Runs the looper past the 2000 ms end so that the completion can fire.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        // Waits up to about a second, in 10 ms steps, for the stop button to become disabled,
        // idling between sleeps so that posted work runs.
        for (int i = 0; i < 100 && view.findViewById(R.id.stopButton).isEnabled(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertFalse(view.findViewById(R.id.stopButton).isEnabled());
        assertTrue(view.findViewById(R.id.playButton).isEnabled());
        assertEquals(false, field(counter, "mStarted"));
    }
}
