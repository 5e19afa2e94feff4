/*
 * Drives the navigation drawer and the bottom sheet opened by the floating action button. toggle
 * presses the home item and pick clicks a drawer row. Both then call settle, which steps the
 * looper and the drawer's scroll one frame at a time, because Robolectric draws no frames of its
 * own. The tests check the drawer rows and the title switch between app title and menu. They also
 * check the link each row starts, with and without an app for its scheme, and that the bottom
 * sheet's record and upload options call the fragment and close.
 */
package com.weldatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;

import com.weldatia.app.dialog.RecordSoundDialog;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class NavigationTest extends AppTestBase {

    private ListView drawer() {
        return activity.findViewById(R.id.navigation_drawer);
    }

    /** The drawer slides as the screen draws frames: the host's part, a frame each 16 ms. */
    private void settle() {
        DrawerLayout layout = activity.findViewById(R.id.drawer_layout);
        // Sixty frames of 16 ms cover roughly one second, and the tests assert the slide has ended
        // by then.
        for (int frame = 0; frame < 60; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            // computeScroll advances the drawer's slide by one step. Without it the drawer would
            // stay where it started.
            layout.computeScroll();
        }
    }

    private void toggle() {
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        settle();
    }

    private void pick(int position) {
        // Clicks through the list's item click listener, as a tap on the row would.
        drawer().performItemClick(drawer().getChildAt(position), position, position);
        settle();
    }

    private String title() {
        return activity.getSupportActionBar().getTitle().toString();
    }

    @Test
    public void drawerListsItsRowsAndOpensTheLinks() {
        launch();
        DrawerLayout layout = activity.findViewById(R.id.drawer_layout);
        toggle();
        assertTrue(layout.isDrawerOpen(GravityCompat.START));
        assertEquals(app.getString(R.string.menu), title());

        String[] labels = app.getResources().getStringArray(R.array.navigation_actions);
        // Row 1 has no icon and is skipped by the loop below. The 0 only keeps the indexes aligned
        // with the rows.
        int[] icons = {R.drawable.music, 0, R.drawable.facebook, R.drawable.star};
        for (int position : new int[]{0, 2, 3}) {
            View row = drawer().getChildAt(position);
            assertEquals(labels[position], ((TextView) row.findViewById(R.id.mainItemText)).getText().toString());
            ImageView icon = row.findViewById(R.id.mainItemImg);
            assertEquals(icons[position], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // Row 4 is a plain TextView showing the version string rather than an icon row.
        assertEquals(app.getString(R.string.version, "1.3.1"), ((TextView) drawer().getChildAt(4)).getText().toString());
        // Rows 1 and 4 are disabled in the adapter, so they do not respond to taps.
        assertFalse(drawer().getAdapter().isEnabled(1));
        assertFalse(drawer().getAdapter().isEnabled(4));
        toggle();
        assertFalse(layout.isDrawerOpen(GravityCompat.START));
        assertEquals(app.getString(R.string.app_title_name), title());

        toggle();
        pick(2);
        // Without activity checks the first startActivity succeeds, so the app-scheme link is the
        // one recorded.
        assertEquals(Uri.parse("fb://page/000000000000000"), shadowOf(activity).getNextStartedActivity().getData());
        assertFalse(layout.isDrawerOpen(GravityCompat.START));
        assertEquals(app.getString(R.string.app_title_name), title());

        toggle();
        pick(3);
        assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());
        assertFalse(layout.isDrawerOpen(GravityCompat.START));

        toggle();
        pick(0);
        // The first row opens the same bottom sheet as the FAB and also closes the drawer.
        assertNotNull(dialog("BSDialog"));
        assertFalse(layout.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void linksFallBackToTheWebWithoutAnAppForTheirScheme() {
        launch();
        // With checkActivities, startActivity fails for an intent that nothing resolves. Only the
        // two web links below resolve, so the app-scheme links fail and the app falls back to
        // these addresses.
        shadowOf(app).checkActivities(true);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplesoundboard")), new ResolveInfo());
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.weldatia.app")),
                new ResolveInfo());

        toggle();
        pick(2);
        assertEquals("https://www.facebook.com/examplesoundboard",
                shadowOf(activity).getNextStartedActivity().getDataString());
        toggle();
        pick(3);
        assertEquals("https://play.google.com/store/apps/details?id=com.weldatia.app",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void bottomSheetOptionsCallTheFragmentAndClose() {
        grant("android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE");
        launch();
        click(activity.getWindow().getDecorView(), R.id.fab);
        DialogFragment sheet = dialog("BSDialog");
        click(sheet.requireView(), R.id.option_record);
        // Each option dismisses the sheet before acting.
        assertNull(dialog("BSDialog"));
        assertTrue(dialog("record_sound") instanceof RecordSoundDialog);
        dialog("record_sound").dismiss();

        click(activity.getWindow().getDecorView(), R.id.fab);
        click(dialog("BSDialog").requireView(), R.id.option_upload);
        assertNull(dialog("BSDialog"));
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The picker asks for any audio type.
        assertEquals("audio/*", picker.getType());
    }
}
