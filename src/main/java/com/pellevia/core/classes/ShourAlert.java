/*
 * Sets up the Ramadan shour reminder as an alert at the given time, with a fixed alarm id, its
 * title and summary strings, the system default alarm sound kept as its URI string, and a
 * vibration pattern. Its notification is the base one, unchanged.
 */
package com.pellevia.core.classes;

import android.content.Context;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.calrira.Masjidy.R;
import com.pellevia.core.constants.Constants;
import com.pellevia.core.generic.Alert;

import java.util.Calendar;

/**
 * The Ramadan reminder to take the shour before Sobh.
 */
public class ShourAlert extends Alert {

    private static final long serialVersionUID = 1L;

    public ShourAlert(Calendar time) {
        setTime(time);
        setAlarmId(Constants.shourAlert);
        setTitleResource(R.string.alert_shour_title);
        setDescriptionResource(R.string.rappelShourSummary);
        setSound(Settings.System.DEFAULT_ALARM_ALERT_URI.toString());
        setVibrationPattern(new long[]{0, 800, 400, 800});
    }

    @Override
    public NotificationCompat.Builder buildNotification(Context context) {
        return buildBaseNotification(context);
    }
}
