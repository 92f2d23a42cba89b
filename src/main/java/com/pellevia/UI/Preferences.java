package com.pellevia.UI;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.calrira.Masjidy.R;

/**
 * Settings screen: every setting the app reads, from R.xml.preferences; the city is picked in
 * preferences.cityList.
 */
public class Preferences extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every entry of this screen comes from R.xml.preferences; none is added in code.
		addPreferencesFromResource(R.xml.preferences);
	}
}
