/*
 * Cancels one upcoming salat. A start intent with the cancel action carries a PreSalatAlert. Each
 * alert in AthanService.programmedSalatAlerts with the same salat name is marked cancelled and its
 * alarm cancelled, then the athan notification is removed and the service stops.
 */
package com.pellevia.core.services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pellevia.core.classes.PreSalatAlert;
import com.pellevia.core.classes.SalatAlert;
import com.pellevia.core.constants.AlarmManager;
import com.pellevia.core.constants.Constants;
import com.pellevia.core.utils.Preferences;

import java.util.List;

public class CancelNextAthanService extends Service {


    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Preferences.initializePreferences(this);


        String action = intent.getAction();

        // For any other action, the service only loads preferences and stops.
        if (action.equals(Constants.CancelAlertActionName)) {

            PreSalatAlert cancelledSalatAlert = (PreSalatAlert) intent.getExtras().getSerializable("alert");
            cancelSalat(cancelledSalatAlert, AthanService.programmedSalatAlerts);

        }

        stopSelf();
        return START_NOT_STICKY;
    }

    private void cancelSalat(PreSalatAlert cancelledSalatAlert, List<SalatAlert> programmedSalatAlerts) {

        // The list is static in AthanService, so it is null when no planning has run in this
        // process, and nothing is cancelled.
        if (programmedSalatAlerts != null) {
            AlarmManager.GetAlarmManager(this);
            for (SalatAlert alert : programmedSalatAlerts) {
                // Matching is by salat name, so every programmed alert of that salat is cancelled,
                // not only the first.
                if (alert.getSalat().getName().equals(cancelledSalatAlert.getSalat().getName())) {
                    alert.setCancelled(true);
                    alert.cancelAlert(this);
                }
            }


            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Clears the pre-salat notification; this happens only when the list exists.
            notificationManager.cancel(Constants.AthanNotificationID);
        }
    }
}
