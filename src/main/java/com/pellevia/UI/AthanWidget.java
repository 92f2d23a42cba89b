/*
 * Home-screen widget that shows five times for the city stored in preferences. onUpdate stores the
 * context, loads preferences, and builds the RemoteViews and component name. It then calls
 * updateAppWidget, which reads the city's row from AthanDb, fills the five time fields and pushes
 * the views. All of this state lives in static fields shared by the methods. Because of that,
 * context, remoteViews, appWidgetManager and thisWidget must all be set before planifierAlarmAthan
 * runs.
 */
package com.pellevia.UI;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.pellevia.Activities.TabMain;
import com.pellevia.Util.AthanDb;
import com.calrira.Masjidy.R;

import java.text.DecimalFormat;
import java.util.Calendar;

public class AthanWidget extends AppWidgetProvider {

	static final int ALARM_IDSOBH = 1234567;
	static final int ALARM_IDDOHR = 1234568;
	static final int ALARM_IDASR = 1234569;
	static final int ALARM_IDMAGHRIB = 1234570;
	static final int ALARM_IDISHA = 1234571;

	static final int ALARM_IDAVANTSOBH = 2234567;
	static final int ALARM_IDAVANTDOHR = 2234568;
	static final int ALARM_IDAVANTASR = 2234569;
	static final int ALARM_IDAVANTMAGHRIB = 2234570;
	static final int ALARM_IDAVANTISHA = 2234571;

	/**
	 * Flags loaded by GetPrefs; each one defaults to true when unset, except iHadith, which
	 * defaults to false.
	 */
	static boolean AlertSobh, AlertDohr, AlertAsr,
	AlertMaghrib, AlertIsha, AlertPriere, iHadith, AlertAvantPriere;

	static int MinuteSobh, MinuteDohr, MinuteAsr,
	MinuteMaghrib, MinuteIsha, MinuteAvantSobh, MinuteAvantDohr, MinuteAvantAsr,
	MinuteAvantMaghrib, MinuteAvantIsha ,HeureAvantShourouk,MinuteAvantShourouk;

	static int HeureSobh, HeureDohr, HeureAsr,
	HeureMaghrib, HeureIsha, HeureAvantSobh, HeureAvantDohr, HeureAvantAsr,
	HeureAvantMaghrib, HeureAvantIsha,HeureShourouk,MinuteShourouk;

	/**
	 * Set by planifierAlarmAthan to today's date, with the hour and minute taken from the database
	 * row.
	 */
	static Calendar DateSobh, DateDohr, DateAsr, DateMaghrib, DateIsha;

	static String Ville, Mouadin, Methode;

	/**
	 * Last context received by onReceive or onUpdate; GetPrefs and updateAppWidget do nothing
	 * while it is null.
	 */
	static Context context;
	long diff;

	static ComponentName thisWidget;
	static AppWidgetManager appWidgetManager;
	static RemoteViews remoteViews;
	static AlarmManager am;
	static PendingIntent pendingintentSobh,pendingintentDohr,pendingintentIsha,pendingintentAsr,pendingintentMaghrib;
	static PendingIntent pendingintentAvantSobh,pendingintentAvantDohr,pendingintentAvantIsha,pendingintentAvantAsr,pendingintentAvantMaghrib;

	/**
	 * Stores the context before delegating, so static calls made later in onUpdate can use it.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		AthanWidget.context = context;
		super.onReceive(context, intent);
		new AthanDb(context);

	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		AthanWidget.context = context;

		super.onUpdate(context, appWidgetManager, appWidgetIds);
		GetPrefs();

		// Created before updateAppWidget runs, because planifierAlarmAthan writes the times into
		// this instance.
		remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.mainwidget);

		AthanWidget.appWidgetManager = appWidgetManager;
		thisWidget = new ComponentName(context, AthanWidget.class);

		final int N = appWidgetIds.length;

		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];

			// Reads the database and refreshes the times; if the lookup returns false, the views
			// keep their earlier text.
			updateAppWidget(context, appWidgetManager);

			Intent intent = new Intent(context, TabMain.class);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

			// Tapping the widget opens TabMain with the widget id as an extra.
			PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);

			remoteViews.setOnClickPendingIntent(R.id.widgetMain, pi);
			appWidgetManager.updateAppWidget(thisWidget, remoteViews);

		}
	}

	/**
	 * Checks the static context rather than the parameter, because planifierAlarmAthan opens
	 * AthanDb with the static one.
	 */
	public static void updateAppWidget(final Context context,
			AppWidgetManager appWidgetManager) {
		if (AthanWidget.context != null) {
			planifierAlarmAthan(Ville);
		}

	}

