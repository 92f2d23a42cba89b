/*
 * Shows a list of StreamsModel entries as rows, each with a title and a picture fetched by the
 * Universal Image Loader singleton. The constructor initialises that shared loader if nothing has
 * done so yet. It also builds one set of display options that every row reuses. getView recycles
 * row views through a ViewHolder stored in the view's tag and sets the title. It then starts an
 * asynchronous image load whose listener shows the row's spinner while loading and hides it on
 * success or failure.
 */
package com.pellevia.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pellevia.model.StreamsModel;
import com.calrira.Masjidy.R;

import java.util.ArrayList;

public class ChanelAdapter extends BaseAdapter {

    /**
     * The inflater of this adapter's own activity.
     */
    private LayoutInflater inflater = null;
    ImageSize targetSize;
    ImageLoader loader;
    ImageLoaderConfiguration config;
    DisplayImageOptions options;
    private Activity activity;
    private ArrayList<StreamsModel> data;
    private int pos;
    ViewHolder holder;

    public ChanelAdapter(Activity activity, ArrayList<StreamsModel> data) {

        this.activity = activity;
        this.data = data;

        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // init is skipped on an already initialised loader, so whichever configuration was set
        // first stays in effect for the whole app.
        if (!ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
        // Resetting before loading blanks a recycled ImageView, so it does not show the previous
        // row's picture while the new one arrives. ARGB_4444 uses two bytes per pixel instead of
        // four, so a 200x200 image takes 80,000 bytes rather than 160,000. Images are oriented by
        // their EXIF data and fade in over 300 ms.
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.ARGB_4444)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position itself, not the StreamsModel, so callers index data on their own.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }


    public View getView(int position, View vi, ViewGroup parent) {

        if (vi == null) {
            holder = new ViewHolder();
            // The row is inflated against the parent without attaching it, because the list adds
            // the returned view itself.
            vi = inflater.inflate(R.layout.channel_item, parent, false);
            holder.chanelImg = (ImageView) vi.findViewById(R.id.chanel_img);
            holder.title = (TextView) vi.findViewById(R.id.chanel_title);
            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();

        pos = position;
        // The spinner is not held in the ViewHolder, so it is looked up on each bind; it is final
        // so the listener below can capture it.
        final ProgressBar spinner = (ProgressBar) vi.findViewById(R.id.loading);
        holder.title.setText(data.get(position).getTitle());

        ImageLoader.getInstance()
                .displayImage(data.get(pos).getImgUrl(), holder.chanelImg, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        spinner.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        spinner.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        spinner.setVisibility(View.GONE);
                    }
                });

        return vi;
    }


    private static class ViewHolder {
        TextView title;
        ImageView chanelImg;
    }

}
