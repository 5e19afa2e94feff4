/*
 * Base for the Robolectric tests. It starts MainActivity through an ActivityController, drains the
 * main looper after each action so that posted work and fragment transactions finish, and works
 * with the real views, dialogs and files the app uses. Before each test it mounts external
 * storage. Tests then usually write sound files into the Music folder, call launch, act through
 * click, saveAs or contextMenu, and check cells() or the files. Each launch replaces the activity
 * and controller fields, so the helpers act on the activity from the latest launch.
 */
package com.weldatia.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.weldatia.app.fragment.MainFragment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Launches the app as the host does and works its real views. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by launch. Tests that recreate the activity read the new instance back from it.
     */
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void mountStorage() {
        // Sounds live under the external files directory, so storage must report mounted. This
        // runs before every test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    protected MainActivity launch(Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible, so the
        // fragment and the grid exist when launch returns.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        // Drains fragment and adapter work that was posted during setup.
        idle();
        return activity;
    }

    protected MainActivity launch() {
        // Uses the launcher intent for this package. A second call starts a fresh activity and
        // replaces both activity and controller.
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    protected void idle() {
        shadowOf(getMainLooper()).idle();
    }

    protected void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    protected File soundsDir() {
        // The folder the tests treat as the sound library. sound() writes into it, and the import
        // and record tests read their results from it.
        return new File(app.getExternalFilesDir(null), "Music");
    }

    protected File sound(String name, String content) throws IOException {
        File file = new File(soundsDir(), name);
        // The Music folder may not exist yet on the first call.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes());
        return file;
    }

    protected String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()));
    }

    protected MainFragment fragment() {
        return (MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.app_container);
    }

    protected <T extends DialogFragment> T dialog(String tag) {
        // Idles first so that a dialog committed by the last click is attached before the lookup.
        // The lookup returns null when no fragment has the tag, and tests use that to assert a
        // dialog has closed.
        idle();
        @SuppressWarnings("unchecked")
        T dialog = (T) fragment().getChildFragmentManager().findFragmentByTag(tag);
        return dialog;
    }

    protected void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** Labels of the grid's cells, as shown. */
    protected List<String> cells() {
        GridView grid = activity.findViewById(R.id.sounds_grid);
        List<String> labels = new ArrayList<>();
        // Walks only the children the grid has laid out, so the list holds the cells on screen
        // rather than every file in the folder.
        for (int i = 0; i < grid.getChildCount(); i++) {
            labels.add(((TextView) grid.getChildAt(i).findViewById(R.id.sound_text)).getText().toString());
        }
        return labels;
    }

    /** The sound button of a cell; the adapter gives it a new id at each bind. */
    protected View cell(int position) {
        GridView grid = activity.findViewById(R.id.sounds_grid);
        // Takes the first child of the cell by position rather than by id, for the reason given
        // above.
        return ((ViewGroup) grid.getChildAt(position)).getChildAt(0);
    }

    /** Types a name into the shown SaveFileDialog and presses accept. */
    protected void saveAs(DialogFragment saveDialog, String name) {
        View view = saveDialog.requireView();
        ((EditText) view.findViewById(R.id.newName)).setText(name);
        click(view, R.id.acceptButton);
    }

    /** Long-presses a cell, picks a context menu entry by its label and returns the labels shown. */
    protected List<String> contextMenu(int position, int label) {
        cell(position).performLongClick();
        idle();
        // Robolectric keeps the most recently shown AlertDialog, which here is the context menu
        // just opened by the long press.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.context_menu_title), shadowOf(menu).getTitle().toString());
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            labels.add(menu.getListView().getAdapter().getItem(i).toString());
        }
        // Clicks the entry at the position of the wanted label, so callers do not depend on the
        // order of the menu entries.
        shadowOf(menu).clickOnItem(labels.indexOf(app.getString(label)));
        idle();
        return labels;
    }

    protected static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, not its superclasses, so the
        // named field must be declared there. Used to read private members such as the fragment's
        // player or the recorder.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
