package top.oply.opuslib;

import android.content.Context;
import android.content.Intent;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Opus player library, which is not served here. Sound output is a device and is
 * not rebuilt: play checks that the file holds an Ogg Opus stream and reports the playback event
 * that the library would broadcast; stop reports the stopped event.
 */
public class OpusService {

    private static final String ACTION_UI_RECEIVER = "top.oply.oplayer.action.ui_receiver";
    private static final int EVENT_STOPPED = 1001;
    private static final int EVENT_PLAYING = 1002;
    private static final int EVENT_NOT_SUPPORTED = 1003;

    /** Plays the file at path. */
    public static void play(Context context, String path) {
        broadcast(context, isOggOpus(path) ? EVENT_PLAYING : EVENT_NOT_SUPPORTED);
    }

    /** Stops playback. */
    public static void stopPlaying(Context context) {
        broadcast(context, EVENT_STOPPED);
    }

    private static void broadcast(Context context, int event) {
        Intent intent = new Intent(ACTION_UI_RECEIVER);
        intent.setPackage(context.getPackageName());
        intent.putExtra("EVENT_TYPE", event);
        context.sendBroadcast(intent);
    }

    /**
     * The first Ogg page ("OggS", segment count at byte 26, then the segment table) must carry the
     * "OpusHead" identification packet.
     */
    private static boolean isOggOpus(String path) {
        byte[] page = new byte[27 + 255 + 8];
        int read = 0;
        try (InputStream in = new FileInputStream(path)) {
            int n;
            while (read < page.length && (n = in.read(page, read, page.length - read)) > 0) {
                read += n;
            }
        } catch (IOException e) {
            return false;
        }
        if (read < 27 || !"OggS".equals(new String(page, 0, 4, StandardCharsets.US_ASCII))) {
            return false;
        }
        int packetStart = 27 + (page[26] & 0xFF);
        return read >= packetStart + 8
                && "OpusHead".equals(new String(page, packetStart, 8, StandardCharsets.US_ASCII));
    }
}
