/*
 * Checks playback from the grid through the fragment's AudioPlayerManager, which is read by
 * reflection. playable() registers media info for each file with ShadowMediaPlayer. A create
 * listener collects each player's shadow in creation order, so tests can read the states of
 * earlier players. Opus files go through a different path, and the second test checks its start,
 * its refusal of a bad stream, pause and a late broadcast.
 */
package com.weldatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.weldatia.app.audio.AudioPlayerManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class PlayTest extends AppTestBase {

    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    private DataSource source(File file) {
        return DataSource.toDataSource(app, Uri.fromFile(file));
    }

    private File playable(String name) throws IOException {
        File file = sound(name, name);
        // Registers a 5000 ms duration with no preparation delay, so the shadow player can prepare
        // and start this source.
        ShadowMediaPlayer.addMediaInfo(source(file), new ShadowMediaPlayer.MediaInfo(5000, 0));
        return file;
    }

    private AudioPlayerManager player() throws Exception {
        return (AudioPlayerManager) field(fragment(), "audioPlayerManager");
    }

    private void tap(int position) {
        cell(position).performClick();
        idle();
    }

    @Test
    public void tappingASoundPlaysItAndStopsTheOther() throws Exception {
        playable("a.mp3");
        playable("b.mp3");
        // The listener is set before launch so that every player created by the later taps is
        // recorded, in order.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        launch();
        tap(0);
        assertEquals(State.STARTED, players.get(0).getState());
        tap(1);
        // Tapping another cell releases the first player, which leaves its shadow in END.
        assertEquals(State.END, players.get(0).getState());
        assertEquals(State.STARTED, players.get(1).getState());

        // A long press, which opens the menu, also stops the sound that is playing.
        cell(1).performLongClick();
        idle();
        assertEquals(State.END, players.get(1).getState());
        assertFalse(player().isPlaying());
    }

    @Test
    public void opusSoundsReportTheirPlaybackEvents() throws Exception {
        // Builds a 47-byte buffer that starts with the "OggS" marker and holds "OpusHead" at
        // offset 28, enough for a.opus to be taken as Opus. b.opus below lacks both markers and
        // must be refused.
        byte[] page = new byte[27 + 1 + 19];
        System.arraycopy("OggS".getBytes(), 0, page, 0, 4);
        page[26] = 1;
        page[27] = 19;
        System.arraycopy("OpusHead".getBytes(), 0, page, 28, 8);
        Files.write(sound("a.opus", "").toPath(), page);
        sound("b.opus", "not an ogg stream");
        playable("c.mp3");
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        launch();

        tap(0);
        assertTrue(player().isPlaying());
        // No toast means the valid Opus file started without an error.
        assertEquals(0, ShadowToast.shownToastCount());
        tap(1);
        assertEquals(app.getString(R.string.file_not_supported_error), ShadowToast.getTextOfLatestToast());
        assertFalse(player().isPlaying());

        tap(0);
        tap(2);
        assertTrue(player().isPlaying());
        tap(0);
        // c.mp3 is the only file that created a MediaPlayer, so index 0 is its player. Switching
        // back to the Opus file releases that player.
        assertEquals(State.END, players.get(0).getState());
        // Pausing the activity stops playback.
        controller.pause();
        idle();
        assertFalse(player().isPlaying());
        // A broadcast with event type 1002 arriving after the pause must not start playback again.
        app.sendBroadcast(new Intent("top.oply.oplayer.action.ui_receiver").putExtra("EVENT_TYPE", 1002));
        idle();
        assertFalse(player().isPlaying());
    }

    @Test
    public void unplayableFileShowsTheError() throws Exception {
        // The registered exception makes the shadow player fail on this source, so the error toast
        // comes from that failure.
        ShadowMediaPlayer.addException(source(sound("broken.mp3", "?")), new IOException("cannot decode"));
        launch();
        tap(0);
        assertEquals(app.getString(R.string.file_not_supported_error), ShadowToast.getTextOfLatestToast());
        assertFalse(player().isPlaying());
    }
}
