/*
 * Hosts the main screen as a tab container with seven tabs, each running its own activity inside
 * the tab host. onCreate reads the language preference, then loads the layout and font, and only
 * then builds the tabs, because every tab label and title depends on both.
 */
package com.pellevia.Activities;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.pellevia.UI.SouratesIndexesActivity;
import com.pellevia.UI.Streams;
import com.calrira.Masjidy.R;

public class TabMain extends TabActivity {
	
	/**
	 * Font loaded from assets in onCreate and applied to every tab title, so it must be set before
	 * setTabs runs or the titles keep the default font.
	 */
	Typeface type; 
	
	/**
	 * When true, setTabs uses the second label of each pair; false when the preference has never
	 * been stored.
	 */
	boolean iArabic ;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		GetPrefs();
		
		setContentView(R.layout.main);
		type = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
		setTabs();
	}
	
	public void GetPrefs(){
		Log.d("FRANCE ATHAN", "GETPREFS");	
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TabMain.this);	
		iArabic = prefs.getBoolean("checkboxArabe", false);
			
		
		Log.d("MAROC ATHAN", "GETPREFS OK");	
	}
	
	/**
	 * Adds the tabs in display order; with the default preference the ternary picks the first
	 * label, so the first tab reads Horaire.
	 */
	private void setTabs() {
		addTab(!iArabic ? "Horaire" : "المواقيت", R.drawable.tab_home, AthanActivity.class);
		addTab(!iArabic ? "Hadith" : "احاديث", R.drawable.livre, HadithActivity.class);
		addTab(!iArabic ? "Media" : "مرئيات", R.drawable.tv, Streams.class);
		addTab(!iArabic ? "Coran" : "القران", R.drawable.islam, SouratesIndexesActivity.class);
		addTab(!iArabic ? "Qibla" : "القبلة", R.drawable.qibla, QiblaActivity.class);
		addTab(!iArabic ? "Calendrier" : "التقويم", R.drawable.calendrier, AthanCalendarActivity.class);
		addTab(!iArabic ? "Tasbih" : "التسبيح", R.drawable.tasbih, TasbihActivity.class);
	}
	
	private void addTab(String label, int drawableId, Class<?> c) {
	    final TabHost tabHost = getTabHost();
	    final Intent intent = new Intent(this, c);
	    // The tag is built from the label, so it changes with the language setting, and two tabs
	    // with the same label would share a tag.
	    final TabHost.TabSpec spec = tabHost.newTabSpec("tab" + label);

	    // Inflated against the tab widget for its layout parameters but not attached, because the
	    // tab host attaches it through the spec.
	    View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
	    
	    TextView title = (TextView) tabIndicator.findViewById(R.id.title);
	    title.setTypeface(type);
	    title.setText(label);
	    
	    ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
	    icon.setImageResource(drawableId);

	    spec.setIndicator(tabIndicator);
	    spec.setContent(intent);
	    tabHost.addTab(spec);
	  }

	
	@Override
	public void onStart(){
		Log.d("MAROC ATHAN", "ONSTART");	
		super.onStart();
	}
	
	@Override
	public void onStop(){
		Log.d("MAROC ATHAN", "ONSTART");	
		super.onStop();
	}
	

}
