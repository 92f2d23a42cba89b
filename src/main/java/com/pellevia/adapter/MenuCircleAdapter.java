/*
 * Turns a list of CircleItem entries into menu cells, each an ImageButton icon with a caption.
 * getView recycles cells through a ViewHolder kept in the view's tag, then binds the icon resource
 * and the name and installs a click listener. Tapping a cell starts the item's Intent from the
 * hosting activity, or acts like the back key when the item has none. Any exception from either
 * path is printed and swallowed, so a failed launch leaves the menu on screen.
 */
package com.pellevia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pellevia.model.CircleItem;
import com.calrira.Masjidy.R;

import java.util.ArrayList;

public class MenuCircleAdapter extends BaseAdapter {

    /**
     * The inflater of this adapter's own activity.
     */
    private LayoutInflater inflater = null;
    private Activity activity;
    private ArrayList<CircleItem> data;
    private ViewHolder holder;


    public MenuCircleAdapter(Activity activity,
                             ArrayList<CircleItem> menuItems) {

        this.activity = activity;
        data = menuItems;

        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        // Returns the position, not the CircleItem.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }


    public View getView(final int position, View vi, ViewGroup parent) {

        if (vi == null) {
            // Inflated with no parent ViewGroup; the list attaches the returned view itself.
            vi = inflater.inflate(R.layout.circle_item, null);

            holder = new ViewHolder();

            holder.circleItem = (ImageButton) vi
                    .findViewById(R.id.circle_menu_item_icon);

            holder.title = (TextView) vi
                    .findViewById(R.id.circle_menu_item_title);


            vi.setTag(holder);

        } else {
            holder = (ViewHolder) vi.getTag();
        }


        holder.circleItem.setImageResource(data.get(position).getIconRes());
        // The listener is replaced on every bind and reads data at the captured position when
        // tapped, so it follows the item currently shown in this cell.
        holder.circleItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Items without an intent act as a "back" button
                    if (data.get(position).getIntent() == null)
                        activity.onBackPressed();
                    else
                        activity.startActivity(data.get(position).getIntent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        holder.title.setText(data.get(position).getName());

        return vi;

    }


    static class ViewHolder {
        ImageButton circleItem;
        TextView title;
    }

}
