/*
 * A popup window that lists the mods, built from asset-based layouts, drawables and a bitmap
 * through AssetLoader. Each construction reads the JSON file in the bf_mod asset folder. The file
 * is parsed into ModItems and stored on GameMod only while GameMod has no cached list. Later
 * dialogs reuse the cached list, so enabled flags set through the switches carry over from one
 * opening to the next.
 */
package app.floatball.dialog;

import app.assets.AssetLoader;
import app.floatball.view.DisplayUtil;
import app.floatball.adapter.ModListAdapter;
import app.floatball.model.ModItem;

import android.app.Activity;
import android.content.res.AssetManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mitanor.mod.GameMod;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModDialog extends PopupWindow {
    public Activity activity;
    public ListView listView;

    public ModDialog(Activity activity) {
        super();
        this.activity = activity;

        View root = AssetLoader.getInstance(activity).inflateView("bf_dialog_mod.xml");
        listView = (ListView) AssetLoader.getInstance(activity).findViewByTag(root, "switch_lv");
        ImageView closeBtn = (ImageView) AssetLoader.getInstance(activity).findViewByTag(root, "close_btn");
        closeBtn.setImageBitmap(AssetLoader.getInstance(activity).loadBitmap("bf_icon_dialog_close.png"));

        listView.setVerticalScrollBarEnabled(false);
        // Dividers serve as 15 dp of vertical spacing between rows.
        listView.setDividerHeight(DisplayUtil.dpToPx(activity, 15));

        setContentView(root);
        setWidth(DisplayUtil.dpToPx(activity, 220));
        setHeight(DisplayUtil.dpToPx(activity, 250));
        // With focusable and outside-touchable both set, a tap outside the popup dismisses it,
        // which fires the dismiss listener the caller registers.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(AssetLoader.getInstance(activity).loadDrawable("bf_dialog_bg.xml"));

        closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

        // read mod config file
        String config = "";
        {
            StringBuilder sb = new StringBuilder();
            try {
                AssetManager assets = activity.getAssets();
                BufferedReader reader = new BufferedReader(new InputStreamReader(assets.open("bf_mod/" + "mitanor.json")));
                String line;
                // Lines are joined with no separator between them, which JSON tolerates because
                // newlines outside strings are only whitespace.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            config = sb.toString();
        }

        List<ModItem> items = new ArrayList<ModItem>();
        
        // The file is read above on every construction, but it is parsed only while no list is
        // cached.
        if (GameMod.getInstance().getMods() == null) {
			// parse config
			try {
				JSONObject obj = new JSONObject(config);
			    // The expected shape is an object whose "item" array holds objects, each with
			    // string fields name, key, type and summary. A missing field throws, which ends
			    // the loop and keeps the items added before it.
			    JSONArray array = obj.getJSONArray("item");
				for (int i = 0; i < array.length(); i++) {
					JSONObject o = array.getJSONObject(i);
					String name = o.getString("name");
					String key = o.getString("key");
					String type = o.getString("type");
					String summary = o.getString("summary");
					ModItem item = new ModItem();
					item.name = name;
					item.summary = summary;
					item.key = key;
					item.type = type;
					items.add(item);
				}
			} catch (JSONException e) {
			    e.printStackTrace();
			}
			// The list is stored even if parsing stopped part way, so a partial or empty list
			// becomes the cache, and the file is not parsed again while getMods returns non-null.
			GameMod.getInstance().mods = items;
        } else {
			items = GameMod.getInstance().getMods();
		}
        
        ModListAdapter adapter = new ModListAdapter(activity, items);
        listView.setAdapter(adapter);
    }
}
