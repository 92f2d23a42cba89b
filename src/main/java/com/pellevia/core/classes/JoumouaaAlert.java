/*
 * Alert at the given time with the Joumouaa texts, the default notification sound and one short
 * buzz. Its notification is the base one, with no extra action.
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
 * The Friday reminder to get ready for the Joumouaa prayer, AlertProgrammer.JOUMOUAA_MINUTES
 * (60) minutes before Dohr.
 */
public class JoumouaaAlert extends Alert {

    private static final long serialVersionUID = 1L;

    public JoumouaaAlert(Calendar time) {
        setTime(time);
        // Every JoumouaaAlert shares this fixed id, unlike prayer alerts, which get their id from
        // the caller.
        setAlarmId(Constants.joumouaaAlarmIdentifier);
        setTitleResource(R.string.alert_joumouaa_title);
        setDescriptionResource(R.string.alert_joumouaa_text);
        setSound(Settings.System.DEFAULT_NOTIFICATION_URI.toString());
        // No delay, then a single 300 ms vibration.
        setVibrationPattern(new long[]{0, 300});
    }

    @Override
    public NotificationCompat.Builder buildNotification(Context context) {
        return buildBaseNotification(context);
    }
}
