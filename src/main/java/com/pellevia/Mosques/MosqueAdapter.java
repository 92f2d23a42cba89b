package com.pellevia.Mosques;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

// SKELETON: to be written by the issue 7 work.
public class MosqueAdapter extends BaseAdapter {
    public MosqueAdapter(Activity activity, ArrayList<Mosque> mosques) {
    }
    public int getCount() { return 0; }
    public Object getItem(int position) { return null; }
    public long getItemId(int position) { return position; }
    public View getView(int position, View convertView, ViewGroup parent) { return null; }
}
