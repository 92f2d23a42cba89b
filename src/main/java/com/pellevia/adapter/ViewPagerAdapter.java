/*
 * Feeds an intro ViewPager with five image slides. instantiateItem inflates a slide layout, sets
 * its picture from slidesImages, adds it to the container and returns that view as the page key.
 * isViewFromObject then matches a page by identity, and destroyItem removes the same view. The
 * slide at position 4 uses a separate layout whose button leaves the intro through the activity's
 * back handling.
 */
package com.pellevia.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calrira.Masjidy.R;

public class ViewPagerAdapter extends PagerAdapter{

    private Activity context;
    private LayoutInflater inflater;
    private ImageView slide;
    private RelativeLayout holder;

    public ViewPagerAdapter(Activity activity) {
        this.context = activity;
    }

    /**
     * The page count comes from this array's length.
     */
    private final int[] slidesImages = {R.drawable.intro1, R.drawable.intro2, R.drawable.intro3, R.drawable.intro4, R.drawable.intro5};

    @Override
    public int getCount() {
        return slidesImages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key is the root view returned by instantiateItem, cast to RelativeLayout, so both
        // slide layouts need a RelativeLayout root or the cast throws.
        return view == ((RelativeLayout) object);
    }

    @SuppressWarnings("deprecation")
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView;
        // The last slide carries a button leading back to the menu
        if (position == 4)
        {
            // Position 4 is the last index of the five-entry slidesImages array; adding or
            // removing slides would move the last page away from this check.
            itemView = inflater.inflate(R.layout.pager_item_skip, container, false);
            slide = (ImageView) itemView.findViewById(R.id.pager_img);
            slide.setImageResource(slidesImages[position]);
            holder = (RelativeLayout) itemView.findViewById(R.id.intro_holder);
            Button skip = (Button) itemView.findViewById(R.id.intro_skip);
            skip.setText(context.getString(R.string.menu));
            skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.onBackPressed();
                }
            });
        }
        else
        {
            itemView = inflater.inflate(R.layout.pager_item, container, false);
            slide = (ImageView) itemView.findViewById(R.id.pager_img);
            slide.setImageResource(slidesImages[position]);
            holder = (RelativeLayout) itemView.findViewById(R.id.intro_holder);
        }

        // Inflation above passed attachToRoot false, so the page is added here as the pager
        // requires of instantiateItem.
        container.addView(itemView);

        return itemView;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((RelativeLayout) object);

    }

}
