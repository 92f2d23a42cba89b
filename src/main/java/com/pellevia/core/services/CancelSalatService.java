/*
 * Ends salat mode. It restores the normal ringer and unregisters the missed-call SMS listener that
 * StartSalatService registered. It then switches the app locale to Arabic or French per
 * Preferences.iArabic, shows a toast, removes the salat mode notification and stops.
 * StartSalatService's timed alarm starts it, and so does a tap on that notification.
 */
package com.pellevia.core.services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.pellevia.core.constants.Constants;
import com.pellevia.core.utils.Preferences;
import com.calrira.Masjidy.R;

import java.util.Locale;

public class CancelSalatService extends Service {
	Context context; 
	 TelephonyManager telephonyManager;
	
	@Override
	public IBinder onBind(Intent arg0) {
		// Binding is not offered; the service works only through start intents.
		return null;
	}
	 public class MyBinder extends Binder {
	        CancelSalatService getService() {
	            return CancelSalatService.this;
	        }
	    }
	    
	    

	 @Override
	 public int onStartCommand(Intent intent, int flags, int startId) {
	
	
		 /** Get the Audio Manager. */
		 AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		 
		
		
		 // Sets normal mode whatever mode the ringer had before StartSalatService silenced it.
		 audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

		 // No more SMS replies once salat mode ends.
		 telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		 if (StartSalatService.missedCallsObserver != null) {
			 telephonyManager.listen(StartSalatService.missedCallsObserver, PhoneStateListener.LISTEN_NONE);
			 // Clearing the static field makes the next StartSalatService run create a new
			 // listener.
			 StartSalatService.missedCallsObserver = null;
		 }
		 
  		 Resources res = getResources();
			DisplayMetrics dm = res.getDisplayMetrics();
			Configuration conf = res.getConfiguration();
			if (Preferences.iArabic)
				conf.locale = new Locale("ar");
			else
				conf.locale = new Locale("fr");
			// The locale must change before getString below, so the toast text resolves in the
			// chosen language.
			res.updateConfiguration(conf, dm);
		 
	   
		 
	        Toast.makeText( this, this.getString(R.string.mode_salat_desactivated),
	        		Toast.LENGTH_LONG).show();
	        NotificationManager notificationManager =
	                   (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	        // The id of StartSalatService's notification.
	        notificationManager.cancel(Constants.ModeSalatNotificationId);
	        
	        
	        stopSelf();

	        return START_NOT_STICKY;
	        
	    }
	 @Override
	 public void onDestroy() {
	        super.onDestroy();
	        
	       
	    }
}
