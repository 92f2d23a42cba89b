/*
 * Adapter behind a list of mosques: it reads each Mosque from the list it was given and fills one
 * row with its name, vicinity and distance. The list is held by reference and not copied, so
 * changes made to it show after notifyDataSetChanged.
 */
package com.pellevia.Mosques;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrira.Masjidy.R;

import java.util.ArrayList;

/**
 * A row per mosque: its name, its vicinity and its distance from the search point.
 */
public class MosqueAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<Mosque> data;

    public MosqueAdapter(Activity activity, ArrayList<Mosque> mosques) {
        this.activity = activity;
        this.data = mosques;
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        // The id is just the position, so ids change when rows are inserted or removed.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A recycled row is reused as it is; a row is only inflated when there is none. Passing
        // false lets the ListView attach it.
        if (vi == null)
            vi = activity.getLayoutInflater().inflate(R.layout.mosque_item, parent, false);
        Mosque mosque = data.get(position);
        ((TextView) vi.findViewById(R.id.mosque_name)).setText(mosque.getNomMosque());
        ((TextView) vi.findViewById(R.id.mosque_vicinity)).setText(mosque.getVille());
        ((TextView) vi.findViewById(R.id.mosque_distance)).setText(
                activity.getString(R.string.mosque_distance, mosque.getDistance() / 1000));
        return vi;
    }
}
