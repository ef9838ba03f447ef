/*
 * Turns a list of ModItem entries into rows for the mod dialog's ListView, picking a switch row or
 * a button row for each item from its type string. Rows are inflated from asset layouts through
 * AssetLoader, and their views are looked up by tag rather than by id. Toggling a switch writes
 * the new state into the GameMod singleton's cached mod list, then passes it to GameMod.enableMod
 * with the key parsed as an integer. Tapping a button row passes the key string to GameMod.runMod.
 */
package app.floatball.adapter;

import app.assets.AssetLoader;
import app.floatball.model.ModItem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Switch;
import android.widget.TextView;

import com.mitanor.mod.GameMod;

import java.util.List;

public class ModListAdapter extends BaseAdapter {
    public Context context;
    public List<ModItem> items;

    public ModListAdapter(Context context, List<ModItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types, matching the values 0 and 1 that getItemViewType returns.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        ModItem item = items.get(position);
        // Only the exact string "switch" gives a switch row; any other type, such as "button",
        // falls through to the button row. A null type throws here.
        if (item.type.equals("switch")) {
            return 0;
        } else {
            return 1;
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ModItem item = items.get(position);
        int type = getItemViewType(position);

        // convertView is ignored, and each call inflates a new row; the holder below lives only as
        // long as the listener that captures it.
        switch (type) {
            case 0:
                convertView = AssetLoader.getInstance(context).inflateView("item_switch.xml");
                final ViewHolder holder = new ViewHolder();
                holder.switchButton = (Switch) AssetLoader.getInstance(context).findViewByTag(convertView, "switch_btn");
                holder.titleView = (TextView) AssetLoader.getInstance(context).findViewByTag(convertView, "switch_title");
                holder.summaryView = (TextView) AssetLoader.getInstance(context).findViewByTag(convertView, "switch_summary");
                
                holder.switchButton.setTrackDrawable(AssetLoader.getInstance(context).loadDrawable("selector_track_check.xml"));
                holder.switchButton.setThumbDrawable(AssetLoader.getInstance(context).loadDrawable("selector_thumb_check.xml"));
                // The initial state comes from the item's enabled flag, which the click handler
                // below keeps updated in the cached list.
                holder.switchButton.setChecked(item.enabled);

                holder.titleView.setText(item.name);
                // A null or empty summary hides the summary line entirely, leaving only the title.
                if (TextUtils.isEmpty(item.summary)) {
                    holder.summaryView.setVisibility(View.GONE);
                } else {
                    holder.summaryView.setVisibility(View.VISIBLE);
                    holder.summaryView.setText(item.summary);
                }

                holder.switchButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v)
                    {
                        GameMod gameMod = GameMod.getInstance();
                        // Read inside the click handler, so this is the switch's state after the
                        // toggle.
                        boolean checked = holder.switchButton.isChecked();
                        // keep the cached mod list in sync with the switch state
                        for (ModItem modItem : gameMod.mods) {
                            // Matches by key rather than by object, so every cached entry with
                            // this key is updated, including duplicates.
                            if (modItem.key.equals(item.key)) {
                                modItem.enabled = checked;
                            }
                        }
                        // The key must be a decimal integer string; a non-numeric key throws
                        // NumberFormatException here, after the cache has already been updated.
                        gameMod.enableMod(Integer.parseInt(item.key), checked);
                    }
                });
                break;

            case 1:
                convertView = AssetLoader.getInstance(context).inflateView("item_button.xml");
                TextView textButton = (TextView) AssetLoader.getInstance(context).findViewByTag(convertView, "text_btn");

                textButton.setBackground(AssetLoader.getInstance(context).loadDrawable("bf_button_bg.xml"));
                
                textButton.setText(item.name);
                textButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v)
                    {
                        // Button rows pass the key as a string, while switch rows parse it to an
                        // int.
                        GameMod.getInstance().runMod(item.key);
                    }
                });
                break;
        }

        return convertView;
    }
    
    /**
     * Holds the three views of one switch row.
     */
    public class ViewHolder {
        public Switch switchButton;
        public TextView titleView;
        public TextView summaryView;
    }
}
