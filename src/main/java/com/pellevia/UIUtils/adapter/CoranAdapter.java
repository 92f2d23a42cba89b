/*
 * Pager adapter that inflates a page view for each position, shows the decoded image of that
 * position's file in it, and removes the view when the pager lets it go. The page view itself is
 * the key object the pager tracks.
 */
package com.pellevia.UIUtils.adapter;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calrira.Masjidy.R;

import java.io.File;
import java.util.List;

/**
 * One page per file: the page image, decoded from the file.
 */
public class CoranAdapter extends PagerAdapter {
    private Activity activity;
    private List<File> files;

    public CoranAdapter(Activity activity, List<File> files) {
        this.activity = activity;
        this.files = files;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view, so a page matches its key only by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.pager_item, container, false);
        ((ImageView) itemView.findViewById(R.id.pager_img))
                .setImageBitmap(BitmapFactory.decodeFile(files.get(position).getAbsolutePath()));
        // The adapter must add the view itself; destroyItem removes the same view.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
