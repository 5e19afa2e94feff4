/*
 * Plays one sound at a time from a Uri or a raw resource. Paths ending in ".opus" go to
 * OpusService and everything else goes to a MediaPlayer, and a flag tracks whether something is
 * playing. playUri always stops the previous sound, records the chosen format and then starts
 * playback, and stopPlayback uses that recorded format to pick which backend to stop. For opus
 * sounds, PlaybackReceiver also updates the flag from broadcasts; MediaPlayer sounds clear it on
 * completion. When views are bound, completion also simulates a stop click, so the surrounding
 * screen returns to its stopped state.
 */
package com.weldatia.app.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weldatia.app.R;
import com.weldatia.app.handler.ClickMessagePoster;
import com.weldatia.app.handler.StopClickHandler;

import top.oply.opuslib.OpusService;

/**
 * Controlador del sistema de reproduccion de sonidos
 */
public class AudioPlayerManager {

    private final Context context;
    private final PlaybackReceiver receiver;
    /**
     * Holds the MediaPlayer of the most recent non-opus sound; opus playback leaves it untouched.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Format of the last sound passed to playUri; stopPlayback and the receiver read it to know
     * which backend owns the current sound.
     */
    private AudioFormat format;
    /**
     * Written both by the public methods and by PlaybackReceiver.
     */
    private boolean playing;

    /**
     * Optional bound views; they stay null with the one-argument constructor or a null view, and
     * releasePlayer then skips the simulated stop click.
     */
    @BindView(R.id.stopButton)
    ImageButton stopButton;

    @BindView(R.id.counter)
    Chronometer chronometer;

    /**
     * Starts idle with format OTHER, so stopPlayback before any playUri does nothing, and the
     * receiver ignores stop events until an opus sound is played.
     */
    public AudioPlayerManager(Context context) {
        this.context = context;
        this.receiver = new PlaybackReceiver();
        this.playing = false;
        this.format = AudioFormat.OTHER;
    }

    public AudioPlayerManager(Context context, View v) {
        this(context);
        if (v != null) {
            // The generated binding looks up both views as required, so v must contain the
            // stopButton and counter ids.
            ButterKnife.bind(this, v);
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            playing = false;
        }
        /**
         * Simula el click del usuario en boton stop para volver las cosas a su estado original
         */
        if (stopButton != null && chronometer != null) {
            // The Handler gets no Looper argument, so it is tied to the looper of the thread
            // running this completion callback, and StopClickHandler clicks stop and halts the
            // chronometer on that thread rather than on the new one.
            Handler handler = new Handler(new StopClickHandler(stopButton, chronometer));

            // The new thread only posts a message with what 0, the value StopClickHandler acts on.
            Thread thread = new Thread(new ClickMessagePoster(handler));
            thread.start();
        }
    }

    public final PlaybackReceiver getReceiver() {
        return receiver;
    }

    public final boolean isPlaying() {
        return playing;
    }

    public final void playResource(int resId) {
        Uri uri = Uri.parse("android.resource://" +
                context.getPackageName() + "/" + resId);

        playUri(uri);
    }

    /**
     * Realiza la reproduccion de un archivo (en formato ".opus" u otro formato)
     * @param uri           Uri del archivo en el dispositivo
     */
    public final void playUri(Uri uri) {
        // Stopping first keeps at most one sound playing through this manager; a null uri still
        // stops the current sound.
        stopPlayback();

        if (uri != null) {
            // Only the case-sensitive path suffix decides, so /files/a.opus goes to OpusService
            // while /files/a.OPUS goes to MediaPlayer.
            format = uri.getPath().endsWith(".opus") ? AudioFormat.OPUS : AudioFormat.OTHER;

            if (AudioFormat.OPUS.equals(format)) {
                OpusService.play(context, uri.getPath());
            } else {
                // MediaPlayer.create returns an already prepared player, or null when the source
                // cannot be played.
                mediaPlayer = MediaPlayer.create(context, uri);

                if (mediaPlayer == null) {
                    Toast.makeText(context, R.string.file_not_supported_error,
                            Toast.LENGTH_SHORT).show();
                    // Returning here leaves playing false, so a failed create never reports
                    // playback.
                    return;
                }

                // Completion releases the player, clears the flag and, when views are bound,
                // triggers the stop click.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        releasePlayer();
                    }
                });
                mediaPlayer.start();
            }

            // Set for both backends right after starting; for opus the receiver may change it
            // later.
            playing = true;
        }
    }

    public final void stopPlayback() {
        // A MediaPlayer sound that already completed has had its flag cleared by releasePlayer, so
        // it is not stopped again here.
        if (isPlaying()) {
            playing = false;

            if (AudioFormat.OPUS.equals(format)) {
                OpusService.stopPlaying(context);
            } else if (mediaPlayer != null) {
                // The stopped MediaPlayer is released, since the next sound creates a new one.
                mediaPlayer.stop();
                mediaPlayer.release();
            }
        }
    }

    private enum AudioFormat {OPUS, OTHER}

    /**
     * Exposed through getReceiver so the owner can register it; as an inner class it reads and
     * writes the manager's playing and format fields.
     */
    public class PlaybackReceiver extends BroadcastReceiver {

        PlaybackReceiver() {}

        @Override
        public final void onReceive(Context context, Intent intent) {
            synchronized (this) {
                // EVENT_TYPE defaults to 0, which matches no case and changes nothing.
                int event = intent.getExtras().getInt("EVENT_TYPE", 0);

                // Actualiza el estado de reproduccion segun el evento recibido
                switch (event) {
                    case 1002:
                        playing = true;
                        break;
                    case 1001:
                    case 1004:
                        // A late stop of an opus sound must not clear a MediaPlayer sound's flag.
                        if (AudioFormat.OPUS.equals(format)) {
                            playing = false;
                        }
                        break;
                    // This event only shows the unsupported-file toast and leaves the flag as it
                    // is.
                    case 1003:
                        Toast.makeText(context, R.string.file_not_supported_error,
                                Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    }
}
