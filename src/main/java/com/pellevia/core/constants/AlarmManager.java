/*
 * Fetches the system alarm service once and caches it in a static field, so every later call
 * returns that same instance.
 */
package com.pellevia.core.constants;

import android.content.Context;

public class AlarmManager {

    static android.app.AlarmManager alarmManager;

    public static android.app.AlarmManager GetAlarmManager(Context context) {
        if (alarmManager == null)
            alarmManager = (android.app.AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
        return alarmManager;
    }
}
