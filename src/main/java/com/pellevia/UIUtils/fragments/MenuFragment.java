/*
 * Builds the main menu screen. It inflates a layout, fills a grid with six icon entries, and
 * routes three contact buttons to this fragment's click handler. Each entry pairs a title, a
 * drawable and an optional launch intent. The setup in initWidgets looks up views inside the
 * inflated layout, so it has to run after inflation. The stored city preference is read when the
 * view is built and read again on each resume.
 */
package com.pellevia.UIUtils.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.pellevia.Activities.HadithActivity;
import com.pellevia.Activities.QiblaActivity;
import com.pellevia.UI.Preferences;
import com.pellevia.UI.SouratesIndexesActivity;
import com.pellevia.UI.Streams;
import com.pellevia.adapter.MenuCircleAdapter;
import com.pellevia.model.CircleItem;
import com.calrira.Masjidy.R;

import java.util.ArrayList;

/**
 * This is the menu fragment
 * It contains a grid view for the menu icons
 */
public class MenuFragment  extends Fragment implements View.OnClickListener {
	/**
	 * Simple class name, in the form usually used as a log tag.
	 */
	final String TAG = this.getClass().getSimpleName();
	private GridView grid;
	private MenuCircleAdapter adapter;
	/**
	 * Rebuilt from scratch each time the view is created, then handed to the adapter that backs
	 * the grid.
	 */
	private ArrayList<CircleItem> menuItems;
	/**
	 * This fragment's own view.
	 */
	View mView;
	
	@Override
	public View onCreateView(final LayoutInflater inflater,final ViewGroup container,final Bundle savedInstanceState) {
		// Inflated with no parent, so the returned view is the unattached root of the layout.
		mView = inflater.inflate(R.layout.menu_fullscreen, null);
		initWidgets(mView);
		return mView;
	}

	private void initMenuItems(){
		menuItems = new ArrayList<CircleItem>();
		// This entry alone carries a null intent, while the other five each name an activity to
		// open.
		addMenuItem(getString(R.string.holares_priere),R.drawable.menu_horaires_priere,null);
		addMenuItem(getString(R.string.qibla),R.drawable.menu_quibla,new Intent(getActivity(), QiblaActivity.class));
		addMenuItem(getString(R.string.coran),R.drawable.menu_coran,new Intent(getActivity(), SouratesIndexesActivity.class));
		addMenuItem(getString(R.string.hadith_menu),R.drawable.menu_douaa,new Intent(getActivity(), HadithActivity.class));
		addMenuItem(getString(R.string.media),R.drawable.menu_media,new Intent(getActivity(), Streams.class));
		addMenuItem(getString(R.string.settings),R.drawable.menu_reglages,new Intent(getActivity(), Preferences.class));
	}
	
	private void addMenuItem(String title,int imgRes,Intent intent){
		menuItems.add(new CircleItem(title, imgRes, intent));
	}
	

	/**
	 * The parameter shadows the field of the same name, but onCreateView passes that same view.
	 */
	private void initWidgets(View mView) {
		grid = (GridView) mView.findViewById(R.id.menu_fullscreen_grid);
		
		// The list has to be filled before the adapter is built, because the adapter is
		// constructed with it.
		initMenuItems();
		adapter = new MenuCircleAdapter(getActivity(), menuItems);
		grid.setAdapter(adapter);
		mView.findViewById(R.id.menu_bottom_img).setVisibility(View.VISIBLE);
		
		
		// facebook image
		mView.findViewById(R.id.menu_facebook).setOnClickListener(this);

		// Twitter image
		mView.findViewById(R.id.menu_twitter).setOnClickListener(this);
		
		// contact
		mView.findViewById(R.id.menu_mail).setOnClickListener(this);

		setImageForCity(this.getActivity());
	}
	
	public static void setImageForCity(Activity activity) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(activity);
		// Reads the "listVille" string preference and falls back to "Casablanca" when it is unset.
		String currentCity = prefs.getString("listVille", "Casablanca");

		// The comparisons ignore case, so "fes" and "FES" both match the first branch.
		if (currentCity.equalsIgnoreCase("Fes")) {
		} else if (currentCity.equalsIgnoreCase("Marrakech")) {
		} else if (currentCity.equalsIgnoreCase("Meknes")) {
		} else if (currentCity.equalsIgnoreCase("Rabat")) {
		} else if (currentCity.equalsIgnoreCase("Tanger")) {
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Only runs setImageForCity when the view contains the bottom image.
		if (mView.findViewById(R.id.menu_bottom_img) != null) {
			setImageForCity(this.getActivity());
		}
	}

	@Override
	public void onClick(View view) {
		String twitter_user_name;
		String url;
		Intent facebookIntent;
		// Dispatches on the clicked view's id, and any other id falls through to the default
		// branch without doing anything.
		switch (view.getId()) {
		case R.id.menu_twitter:
			twitter_user_name = "example_user";
			// If no installed app handles the twitter: scheme, startActivity throws, and the catch
			// opens the web profile instead.
			try {
				// get the Twitter app if possible
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("twitter://user?screen_name="
								+ twitter_user_name)));
			} catch (Exception e) {
				// no Twitter app, revert to browser
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://twitter.com/#!/"
								+ twitter_user_name)));
			}
			break;

		case R.id.menu_facebook:
			url = "https://www.facebook.com/pages/Example-Page/0000000000000000?sk=timeline";

			facebookIntent = new Intent(Intent.ACTION_VIEW);
			facebookIntent.setData(Uri.parse(url));
			startActivity(facebookIntent);
			break;
		case R.id.menu_mail:
			Intent i = new Intent(Intent.ACTION_SEND);
			// The message/rfc822 type targets email apps, and EXTRA_EMAIL must be a String array,
			// even for one address.
			i.setType("message/rfc822");
			i.putExtra(Intent.EXTRA_EMAIL, new String[] { "contact@support.example" });
			i.putExtra(Intent.EXTRA_SUBJECT, "Support pour Sample App");
			// Wrapping the intent in a chooser shows the app picker every time, rather than
			// reusing a remembered default.
			startActivity(Intent.createChooser(i, "Contact us using:"));
			break;
		default:
			break;
		}
	}

}
