/*
 * Lists the installed activities that can handle a given intent, as rows in a single-choice list.
 * It removes the browser's own package and any blacklisted packages, and gives each remaining app
 * a priority from a JSON config stored in SharedPreferences, or else a default. It then sorts the
 * rows with AppItemComparator. Each row shows a label, an icon and a radio button, which is
 * checked only for the position set through setSelectedPosition.
 */
package com.baidu.browser.sailor.feature.appswitch;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.browser.core.util.BdLog;
import com.baidu.browser.sailor.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppSwitchAdapter extends BaseAdapter {

    /**
     * Starts at -1, so no row is checked until a position is set; getView reads this value on
     * every bind, so callers likely need to refresh the list after changing it.
     */
    private int selectedPosition = -1;

    /**
     * Set by loadApps when the browser's own package is among the resolved activities, even though
     * that package is never added to the list.
     */
    private boolean browserAppFound = false;

    private final LayoutInflater inflater;

    private PackageManager packageManager;

    private Context context;

    /**
     * The applications that can handle the intent.
     */
    private List<AppItem> items;

    /**
     * All the work happens here: with an invalid intent the list stays empty, and getCount returns
     * 0.
     */
    public AppSwitchAdapter(Context context, Intent intent) {
        this.context = context;

        packageManager = context.getPackageManager();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = new ArrayList<AppItem>();

        if (isIntentValid(intent)) {
            // load apps
            loadApps(intent);
        }
    }

    private boolean isIntentValid(Intent intent) {
        // Both an action and a non-empty data URI are required; the null check on getData must
        // come first, because toString is then called on the result.
        return !TextUtils.isEmpty(intent.getAction()) && intent.getData() != null
                && !TextUtils.isEmpty(intent.getData().toString());
    }

    private static boolean isIntValue(String value) {
        // Null, an empty string and non-numeric text all give false; for example, "12" and "-3"
        // pass, while "" and "7a" do not.
        if (value == null) {
            return false;
        }
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Return the package name of the item at a particular position,
     * or an empty string if there is no item there.
     *
     * @param position The position
     */
    public String getPackageNameAt(int position) {

        // A position outside 0 to size-1 falls through to the empty string, unlike getItem, which
        // passes the index straight to the list.
        if (position >= 0 && position < items.size()) {
            AppItem item = items.get(position);
            if (item != null) {
                return item.packageName;
            }
        }
        return "";
    }

    public boolean isBrowserAppFound() {
        return browserAppFound;
    }

    /**
     * Set the selected position of the list.
     *
     * @param pos The selected list position
     */
    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The layout is looked up by name at runtime through ResourceUtil. A holder is stored
            // in the tag only when a view is inflated, and recycled views reuse that holder.
            int layoutListItem = ResourceUtil.getResourceId(context, "sailor_appswitch_list_item", "layout");
            convertView = inflater.inflate(layoutListItem, parent, false);
            convertView.setTag(new ItemViewHolder(convertView));
        }

        // Bind the data efficiently with the holder.
        AppItem entry = (AppItem) items.get(position);
        bindView(convertView, entry, selectedPosition == position);

        return convertView;
    }

    private void bindView(View view, AppItem item, boolean isChecked) {
        // Assumes the view was created by getView, so its tag holds an ItemViewHolder.
        ItemViewHolder holder = (ItemViewHolder)view.getTag();

        // title
        holder.titleView.setText(item.label);
        // icon
        holder.iconView.setImageDrawable(item.icon);

        holder.radioButton.setChecked(isChecked);
    }

    /**
     * Load the list of applications that can handle the intent.
     *
     * @param intent The specified intent to load applications for.
     */
    private void loadApps(Intent intent) {
        // Resolved before the config is read; a null result is tolerated further down and leaves
        // the list empty.
        List<ResolveInfo> apps = AppSwitchUtil.queryLaunchers(context, intent);

        items.clear();
        HashMap<String, String> config = new HashMap<String, String>();
        // One package is blacklisted before any config is read; config entries whose black value
        // is "1" add further packages.
        List<String> blacklist = new ArrayList<String>();
        blacklist.add("com.taobao.taobao");
        // The config JSON is stored in a preferences file named after AppSwitchUtil.processName.
        // If it is missing or cannot be parsed, only the built-in blacklist and default priorities
        // apply.
        SharedPreferences sp = context.getSharedPreferences(AppSwitchUtil.processName, 0);
        String json = sp.getString("CONFIG_JSON", "");
        if (!TextUtils.isEmpty(json)) {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(json);
            } catch (JSONException e) {
                BdLog.e(e.toString());
            }
            if (jsonArray != null) {

                List<AppConfigItem> configList = new ArrayList<AppConfigItem>();
                try {
                    // A JSONException thrown partway through stops the loop, and the entries read
                    // before it are kept.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        AppConfigItem item = AppConfigParser.parse((JSONObject)jsonArray.get(i));
                        if (item != null) {
                            if (item.black.equals("1")) {
                                blacklist.add(item.packageName);
                            }
                            // Maps package name to the priority string; when a package appears
                            // twice, the later entry replaces the earlier one.
                            config.put(item.packageName, item.priority);
                            configList.add(item);
                        }
                    }
                } catch (JSONException e) {
                    BdLog.e(e.toString());
                }
            }
        }

        if (apps != null) {
            for (ResolveInfo app : apps) {
                if (app.activityInfo.packageName.equals("com.baidu.browser.apps")) {
                    // the browser itself is not listed
                    browserAppFound = true;
                } else {
                    AppItem item = new AppItem(app);

                    if (!blacklist.contains(app.activityInfo.packageName)) {
                        // A config priority of "3", for example, sorts ahead of the defaults 7 and
                        // 15. A config value of "0" or a negative one sorts after every positive
                        // priority.
                        if (isIntValue(config.get(app.activityInfo.packageName))) {
                            // A config priority that is not an integer, including the empty
                            // string the parser gives for a missing key, uses the defaults below.
                            item.priority = Integer.valueOf(config.get(app.activityInfo.packageName));
                        } else if (app.activityInfo.packageName.equals("com.android.chrome")
                                || app.activityInfo.packageName.equals("com.android.browser")) {
                            item.priority = 7;
                        } else {
                            item.priority = 15;
                        }
                        items.add(item);
                    }
                }
            }
        }

        // Sorting happens after filtering, so positions used by getView and getPackageNameAt refer
        // to the sorted order.
        Collections.sort(items, new AppItemComparator(this));
    }

    /**
     * Caches the three row views so that recycled rows skip the ID lookups.
     */
    static class ItemViewHolder {
        public TextView titleView;
        public ImageView iconView;
        public RadioButton radioButton;

        public ItemViewHolder(View itemView) {
            titleView = (TextView) itemView.findViewById(ResourceUtil.getViewId(itemView.getContext(), "appswitchListItemTitle"));
            iconView = (ImageView) itemView.findViewById(ResourceUtil.getViewId(itemView.getContext(), "appswitchListItemIcon"));
            radioButton = (RadioButton) itemView.findViewById(ResourceUtil.getViewId(itemView.getContext(), "appswitchListItemBtnRadio"));
        }
    }

    /**
     * A class containing information about a particular application.
     *
     */
    final class AppItem {

        Drawable icon;
        CharSequence label;
        String packageName;
        int priority;

        AppItem(ResolveInfo info) {

            icon = info.loadIcon(packageManager);
            label = info.loadLabel(packageManager);

            packageName = info.activityInfo.packageName;
        }

    }

}
