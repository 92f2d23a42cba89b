package com.pellevia.core.classes;

import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.pellevia.core.generic.Alert;

// SKELETON: to be written by the issue 4 work.
public class GoSleepAlert extends Alert {
    public Salat getSalat() { return null; }
    @Override
    public NotificationCompat.Builder buildNotification(Context context) { return new NotificationCompat.Builder(context); }
}
