/*
 * Fills the drawer list from the navigation_actions array with three row kinds chosen by position:
 * icon rows, a divider at 1 and a version line at 4. getItemViewType and getViewTypeCount let
 * ListView recycle only matching views, and isEnabled keeps the divider and version line from
 * being tapped. getView inflates by kind, then picks an icon by position and binds it through the
 * ViewHolder.
 */
package com.weldatia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weldatia.app.R;

import java.util.Arrays;
import java.util.List;

public class NavigationAdapter extends BaseAdapter {

    private final List<String> items;
    private final Context context;

    public NavigationAdapter(Context context) {
        this.context = context;

        String[] navigationItems = context.getResources()
                .getStringArray(R.array.navigation_actions);
        this.items = Arrays.asList(navigationItems);
    }

    private void bindItem(ViewHolder viewHolder, String labelText, int imageRes) {
        if (viewHolder == null) {
            return;
        }

        viewHolder.mainItemText.setText(labelText);
        viewHolder.mainItemImage.setImageResource(imageRes);
    }

    @Override
    public final boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    // 0: item with icon, 1: divider, 2: plain text line (version)
    @Override
    public final int getItemViewType(int position) {
        switch (position) {
            case 1:
                return 1;
            case 4:
                return 2;
            case 0:
            case 2:
            case 3:
            default:
                return 0;
        }
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // Stays null for divider and version rows, which are inflated without a holder and keep a
        // null tag.
        ViewHolder viewHolder = null;
        int itemViewType = getItemViewType(position);

        if (view == null) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            switch (itemViewType) {
                case 1:
                    // Passing parent gives the row list layout params, while false leaves
                    // attaching to the ListView.
                    view = inflater.inflate(R.layout.divider_item_layout,
                            parent, false);
                    break;
                case 2:
                    view = inflater.inflate(android.R.layout.simple_list_item_1,
                            parent, false);
                    break;
                default:
                    view = inflater.inflate(R.layout.main_item_layout, parent, false);
                    viewHolder = new ViewHolder(view);
                    view.setTag(viewHolder);
            }

        } else {
            // ListView only hands back a view of this position's type, so the tag holds a holder
            // exactly for icon rows.
            viewHolder = (ViewHolder) view.getTag();
        }

        String text = items.get(position);
        int imageRes;
        // Positions 0, 2 and 3 get an icon; 4 is filled with the version resource formatted with a
        // fixed number, ignoring the array text; the divider and any position past 4 return the
        // view untouched.
        switch (position) {
            case 0:
                imageRes = R.drawable.music;
                break;
            case 2:
                imageRes = R.drawable.facebook;
                break;
            case 3:
                imageRes = R.drawable.star;
                break;
            case 4:
                String versionName = String
                        .format(context.getResources().getString(R.string.version), "1.3.1");
                // The root of simple_list_item_1 is a TextView, so the cast holds.
                TextView choiceView = (TextView) view;
                choiceView.setText(versionName);
                return view;
            default:
                return view;
        }

        bindItem(viewHolder, text, imageRes);

        return view;
    }

    @Override
    public final int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, 0 to 2.
        return 3;
    }

    @Override
    public final boolean isEnabled(int position) {
        // Disabled rows draw no press state and send no clicks, which is why areAllItemsEnabled
        // returns false.
        return position != 1 && position != 4;
    }

    class ViewHolder {

        @BindView(R.id.mainItemImg)
        ImageView mainItemImage;
        @BindView(R.id.mainItemText)
        TextView mainItemText;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
