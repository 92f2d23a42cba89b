package com.pellevia.core.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.calrira.Masjidy.R;

/**
 * Phone state listener that sends the saved SMS text to the most recent missed caller once a
 * ringing call ends unanswered.
 */
public class MissedCallsContentObserver extends PhoneStateListener {
    String Ville;
    String Methode;
    boolean iFajr;
    Context context;

    long TimeMs;

    boolean iSMS;
    boolean iHadith;

    String SMS;
    String Mouadin;

    boolean AlertAvantPriere;
    boolean AlertPriere;
    boolean AlertSobh;
    boolean AlertDohr;
    boolean AlertAsr;
    boolean AlertMaghrib;
    boolean AlertIsha;

    /**
     * Set on RINGING and cleared on OFFHOOK or once IDLE is handled, so a reply goes out only
     * after a ring that was not answered.
     */
    Boolean isRinging;

    public MissedCallsContentObserver(Context context) {
        this.context = context;
        isRinging = false;
        GetPrefs();
    }

    // REcupération des préférences---------------------
    public void GetPrefs() {
        // The false argument applies the XML defaults only if they have not been applied before,
        // so existing choices are kept.
        PreferenceManager.setDefaultValues(context, R.xml.preferences, false);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Ville = sp.getString("listVille", "");
        AlertAvantPriere = sp.getBoolean("checkboxAlerteAvantPriere", true);
        AlertPriere = sp.getBoolean("checkboxAlertPriere", true);
        AlertSobh = sp.getBoolean("checkboxFajr", true);
        AlertDohr = sp.getBoolean("checkboxDohr",true);
        AlertAsr = sp.getBoolean("checkboxAsr",true);
        AlertMaghrib = sp.getBoolean("checkboxMaghrib",true);
        AlertIsha = sp.getBoolean("checkboxIsha",true);

        iHadith = sp.getBoolean("checkboxHadith", false);

        Mouadin = sp.getString("listMouadin", "");
        iFajr = sp.getBoolean("checkboxAlerteFajr", true);

        iSMS = sp.getBoolean("checkboxSMS", true);

        // The default reply text is used when the user never set one.
        SMS = sp.getString("EditboxSMS",
                "Je suis en train de prier, veuillez me rappeler plus tard");

    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {

        Cursor c = null;

        // Query the content provider to get the most recent number that was missed

        String where = CallLog.Calls.TYPE + "=" + CallLog.Calls.MISSED_TYPE;
        // Missed calls newest first; the first row is taken to be the call that just stopped
        // ringing.
        c = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                null, where, null, "date" + " DESC");
        int numberColumn = c.getColumnIndex(CallLog.Calls.NUMBER);

        // If cursor is positioned at the front of the result set, and the
        // call has just stopped ringing while still new, reply to the
        // missed number by SMS
        c.moveToFirst();

        // On an empty cursor moveToFirst fails and isFirst is false, so nothing is sent.
        if (c.isFirst()) {
            String callerPhoneNumber = c.getString(numberColumn);

            if (state == TelephonyManager.CALL_STATE_IDLE
                    && isRinging) {


                // NEW == 1 means the missed call has not yet been acknowledged, which prevents
                // replying to an old missed call.
                if (c.getInt(c.getColumnIndex(CallLog.Calls.NEW)) == 1) {

                    if (iSMS) {
                        sendSMS(callerPhoneNumber,
                                SMS + " -Envoyé par Maroc Athan-");
                        Log.d("MAROC ATHAN", "SMS SENT");
                    }
                }
                // Reset only when a missed call row exists; on an empty log isRinging stays true.
                isRinging = false;
            }
        }
        c.close();

        if (state == TelephonyManager.CALL_STATE_RINGING) {
            isRinging = true;
        }
        // An answered call is no missed call.
        if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            isRinging = false;
        }
    }

    // Envoi sms--------------------
    private void sendSMS(String phoneNumber, String message) {
        SmsManager sms = SmsManager.getDefault();
        sms.sendTextMessage(phoneNumber, null, message, null, null);

    }


}
