/*
 * Programs the day's alerts. onStartCommand loads preferences and calls planifierAlarmAthan, which
 * reads the chosen city's schedule from AthanDb. It asks AlertProgrammer for salat, wake-up,
 * pre-salat, go-sleep, Friday and Ramadan shour alerts, wraps each in a broadcast PendingIntent to
 * AthanReceiver, and sets it through the alert's own programAlarm. The service then stops itself.
 * The salat alerts stay in the static programmedSalatAlerts list, which CancelNextAthanService
 * reads to cancel one salat. The location callbacks only log, and recupererVille maps a location
 * to the nearest city.
 */
package com.pellevia.core.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.pellevia.Util.AthanDb;
import com.pellevia.Util.RedaUtils;
import com.pellevia.core.classes.AlertProgrammer;
import com.pellevia.core.classes.GoSleepAlert;
import com.pellevia.core.classes.JoumouaaAlert;
import com.pellevia.core.classes.PreSalatAlert;
import com.pellevia.core.classes.ReveilAlert;
import com.pellevia.core.classes.SalatAlert;
import com.pellevia.core.classes.ShourAlert;
import com.pellevia.core.generic.DaySchedule;
import com.pellevia.core.receivers.AthanReceiver;
import com.pellevia.core.utils.Preferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AthanService extends Service implements LocationListener {

	// Temps et distance minimaux pour mise à jour de la position géographique
	public static final long MIN_LOCATION_TIME = 18000000; //temps pour mise à jour en milsec
	public static final long MIN_LOCATION_DISTANCE = 200000; //distance en m 200 km => 200*1000
	/**
	 * Shared static state: assigned by planifierAlarmAthan and read by CancelNextAthanService. It
	 * holds only the salat alerts, not the other kinds, and stays null until planning has run in
	 * this process.
	 */
	public static List<SalatAlert> programmedSalatAlerts;

	/**
	 * Static schedule passed to every AlertProgrammer call in planifierAlarmAthan; it is replaced
	 * on each run.
	 */
	static DaySchedule daySchedule;

	AlarmManager alarmManager;
	
	//schedule of the day elements
	String Sobh;
	String Shourouk;
	String Dohr;
	String Asr;
	String Maghrib;
	String Isha;


	public static final String BROADCAST_ACTION = "com.kalipsonet.UI.AthanActivity";

	// Récupère la ville la plus proche de la localisation passée en paramètre
	public String recupererVille(Location loc) {

		// getVille receives longitude before latitude, and a new AthanDb is created on each call.
		Log.d("FRANCE ATHAN", "RECUPERERVILLE");
			AthanDb myAthan = new AthanDb(this);
			// Récupère la coordonnée la plus proche
			return myAthan.getVille(loc.getLongitude(), loc.getLatitude());
	}


	@Override
	public IBinder onBind(Intent arg0) {
		Log.e("masjidy", "onBind");
		// The returned binder's getService gives a bound client this running service instance.
		return new MyBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

	    Log.d("MAROC ATHAN", "SERVICE STARTED");

		if(programmedSalatAlerts!= null) {
			programmedSalatAlerts = new ArrayList<>();
		}



		// Preferences must be loaded first, because planifierAlarmAthan looks up the schedule for
		// Preferences.Ville.
		Preferences.initializePreferences(this);
		planifierAlarmAthan();
		// Planning is synchronous, so the service can stop right away. START_NOT_STICKY keeps the
		// system from restarting it after a kill; the next run comes from AthanBoot.
		stopSelf();

		return START_NOT_STICKY;

	}



	// this method is used to program alarms for prayer time
	public void planifierAlarmAthan() {
		//On cherche les horaires de la salat de la ville via la BD
		AthanDb myAthan = new AthanDb(this);
		// Every alert below is computed from this one schedule.
		daySchedule = myAthan.getVilleDaySchedule(Preferences.Ville);

		alarmManager = com.pellevia.core.constants.AlarmManager.GetAlarmManager(this);

		/******************** ici on demarre l'alarme pour tout les prieres des jour*************************/
		programmedSalatAlerts = AlertProgrammer.GetSalatAlertsForDay(daySchedule, this);
		for (SalatAlert alert : programmedSalatAlerts) {

			Intent salatii = new Intent(this, AthanReceiver.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("alert", alert);
			salatii.putExtras(bundle);
			// The alert's alarm id is the request code. Alerts with different ids get separate
			// PendingIntents, and reprogramming the same id only updates the extras, through
			// FLAG_UPDATE_CURRENT.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, alert.getAlarmId(), salatii, PendingIntent.FLAG_UPDATE_CURRENT);
			alert.setPendingIntent(pendingIntent);
			alert.programAlarm(this);

		}

        //PROGRAM THE MORNING ALERT FOR THE DAY
        ReveilAlert dayReveilAlert = AlertProgrammer.GetReveilAlertForDay(daySchedule, this);
        // GetReveilAlertForDay may return null; then no wake-up alarm is set.
        if(dayReveilAlert!=null)
        {
            Intent salatii = new Intent(this, AthanReceiver.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("alert", dayReveilAlert);
            salatii.putExtras(bundle);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, dayReveilAlert.getAlarmId(), salatii, PendingIntent.FLAG_UPDATE_CURRENT);
            dayReveilAlert.setPendingIntent(pendingIntent);
            dayReveilAlert.programAlarm(this);

        }


		// Same wiring as the salat alerts: the alert is serialized under "alert" for
		// AthanReceiver, with its alarm id as the request code.
		for (PreSalatAlert alert : AlertProgrammer.GetPreSalatAlertsForDay(daySchedule, this)) {
			Intent rappel = new Intent(this, AthanReceiver.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("alert", alert);
			rappel.putExtras(bundle);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, alert.getAlarmId(), rappel, PendingIntent.FLAG_UPDATE_CURRENT);
			alert.setPendingIntent(pendingIntent);
			alert.programAlarm(this);
		}


		for (GoSleepAlert alert :AlertProgrammer.GetGoSleepAlertsForDay(daySchedule, this)) {
			Intent salatii = new Intent(this, AthanReceiver.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("alert", alert);
			salatii.putExtras(bundle);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, alert.getAlarmId(), salatii, PendingIntent.FLAG_UPDATE_CURRENT);
			alert.setPendingIntent(pendingIntent);
			alert.programAlarm(this);
		}

		// ajouter l'alarme pour Joumouaa si besoin
		Calendar calendar = Calendar.getInstance();
		// The Joumouaa alert is added only on Fridays.
		if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
			// Friday is judged from the device's current local date, taken from
			// Calendar.getInstance above.
			JoumouaaAlert joumouaaAlert = AlertProgrammer.getJoumouaaAlert(daySchedule);
			Intent salatii = new Intent(this, AthanReceiver.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("alert", joumouaaAlert);
			salatii.putExtras(bundle);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, joumouaaAlert.getAlarmId(), salatii, PendingIntent.FLAG_UPDATE_CURRENT);
			joumouaaAlert.setPendingIntent(pendingIntent);
			joumouaaAlert.programAlarm(this);
		}

		//Ne planifier l'alarme que si l'option correspondante a été choisie
		Preferences.initializePreferences(this);

		// Shour is set only when the shour preference is on and RedaUtils reports Ramadan.
		// Preferences are reloaded just above, so the current setting is read.
		if (Preferences.shour && RedaUtils.isRamadan(this)) {
			ShourAlert shourAlert = AlertProgrammer.GetShourAlert(daySchedule, this);
			Intent salatii = new Intent(this, AthanReceiver.class);
			// ajouter un tag à l'intent pour savoir que c'est pour le shour
			salatii.putExtra("shour", true);
			// putExtras merges the bundle into the existing extras, so the "shour" flag set above
			// stays next to the alert.
			Bundle bundle = new Bundle();
			bundle.putSerializable("alert", shourAlert);
			salatii.putExtras(bundle);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, shourAlert.getAlarmId(), salatii, PendingIntent.FLAG_UPDATE_CURRENT);
			shourAlert.setPendingIntent(pendingIntent);
			shourAlert.programAlarm(this);
		}




      }

	@Override
	public void onLocationChanged(Location arg0) {
		// Location updates are not acted on; each of these callbacks only logs.
		Log.e("masjidy", "onLocationChanged");

	}

	@Override
	public void onProviderDisabled(String arg0) {
		Log.e("masjidy", "onProviderDisabled");
	}

	@Override
	public void onProviderEnabled(String arg0) {
		Log.e("masjidy", "onProviderEnabled");
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
		Log.e("masjidy", "onStatusChanged");
	}


	public class MyBinder extends Binder {
		public AthanService getService() {
			return AthanService.this;
		}
	}

}
