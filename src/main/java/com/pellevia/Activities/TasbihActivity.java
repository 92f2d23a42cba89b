/*
 * Counts taps for three phrases, 33 taps each, and shows progress on a three-ring circular meter
 * with vibration feedback. A tap on the parent layout calls TapDroid, which advances counter and
 * counterText and redraws the meter. The reset image calls resetDroid. Analytics sessions resume
 * in onResume and pause in onPause.
 */
package com.pellevia.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellevia.circularcounter.CircularCounter;
import com.calrira.Masjidy.R;
import com.yandex.metrica.YandexMetrica;

public class TasbihActivity extends BaseActivity {

	Vibrator vibrer;
	LinearLayout tapTasbih, entireTasbih;
	/**
	 * counter is the tap count within the current phrase, 0 to 32 after each tap; counterText is
	 * the index of the current phrase in textTasbih, 0 to 2.
	 */
	int counter = 0, counterText = 0;

	TextView textViewSabhEnCours;
	
	ProgressDialog dialog;
	Context context;

	View.OnClickListener droidResetListener, droidTapListener;
	long diff;
	ImageView imageReset;

	private String[] colors;

	private CircularCounter meter;

	private Handler handler;

	private Runnable r;

	String[] textTasbih; 
	
	long[] pattern = {0, 50,100};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		textTasbih = new String[3];
		textTasbih[0] = getString(R.string.Soubhan);
 		textTasbih[1] = getString(R.string.Hamd);
		textTasbih[2] = getString(R.string.Allah);
		
		YandexMetrica.initialize(getApplicationContext(), "YANDEX_METRICA_API_KEY");
		YandexMetrica.reportEvent("Tasbih activity");        
		YandexMetrica.setSessionTimeout(15);
		
		setContentView(R.layout.tasbih_activity);

		imageReset = (ImageView) findViewById(R.id.button_resetTasbih);

		textViewSabhEnCours = (TextView) findViewById(R.id.text_below_circle);
		tapTasbih = (LinearLayout) findViewById(R.id.reveil_center_circle);
		entireTasbih = (LinearLayout) findViewById(R.id.tasbih_parent);
		
		textViewSabhEnCours.setText(textTasbih[0]);
		
		// The colour array must hold at least three parsable colour strings, one per ring.
		colors = getResources().getStringArray(R.array.colors);
		
		meter = (CircularCounter) findViewById(R.id.meter);
		// The range of 33 matches the tap threshold in TapDroid.
		meter.setFirstWidth(getResources().getDimension(R.dimen.first))
				.setFirstColor(Color.parseColor(colors[0]))
				.setSecondWidth(getResources().getDimension(R.dimen.second))
				.setSecondColor(Color.parseColor(colors[1]))
				.setThirdWidth(getResources().getDimension(R.dimen.third))
				.setThirdColor(Color.parseColor(colors[2])).setRange(33);
		
		vibrer = (Vibrator) getApplicationContext().getSystemService(
				Context.VIBRATOR_SERVICE);

		droidResetListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetDroid();
			}

		};

		droidTapListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TapDroid();
			}
		};

		// The tap listener is on the whole parent layout rather than the centre circle, so any tap
		// within that layout counts.
		entireTasbih.setOnClickListener(droidTapListener);
		imageReset.setOnClickListener(droidResetListener);

		initActionBar(R.string.tasbih);

	}

	/**
	 * On the 33rd tap, counter wraps to 0 and the next phrase starts with a 300 ms vibration.
	 * Other taps vibrate for 50 ms. Example: with counterText 1 and counter 32, one tap gives
	 * counter 0, counterText 2 and meter values 33, 33, 0. After the third phrase, counterText
	 * wraps to 0 and the meter returns to 0, 0, 0, so a full cycle is 99 taps.
	 */
	private void TapDroid() {
		counter++;
		if (counter >= 33) {
			counter = 0;
			counterText++;
			if (counterText > 2) {
				counterText = 0;
			}
			textViewSabhEnCours.setText(textTasbih[counterText]);
			vibrer.vibrate(300);
		} else
			vibrer.vibrate(50);

		// Rings for finished phrases are held at 33 so they stay full while the current ring shows
		// counter.
		switch (counterText) {
		case 0:
			meter.setValues(counter, 0, 0);
			break;
		case 1:
			meter.setValues(33, counter, 0);
			break;
		case 2:
			meter.setValues(33, 33, counter);
			break;
		case 3:
			counterText = 0;
			break;
		default:
		}
	}

	/**
	 * Returns to the first phrase with every ring empty and gives a short vibration as feedback.
	 */
	private void resetDroid() {
		vibrer.vibrate(50);
		counter = 0;
		counterText = 0;
		textViewSabhEnCours.setText(textTasbih[counterText]);
		meter.setValues(counter, 0, 0);
	}

	/**
	 * Dismisses any dialog still showing and drops the reference before the activity leaves the
	 * foreground.
	 */
	@Override
	protected void onPause() {
		Log.d("FRANCE ATHAN", "ONPAUSE");
		YandexMetrica.onPauseActivity(this);	
		 super.onPause();
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = null;
	}

	@Override
	public void  onResume() {
		YandexMetrica.onResumeActivity(this);
        super.onResume();
    }

}
