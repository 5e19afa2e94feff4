/*
 * Turns a URI chosen or shared by another app into a local file path for import, and builds a
 * FileProvider URI for sharing a stored file. getPathFromUri first tells document URIs apart by
 * authority (external storage, downloads, media), then handles plain content URIs and finally file
 * URIs. Where a provider exposes no data column, the content is streamed into a temporary file in
 * the cache and that path is returned. The result is null when no branch produces a path.
 */
package com.weldatia.app.util;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import timber.log.Timber;

/**
 * Utils to deal with Uri and Files
 */
public final class UriPathUtils {

    /**
     * Reads the data column of the first matching row; it returns null for no cursor, no rows or
     * no such column, and the cursor is closed in every case.
     */
    private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String dataColumn = MediaStore.MediaColumns.DATA;
        String[] projection = {dataColumn};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndex(dataColumn);
                if (column_index != -1) {
                    return cursor.getString(column_index);
                }
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    @SuppressLint("NewApi")
    public static String getPathFromUri(final Context context, final Uri uri) {

        String filePath = null;

        if (DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // A document id such as "primary:Music/a.mp3" gives the type "primary" and the
                // path "<external storage>/Music/a.mp3"; ids with any other type leave the path
                // null.
                final String[] split = docId.split(":");
                final String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                    filePath = Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(uri)) {
                String id = DocumentsContract.getDocumentId(uri);
                // Numeric ids are looked up through the public downloads provider; "raw:path" ids
                // carry the path, and other ids are copied to the cache.
                if (NumberUtils.isDigits(id)) {
                    String downloadsPath = "content://downloads/public_downloads";
                    final Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse(downloadsPath), Long.valueOf(id));
                    filePath = queryDataColumn(context, contentUri, null, null);
                } else if (id.startsWith("raw:")) {
                    // An id such as "raw:/storage/x.mp3" gives "/storage/x.mp3".
                    filePath = id.split(":")[1];
                } else {
                    filePath = copyUriToCache(context, uri);
                }
            } else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // Media document ids have the form "audio:17"; the lookup is done in
                // getAudioPathById.
                filePath = getAudioPathById(context, docId);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            if (isGooglePhotosUri(uri)) {
                // For this authority, the last path segment is taken as the path itself.
                filePath = uri.getLastPathSegment();
            } else {
                // A null result, meaning no data column, is what triggers the cache copy.
                filePath = queryDataColumn(context, uri, null, null);
                if (filePath == null) {
                    // If the file wasn't found, copy it to the cache folder
                    filePath = copyUriToCache(context, uri);
                }
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // A file URI already carries the path.
            filePath = uri.getPath();
        }

        return filePath;
    }

    /**
     * "audio:17" queries the external audio table with "_id=?" and the argument "17"; an id such
     * as "image:5" returns null without a query.
     */
    private static String getAudioPathById(Context context, String mediaId) {
        String column = "_id";
        String selection = column + "=?";
        // Split at colon, use second item in the array
        String[] split = mediaId.split(":");
        // Only audio documents are looked up
        if (!"audio".equals(split[0])) {
            return null;
        }
        String selectionArgs[] = {split[1]};
        return queryDataColumn(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
    }

    /**
     * Streams the content into a new cache file and returns its absolute path, or null after
     * logging an IOException. The suffix is always ".mp3", so a copied file always passes
     * importAudio's extension check as MP3.
     */
    private static String copyUriToCache(Context context, Uri uri) {
        InputStream in = null;
        FileOutputStream fos = null;
        File file = null;
        String path = null;
        byte[] buf = new byte[1024];
        try {
            in = context.getContentResolver().openInputStream(uri);
            // Create a file in the cache; the name, if any, is padded to the three characters
            // that a temp file's prefix needs
            String prefix = StringUtils.rightPad(StringUtils.defaultString(uri.getLastPathSegment()), 3, '_');
            // createTempFile inserts a unique part between the prefix and ".mp3", so repeated
            // copies of the same URI do not overwrite each other.
            file = File.createTempFile(prefix, ".mp3", context.getCacheDir());
            fos = new FileOutputStream(file);
            // Copy the content
            int len;
            // Copies in 1 KB chunks until read returns -1 at the end of the stream.
            while ((len = in.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            path = file.getAbsolutePath();
        } catch (IOException io) {
            Timber.e(io);
        } finally {
            // Each stream is closed in its own try, so failing to close the input does not leave
            // the output open; close errors are only logged.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ioe) {
                    Timber.w(ioe);
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ioe) {
                    Timber.w(ioe);
                }
            }
        }
        return path;
    }

    public static Uri getFileUri(Context context, File file) {
        // The authority is the package name plus ".fileprovider"; FileProvider.getUriForFile
        // throws IllegalArgumentException when no provider is declared with that authority or the
        // file lies outside its configured paths.
        String authority = context.getApplicationContext().getPackageName() + ".fileprovider";
        return FileProvider.getUriForFile(context, authority, file);
    }


    /**
     * Each of these authority checks is an exact string match, so a URI with a null authority
     * returns false.
     */
    private static boolean isDownloadsDocument(final Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isExternalStorageDocument(final Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(final Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
}
