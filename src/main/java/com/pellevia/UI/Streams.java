/*
 * Builds the channel list from three string resources read side by side and shows it through
 * ChanelAdapter. A tap sends an ACTION_VIEW intent with the channel's stream URL, so the stream
 * opens in whichever app handles that URL.
 */
package com.pellevia.UI;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pellevia.Activities.BaseActivity;
import com.pellevia.adapter.ChanelAdapter;
import com.pellevia.model.StreamsModel;
import com.calrira.Masjidy.R;

import java.util.ArrayList;

/**
 * Media screen: the channels listed in the stream_* arrays; a tap opens the channel's stream.
 */
public class Streams extends BaseActivity {
	private ArrayList<StreamsModel> channels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar(R.string.media);
		setContentView(R.layout.menu_streams);

		// The three arrays list the channels in the same order.
		String[] titles = getResources().getStringArray(R.array.stream_titles);
		String[] images = getResources().getStringArray(R.array.stream_images);
		String[] streams = getResources().getStringArray(R.array.stream_urls);
		channels = new ArrayList<>();
		// The loop runs over the titles' length, so the images and URL arrays need at least as
		// many entries, or an ArrayIndexOutOfBoundsException stops the screen.
		for (int i = 0; i < titles.length; i++)
			channels.add(new StreamsModel(titles[i], images[i], streams[i]));

		ListView list = (ListView) findViewById(R.id.streams_list);
		list.setAdapter(new ChanelAdapter(this, channels));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes channels directly because the adapter shows the same list
				// in the same order.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(channels.get(position).getStreamUrl())));
			}
		});
	}
}
