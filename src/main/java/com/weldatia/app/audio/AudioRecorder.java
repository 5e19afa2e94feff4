/*
 * Records microphone audio as AAC in an MPEG-4 container, using one MediaRecorder reused across
 * recordings. startRecording checks for a microphone, takes a fresh temporary output path,
 * configures and prepares the recorder, then starts it. stopRecording stops it only while a
 * recording is active. The last output path stays available afterwards, so callers can play, save
 * or delete the file.
 */
package com.weldatia.app.audio;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.widget.Toast;

import com.weldatia.app.R;
import com.weldatia.app.util.StorageUtils;

import timber.log.Timber;

import java.io.File;
import java.io.IOException;

/**
 * Sistema de grabacion de audios en la aplicacion
 */
public class AudioRecorder {

    private final Context context;
    /**
     * Created once; prepareRecorder resets it before every recording.
     */
    private final MediaRecorder recorder;
    private boolean recording;
    /**
     * Path of the latest recording; null before the first start and after a failed prepare.
     */
    private String outputPath;

    public AudioRecorder(Context context) {
        this.context = context;
        this.recorder = new MediaRecorder();
        this.recording = false;
    }

    private boolean hasMicrophone() {
        PackageManager manager = context.getPackageManager();
        return manager.hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
    }

    private void prepareRecorder() throws IOException {
        outputPath = StorageUtils.createTempAudioPath(context);

        // reset returns the recorder to its initial state, which the setters need. The source must
        // be set before the format, and the format before the encoder and output file.
        recorder.reset();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(outputPath);

        recorder.prepare();
    }

    public final String getOutputPath() {
        return outputPath;
    }

    public final boolean hasRecording() {
        // True only when a path is set and its file still exists, so deleting the file makes this
        // false.
        return outputPath != null && !outputPath.isEmpty() && new File(outputPath).exists();
    }

    public final boolean isRecording() {
        return recording;
    }

    public final void startRecording() {
        try {
            // Without a microphone nothing is prepared, recording stays false, and outputPath
            // keeps its previous value.
            if (hasMicrophone()) {
                prepareRecorder();
                recorder.start();
                recording = true;
            } else {
                Toast.makeText(context, R.string.microphone_not_found, Toast.LENGTH_SHORT).show();
            }
        } catch (IOException ex) {
            // After a failure the recorder is reset, so a later start on this instance can
            // prepare it again.
            Timber.e(ex);
            outputPath = null;
            recorder.reset();
        }
    }

    public final void stopRecording() {
        // stop is only called while recording, because MediaRecorder.stop throws on a recorder
        // that was never started.
        if (isRecording()) {
            recorder.stop();
            recording = false;
        }
    }
}
