/*
 * Alert at the given time titled with the Sobh name, with a longer vibration than the other
 * alerts. Its sound is chosen from the RingFajr setting when the alert is built, so a later change
 * to the setting leaves an existing alert as it is.
 */
package com.pellevia.core.classes;

import android.content.Context;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.calrira.Masjidy.R;
import com.pellevia.core.constants.Constants;
import com.pellevia.core.generic.Alert;
import com.pellevia.core.utils.Preferences;

import java.util.Calendar;

/**
 * The wake-up before Sobh, ringing the RingFajr sound ("DEFAULT_SOUND" is the system alarm).
 */
public class ReveilAlert extends Alert {

    private static final long serialVersionUID = 1L;

    public ReveilAlert(Calendar time) {
        setTime(time);
        setAlarmId(Constants.reveilAlertIdentifier);
        setTitleResource(R.string.sobh);
        setDescriptionResource(R.string.fajr_alarm);
        // Any value other than "DEFAULT_SOUND" is passed through unchanged as the sound.
        setSound("DEFAULT_SOUND".equals(Preferences.ringFajr)
                ? Settings.System.DEFAULT_ALARM_ALERT_URI.toString() : Preferences.ringFajr);
        // No delay, 800 ms on, 400 ms off, 800 ms on.
        setVibrationPattern(new long[]{0, 800, 400, 800});
    }

    @Override
    public NotificationCompat.Builder buildNotification(Context context) {
        return buildBaseNotification(context);
    }
}
