/*
 * Base activity shared by the app's screens. It wraps the context with `CalligraphyContextWrapper`
 * for fonts and sets up either a sub-screen action bar with an up arrow or the main custom bar.
 * `onClick` dispatches the custom bar's buttons: a menu fragment toggle, starting
 * `StartSalatService`, sharing a screenshot, and opening the preferences screen. Sharing captures
 * or loads a bitmap into the `bitmap` field, and an `AsyncTask` writes it as a PNG before offering
 * a share chooser. `getDate` builds a Hijri date string from today's date shifted by a stored day
 * difference.
 */
package com.pellevia.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.InterstitialAd;
import com.pellevia.UI.Preferences;
import com.pellevia.UIUtils.calendar.HijriCalendar;
import com.pellevia.core.services.StartSalatService;
import com.pellevia.fragments.MenuFragment;
import com.calrira.Masjidy.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends ActionBarActivity implements View.OnClickListener {
	private Bitmap bitmap;
	private InterstitialAd interstitial;
	private MenuFragment menuFragment;
	private boolean fromNotification = false;
	
	@Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
	/**
	 * Shows the dialog immediately and also returns the builder, so callers can build further
	 * dialogs from it.
	 */
	public AlertDialog.Builder showAlert(String message) {

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("");
		alert.setMessage(message);
		alert.setPositiveButton("Ok", null);
		alert.show();

		return alert;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue;
		switch (item.getItemId()) {
		// The up arrow routes through `onBackPressed`, so it gets the same full-screen handling as
		// the back key.
		case android.R.id.home:
			onBackPressed();
			returnValue = true;
			break;
		default:
			returnValue = super.onOptionsItemSelected(item);
			break;
		}
		return returnValue;
	}



	public void initActionBar(int title) {
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle(getString(title));
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.white)));
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Replaces the title bar with the `actionbar_main` layout, whose buttons all report to this
	 * activity's `onClick`.
	 */
	public void initMainActionBar() {
		ActionBar bar = getSupportActionBar();
		
		bar.setDisplayHomeAsUpEnabled(false);
		bar.setHomeButtonEnabled(false);
		bar.setDisplayShowCustomEnabled(true); // to display custom layout
		// in action bar
		bar.setDisplayShowTitleEnabled(false); // hide the default title
		// displayed
		bar.setDisplayShowHomeEnabled(false); // hide the app icon

		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.actionbar_main, null);
		((Button) v.findViewById(R.id.actionbar_menu)).setText(getString(R.string.menu_arabic));
		v.findViewById(R.id.actionbar_menu).setOnClickListener(this);
		v.findViewById(R.id.actionbar_silent).setOnClickListener(this);
		v.findViewById(R.id.actionbar_share).setOnClickListener(this);
		v.findViewById(R.id.actionbar_params).setOnClickListener(this);


		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setCustomView(v, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT));
		// The parent is only a `Toolbar` once `setCustomView` has attached the view, so this must
		// follow that call. Zeroing the insets lets the custom layout span the full width.
		Toolbar parent = (Toolbar) v.getParent();
		parent.setContentInsetsAbsolute(0, 0);

	}
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.actionbar_menu:
				// The first press creates the fragment and shows it. Later presses toggle it by
				// its current visibility.
				if (menuFragment == null) {
					menuFragment = new MenuFragment();
					showMenuFrag();
				} else {
					if (!menuFragment.isVisible())
						showMenuFrag();
					else
						unshowMenuFrag();
				}
				break;
			case R.id.actionbar_silent: {
				Intent notificationIntent = new Intent(getApplicationContext(), StartSalatService.class);
				getApplicationContext().startService(notificationIntent);
				break;
			}
			case R.id.actionbar_share: {
				shareImage(getWindow().getDecorView().getRootView(), false);

				break;
			}
			case R.id.actionbar_params: {

				Intent preferenceIntent = new Intent(getApplicationContext(), Preferences.class);
				preferenceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getApplicationContext().startActivity(preferenceIntent);
				break;

			}
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		if (menuFragment != null) {
			if (menuFragment.isVisible()) {
			}
		}
		// In full screen (CoranActivity), back first shows the bar again and leaves full screen.
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("fullscreen", false)){
			getSupportActionBar().show();
			PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("fullscreen", false).apply();
		} else
			super.onBackPressed();
	}

	private void showMenuFrag() {
		// Flushing pending transactions first makes `isVisible` and earlier adds reflect the real
		// state before a new transaction is queued.
		getSupportFragmentManager().executePendingTransactions();
		FragmentTransaction fr = getSupportFragmentManager().beginTransaction();
		fr.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// The menu is laid over the whole content area and put on the back stack, so back also
		// removes it.
		fr.add(android.R.id.content, menuFragment);
		fr.addToBackStack(null);
		fr.commit();
	}

	private void unshowMenuFrag() {
		getSupportFragmentManager().executePendingTransactions();
		FragmentTransaction fr = getSupportFragmentManager().beginTransaction();
		fr.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
		if (menuFragment != null) {
			fr.remove(menuFragment);
			fr.addToBackStack(null);
		}
		fr.commit();

	}

	/**
	 * With `appShare` set, the bundled `share_pic.png` asset is shared. Otherwise a screenshot of
	 * `view` is taken from its drawing cache. `onClick` passes the decor root view and false.
	 */
	protected void shareImage(View view, boolean appShare) {
		bitmap = null;
		if (appShare) {
			Drawable d;
			try {
				InputStream pic = getAssets().open("share_pic.png");
				d = Drawable.createFromStream(pic, null);
				pic.close();
				bitmap = drawableToBitmap(d);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		} else {
			view.getRootView();
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache(true);
			// The drawing cache belongs to the view and can be reused or recycled by it, so the
			// background task reads a copy.
			bitmap = view.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);

		}

		// The spinner dialog stays up until `onPostExecute`, whether or not the file was written.
		final ProgressDialog ringProgressDialog = ProgressDialog.show(this, "", "", true);
		ringProgressDialog.setCancelable(true);

		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
			OutputStream output;
			Uri uri;

			@Override
			protected Void doInBackground(Void... unsued) {

				File filepath = Environment.getExternalStorageDirectory();


				// The image goes to `<external storage>/<app_name>/share_main_screen.png`,
				// overwriting the file left by the previous share.
				File dir = new File(filepath.getAbsolutePath() + "/" + getString(R.string.app_name) + "/");
				dir.mkdirs();
				File file = new File(dir, "share_main_screen.png");
				try {
					output = new FileOutputStream(file);
					// PNG is lossless, so the quality value 80 has no effect on the output.
					bitmap.compress(Bitmap.CompressFormat.PNG, 80, output);
					output.flush();
					output.close();
					// If writing fails, uri stays null and no chooser is started.
					uri = Uri.fromFile(file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				final Intent shareInt = new Intent(Intent.ACTION_SEND);
				shareInt.setType("image/png");
				shareInt.putExtra(Intent.EXTRA_STREAM, uri);
				if (PreferenceManager.getDefaultSharedPreferences(BaseActivity.this).getBoolean("checkboxArabe", false))
					shareInt
							.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_msg) + getString(R.string.play_store_link));
				else
					shareInt
							.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_msg) + getString(R.string.play_store_link));
				if (uri != null)
					startActivity(Intent.createChooser(shareInt, "Share with"));

				return null;

			}

			@Override
			protected void onPostExecute(Void unused) {
				ringProgressDialog.dismiss();
			}
		};

		task.execute();

	}

	/**
	 * A `BitmapDrawable` returns its own bitmap directly. Any other drawable is painted into a new
	 * ARGB_8888 bitmap of its intrinsic size, which must be positive for `createBitmap` to accept
	 * it.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap;

		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			return bitmapDrawable.getBitmap();
		}

		bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}
	/**
	 * Returns "day month year" in the Hijri calendar, or null when `HijriCalendar.getHijriDate`
	 * does not return 1. The Gregorian day is shifted by the "days_difference" preference, which
	 * defaults to -1: on the 15th the converter receives day 14. The day is passed unchecked, so
	 * it can be 0 or exceed the month length. A non-numeric preference makes `Integer.valueOf`
	 * throw outside the try block, which propagates to the caller.
	 */
	public String getDate() throws Exception {
		final String LOG_TAG = "arabicDate";
		String y, m, d, dy;
		final Calendar c = Calendar.getInstance();

		y = ""+c.get(Calendar.YEAR);
		m = ""+(c.get(Calendar.MONTH) + 1);

		Log.d("DATE", "arabic difference is " + Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getString("days_difference", "-1")));
		d = ""+(c.get(Calendar.DAY_OF_MONTH) + Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getString("days_difference", "-1")));


		int y_ = 0, m_ = 0, d_ = 0;
		if (y.length() == 0 || m.length() == 0 || d.length() == 0) {
			Log.e(LOG_TAG, "-8 error");
		}
		try {
			y_ = Integer.valueOf(y);
			m_ = Integer.valueOf(m);
			d_ = Integer.valueOf(d);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		int result = HijriCalendar.getHijriDate(y_, m_, d_);

		int year = 0, month = 0, day = 0;

		if(result == 1) {
			// The results come from static getters, so they must be read right after
			// `getHijriDate`, which fills them in.
			year = HijriCalendar.getYear();
			month = HijriCalendar.getMonth();
			day = HijriCalendar.getDay();

			dy =  day + " " + HijriCalendar.getMonthS(this)+ " " + year;
			return  dy;
		}
		return null;
	}


}
