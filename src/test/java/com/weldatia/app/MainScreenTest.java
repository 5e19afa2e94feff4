/*
 * Checks the first screen: the action bar title with the up indicator, the empty text and FAB when
 * there are no sounds, the grid sorted by name once files exist, and that recreating the activity
 * keeps one fragment with the same cells.
 */
package com.weldatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.ActionBar;

import org.junit.Test;

import java.util.Arrays;

public class MainScreenTest extends AppTestBase {

    @Test
    public void startShowsTheSoundsOrTheEmptyText() throws Exception {
        launch();
        ActionBar actionBar = activity.getSupportActionBar();
        assertEquals(app.getString(R.string.app_title_name), actionBar.getTitle().toString());
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_sounds_text).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab).getVisibility());
        assertEquals(0, cells().size());

        sound("meow.wav", "m");
        sound("bark.mp3", "b");
        launch();
        // meow.wav was written before bark.mp3 but the grid shows bark first, so cells are ordered
        // by name.
        assertEquals(Arrays.asList("bark", "meow"), cells());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_sounds_text).getVisibility());

        controller.recreate();
        activity = controller.get();
        idle();
        // A single fragment after recreate shows the fragment is restored, not added a second
        // time.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertEquals(Arrays.asList("bark", "meow"), cells());
    }
}
