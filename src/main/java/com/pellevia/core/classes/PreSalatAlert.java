/*
 * Keeps its Salat and rings minutesBefore ahead of it, titled with the prayer's name. Its
 * notification adds an action that sends this alert to CancelNextAthanService.
 */
package com.pellevia.core.classes;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.calrira.Masjidy.R;
import com.pellevia.core.constants.Constants;
import com.pellevia.core.generic.Alert;
import com.pellevia.core.services.CancelNextAthanService;

import java.util.Calendar;

/**
 * A reminder some minutes before a prayer; its notification can cancel that prayer's athan.
 */
public class PreSalatAlert extends Alert {

    private static final long serialVersionUID = 1L;
    private Salat salat;

    public PreSalatAlert(Salat salat, int minutesBefore, int alarmId) {
        this.salat = salat;
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(salat.getTime());
        // Example: a prayer at 13:30 with 15 minutes before gives 13:15. Calendar.add carries
        // across midnight, so 00:10 minus 15 gives 23:55 of the day before.
        time.add(Calendar.MINUTE, -minutesBefore);
        setTime(time);
        setAlarmId(alarmId);
        setTitleResource(salat.getTextResource());
        setDescriptionResource(R.string.alert_pre_salat_text);
        setSound(Settings.System.DEFAULT_NOTIFICATION_URI.toString());
        setVibrationPattern(new long[]{0, 300});
    }

    public Salat getSalat() {
        return salat;
    }

    @Override
    public NotificationCompat.Builder buildNotification(Context context) {
        Intent cancelIntent = new Intent(context, CancelNextAthanService.class);
        cancelIntent.setAction(Constants.CancelAlertActionName);
        // The whole alert, with its Serializable Salat, travels as the extra, so the service can
        // tell which prayer's athan to cancel.
        cancelIntent.putExtra("alert", this);
        // The alarm id is the request code, so each prayer gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT replaces the extras of one already made with the same id.
        PendingIntent cancelPendingIntent = PendingIntent.getService(context, getAlarmId(), cancelIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return buildBaseNotification(context).addAction(R.drawable.icon,
                context.getString(R.string.alert_cancel_athan), cancelPendingIntent);
    }
}
