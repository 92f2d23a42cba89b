/*
 * Handles the broadcast fired when a programmed alert's alarm goes off, reads the serialized Alert
 * from the "alert" extra and shows it. The branch follows the alert's runtime type, tested in
 * order, so an alert matching several types takes the first branch. SalatAlert, ShourAlert and
 * ReveilAlert also open ReveilActivity with the same alert; the last two post an insistent
 * notification under RappelShourNotificationId. PreSalatAlert, JoumouaaAlert and GoSleepAlert only
 * post a notification under AthanNotificationID. Preferences are loaded before any alert builds
 * its notification.
 */
package com.pellevia.core.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.pellevia.Activities.ReveilActivity;
import com.pellevia.core.classes.GoSleepAlert;
import com.pellevia.core.classes.JoumouaaAlert;
import com.pellevia.core.classes.PreSalatAlert;
import com.pellevia.core.classes.ReveilAlert;
import com.pellevia.core.classes.SalatAlert;
import com.pellevia.core.classes.ShourAlert;
import com.pellevia.core.constants.Constants;
import com.pellevia.core.generic.Alert;
import com.pellevia.core.utils.Preferences;

import java.util.Locale;

public class AthanReceiver extends BroadcastReceiver {

    /**
     * Replaced with the receiving context on each onReceive call.
     */
    public Context context;
    public String note;
    public String title;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        Locale locale = new Locale("ar");
        // Changes the default Locale for the whole process, not only this receiver, so later
        // formatting that relies on the default uses Arabic.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;

        Log.e("masjidy", "AthanReceiver");

        Preferences.initializePreferences(context);
        Bundle extras = intent.getExtras();
        // The intent must carry extras; if the "alert" key is absent the value is null, which
        // matches no instanceof branch, so nothing is shown.
        Alert alert = (Alert) extras.getSerializable("alert");
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (alert instanceof SalatAlert) {
            SalatAlert salatAlert = (SalatAlert) alert;
            Notification notif = salatAlert.buildNotification(context).build();
            // Posting under AthanNotificationID replaces any notification already shown with that
            // id, such as an earlier pre-salat one.
            mNotificationManager.notify(Constants.AthanNotificationID, notif);

            Intent i = new Intent(context, ReveilActivity.class);

            // The alert is passed on under the same "alert" key so ReveilActivity can read it back
            // the same way.
            Bundle bundle = new Bundle();
            bundle.putSerializable("alert", alert);
            i.putExtras(bundle);

            // Starting an activity from a receiver's context, which is not an Activity, needs
            // FLAG_ACTIVITY_NEW_TASK.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } else if (alert instanceof PreSalatAlert) {
            PreSalatAlert preSalatAlert = (PreSalatAlert) alert;
            Notification notif = preSalatAlert.buildNotification(context).build();
            mNotificationManager.notify(Constants.AthanNotificationID, notif);
        } else if (alert instanceof JoumouaaAlert) {
            JoumouaaAlert joumouaaAlert = (JoumouaaAlert) alert;
            Notification notif = joumouaaAlert.buildNotification(context).build();
            mNotificationManager.notify(Constants.AthanNotificationID, notif);
        } else if (alert instanceof GoSleepAlert) {
            mNotificationManager.notify(Constants.AthanNotificationID, alert.buildNotification(context).build());
        } else if (alert instanceof ShourAlert) {

            ShourAlert shourAlert = (ShourAlert) alert;
            NotificationCompat.Builder builder = shourAlert.buildNotification(context);

            Notification notif = builder.build();
            // Assigning rather than OR-ing replaces every flag the builder set, including any
            // auto-cancel flag, and leaves only FLAG_INSISTENT, which keeps repeating the sound
            // until the notification is cancelled or the shade is opened.
            notif.flags = Notification.FLAG_INSISTENT;

            // ReveilAlert uses this id too, so a wake-up alert and a shour alert replace each
            // other.
            mNotificationManager.notify(Constants.RappelShourNotificationId, notif);

            Intent i = new Intent(context, ReveilActivity.class);

            Bundle bundle = new Bundle();
            bundle.putSerializable("alert", alert);
            i.putExtras(bundle);

            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } else if (alert instanceof ReveilAlert) {

            // Handled the same way as ShourAlert: an insistent notification under the shared id,
            // then ReveilActivity.
            ReveilAlert reveilAlert = (ReveilAlert) alert;
            NotificationCompat.Builder builder = reveilAlert.buildNotification(context);

            Notification notif = builder.build();
            notif.flags = Notification.FLAG_INSISTENT;

            mNotificationManager.notify(Constants.RappelShourNotificationId, notif);

            Intent i = new Intent(context, ReveilActivity.class);

            Bundle bundle = new Bundle();
            bundle.putSerializable("alert", alert);
            i.putExtras(bundle);

            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

}
