/*
 * Supplies one cell per sound to a grid, each a tappable image button with the sound's name
 * beneath. getView reuses recycled cells through a ViewHolder kept in the view's tag, then rebinds
 * the button: a fresh id, the file name as its tag, a click listener that plays from raw resources
 * or from the sounds folder depending on the file's location, and registration with the
 * MainFragment in app_container.
 */
package com.weldatia.app.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weldatia.app.R;
import com.weldatia.app.audio.AudioPlayerManager;
import com.weldatia.app.model.StoredFile;
import com.weldatia.app.fragment.MainFragment;
import com.weldatia.app.util.FragmentUtils;
import com.weldatia.app.util.StorageUtils;

import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GridSoundAdapter extends BaseAdapter {

    private final Activity activity;
    private final AudioPlayerManager audioPlayer;
    /**
     * A private copy of the list passed in, so later changes to the caller's list do not reach the
     * grid.
     */
    private final List<StoredFile> sounds;

    public GridSoundAdapter(Activity activity,
                            AudioPlayerManager audioPlayer, List<StoredFile> sounds) {
        this.activity = activity;
        this.audioPlayer = audioPlayer;
        this.sounds = new ArrayList<>(sounds);
    }

    // Random view id spread over the whole int range
    private int randomId() {
        // range is 2^32 and nextDouble lies in [0, 1), so the product spans [0, 2^32); adding
        // Integer.MIN_VALUE shifts it into the int range. For nextDouble 0.5 the result is
        // 2147483648 - 2147483648 = 0.
        Random random = new Random();
        double range = 4294967296L;
        double nextDouble = random.nextDouble();
        return (int) ((long) (range * nextDouble) + Integer.MIN_VALUE);
    }

    private int getRawResourceId(String resourceName) {
        // Finds a raw resource by name; getIdentifier returns 0 when none exists.
        return activity.getResources()
                .getIdentifier(resourceName, "raw", activity.getPackageName());
    }

    @Override
    public final int getCount() {
        return sounds.size();
    }

    @Override
    public final Object getItem(int position) {
        return sounds.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView,
                              ViewGroup parent) {
        ViewHolder viewHolder;
        LinearLayout soundLayout = (LinearLayout) convertView;

        // A null convertView means no recycled cell, so a new one is inflated and its holder
        // stored in the tag for later reuse.
        if (soundLayout == null) {
            soundLayout = (LinearLayout) LayoutInflater.from(activity)
                    .inflate(R.layout.custom_sound_layout, null);
            viewHolder = new ViewHolder(soundLayout);
            soundLayout.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) soundLayout.getTag();
        }


        final StoredFile file = (StoredFile) getItem(position);
        final String name = file.getName();

        viewHolder.soundImage.setId(randomId());
        viewHolder.soundImage.setTag(name);
        viewHolder.soundImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locations other than ID and STORAGE play nothing.
                if (StoredFile.StorageLocation.ID.equals(file.getLocation())) {
                    int resId = getRawResourceId(name);
                    audioPlayer.playResource(resId);
                } else if (StoredFile.StorageLocation.STORAGE.equals(file.getLocation())) {
                    File fileFromStorage = new File(StorageUtils.getSoundsDir(activity), name);
                    audioPlayer.playUri(Uri.fromFile(fileFromStorage));
                }
            }
        });
        ((MainFragment) FragmentUtils.findFragment(((AppCompatActivity) activity)
                .getSupportFragmentManager(), R.id.app_container)).registerSoundButton(viewHolder.soundImage);
        // getBaseName drops directory and extension, so a file named bell.mp3 is labelled bell.
        viewHolder.soundText.setText(FilenameUtils.getBaseName(name));

        return soundLayout;
    }

    class ViewHolder {

        @BindView(R.id.sound_image)
        ImageButton soundImage;
        @BindView(R.id.sound_text)
        TextView soundText;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
