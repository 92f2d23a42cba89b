/*
 * Shows the day's prayer times for the chosen city, read from AthanDb, with a countdown to the
 * next prayer, a colored circle, a wake-up time before Sobh and a Hijri date. onCreate binds the
 * views and, while the "intro" flag is false, asks for a city. onResume shows a progress dialog,
 * then after a short wait runs AfficherAthan on the UI thread. AfficherAthan re-reads the settings
 * through GetPrefs, parses the stored times into the Calendar fields and hands a PrayTime list to
 * PrayAdapter. onPause reads those same fields to decide whether to start AthanService and notify
 * AthanReboot.
 */
package com.pellevia.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gamethrive.GameThrive;
import com.gamethrive.NotificationOpenedHandler;
import com.pellevia.adapter.PrayAdapter;
import com.pellevia.UIUtils.calendar.HijriCalendar;
import com.pellevia.model.PrayTime;
import com.pellevia.Util.AthanDb;
import com.pellevia.core.services.AthanReboot;
import com.pellevia.core.services.AthanService;
import com.calrira.Masjidy.R;
import com.yandex.metrica.YandexMetrica;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class CopyOfAthanActivity extends Activity {
	/**
	 * Set to true only once AfficherAthan has read a database row, and never reset. onPause checks
	 * it before reading TimeSobh through TimeIsha, which stay null until that first load.
	 */
	boolean iLoaded = false;
	/**
	 * True when the chosen city returned no rows, so setVilleText shows the Casablanca entry whose
	 * times were loaded instead.
	 */
	boolean iCasablanca;
	TextView textViewNextTime;
	boolean iAvantPriere, iAvantSobh, iAthan, iGPS, iDoha, iArabic;
	boolean iSobh, iDohr, iAsr, iMaghrib, iIsha, iGmt, iAvantDohr;
	boolean iAvantAsr, iAvantMaghrib, iAvantIsha,iSommeil;
	/**
	 * Minutes of warning before each prayer, parsed from string preferences in GetPrefs. In this
	 * class only AlertSobhMin is read, to move TimeReveil earlier than Sobh.
	 */
	long AlertSobhMin, AlertDohrMin, AlertAsrMin, AlertMaghribMin,
			AlertIshaMin;
	String Ville, Mouadin;
	/**
	 * Times as read from columns 2 to 7. AfficherAthan parses them by fixed position, so
	 * characters 0-1 must hold the hour and 3-4 the minute, as in "05:12".
	 */
	String Sobh, Shourouk, Dohr, Asr, Maghrib, Isha,ringFajr;
	/**
	 * Calendars for today, except that TimeSobh moves to tomorrow on a recursive redraw.
	 * AfficherAthan fills them and onPause compares them with the clock.
	 */
	public Calendar TimeReveil, TimeSobh, TimeShorouk, TimeDohr, TimeAsr,
			TimeMaghrib, TimeIsha;

	/**
	 * Progress dialog created in onResume, dismissed by the delayed load or by onPause, which also
	 * sets it to null.
	 */
	ProgressDialog dialog;
	private ArrayList<PrayTime> prayTimes;
	private PrayAdapter adapter;

	private ImageView ImageViewReveil;
	TelephonyManager telephonyManager;
	/**
	 * Any intent it receives triggers a plain redraw for today.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			AfficherAthan(false);
		}
	};

	/**
	 * On connection the service is only fetched from the binder, and the result is not kept.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder binder) {
			((AthanService.MyBinder) binder).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {

		}
	};

	/**
	 * Copies every setting into fields, applying a default where a key is absent. It runs in
	 * onCreate and again at the start of each AfficherAthan, so values changed elsewhere take
	 * effect on the next redraw.
	 */
	public void GetPrefs() {
		Log.d("MAROC ATHAN", "GETPREFS");
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		iArabic = prefs.getBoolean("checkboxArabe", false);
		Ville = prefs.getString("listVille", "Casablanca");
		iGPS = prefs.getBoolean("checkboxGPS", true);
		iAvantSobh = prefs.getBoolean("checkboxAvantFajr", true);
		// Prefixing "0" lets an empty string parse as 0 instead of throwing: "" gives "0", which
		// is 0, and "10" gives "010", which is 10. Text that is not digits still throws
		// NumberFormatException.
		AlertSobhMin = Integer.parseInt("0"
				+ prefs.getString("EditboxFajr", "5"));
		ringFajr=prefs.getString("RingFajr", "DEFAULT_SOUND");
		iSommeil=prefs.getBoolean("checkboxSommeil", true);
		iAvantPriere = prefs.getBoolean("checkboxAlerteAvantPriere", true);
		iAvantDohr = prefs.getBoolean("checkboxAvantDohr", true);
		iAvantAsr = prefs.getBoolean("checkboxAvantAsr", true);
		iAvantMaghrib = prefs.getBoolean("checkboxAvantMaghrib", true);
		iAvantIsha = prefs.getBoolean("checkboxAvantIsha", true);
		iDoha = prefs.getBoolean("checkboxDoha", true);
		AlertDohrMin = Integer.parseInt("0"
				+ prefs.getString("EditboxDohr", "5"));
		AlertAsrMin = Integer.parseInt("0" + prefs.getString("EditboxAsr", "5"));
		AlertMaghribMin = Integer.parseInt("0"
				+ prefs.getString("EditboxMaghrib", "5"));
		AlertIshaMin = Integer.parseInt("0"
				+ prefs.getString("EditboxIsha", "5"));
		iAthan = prefs.getBoolean("checkboxAlertPriere", true);
		Mouadin = prefs.getString("listMouadin", "afasy");
		iSobh = prefs.getBoolean("checkboxFajr", true);
		iDohr = prefs.getBoolean("checkboxDohr", true);
		iAsr = prefs.getBoolean("checkboxAsr", true);
		iMaghrib = prefs.getBoolean("checkboxMaghrib", true);
		iIsha = prefs.getBoolean("checkboxIsha", true);
		iGmt = prefs.getBoolean("gmt", false);
		Log.d("MAROC ATHAN", "GETPREFS OK");
	}

	private GameThrive gameThrive;

	private static final String TAG = CopyOfAthanActivity.class.getSimpleName();

	/**
	 * Schedules the background athan work when the user leaves the screen, unless a prayer is
	 * happening in the current minute.
	 */
	@Override
	protected void onPause() {
		Log.d("MAROC ATHAN", "ONPAUSE");
		YandexMetrica.onPauseActivity(this);
		super.onPause();

		gameThrive.onPaused();
		Calendar DateNow = Calendar.getInstance();
		int heure = DateNow.get(Calendar.HOUR_OF_DAY);
		int minute = DateNow.get(Calendar.MINUTE);

		if (iLoaded) {
			// Compares only hour and minute with the five prayers; Shourouk is left out. For
			// example, at 13:05 with Dohr at 13:05, nothing is started.
			if ((TimeSobh.get(Calendar.HOUR_OF_DAY) == heure && TimeSobh
					.get(Calendar.MINUTE) == minute)
					|| (TimeDohr.get(Calendar.HOUR_OF_DAY) == heure && TimeDohr
							.get(Calendar.MINUTE) == minute)
					|| (TimeAsr.get(Calendar.HOUR_OF_DAY) == heure && TimeAsr
							.get(Calendar.MINUTE) == minute)
					|| (TimeMaghrib.get(Calendar.HOUR_OF_DAY) == heure && TimeMaghrib
							.get(Calendar.MINUTE) == minute)
					|| (TimeIsha.get(Calendar.HOUR_OF_DAY) == heure && TimeIsha
							.get(Calendar.MINUTE) == minute)) {

				Log.d("MAROC ATHAN", "PAS DE PROGRAMMATION");
			} else {
				// Starts AthanService, sends a broadcast to AthanReboot, then binds and unbinds
				// the service through mConnection.
				Intent service = new Intent(getApplicationContext(),
						AthanService.class);
				getApplicationContext().startService(service);
				Intent intent = new Intent(getApplicationContext(),
						AthanReboot.class);
				getApplicationContext().sendBroadcast(intent);
				doBindService();
				doUnBindService();
				// Setting the field to null means the delayed runnable from onResume finds no
				// dialog to dismiss.
				if (dialog != null) {
					dialog.dismiss();
				}
				dialog = null;

			}

		}
	}

	/**
	 * Lists the labels from Ville_ar, but the tapped position indexes Ville_Values. The two arrays
	 * must therefore share order and length. The position is also stored as ville_pos, which
	 * setVilleText uses to index Ville_arabic and Ville_Values.
	 */
	private void chooseCityDialog() {

		AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);

		String title = "Choix de la Ville";

		// Arabic title when the Arabic checkbox is set; otherwise the French title stays.
		if (iArabic) {
			title = "المدينة";
		}

		builderSingle.setTitle(title);

		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.select_dialog_singlechoice);

		for (String modele : getResources().getStringArray(R.array.Ville_ar)) {
			arrayAdapter.add(modele);
		}

		builderSingle.setNegativeButton(getString(android.R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}

				});

		builderSingle.setAdapter(arrayAdapter,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						PreferenceManager.getDefaultSharedPreferences(
								CopyOfAthanActivity.this)
								.edit()
								.putString(
										"listVille",
										getResources().getStringArray(
												R.array.Ville_Values)[which])
								.apply();

						textViewVille.setText(getResources().getStringArray(
								R.array.Ville_Values)[which]);

						PreferenceManager.getDefaultSharedPreferences(
								CopyOfAthanActivity.this).edit()
								.putInt("ville_pos", which).apply();

						// The field is updated directly, but AfficherAthan calls GetPrefs and
						// re-reads listVille anyway. apply() updates the in-memory preferences at
						// once, so that re-read already sees the new city.
						Ville = getResources().getStringArray(
								R.array.Ville_Values)[which];
						PreferenceManager.getDefaultSharedPreferences(
								CopyOfAthanActivity.this)
								.edit()
								.putString(
										"listVille",
										getResources().getStringArray(
												R.array.Ville_Values)[which])
								.apply();

						AfficherAthan(false);
						dialog.dismiss();

					}

				});

		builderSingle.show();

	}

	/**
	 * The city dialog is only shown here; its click handler runs after onCreate returns, by which
	 * time textViewVille has been bound. The GameThrive instance is created once per activity
	 * object.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("MAROC ATHAN ACTIVITY", "ONCREATE");
		super.onCreate(savedInstanceState);

		if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
				"intro", false)) {
			chooseCityDialog();
		}

		// gamethrive
		if (gameThrive == null) {

			gameThrive = new GameThrive(this, "YOUR_GOOGLE_PROJECT_NUMBER",
					"YOUR_GAMETHRIVE_APP_ID",
					new ExampleNotificationOpenedHandler());

		}

		GetPrefs();
		YandexMetrica.initialize(getApplicationContext(), "YOUR_YANDEX_METRICA_API_KEY");
		YandexMetrica.reportEvent("Activity Principale");
		YandexMetrica.setSessionTimeout(15); // 15 secs session timeout

		// Views must be bound before onResume, because AfficherAthan writes to textViewVille and
		// textViewNextTime without null checks.
		setContentView(R.layout.tab12);
		textViewNextTime = (TextView) findViewById(R.id.textNextAthan);
		textViewVille = (TextView) findViewById(R.id.textVille);
		textViewAlarm = (TextView) findViewById(R.id.textAlarm);
		ImageViewReveil = (ImageView) findViewById(R.id.imgAlarm);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	/**
	 * The dialog cannot be cancelled, so it stays until the delayed load dismisses it or onPause
	 * does.
	 */
	@Override
	public void onResume() {

		Log.d("FRANCE ATHAN", "ONRESUME");
		YandexMetrica.onResumeActivity(this);

		super.onResume();
		gameThrive.onResumed();

		dialog = new ProgressDialog(this);
		dialog.setMessage(iArabic == false ? "Chargement des temps d'athan, veuillez patienter"
				: "المرجو الانتضار");
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.show();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		// The loading itself runs on the UI thread through runOnUiThread; the background thread
		// only supplies a short delay, letting the dialog appear first.
		Thread background = new Thread() {
			@Override
			public void run() {

				try {

					// Short delay before loading the times on the UI thread
					synchronized (this) {
						// Object.wait must be called while holding this thread's monitor, hence
						// the synchronized block. Nothing calls notify, so it returns after about
						// 100 ms.
						wait(100);

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								AfficherAthan(false);
								if (dialog != null) {
									dialog.dismiss();
								}

							}
						});

					}

				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		};

		// start thread
		background.start();

	}

	@Override
	public void onDestroy() {
		Log.d("MAROC ATHAN", "ONDESTROY");
		super.onDestroy();
	}

	@Override
	public void onStart() {
		Log.d("MAROC ATHAN", "ONSTART");
		super.onStart();

	}

	@Override
	public void onStop() {
		Log.d("MAROC ATHAN", "ONSTART");

		super.onStop();
	}

	/**
	 * BIND_AUTO_CREATE creates AthanService if it is not already running.
	 */
	void doBindService() {
		bindService(new Intent(getApplicationContext(), AthanService.class),
				mConnection, Context.BIND_AUTO_CREATE);
	}

	void doUnBindService() {
		unbindService(mConnection);
	}

	/**
	 * Loads the city's times, rebuilds the Calendar fields and redraws the countdown, circle,
	 * alarm text and list. Passing true moves Sobh to tomorrow. It returns false only on
	 * SQLException; otherwise true, even when nothing was loaded and a toast asks for
	 * reinstallation.
	 */
	public boolean AfficherAthan(boolean recursive) {

		Log.d("MAROC ATHAN", "AFFICHERATHAN");

		GetPrefs();

		if (textViewAlarm != null && ImageViewReveil != null) {

			if (iAvantSobh) {
				ImageViewReveil.setVisibility(View.VISIBLE);
				textViewAlarm.setVisibility(View.VISIBLE);
			}

			else {
				ImageViewReveil.setVisibility(View.INVISIBLE);
				textViewAlarm.setVisibility(View.INVISIBLE);
			}

		}

		final AthanDb myAthan = new AthanDb(this);
		boolean iErreur = false;

		try {

			Cursor cur = myAthan.getAthan(Ville);
			// When the chosen city has no rows, the Casablanca fallback below is used and
			// iCasablanca tells setVilleText to show that name.
			iCasablanca = cur.getCount() == 0;

			if (cur.getCount() > 0) {
				textViewVille.setText(Ville.trim());
				cur.moveToFirst();

				Sobh = "" + cur.getString(2);
				Shourouk = "" + cur.getString(3);
				Dohr = "" + cur.getString(4);
				Asr = "" + cur.getString(5);
				Maghrib = "" + cur.getString(6);
				Isha = "" + cur.getString(7);

				cur.close();
				myAthan.close();
				iLoaded = true;
			}

			// Si la ville n'existe pas
			else {
				cur.close();
				Cursor cur1 = myAthan.getAthan("Casablanca");
				if (cur1.getCount() > 0) {

					textViewVille.setText("Casablanca");

					cur1.moveToFirst();
					Sobh = "" + cur1.getString(2);
					Shourouk = "" + cur1.getString(3);
					Dohr = "" + cur1.getString(4);
					Asr = "" + cur1.getString(5);
					Maghrib = "" + cur1.getString(6);
					Isha = "" + cur1.getString(7);

					iLoaded = true;
				}
				cur1.close();
				myAthan.close();

			}
			((TextView) findViewById(R.id.arabic_date)).setText(getDate());

		} catch (SQLException e) {
			// An SQLException leaves before any Calendar is built. Other exceptions are printed,
			// and the method carries on with whatever iLoaded already holds.
			return iErreur;
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (iLoaded) {
			// Wake-up time is Sobh minus AlertSobhMin. For "05:12" with 5 minutes this gives
			// 05:07. Calendar.add rolls back across midnight, so "00:03" minus 5 gives 23:58 of
			// the previous day.
			TimeReveil = Calendar.getInstance();
			TimeReveil.set(Calendar.HOUR_OF_DAY,
					Integer.valueOf(Sobh.substring(0, 2)));
			TimeReveil.set(Calendar.MINUTE,
					Integer.valueOf(Sobh.substring(3, 5)));
			TimeReveil.add(Calendar.MINUTE, (int) (-1 * AlertSobhMin));

			TimeSobh = Calendar.getInstance();

			// The day is added before hour and minute are set, so only the date changes. All the
			// other prayers stay on today.
			if (recursive) {
				TimeSobh.add(Calendar.DAY_OF_MONTH, 1);
			}
			TimeSobh.set(Calendar.HOUR_OF_DAY,
					Integer.valueOf(Sobh.substring(0, 2)));
			TimeSobh.set(Calendar.MINUTE,
					Integer.valueOf(Sobh.substring(3, 5)));

			TimeShorouk = Calendar.getInstance();
			TimeShorouk.set(Calendar.HOUR_OF_DAY,
					Integer.valueOf(Shourouk.substring(0, 2)));
			TimeShorouk.set(Calendar.MINUTE,
					Integer.valueOf(Shourouk.substring(3, 5)));

			TimeDohr = Calendar.getInstance();
			TimeDohr.set(Calendar.HOUR_OF_DAY,
					Integer.valueOf(Dohr.substring(0, 2)));
			TimeDohr.set(Calendar.MINUTE,
					Integer.valueOf(Dohr.substring(3, 5)));

			TimeAsr = Calendar.getInstance();
			TimeAsr.set(Calendar.HOUR_OF_DAY,
					Integer.valueOf(Asr.substring(0, 2)));
			TimeAsr.set(Calendar.MINUTE,
					Integer.valueOf(Asr.substring(3, 5)));

			TimeMaghrib = Calendar.getInstance();
			TimeMaghrib.set(Calendar.HOUR_OF_DAY,
					Integer.valueOf(Maghrib.substring(0, 2)));
			TimeMaghrib.set(Calendar.MINUTE,
					Integer.valueOf(Maghrib.substring(3, 5)));

			TimeIsha = Calendar.getInstance();
			TimeIsha.set(Calendar.HOUR_OF_DAY,
					Integer.valueOf(Isha.substring(0, 2)));
			TimeIsha.set(Calendar.MINUTE,
					Integer.valueOf(Isha.substring(3, 5)));

			// Shifts all seven times, the wake-up time included, one hour later.
			if (iGmt) {
				TimeReveil.add(Calendar.MINUTE, 60);
				TimeSobh.add(Calendar.MINUTE, 60);
				TimeShorouk.add(Calendar.MINUTE, 60);
				TimeDohr.add(Calendar.MINUTE, 60);
				TimeAsr.add(Calendar.MINUTE, 60);
				TimeMaghrib.add(Calendar.MINUTE, 60);
				TimeIsha.add(Calendar.MINUTE, 60);
			}
			// Pads to two digits, so 7 is shown as "07".
			DecimalFormat formatter = new DecimalFormat("00");
			if (textViewAlarm != null) {
				textViewAlarm.setText(""
						+ formatter.format(TimeReveil.getTime().getHours())
						+ ":"
						+ formatter.format(TimeReveil.getTime().getMinutes()));
			}

			// Replaces the plain city name set above with the localized label found by position.
			setVilleText();

			prayTimes = new ArrayList<PrayTime>();
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);

			Calendar DateNow = Calendar.getInstance();
			int Heures = 0, Minutes = 0, selected = 0;

			// The first prayer still ahead, checked in daily order, is chosen. selected is its
			// index in prayTimes: 0 Sobh, 2 Dohr, 3 Asr, 4 Maghrib, 5 Isha. Shourouk's index 1 is
			// never chosen. If every prayer has passed, selected, Heures and Minutes all stay 0.
			if (TimeSobh.after(DateNow)) {
				selected = 0;
				Log.d(TAG, "1");
				// Integer division of the millisecond gap gives whole hours. The leftover seconds
				// give minutes, plus 1 to count a started minute. For a gap of 4830 s: Heures is
				// 1, and 4830 % 3600 = 1230, / 60 = 20, + 1 = 21. A matched branch therefore
				// always gives Minutes of at least 1.
				Heures = (int) Math.floor((TimeSobh.getTimeInMillis() - DateNow
						.getTimeInMillis()) / 1000 / 60 / 60);
				Minutes = (int) Math
						.floor(((TimeSobh.getTimeInMillis() - DateNow
								.getTimeInMillis()) / 1000 % 3600) / 60 + 1);

				@SuppressWarnings("unused")
				String s = (Heures > 0 ? Heures + "h" : "")
						+ (Minutes > 0 ? formatter.format(Minutes) + "min "
								: "");

			} else if (TimeDohr.after(DateNow)) {
				selected = 2;
				Log.d(TAG, "2");
				Heures = (int) Math.floor((TimeDohr.getTimeInMillis() - DateNow
						.getTimeInMillis()) / 1000 / 60 / 60);
				Minutes = (int) Math
						.floor(((TimeDohr.getTimeInMillis() - DateNow
								.getTimeInMillis()) / 1000 % 3600) / 60 + 1);

				@SuppressWarnings("unused")
				String s = (Heures > 0 ? Heures + "h" : "")
						+ (Minutes > 0 ? formatter.format(Minutes) + "min "
								: "");

			} else if (TimeAsr.after(DateNow)) {
				selected = 3;
				Log.d(TAG, "3");
				Heures = (int) Math.floor((TimeAsr.getTimeInMillis() - DateNow
						.getTimeInMillis()) / 1000 / 60 / 60);
				Minutes = (int) Math
						.floor(((TimeAsr.getTimeInMillis() - DateNow
								.getTimeInMillis()) / 1000 % 3600) / 60 + 1);
				@SuppressWarnings("unused")
				String s = (Heures > 0 ? "" + Heures : "")
						+ " : "
						+ ("")
						+ (Minutes > 0 ? formatter.format(Minutes) + " " : "");

			} else if (TimeMaghrib.after(DateNow)) {
				selected = 4;
				Log.d(TAG, "4");
				Heures = (int) Math.floor((TimeMaghrib.getTimeInMillis() - DateNow
						.getTimeInMillis()) / 1000 / 60 / 60);
				Minutes = (int) Math
						.floor(((TimeMaghrib.getTimeInMillis() - DateNow
								.getTimeInMillis()) / 1000 % 3600) / 60 + 1);
				@SuppressWarnings("unused")
				String s = (Heures > 0 ? "" + Heures : "")
						+ ("")
						+ (Minutes > 0 ? formatter.format(Minutes) + "  "
								: "");

			} else if (TimeIsha.after(DateNow)) {
				selected = 5;
				Log.d(TAG, "5");

				Heures = (int) Math.floor((TimeIsha.getTimeInMillis() - DateNow
						.getTimeInMillis()) / 1000 / 60 / 60);
				Minutes = (int) Math
						.floor(((TimeIsha.getTimeInMillis() - DateNow
								.getTimeInMillis()) / 1000 % 3600) / 60 + 1);
				@SuppressWarnings("unused")
				String s = (Heures > 0 ? Heures + "h" : "")
						+ (Minutes > 0 ? formatter.format(Minutes) + "min "
								: "");

			}

			// A leftover of 3540 to 3599 s gives 59 + 1 = 60, so the value is capped at 59 for
			// display.
			if (Minutes == 60)
				Minutes = 59;

			String mins = "" + Minutes;
			if (Minutes < 10) {
				mins = "0" + Minutes;
			}
			// With Heures 1 and Minutes 5 this reads "1:05". The span doubles the size of the
			// first character only.
			String s = Heures + ":" + mins;
			SpannableString ss1 = new SpannableString(s);
			ss1.setSpan(new RelativeSizeSpan(2f), 0, 1, 0); // set size
			textViewNextTime.setText(ss1);

			// The circle is gray while an hour or more remains, red under 15 minutes, yellow under
			// 30, and green otherwise. The matching color resource id is passed to the adapter for
			// the selected row.
			int color = 0;
			if (Heures > 0) {
				findViewById(R.id.athan_cirlce_holder).setBackgroundResource(
						R.drawable.circle_gray);
				color = R.color.circle_gray;
			} else if (Minutes < 15) {
				findViewById(R.id.athan_cirlce_holder).setBackgroundResource(
						R.drawable.circle_red);
				color = R.color.circle_red;
			} else if (Minutes < 30) {
				findViewById(R.id.athan_cirlce_holder).setBackgroundResource(
						R.drawable.circle_yellow);
				color = R.color.circle_yellow;
			} else {
				findViewById(R.id.athan_cirlce_holder).setBackgroundResource(
						R.drawable.circle_green);
				color = R.color.circle_green;
			}

			// Six rows in fixed order: Sobh, Shourouk, Dohr, Asr, Maghrib, Isha. Their positions
			// match the selected index above. The flag comes from each prayer's checkbox, and
			// Shourouk always gets false.
			prayTimes.add(new PrayTime("Sobh", "الصبح",
					""
							+ formatter.format(TimeSobh.getTime().getHours())
							+ ":"
							+ formatter.format(TimeSobh.getTime().getMinutes()),
					R.drawable.assobh, prefs.getBoolean("checkboxFajr", true)));
			prayTimes.add(new PrayTime("Shourouk", "الشروق", ""
					+ formatter.format(TimeShorouk.getTime().getHours()) + ":"
					+ formatter.format(TimeShorouk.getTime().getMinutes()),
					R.drawable.shourouk, false));
			prayTimes.add(new PrayTime("Dohr", "الظهر", ""
					+ formatter.format(TimeDohr.getTime().getHours()) + ":"
					+ formatter.format(TimeDohr.getTime().getMinutes()),
					R.drawable.soleil, prefs.getBoolean("checkboxDohr", true)));
			prayTimes.add(new PrayTime("Asr", "العصر", ""
					+ formatter.format(TimeAsr.getTime().getHours()) + ":"
					+ formatter.format(TimeAsr.getTime().getMinutes()),
					R.drawable.dohrico, prefs.getBoolean("checkboxAsr", true)));
			prayTimes.add(new PrayTime(
					"Maghrib",
					"المغرب",
					""
							+ formatter.format(TimeMaghrib.getTime().getHours())
							+ ":"
							+ formatter.format(TimeMaghrib.getTime()
									.getMinutes()), R.drawable.coucher_soleil,
					prefs.getBoolean("checkboxMaghrib", true)));
			prayTimes.add(new PrayTime("Isha", "العشاء", ""
					+ formatter.format(TimeIsha.getTime().getHours()) + ":"
					+ formatter.format(TimeIsha.getTime().getMinutes()),
					R.drawable.ishaico, prefs.getBoolean("checkboxIsha", true)));

			adapter = new PrayAdapter(this, prayTimes, selected, color,
					iArabic);
			ListView listView = (ListView) findViewById(R.id.main_list);
			listView.setAdapter(adapter);

			// Both values are 0 only when no prayer remained today. The recursive call moves Sobh
			// to tomorrow, so that branch matches with Minutes at least 1 and the recursion stops
			// after one level.
			if (Heures == 0 && Minutes == 0) {
				Log.d(TAG, "its 00");
				AfficherAthan(true);
				return true;
			}

		} else {
			Toast.makeText(this, "Veuillez reinstaller l'application !",
					Toast.LENGTH_LONG).show();
		}

		return true;
	}

	/**
	 * Uses position 25 either when the fallback city was loaded or when no ville_pos has been
	 * stored yet.
	 */
	private void setVilleText() {
		if (textViewVille != null) {
			// 25 is Casablanca, whose times are shown when the chosen city has none.
			int which = iCasablanca ? 25 : PreferenceManager.getDefaultSharedPreferences(this)
					.getInt("ville_pos", 25);

			if (iArabic) {
				((TextView) findViewById(R.id.next_praytext))
						.setText(getString(R.string.next_pray_arabic));
				textViewVille.setText(getResources().getStringArray(
						R.array.Ville_arabic)[which]);
			} else {
				textViewVille.setText(getResources().getStringArray(
						R.array.Ville_Values)[which]);
			}

		}

	}

	/**
	 * Builds the Hijri date from today's Gregorian year, month and day, with the day shifted by
	 * the "days_difference" setting, "-1" by default. For example, the 15th becomes 14 before
	 * conversion. The result is null unless HijriCalendar.getHijriDate returns 1. A non-numeric
	 * setting throws NumberFormatException from the log line, which is outside the try block.
	 */
	public String getDate() throws Exception {

		Calendar calendar = Calendar.getInstance();

		String sy = "" + calendar.get(Calendar.YEAR);
		String sm = "" + (calendar.get(Calendar.MONTH) + 1);

		Log.d("DATE",
				"arabic difference is "
						+ Integer.valueOf(PreferenceManager
								.getDefaultSharedPreferences(this).getString(
										"days_difference", "-1")));
		String sd = ""
				+ (calendar.get(Calendar.DAY_OF_MONTH) + Integer.valueOf(PreferenceManager
						.getDefaultSharedPreferences(this).getString(
								"days_difference", "-1")));

		int y_ = 0, m_ = 0, d_ = 0;

		if (sy.length() == 0 || sm.length() == 0 || sd.length() == 0) {
			Log.e("arabicDate", "-8 error");
		}
		try {
			y_ = Integer.valueOf(sy);
			m_ = Integer.valueOf(sm);
			d_ = Integer.valueOf(sd);
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
		}

		String completeArabicDate = null;
		// getYear, getDay and getMonthS are static reads, taken right after getHijriDate has
		// succeeded.
		if (HijriCalendar.getHijriDate(y_, m_, d_) == 1) {
			int y = HijriCalendar.getYear(); // Arabic Year
			int d = HijriCalendar.getDay(); // Arabic Day
			completeArabicDate = d + " " + HijriCalendar.getMonthS(this) + " "
					+ y;
		}

		return (completeArabicDate);
	}

	/**
	 * Bound in onCreate; AfficherAthan null-checks textViewAlarm, and setVilleText null-checks
	 * textViewVille.
	 */
	TextView textViewVille;
	TextView textViewAlarm;

	/**
	 * Reacts to an opened GameThrive notification with a dialog. The title depends on which key
	 * the extra data holds. With no extra data, a dialog appears only if isActive is true;
	 * otherwise nothing is shown.
	 */
	private class ExampleNotificationOpenedHandler implements
			NotificationOpenedHandler {

		@Override
		public void notificationOpened(String message,
				JSONObject additionalData, boolean isActive) {

			AlertDialog.Builder builder = null;

			if (additionalData != null) {

				String messageTitle = "Other Extra Data";

				if (additionalData.has("discount"))
					messageTitle = "Discount!";
				else if (additionalData.has("bonusCredits"))
					messageTitle = "Bonus Credits!";

				builder = new AlertDialog.Builder(CopyOfAthanActivity.this)
						.setTitle(messageTitle).setMessage(
								message + "\n\n" + additionalData.toString());
			} else if (isActive)
				builder = new AlertDialog.Builder(CopyOfAthanActivity.this)
						.setTitle("GameThrive Message").setMessage(message);

			if (builder != null)
				builder.setCancelable(true).setPositiveButton("OK", null)
						.create().show();
		}

	}
}
