package com.pellevia.UIUtils.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import java.io.File;
import java.util.List;

// SKELETON: to be written by the issue 5 work.
public class CoranAdapter extends PagerAdapter {
    public CoranAdapter(Activity activity, List<File> files) {
    }
    @Override
    public int getCount() { return 0; }
    @Override
    public boolean isViewFromObject(View view, Object object) { return view == object; }
}
