/*
 * Turns salat mode on. It sets the app locale, silences the ringer, and registers a
 * MissedCallsContentObserver that answers missed calls by SMS. It sets a one-shot alarm that
 * starts CancelSalatService after Preferences.AlertSalatMin minutes. It shows a toast and an
 * ongoing notification whose tap and action both start CancelSalatService early. The observer
 * lives in a static field so that CancelSalatService, a separate service, can unregister it.
 */
package com.pellevia.core.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Binder;
import android.os.IBinder;
import android.support.v7.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.pellevia.core.constants.Constants;
import com.pellevia.core.utils.Preferences;
import com.calrira.Masjidy.R;

import java.util.Calendar;
import java.util.Locale;

public class StartSalatService extends Service {
	Context context;
	TelephonyManager telephonyManager;
	/** The missed-call replier of the salat mode on, which CancelSalatService unregisters. */
	static MissedCallsContentObserver missedCallsObserver;
	
	/**
	 * Request code of the timed end alarm. With FLAG_UPDATE_CURRENT, starting salat mode again
	 * replaces the pending end time rather than adding a second alarm.
	 */
	final int ALARM_IDCANCEL = 1234588;
	final int ALARM_IDCANCELDEF = 1234589;
	
	
	/***************Alarm Manager**********/
	AlarmManager amCancel;
	Intent intentCancel ;
	Calendar calendar;
	PendingIntent pendingintentCancel;


	AlarmManager amCancelDef;
	Intent intentCancelDef ;
	PendingIntent pendingintentCancelDef;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	 public class MyBinder extends Binder {
	        StartSalatService getService() {
	            return StartSalatService.this;
	        }
	    }
	    
	    

	 @Override
	 public int onStartCommand(Intent intent, int flags, int startId) {
	
	
		 /** Get the Audio Manager. */
		 AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		 Resources res = getResources();
			DisplayMetrics dm = res.getDisplayMetrics();
			Configuration conf = res.getConfiguration();
			if (Preferences.iArabic)
				conf.locale = new Locale("ar");
			else
				conf.locale = new Locale("fr");
			// Done before any getString call, so the toast and notification texts come out in
			// Arabic or French.
			res.updateConfiguration(conf, dm);
		
		 
		 audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);

		 // Replies by SMS to the calls missed while salat mode is on.
		 telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		 // If salat mode starts again before it ends, the existing observer is reused, so listen
		 // registers the same listener, not a second one.
		 if (missedCallsObserver == null)
			 missedCallsObserver = new MissedCallsContentObserver(getApplicationContext());
		 telephonyManager.listen(missedCallsObserver, PhoneStateListener.LISTEN_CALL_STATE);
	   
		 AlarmManager alarmManager = com.pellevia.core.constants.AlarmManager.GetAlarmManager(this);

		 // désactive le mode salat après AlertSalatMin minutes
		 Intent intentToStart = new Intent(this, CancelSalatService.class);
		 PendingIntent pendingIntentToStart = PendingIntent.getService(this, ALARM_IDCANCEL, intentToStart, PendingIntent.FLAG_UPDATE_CURRENT);


		 // Example: with AlertSalatMin at 20, the end comes 20*60*1000 = 1,200,000 ms from now.
		 long futureTime = System.currentTimeMillis() +
				 Preferences.AlertSalatMin*60*1000;
		 // A one-shot alarm; RTC_WAKEUP lets it fire while the device sleeps.
		 alarmManager.set(AlarmManager.RTC_WAKEUP, futureTime,
			 pendingIntentToStart);

		NotificationManager notificationManager =
				(NotificationManager) getSystemService(NOTIFICATION_SERVICE);


		Toast toast = Toast.makeText( this, this.getString(R.string.salat_mode_activated) +
						" " +Preferences.AlertSalatMin + " minutes",
				Toast.LENGTH_LONG);

		toast.show();


        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentTitle(getString(R.string.salat_mode_activated));
        builder.setContentText(getString(R.string.tapez_pour_desactiver_le_mode_salat));
        builder.setSmallIcon(R.drawable.icon);
		Intent cancelSalatModeIntent = new Intent(this, CancelSalatService.class);
		// This request code differs from ALARM_IDCANCEL, so this PendingIntent is separate from
		// the timed one. A tap does not remove the alarm, and CancelSalatService runs again when
		// the alarm fires.
		PendingIntent cancelSalatModePendingIntent = PendingIntent.getService(this,
				Constants.StopSalatServiceRequestCode, cancelSalatModeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(cancelSalatModePendingIntent);


		//add cancel option to notification

		NotificationCompat.Action action = new NotificationCompat.Action(R.drawable.icon,
				getString(R.string.desactivate_mode_salat),
				cancelSalatModePendingIntent);
		builder.addAction(action);

		// Read as wait 100 ms, then vibrate 200 ms.
		long[] pattern = {100, 200};
		builder.setVibrate(pattern);
		builder.setAutoCancel(true);
		Notification notification = builder.build();
		// The ongoing flag stops the notification from being dismissed by a swipe.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
 		// CancelSalatService cancels it by the same id.
 		notificationManager.notify(Constants.ModeSalatNotificationId, notification);


	    // Not restarted if killed. Salat mode lives on in the ringer setting, the registered
	    // listener and the pending alarm, not in this service.
	    return START_NOT_STICKY;

	        
	    }
	 @Override
	 public void onDestroy() {
	        super.onDestroy();
	        
	       
	    }
}
