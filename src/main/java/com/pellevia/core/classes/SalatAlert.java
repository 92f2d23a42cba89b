/*
 * Alert timed exactly at its Salat's time, with a caller-given id, the prayer's name as title, the
 * default notification sound and a double buzz.
 */
package com.pellevia.core.classes;

import android.content.Context;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.calrira.Masjidy.R;
import com.pellevia.core.generic.Alert;

import java.util.Calendar;

/**
 * The athan of one prayer, at the prayer's time.
 */
public class SalatAlert extends Alert {

    private static final long serialVersionUID = 1L;
    private Salat salat;

    public SalatAlert(Salat salat, int alarmId) {
        this.salat = salat;
        Calendar time = Calendar.getInstance();
        // The prayer's milliseconds go into a new Calendar, so the alert keeps its own time
        // object.
        time.setTimeInMillis(salat.getTime());
        setTime(time);
        setAlarmId(alarmId);
        setTitleResource(salat.getTextResource());
        setDescriptionResource(R.string.alert_salat_text);
        setSound(Settings.System.DEFAULT_NOTIFICATION_URI.toString());
        // No delay, 500 ms on, 300 ms off, 500 ms on.
        setVibrationPattern(new long[]{0, 500, 300, 500});
    }

    public Salat getSalat() {
        return salat;
    }

    @Override
    public NotificationCompat.Builder buildNotification(Context context) {
        return buildBaseNotification(context);
    }
}
