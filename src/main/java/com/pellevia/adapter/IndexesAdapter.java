/*
 * Lists SouratIndex entries as rows showing the French and Arabic titles plus a bookmark marker.
 * Bookmark state lives in the default SharedPreferences as a boolean keyed by the French title.
 * getView reads that boolean on every bind: when it is true it shows a pink bookmark with a click
 * handler, and otherwise it clears both. Clicking the marker deletes that key and a companion key
 * with "_" appended, then shows a toast.
 */
package com.pellevia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pellevia.model.SouratIndex;
import com.calrira.Masjidy.R;

import java.util.ArrayList;

public class IndexesAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<SouratIndex> data;
    Activity activity;
    SharedPreferences prefs;

    public IndexesAdapter(Activity context, ArrayList<SouratIndex> indexes) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        data = indexes;
        activity = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // final so the click listener below can reach the same holder.
        final ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.coran_index_item, parent, false);
            holder.french = (TextView) convertView.findViewById(R.id.index_item_fr);
            holder.arabic = (TextView) convertView.findViewById(R.id.index_item_arabic);
            holder.bookmark = (ImageView) convertView.findViewById(R.id.index_item_bookmark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A missing key counts as not bookmarked.
        if (prefs.getBoolean(data.get(position).getFrTitle(), false))
        {
            holder.bookmark.setImageResource(R.drawable.bookmark_pink);
            // A fresh listener on each bind captures this row's position, so a recycled view never
            // acts on the row it showed before.
            holder.bookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        holder.bookmark.setImageResource(0);
                        // Two separate edits, each saved asynchronously by apply; the icon is
                        // blanked right away without waiting for them.
                        PreferenceManager.getDefaultSharedPreferences(activity).edit().remove(data.get(position).getFrTitle()).apply();
                        PreferenceManager.getDefaultSharedPreferences(activity).edit().remove(data.get(position).getFrTitle() + "_").apply();
                    Toast.makeText(activity, activity.getString(R.string.bookmark_remove), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Both the icon and the listener are cleared because a recycled view may last have
            // been bound to a bookmarked row.
            holder.bookmark.setImageResource(0);
            holder.bookmark.setOnClickListener(null);
        }
        holder.arabic.setText(data.get(position).getArTitle());
        holder.french.setText(data.get(position).getFrTitle());

        return convertView;
    }

    private class ViewHolder {
        TextView french;
        TextView arabic;
        ImageView bookmark;
    }
}
