/*
 * Alert set at the given time with the go-to-sleep texts, the default notification sound and one
 * short buzz. Its notification is the base one, with no extra action.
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
 * The evening reminder to go to sleep, AlertProgrammer.GO_SLEEP_MINUTES (60) minutes after Isha,
 * so as to wake up for Sobh.
 */
public class GoSleepAlert extends Alert {

    private static final long serialVersionUID = 1L;

    public GoSleepAlert(Calendar time) {
        setTime(time);
        // Every GoSleepAlert shares this one fixed id.
        setAlarmId(Constants.goSleepAlarmIdentifier);
        setTitleResource(R.string.alert_go_sleep_title);
        setDescriptionResource(R.string.alert_go_sleep_text);
        setSound(Settings.System.DEFAULT_NOTIFICATION_URI.toString());
        // No delay, then a single 300 ms vibration.
        setVibrationPattern(new long[]{0, 300});
    }

    @Override
    public NotificationCompat.Builder buildNotification(Context context) {
        return buildBaseNotification(context);
    }
}
