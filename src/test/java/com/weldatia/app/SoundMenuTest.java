/*
 * Checks the long-press menu on a grid cell, which lists share, edit and delete in that order.
 * Share must start a chooser wrapping an ACTION_SEND with a content URI from the app's file
 * provider and a read grant, and that URI must be readable through the resolver. Edit renames the
 * file but keeps its extension and bytes. Delete asks for confirmation first and removes the file
 * only on the positive button.
 */
package com.weldatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;

public class SoundMenuTest extends AppTestBase {

    @Test
    public void shareSendsAProviderUriThatOtherAppsCanRead() throws Exception {
        sound("bark.mp3", "woof woof");
        launch();
        assertEquals(Arrays.asList(app.getString(R.string.share_action), app.getString(R.string.edit_action),
                app.getString(R.string.delete_action)), contextMenu(0, R.string.share_action));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        // Without the read grant, receiving apps could not open the provider URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The shared URI is a provider content URI rather than a file URI, so receivers read it
        // through the resolver.
        assertEquals("com.weldatia.app.fileprovider", uri.getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            // Reading back through the resolver shows the URI maps onto bark.mp3.
            assertEquals("woof woof", new String(in.readAllBytes()));
        }
    }

    @Test
    public void editRenamesTheSound() throws Exception {
        sound("bark.mp3", "woof");
        launch();
        contextMenu(0, R.string.edit_action);
        DialogFragment edit = dialog("edit_file_dialog");
        // The edit box starts with the current name, without its extension.
        assertEquals("bark", ((EditText) edit.requireView().findViewById(R.id.newName)).getText().toString());
        saveAs(edit, "growl");
        // Only the renamed file remains, and it keeps .mp3.
        assertEquals(Collections.singletonList("growl.mp3"), Arrays.asList(soundsDir().list()));
        assertEquals("woof", read(new File(soundsDir(), "growl.mp3")));
        assertEquals(Collections.singletonList("growl"), cells());
    }

    private AlertDialog confirmDelete() throws Exception {
        sound("bark.mp3", "woof");
        launch();
        contextMenu(0, R.string.delete_action);
        // The confirmation is a DialogFragment holding an AlertDialog, whose buttons the tests
        // press directly.
        AlertDialog confirm = (AlertDialog) dialog("confirm").requireDialog();
        assertEquals(app.getString(R.string.delete_action), shadowOf(confirm).getTitle().toString());
        assertEquals(app.getString(R.string.delete_body), shadowOf(confirm).getMessage().toString());
        return confirm;
    }

    @Test
    public void deleteRemovesTheSoundOnceConfirmed() throws Exception {
        confirmDelete().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(soundsDir(), "bark.mp3").exists());
        assertEquals(0, cells().size());
        // Deleting the last sound brings the empty text back.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_sounds_text).getVisibility());
    }

    @Test
    public void cancelledDeleteKeepsTheSound() throws Exception {
        confirmDelete().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The negative button leaves both the file and its cell in place.
        assertTrue(new File(soundsDir(), "bark.mp3").exists());
        assertEquals(Collections.singletonList("bark"), cells());
    }
}
