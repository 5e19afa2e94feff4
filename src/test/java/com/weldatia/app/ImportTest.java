/*
 * Tests the three ways a sound reaches the library: the upload option's content picker, a share
 * from another app with ACTION_SEND, and the conversion of URIs to file paths by UriPathUtils. The
 * import tests grant storage permissions and hand a URI to the activity, either as a picker result
 * or as the launch intent. They then name the sound in the save_file dialog and check both the
 * copied file in Music and the grid. The permission test answers each request by hand through the
 * activity result the app started. DataProvider and document() register providers so that
 * UriPathUtils has something to query.
 */
package com.weldatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import androidx.fragment.app.DialogFragment;

import com.weldatia.app.util.UriPathUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class ImportTest extends AppTestBase {

    /**
     * Both names are compared, in this order, against the permissions the app requests.
     */
    private static final String READ = "android.permission.READ_EXTERNAL_STORAGE";
    private static final String WRITE = "android.permission.WRITE_EXTERNAL_STORAGE";

    /** A provider whose rows carry a DATA column: /authority/id.mp3. */
    public static class DataProvider extends ContentProvider {
        /**
         * Returns one row for any query. With selection args it uses the first arg as the id,
         * otherwise the last path segment. So the media authority queried with arg 7 yields
         * /media/7.mp3.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            String id = args != null ? args[0] : uri.getLastPathSegment();
            cursor.addRow(new Object[]{"/" + uri.getAuthority() + "/" + id + ".mp3"});
            return cursor;
        }

        /**
         * Returning true marks the provider as loaded.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private File source(String name) throws Exception {
        // Sources are written to Downloads, outside the Music folder, so the imported copy is a
        // separate file from the source.
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "audio".getBytes());
        return file;
    }

    private Intent share(File file) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("audio/wav");
        // The URI is put both in ClipData and in EXTRA_STREAM, so the app finds it whichever of
        // the two it reads.
        intent.setClipData(ClipData.newRawUri("", Uri.fromFile(file)));
        return intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
    }

    private ShadowActivity.IntentForResult upload() {
        // Opens the bottom sheet from the FAB and picks upload. The returned request is the picker
        // the app started for a result.
        click(activity.getWindow().getDecorView(), R.id.fab);
        click(dialog("BSDialog").requireView(), R.id.option_upload);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private void pick(Uri uri) {
        // Delivers the URI as an OK result for the same intent the app started.
        shadowOf(activity).receiveResult(upload().intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    @Test
    public void uploadCopiesThePickedSoundUnderItsNewName() throws Exception {
        grant(READ);
        launch();
        // This content URI has no file behind it. The registered stream is all the resolver can
        // read, so the app has to copy the bytes out of the stream.
        Uri picked = Uri.parse("content://com.example.files/song");
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("tune".getBytes()));
        pick(picked);
        saveAs(dialog("save_file"), "tune");
        // A source with no extension is saved with .mp3, while clip.wav in the next test keeps
        // .wav.
        assertEquals("tune", read(new File(soundsDir(), "tune.mp3")));
        assertEquals(Arrays.asList("tune"), cells());
    }

    @Test
    public void soundSharedByAnotherAppIsImported() throws Exception {
        grant(READ, WRITE);
        File source = source("clip.wav");
        launch(share(source));
        saveAs(dialog("save_file"), "clip");
        assertEquals("audio", read(new File(soundsDir(), "clip.wav")));
        // Import copies the file, so the shared source stays in place.
        assertTrue(source.exists());
        assertEquals(Arrays.asList("clip"), cells());
    }

    /** Answers the permission dialog the app started, as the system does, and returns what was asked. */
    private String[] answer(int result) {
        // Robolectric records the last requestPermissions call, and its permission names decide
        // what is answered.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        // Granting in the shadow as well means later permission checks agree with the answer
        // given.
        if (result == PackageManager.PERMISSION_GRANTED) {
            grant(request.requestedPermissions);
        }
        // The request is answered as the result of the intent the app started, with the requested
        // names and one result code per name as extras.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        idle();
        return request.requestedPermissions;
    }

    @Test
    public void actionsWaitForTheirPermissions() throws Exception {
        launch(share(source("clip.wav")));
        // Without permissions the shared sound waits, and no save dialog appears until the request
        // is answered.
        assertNull(dialog("save_file"));
        assertEquals(Arrays.asList(READ, WRITE), Arrays.asList(answer(PackageManager.PERMISSION_GRANTED)));
        assertNotNull(dialog("save_file"));
        dialog("save_file").dismiss();

        click(activity.getWindow().getDecorView(), R.id.fab);
        click(dialog("BSDialog").requireView(), R.id.option_record);
        // After a denial the recorder stays closed. Pressing the same option again asks again.
        assertEquals("android.permission.RECORD_AUDIO", answer(PackageManager.PERMISSION_DENIED)[0]);
        assertNull(dialog("record_sound"));
        click(activity.getWindow().getDecorView(), R.id.fab);
        click(dialog("BSDialog").requireView(), R.id.option_record);
        answer(PackageManager.PERMISSION_GRANTED);
        assertNotNull(dialog("record_sound"));
        dialog("record_sound").dismiss();

        // Revoking READ after it was granted makes upload ask for it again before the picker
        // opens.
        shadowOf(app).denyPermissions(READ);
        click(activity.getWindow().getDecorView(), R.id.fab);
        click(dialog("BSDialog").requireView(), R.id.option_upload);
        assertEquals(READ, answer(PackageManager.PERMISSION_GRANTED)[0]);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // A cancelled pick returns no data and must not open the save dialog.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertNull(dialog("save_file"));
    }

    @Test
    public void nameMustBeNewAndNotEmpty() throws Exception {
        grant(READ);
        sound("bark.mp3", "b");
        launch();
        pick(Uri.fromFile(source("woof.wav")));
        DialogFragment save = dialog("save_file");
        // A name of only spaces counts as empty.
        saveAs(save, "  ");
        assertEquals(app.getString(R.string.empty_text_error), ShadowToast.getTextOfLatestToast());
        // Refused because bark.mp3 already exists, even though the source is a .wav, so the clash
        // check compares names without their extensions.
        saveAs(save, "bark");
        assertEquals(app.getString(R.string.repeated_value), ShadowToast.getTextOfLatestToast());
        // Neither refused attempt wrote a file.
        assertEquals(Arrays.asList("bark.mp3"), Arrays.asList(soundsDir().list()));
        click(save.requireView(), R.id.cancelButton);
        assertNull(dialog("save_file"));
    }

    @Test
    public void unsupportedFileIsRefused() throws Exception {
        grant(READ);
        launch();
        // A .txt source is refused before any dialog opens.
        pick(Uri.fromFile(source("notes.txt")));
        assertEquals(app.getString(R.string.file_not_supported_error), ShadowToast.getTextOfLatestToast());
        assertNull(dialog("save_file"));
    }

    private Uri document(String authority, String id) {
        // Registers a provider for the authority with the documents provider interface filter, so
        // the framework accepts the built URI as a document URI.
        ProviderInfo info = new ProviderInfo();
        info.authority = authority;
        info.packageName = authority;
        info.name = "Documents";
        shadowOf(app.getPackageManager()).addOrUpdateProvider(info);
        shadowOf(app.getPackageManager()).addIntentFilterForProvider(
                new ComponentName(authority, "Documents"), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        return DocumentsContract.buildDocumentUri(authority, id);
    }

    @Test
    public void urisResolveToFilePaths() throws Exception {
        for (String authority : new String[]{"media", "downloads", "com.example.audio"}) {
            // Each of these authorities answers with DataProvider's /authority/id.mp3 row.
            Robolectric.setupContentProvider(DataProvider.class, authority);
        }
        assertEquals("/sdcard/a.mp3", UriPathUtils.getPathFromUri(app, Uri.parse("file:///sdcard/a.mp3")));
        assertEquals("/com.example.audio/song.mp3",
                UriPathUtils.getPathFromUri(app, Uri.parse("content://com.example.audio/song")));
        // A primary: id maps onto external storage, so primary:Music/b.mp3 becomes the storage
        // root followed by /Music/b.mp3.
        assertEquals(Environment.getExternalStorageDirectory() + "/Music/b.mp3", UriPathUtils.getPathFromUri(app,
                document("com.android.externalstorage.documents", "primary:Music/b.mp3")));
        // A plain numeric downloads id is looked up through the downloads authority, which gives
        // /downloads/42.mp3.
        assertEquals("/downloads/42.mp3", UriPathUtils.getPathFromUri(app,
                document("com.android.providers.downloads.documents", "42")));
        // A raw: id carries the path itself after the prefix.
        assertEquals("/sdcard/c.mp3", UriPathUtils.getPathFromUri(app,
                document("com.android.providers.downloads.documents", "raw:/sdcard/c.mp3")));
        // audio:7 is split at the colon, and 7 reaches the media authority as the selection arg,
        // so the row reads /media/7.mp3.
        assertEquals("/media/7.mp3", UriPathUtils.getPathFromUri(app,
                document("com.android.providers.media.documents", "audio:7")));

        Uri shortName = Uri.parse("content://com.example.files/a");
        Uri mediaStoreId = document("com.android.providers.downloads.documents", "msf:42");
        // Neither URI yields a path directly. The returned path must be a file holding the bytes
        // registered for the URI, so the util copies the stream into that file.
        for (Uri copied : new Uri[]{shortName, mediaStoreId}) {
            shadowOf(app.getContentResolver()).registerInputStream(copied, new ByteArrayInputStream("tune".getBytes()));
            assertEquals("tune", read(new File(UriPathUtils.getPathFromUri(app, copied))));
        }
    }
}
