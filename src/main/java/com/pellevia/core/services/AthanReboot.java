/*
 * Registers a repeating alarm that broadcasts to AthanBoot, so AthanService runs and reprograms
 * the alerts about every hour, starting now.
 */
package com.pellevia.core.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class AthanReboot extends BroadcastReceiver {

    // Constant for interval of one hour
    private static final long REPEAT_TIME = 1000 * 60 * 60;


    @Override 
    public void onReceive(Context context, Intent intent) {  

        AlarmManager service = com.pellevia.core.constants.AlarmManager.GetAlarmManager(context);
               
        Intent i = new Intent(context, AthanBoot.class);  

        PendingIntent pending = PendingIntent.getBroadcast(context, 0, i,PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar cal = Calendar.getInstance(); 
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time, so a
        // new registration replaces the earlier repeating alarm rather than adding one; RTC_WAKEUP
        // lets it wake the device.
        service.setInexactRepeating(AlarmManager.RTC_WAKEUP,  cal.getTimeInMillis(), REPEAT_TIME, pending);
    }
}
