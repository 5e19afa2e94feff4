/*
 * Manages the folder where sounds live and the files in it: listing, deleting, copying audio in,
 * and naming temporary recordings in the cache. The folder is the Music subfolder of the app's
 * external files directory when external storage is mounted writable, and of its internal files
 * directory otherwise. That choice is made again on every call, so a change in storage state
 * points later calls at a different folder. Failures to delete or copy raise AppException, while
 * unavailable storage is only logged or skipped.
 */
package com.weldatia.app.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.weldatia.app.exception.AppException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public final class StorageUtils {
    /**
     * Throws when File.delete returns false, for example when the file does not exist.
     */
    public static void deleteFile(String audioFile) throws AppException {
        if (!new File(audioFile).delete()) {
            throw new AppException("Fail to delete audio file: " + audioFile);
        }
    }

    public static void deleteSound(Context context, String soundName) throws AppException {
        // When storage is unreadable or the folder is absent, nothing is deleted and no exception
        // is thrown.
        if (isExternalStorageReadable()) {
            final File dir = getSoundsDir(context);
            if (dir.exists()) {
                deleteFile(new File(dir, soundName).getAbsolutePath());
            }
        }
    }

    public static File getSoundsDir(Context context) {
        // The folder is "<external app files>/Music" when storage is writable, else "<internal app
        // files>/Music".
        return isExternalStorageWritable() ?
                new File(context.getExternalFilesDir(null), Environment.DIRECTORY_MUSIC) :
                new File(context.getFilesDir(), Environment.DIRECTORY_MUSIC);
    }

    /**
     * Build the path of a temporal file in the cache folder to store the record
     */
    public static String createTempAudioPath(Context context) {
        Date date = Calendar.getInstance().getTime();
        // The timestamp is day, month, year, hour, minute and second with no separators, so two
        // calls in the same second return the same path.
        String timestamp = new SimpleDateFormat("ddMMyyyyHHmmss", Locale.getDefault()).format(date);
        String cachePath = context.getCacheDir().getAbsolutePath();
        return cachePath + File.separator + "Audio" + timestamp + ".aac";
    }

    private static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        // Read-only media counts as readable, so listing and deleting still try the folder in that
        // state.
        return Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    private static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Returns sorted plain file names only and skips subfolders; the list is empty when storage is
     * unreadable or the folder is absent.
     */
    public static List<String> listSounds(Context context) {
        List<String> sounds = new ArrayList<>();
        if (isExternalStorageReadable()) {
            File dir = getSoundsDir(context);
            if (dir.exists()) {
                File[] files = dir.listFiles();
                for (File file : files) {
                    if (file.isFile()) {
                        sounds.add(file.getName());
                    }
                }
            }
        } else {
            Timber.w("External storage is not readable");
        }
        // Natural String order is case-sensitive, so "Zoo.mp3" sorts before "bell.mp3".
        Collections.sort(sounds);
        return sounds;
    }

    public static void copySoundToDir(Context context, String sourcePath, String fileName) throws AppException {
        if (isExternalStorageWritable()) {
            File dir = getSoundsDir(context);
            // mkdirs returns false for a folder that already exists, so exists() is checked as
            // well.
            if (dir.mkdirs() || dir.exists()) {
                File sourceFile = new File(sourcePath);

                String extension = FilenameUtils.getExtension(sourceFile.getName());
                // The source extension is kept: source "clip.mp3" with name "Bell" gives
                // "Bell.mp3", and a source with no extension gives "Bell.".
                String outputFileName = fileName + FilenameUtils.EXTENSION_SEPARATOR + extension;

                File newFile = new File(dir, outputFileName);
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // With no copy options, Files.copy fails when the target exists and that
                        // becomes AppException, while FileUtils.copyFile on older versions
                        // overwrites it.
                        Files.copy(sourceFile.toPath(), newFile.toPath());
                    } else {
                        FileUtils.copyFile(sourceFile, newFile);
                    }
                } catch (IOException ex) {
                    throw new AppException("Fail to copy files", ex);
                }
            }
        } else {
            // The caller gets no exception here, so nothing is copied and it still returns
            // normally.
            Timber.w("External storage is not writable");
        }
    }

}
