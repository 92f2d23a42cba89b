/*
 * Abstract base for a scheduled alert that carries notification content (string resource ids,
 * sound URI, vibration pattern), a trigger time and the PendingIntent used with the system alarm
 * service. Subclasses implement buildNotification, and buildBaseNotification gives them a shared
 * starting builder. programAlarm clears any earlier alarm for the pending intent, then sets a new
 * one when the time is not too far past. cancelAlert removes the alarm and flags the matching
 * entries in AthanService.programmedSalatAlerts. Alerts are Serializable so they can travel in
 * intent extras, as AthanReceiver reads them.
 */
package com.pellevia.core.generic;

import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.calrira.Masjidy.R;
import com.pellevia.core.classes.SalatAlert;
import com.pellevia.core.constants.AlarmManager;
import com.pellevia.core.constants.Constants;
import com.pellevia.core.services.AthanService;
import com.pellevia.core.utils.Preferences;

import java.io.Serializable;
import java.util.Calendar;

public abstract class Alert implements Serializable {

    private static final long serialVersionUID = 1L;
    private int titleResource;
    private int descriptionResource;
    private int infoResource;

    private int alarmId;

    private String sound;
    private long[] vibrationPattern;

    private PendingIntent pendingIntent;

    private Calendar time;
    /**
     * Set by cancelAlert on shared SalatAlert entries whose alarm id matches this alert's.
     */
    private boolean cancelled;

    public abstract NotificationCompat.Builder buildNotification(Context context);

    /**
     * The notification every alert shows: the app icon, its title and text resources, its sound
     * and vibration.
     */
    protected NotificationCompat.Builder buildBaseNotification(Context context) {
        // Requires sound to be set and both title and description resources to be valid string ids
        // before this is called.
        return new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(context.getString(titleResource))
                .setContentText(context.getString(descriptionResource))
                .setSound(Uri.parse(sound))
                .setVibrate(vibrationPattern)
                .setAutoCancel(true);
    }

    /**
     * Works even without a pending intent: the shared list is still scanned, and every SalatAlert
     * with the same alarm id is flagged, this object too if it is in the list.
     */
    public void cancelAlert(Context context) {

        if (pendingIntent != null) {
            AlarmManager.GetAlarmManager(context).cancel(pendingIntent);
        }

        if (AthanService.programmedSalatAlerts != null) {
            for (SalatAlert salat : AthanService.programmedSalatAlerts) {
                if (salat.getAlarmId() == alarmId) {
                    salat.setCancelled(true);
                }
            }
        }
    }

    public void programAlarm(Context context) {
        // Loaded first because Preferences.gmt is read below.
        Preferences.initializePreferences(context);
        android.app.AlarmManager alarmManager = AlarmManager.GetAlarmManager(context);

        // Cancelling before the time checks means an alert with no time, or one too far past, ends
        // with no pending alarm rather than an older one.
        alarmManager.cancel(pendingIntent);
        if (time != null) {
            // The gmt hour is added to a copy, so the stored time stays as it is on a later call.
            Calendar alarmTime = (Calendar) time.clone();
            if (Preferences.gmt) {
                // With gmt on, an alert stored for 05:10 is set for 06:10.
                alarmTime.add(Calendar.HOUR, 1);
            }
            // Future times give a negative difference and always pass; with now at 12:00:05, an
            // alarm at 12:00:00 (5000 ms) is set, while one at 11:59:50 (15000 ms) is dropped.
            if ((System.currentTimeMillis() - alarmTime.getTimeInMillis()) < Constants.alarmInterval) {
                // RTC_WAKEUP wakes the device at wall-clock time, and a time already past fires at
                // once; from API 19 on, set() may be delivered later than asked.
                alarmManager.set(android.app.AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pendingIntent);
            }
        }

    }

    public int getTitleResource() {
        return titleResource;
    }

    public void setTitleResource(int titleResource) {
        this.titleResource = titleResource;
    }

    public int getDescriptionResource() {
        return descriptionResource;
    }

    public void setDescriptionResource(int descriptionResource) {
        this.descriptionResource = descriptionResource;
    }

    public int getInfoResource() {
        return infoResource;
    }

    public void setInfoResource(int infoResource) {
        this.infoResource = infoResource;
    }

    public long[] getVibrationPattern() {
        return vibrationPattern;
    }

    public void setVibrationPattern(long[] vibrationPattern) {
        this.vibrationPattern = vibrationPattern;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public Calendar getTime() {
        return time;
    }

    /**
     * Stores the caller's Calendar itself, so later changes to it show up here; programAlarm works
     * on a clone.
     */
    public void setTime(Calendar time) {
        this.time = time;
    }

    public int getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public void setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
