/*
 * Shows one row per PrayTime with a title, its time, an icon and a read-only toggle; the title is
 * Arabic or not depending on a flag given at construction. The row at nextPray is restyled with
 * larger white text on a background taken from a colour resource. It is also tagged, so getView
 * never reuses it for another row.
 */
package com.pellevia.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pellevia.model.PrayTime;
import com.calrira.Masjidy.R;

import java.util.ArrayList;

public class PrayAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private ArrayList<PrayTime> data;
    /**
     * Compared with the position in getView; a value outside 0 to count minus 1 highlights no row.
     */
    private int nextPray;
    private int color;
    private boolean arabic;
    private SharedPreferences prefs;
    private Activity activity;
    /**
     * nextPrayPosition is the index of the row to highlight; the colour is a resource id, not a
     * colour value.
     */
    public PrayAdapter(Activity context, ArrayList<PrayTime> prayTimes, int nextPrayPosition, int nextPrayColor, boolean isArabic) {
        layoutInflater = LayoutInflater.from(context);
        arabic = isArabic;
        color = nextPrayColor;
        data = prayTimes;
        nextPray = nextPrayPosition;
        activity = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A highlighted row's view is not reused, so no other row shows its highlight.
        if (view == null || view.getTag() != null)
            view = layoutInflater.inflate(R.layout.pray_item, viewGroup, false);

        TextView title = (TextView) view.findViewById(R.id.pray_item_entitle);
        TextView time = (TextView) view.findViewById(R.id.pray_item_time);
        ImageView icon = (ImageView) view.findViewById(R.id.pray_item_img);
        ToggleButton tgl = (ToggleButton) view.findViewById(R.id.pray_item_toggle);
        if (arabic)
            title.setText(data.get(i).getArTitle());
        else
            title.setText(data.get(i).getTitle());
        time.setText(data.get(i).getTime());
        icon.setImageResource(data.get(i).getIconID());
        // Untagged views reaching here were never highlighted, so only this branch has to set
        // colours and sizes. For example, with nextPray 2, row 2 gets a fresh view with white 20sp
        // text and the colour background, while rows 0, 1 and 3 keep the layout defaults.
        if (nextPray == i)
        {
            view.setTag(Boolean.TRUE);
            title.setTextColor(activity.getResources().getColor(android.R.color.white));
            time.setTextColor(activity.getResources().getColor(android.R.color.white));
            view.findViewById(R.id.pray_item_holder).setBackgroundColor(activity.getResources().getColor(color));
            // setTextSize with a bare float uses scaled pixels, so 20f means 20sp.
            title.setTextSize(20f);
            time.setTextSize(20f);
        }
        // Row 1 always shows an unchecked toggle, while the other rows mirror PrayTime.isEnabled;
        // every toggle is disabled, so the user cannot flip it here.
        if (i == 1) {
            tgl.setChecked(false);
            tgl.setEnabled(false);
        }
        else
        {
            tgl.setChecked(data.get(i).isEnabled());
            tgl.setEnabled(false);
        }
        return view;
    }

    /**
     * Maps a row index to a preference key name. Indices 0, 2, 3, 4 and 5 give checkbox keys named
     * after prayers, while index 1 and any other value each fall back to their own fixed string.
     */
    private String getPrayPrefs(int id) {
        String returnV;
        switch (id) {
            case 0:
                returnV = "checkboxFajr";
                break;
            case 1: returnV = "notgonnahappen";break;
            case 2: returnV = "checkboxDohr";break;
            case 3: returnV = "checkboxAsr";break;
            case 4: returnV = "checkboxMaghrib";break;
            case 5: returnV = "checkboxIsha";break;
            default: returnV = "notgonnahappeneither";
        }
        return returnV;
    }
}