	public static void GetPrefs() {
		if (context != null) {

			SharedPreferences prefs = PreferenceManager
			.getDefaultSharedPreferences(context);

			// Ville is an empty string when no city has been chosen.
			Ville = prefs.getString("listVille", "");
			AlertAvantPriere = prefs.getBoolean("checkboxAlerteAvantPriere", true);
			AlertPriere = prefs.getBoolean("checkboxAlertPriere", true);
			AlertSobh = prefs.getBoolean("checkboxFajr", true);
			AlertDohr = prefs.getBoolean("checkboxDohr", true);
			AlertAsr = prefs.getBoolean("checkboxAsr", true);
			AlertMaghrib = prefs.getBoolean("checkboxMaghrib", true);
			AlertIsha = prefs.getBoolean("checkboxIsha", true);
			iHadith  = prefs.getBoolean("checkboxHadith", false);
			Mouadin = prefs.getString("listMouadin", "");
		}
	}

	/**
	 * Returns false without touching the views when the cursor is empty or the query throws
	 * SQLException. Otherwise it returns true after pushing the new times. The lookup uses the
	 * static Ville field.
	 */
	public static boolean planifierAlarmAthan(String VilleEnCours) {
		AthanDb myAthan = new AthanDb(context);
		try {


			Cursor cur = myAthan.getAthan(Ville);


			if (cur.getCount() > 0) {

				cur.moveToFirst();

				// Columns 2, 4, 5, 6 and 7 are read as HH:MM text: substring 0 to 2 gives the hour
				// and 3 to 5 gives the minute, so 05:42 sets 5 and 42. Seconds keep the current
				// time's value.
				DateSobh = Calendar.getInstance();
				DateSobh.set(Calendar.HOUR_OF_DAY, Integer.valueOf(cur.getString(2).substring(0, 2)));
				DateSobh.set(Calendar.MINUTE, Integer.valueOf(cur.getString(2).substring(3, 5)));

				DateDohr = Calendar.getInstance();
				DateDohr.set(Calendar.HOUR_OF_DAY, Integer.valueOf(cur.getString(4).substring(0, 2)));
				DateDohr.set(Calendar.MINUTE, Integer.valueOf(cur.getString(4).substring(3, 5)));

				DateAsr = Calendar.getInstance();
				DateAsr.set(Calendar.HOUR_OF_DAY, Integer.valueOf(cur.getString(5).substring(0, 2)));
				DateAsr.set(Calendar.MINUTE, Integer.valueOf(cur.getString(5).substring(3, 5)));

				DateMaghrib = Calendar.getInstance();
				DateMaghrib.set(Calendar.HOUR_OF_DAY, Integer.valueOf(cur.getString(6).substring(0, 2)));
				DateMaghrib.set(Calendar.MINUTE, Integer.valueOf(cur.getString(6).substring(3, 5)));

				DateIsha = Calendar.getInstance();
				DateIsha.set(Calendar.HOUR_OF_DAY, Integer.valueOf(cur.getString(7).substring(0, 2)));
				DateIsha.set(Calendar.MINUTE, Integer.valueOf(cur.getString(7).substring(3, 5)));

				cur.close();
				myAthan.close();

			} else{
				// The empty path also closes the cursor and database before returning.
				cur.close();
				myAthan.close();
				return false;
			}

		}  catch (SQLException e) {

			return false;

		}

		// Pads to two digits, so hour 5 and minute 7 display as 05:07.
		DecimalFormat formatter = new DecimalFormat("00");

		remoteViews.setTextViewText(R.id.textSobh, formatter.format(DateSobh.getTime().getHours()) + ":"+ formatter.format(DateSobh.getTime().getMinutes()));
		remoteViews.setTextViewText(R.id.textDohr, formatter.format(DateDohr.getTime().getHours()) + ":"+ formatter.format(DateDohr.getTime().getMinutes()));
		remoteViews.setTextViewText(R.id.textAsr, formatter.format(DateAsr.getTime().getHours()) + ":"+ formatter.format(DateAsr.getTime().getMinutes()));
		remoteViews.setTextViewText(R.id.textMaghrib, formatter.format(DateMaghrib.getTime().getHours()) + ":"+ formatter.format(DateMaghrib.getTime().getMinutes()));
		remoteViews.setTextViewText(R.id.textIsha, formatter.format(DateIsha.getTime().getHours()) + ":"+ formatter.format(DateIsha.getTime().getMinutes()));

		// Pushes the views to every instance of this provider through the shared component name.
		appWidgetManager.updateAppWidget(thisWidget, remoteViews);
		return true;
	} 

}
