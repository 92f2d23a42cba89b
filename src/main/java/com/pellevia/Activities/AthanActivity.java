/*
 * Shows one day's prayer times for the chosen city, with a countdown to the next prayer, a Hijri
 * date and a mosque picture. onCreate binds the view fields and asks for a city until one has been
 * picked. onResume reapplies the locale and, after a short delay, calls AfficherAthan on the UI
 * thread and loads an interstitial ad. AfficherAthan reads the schedule from AthanDb, shifts its
 * times in place, starts the countdown and writes the six times. onPause starts AthanService and
 * cancels the countdown, and a "Language.changed" broadcast also calls AfficherAthan.
 */
package com.pellevia.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.SQLException;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gamethrive.GameThrive;
import com.gamethrive.NotificationOpenedHandler;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.pellevia.adapter.PrayAdapter;
import com.pellevia.UIUtils.calendar.HijriCalendar;
import com.pellevia.Util.AthanDb;
import com.pellevia.core.classes.AlertProgrammer;
import com.pellevia.core.classes.Salat;
import com.pellevia.core.constants.Constants;
import com.pellevia.core.generic.DaySchedule;
import com.pellevia.core.services.AthanReboot;
import com.pellevia.core.services.AthanService;
import com.pellevia.core.utils.Preferences;
import com.calrira.Masjidy.R;
import com.yandex.metrica.YandexMetrica;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class AthanActivity extends BaseActivity
{
    /**
     * Kept in a field so the running countdown can be cancelled before a new one starts, and again
     * in onPause.
     */
    CountDownTimer nexSalatCountDownTimer;
    /**
     * Filled by AfficherAthan from AthanDb. Its Calendar objects are shifted in place there, so
     * each call must load a fresh schedule before shifting again.
     */
    DaySchedule daySchedule = null;
    Salat nextSalat = null;
    private static final String TAG = AthanActivity.class.getSimpleName();
    /**
     * Sobh time minus Preferences.AlertSobhMin minutes. For example, Sobh at 05:40 with 20 gives
     * 05:20, which is shown in textViewAlarm.
     */
    public Calendar TimeReveil;
    ProgressDialog dialog;
    ImageButton buttonSettings;
    ImageButton buttonMute;
    ImageView imageMosque;
    private ImageView ImageViewReveil;
    /**
     * Replaced by a new instance on every showInterstitial call.
     */
    private InterstitialAd interstitial;
    // Set when an interstitial is shown, so the resume that follows its closing shows no other.
    private boolean interstitialShown;
    private PrayAdapter adapter;
    ImageView imageSobh;
    ImageView imageShourouk;
    ImageView imageDohr;
    ImageView imageAsr;
    ImageView imageMaghrib;
    ImageView imageIshaa;
    // Text view
    TextView textViewSobh;
    TextView textViewShourouk;
    TextView textViewDohr;
    TextView textViewAsr;
    TextView textViewMaghrib;
    TextView textViewIshaa;
    // Text Title
    TextView textViewTextSobh;
    TextView textViewTextShourouk;
    TextView textViewTextDohr;
    TextView textViewTextAsr;
    TextView textViewTextMaghrib;
    TextView textViewTextIshaa;
    TextView textViewTextTempsRestant;
    // Next Time
    TextView textViewNextTime;
    TextView textViewVille;
    TextView textViewAlarm;
    // Next Salat
    TextView textNextSalat;
    ImageView imageNextSalat;


    private BroadcastReceiver mLangaugeChangedReceiver;

    private GameThrive gameThrive;


    /**
     * Picks the dialog title from the first key found in additionalData, checking "discount"
     * before "bonusCredits". With no data, a dialog is shown only when isActive is true.
     */
    private class ExampleNotificationOpenedHandler implements NotificationOpenedHandler {
        @Override
        public void notificationOpened(String message, JSONObject additionalData, boolean isActive) {
            AlertDialog.Builder builder = null;
            if (additionalData != null) {
                String messageTitle;
                if (additionalData.has("discount"))
                    messageTitle = "Discount!";
                else if (additionalData.has("bonusCredits"))
                    messageTitle = "Bonus Credits!";
                else
                    messageTitle = "Other Extra Data";


                // The message is followed by a blank line and the JSON text of the extra data.
                builder = new AlertDialog.Builder(AthanActivity.this).setTitle(messageTitle).setMessage(message + "\n\n" + additionalData.toString());
            } else if (isActive)
                builder = new AlertDialog.Builder(AthanActivity.this).setTitle("GameThrive Message").setMessage(message);

            // The builder stays null when there is no extra data and isActive is false, so nothing
            // is shown.
            if (builder != null)
                builder.setCancelable(true).setPositiveButton("OK", null).create().show();

        }


    }


    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so broadcasts reach this screen even
        // while it is paused.
        registerReceiver(broadcastReceiver, new IntentFilter("Language.changed"));
        Preferences.initializePreferences(this);
        Resources res = getResources();
        res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // Only the configuration object is changed here; onResume passes it to
        // updateConfiguration.
        if (Preferences.iArabic)
            conf.locale = new Locale("ar");
        else
            conf.locale = new Locale("fr");
        // Each screen keeps its own GameThrive instance, so a recreated activity does not hand its
        // notifications to the destroyed one.
        if (gameThrive == null) {
            gameThrive = new GameThrive(this, "YOUR_GAMETHRIVE_PROJECT_NUMBER", "YOUR_GAMETHRIVE_APP_ID", new ExampleNotificationOpenedHandler());
        }
        // "intro" becomes true only after a city is picked, so cancelling the dialog brings it
        // back on the next create.
        boolean first = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("intro", false);
        if (!first) chooseCityDialog();
        YandexMetrica.initialize(getApplicationContext(), "YOUR_YANDEX_METRICA_API_KEY");
        YandexMetrica.reportEvent("Activity Principale");
        YandexMetrica.setSessionTimeout(15);

        // The dialog is built before the layout is set. Its click handler uses textViewVille,
        // which is assigned below before any click can be handled.
        setContentView(R.layout.main_tab);
        this.initMainActionBar();


        textViewNextTime = (TextView) findViewById(R.id.textNextAthan);
        textViewVille = (TextView) findViewById(R.id.textVille);
        textViewAlarm = (TextView) findViewById(R.id.textAlarm);
        // Temps restan de prochain prière
        textViewTextTempsRestant = (TextView) findViewById(R.id.textTempsRestant);

        ImageViewReveil = (ImageView) findViewById(R.id.imgAlarm);


        // In Arabic, each prayer field is bound to the mirrored view: Sobh takes Isha's column,
        // col1 pairs with col6, and so on. The same filling code then lays the row out right to
        // left, and the titles are shrunk to 13sp.
        if (!Preferences.iArabic) {
            imageSobh = (ImageView) findViewById(R.id.imgSobh);
            imageShourouk = (ImageView) findViewById(R.id.imgShorouk);
            imageDohr = (ImageView) findViewById(R.id.imgDohr);
            imageAsr = (ImageView) findViewById(R.id.imgAsr);
            imageMaghrib = (ImageView) findViewById(R.id.imgMaghrib);
            imageIshaa = (ImageView) findViewById(R.id.imgIsha);

            // Text View
            textViewSobh = (TextView) findViewById(R.id.sobhTime);
            textViewShourouk = (TextView) findViewById(R.id.shouroukTime);
            textViewDohr = (TextView) findViewById(R.id.dohrTime);
            textViewAsr = (TextView) findViewById(R.id.asrTime);
            textViewMaghrib = (TextView) findViewById(R.id.maghribTime);
            textViewIshaa = (TextView) findViewById(R.id.ishaaTime);
            // Title
            textViewTextSobh = (TextView) findViewById(R.id.col1);
            textViewTextShourouk = (TextView) findViewById(R.id.col2);
            textViewTextDohr = (TextView) findViewById(R.id.col3);
            textViewTextAsr = (TextView) findViewById(R.id.col4);
            textViewTextMaghrib = (TextView) findViewById(R.id.col5);
            textViewTextIshaa = (TextView) findViewById(R.id.col6);

        } else {

            imageSobh = (ImageView) findViewById(R.id.imgIsha);
            imageShourouk = (ImageView) findViewById(R.id.imgMaghrib);
            imageDohr = (ImageView) findViewById(R.id.imgAsr);
            imageAsr = (ImageView) findViewById(R.id.imgDohr);
            imageMaghrib = (ImageView) findViewById(R.id.imgShorouk);
            imageIshaa = (ImageView) findViewById(R.id.imgSobh);

            // Text View
            textViewSobh = (TextView) findViewById(R.id.ishaaTime);
            textViewShourouk = (TextView) findViewById(R.id.maghribTime);
            textViewDohr = (TextView) findViewById(R.id.asrTime);
            textViewAsr = (TextView) findViewById(R.id.dohrTime);
            textViewMaghrib = (TextView) findViewById(R.id.shouroukTime);
            textViewIshaa = (TextView) findViewById(R.id.sobhTime);
            // Title
            textViewTextSobh = (TextView) findViewById(R.id.col6);
            textViewTextShourouk = (TextView) findViewById(R.id.col5);
            textViewTextDohr = (TextView) findViewById(R.id.col4);
            textViewTextAsr = (TextView) findViewById(R.id.col3);
            textViewTextMaghrib = (TextView) findViewById(R.id.col2);
            textViewTextIshaa = (TextView) findViewById(R.id.col1);
            textViewTextIshaa.setTextSize(13);
            textViewTextMaghrib.setTextSize(13);
            textViewTextAsr.setTextSize(13);
            textViewTextDohr.setTextSize(13);
            textViewTextShourouk.setTextSize(13);
            textViewTextSobh.setTextSize(13);
        }
        // The icons are set through the fields, so each one lands in the column chosen above for
        // the current language.
        imageSobh.setImageResource(R.drawable.sobh);
        imageShourouk.setImageResource(R.drawable.shorouk);
        imageDohr.setImageResource(R.drawable.dohr);
        imageAsr.setImageResource(R.drawable.asr);
        imageMaghrib.setImageResource(R.drawable.maghrib);
        imageIshaa.setImageResource(R.drawable.ishaa);
        // setVilleText sets all six titles again each time AfficherAthan finds a schedule.
        textViewTextSobh.setText(getString(R.string.sobh));

        textNextSalat = (TextView) findViewById(R.id.nextSalat);
        imageNextSalat = (ImageView) findViewById(R.id.imgNextSalat);
        imageMosque = (ImageView) findViewById(R.id.imgMosque);

    }

    /**
     * Initiate the interstitial ad and set the adListener.
     */
    public void showInterstitial(Context context, boolean fromNotification) {
        showInterstitial(context);
    }

    /**
     * Each call builds a new InterstitialAd, dropping any earlier one. It is shown from onAdLoaded
     * once loading ends, or right away by the last line if it is already loaded.
     */
    public void showInterstitial(Context context) {
        // Load a new interstitial; it is shown as soon as it is loaded.
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(getString(R.string.interstitial_leave_app));
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                displayInterstitial();
            }
        });

        displayInterstitial();
    }

    /**
     * interstitialShown lets the onResume that follows the ad closing skip loading another ad.
     * onResume then clears the flag, so the next resume loads one again.
     */
    private void displayInterstitial() {
        // If the main interstitial is loaded, show it.
        if (interstitial.isLoaded()) {
            interstitial.show();
            interstitialShown = true;
        }
    }

    @Override
    protected void onPause() {
        // The service is started with the application context, so the request is not tied to this
        // activity. The bind and unbind below run back to back, so the connection does not outlive
        // this call.
        Log.d("MAROC ATHAN", "ONPAUSE");
        YandexMetrica.onPauseActivity(this);
        super.onPause();
        gameThrive.onPaused();
        Intent myIntent = new Intent(getApplicationContext(), AthanService.class);
        getApplicationContext().startService(myIntent);
        Intent myIntent2 = new Intent(getApplicationContext(), AthanReboot.class);
        getApplicationContext().sendBroadcast(myIntent2);
        doBindService();
        doUnBindService();
        // The countdown is made again by AfficherAthan on resume.
        if (nexSalatCountDownTimer != null)
            nexSalatCountDownTimer.cancel();
        if (dialog != null)
            dialog.dismiss();
        dialog = null;
    }


    /**
     * City names come from Ville_ar, but the value stored is taken from Ville_Values at the same
     * index, so both arrays must match in order and length. A pick saves listVille, ville_pos and
     * intro, updates Preferences.Ville and redraws through AfficherAthan.
     */
    private void chooseCityDialog() {
        final AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        String title = "Choix de la Ville";
        if (Preferences.iArabic) title = "المدينة";
        builderSingle.setTitle(title);

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_singlechoice);
        String[] villeNames = getResources().getStringArray(R.array.Ville_ar);
        for (String villeName1 : villeNames) {
            arrayAdapter.add(villeName1);
        }
        // Cancel only closes the dialog, so "intro" stays false and no city is saved.
        builderSingle.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });


        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PreferenceManager.getDefaultSharedPreferences(AthanActivity.this)
                        .edit().putString("listVille", getResources().getStringArray(R.array.Ville_Values)[which]).apply();
                textViewVille.setText(getResources().getStringArray(R.array.Ville_Values)[which]);
                // ville_pos is read back by setVilleText and setMosqueImg, both of which fall back
                // to 25.
                PreferenceManager.getDefaultSharedPreferences(AthanActivity.this).edit().putInt("ville_pos", which).apply();
                Preferences.Ville = getResources().getStringArray(R.array.Ville_Values)[which];
                PreferenceManager.getDefaultSharedPreferences(AthanActivity.this).edit().putString("listVille", getResources().getStringArray(R.array.Ville_Values)[which]).apply();
                PreferenceManager.getDefaultSharedPreferences(AthanActivity.this)
                        .edit().putBoolean("intro", true).apply();
                AfficherAthan();
                dialog.dismiss();
            }
        });
        builderSingle.show();
    }

    @Override
    public void onResume() {
        Log.d("FRANCE ATHAN", "ONRESUME");
        YandexMetrica.onResumeActivity(this);
        super.onResume();
        gameThrive.onResumed();
        Resources res = getResources();
        Preferences.isInitialised = false;
        Preferences.initializePreferences(this);
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        if (Preferences.iArabic)
            conf.locale = new Locale("ar");
        else
            conf.locale = new Locale("fr");
        // Applying the locale here makes getString in this method and in AfficherAthan return
        // Arabic or French text.
        res.updateConfiguration(conf, dm);
        // Progress dialog.
        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.chargement_des_temps_dathan_veuillez_patienter));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // The thread waits 100 ms on its own monitor and then posts the work to the UI thread.
        // This gives the progress dialog a chance to appear before AfficherAthan reads the
        // database on the UI thread.
        Thread td = new Thread() {
            public void run() {
                try {
                    synchronized (this) {
                        wait(100);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                AfficherAthan();
                                if (!interstitialShown)
                                    showInterstitial(getApplicationContext());
                                interstitialShown = false;
                                if (dialog != null)
                                    dialog.dismiss();
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    // If the wait is interrupted, the runnable is never posted, so the dialog
                    // stays up until onPause.
                    e.printStackTrace();
                }
            }
        };
        td.start();
    }


    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * onServiceConnected fetches the service from the binder but does not keep it.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder binder) {
            ((AthanService.MyBinder) binder).getService();
        }

        public void onServiceDisconnected(ComponentName className) {

        }
    };

    void doBindService() {
        bindService(new Intent(getApplicationContext(), AthanService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    void doUnBindService() {
        unbindService(mConnection);
    }

    /**
     * Initialised with the field, so it already exists when onCreate registers it.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            AfficherAthan();
        }

    };


    /**
     * Returns false only when loading throws SQLException. Other exceptions are printed and the
     * method carries on with whatever daySchedule holds, and it still returns true when the toast
     * below is shown.
     */
    public boolean AfficherAthan()
    {

        // The alarm views are null until onCreate binds them.
        if (textViewAlarm != null && ImageViewReveil != null) {
            if (Preferences.iAvantSobh) {
                ImageViewReveil.setVisibility(View.VISIBLE);
                textViewAlarm.setVisibility(View.VISIBLE);
            } else {
                ImageViewReveil.setVisibility(View.INVISIBLE);
                textViewAlarm.setVisibility(View.INVISIBLE);
            }
        }
        AthanDb myAthan = new AthanDb(AthanActivity.this);
        try {
            daySchedule = myAthan.getVilleDaySchedule(Preferences.Ville);
            // This one-hour shift happens before the next prayer is chosen, so the countdown,
            // TimeReveil and the shown times all include it.
            if (Preferences.gmt) {
                daySchedule.getSobh().add(Calendar.HOUR, 1);
                daySchedule.getDohr().add(Calendar.HOUR, 1);
                daySchedule.getShorouk().add(Calendar.HOUR, 1);
                daySchedule.getAsr().add(Calendar.HOUR, 1);
                daySchedule.getMaghrib().add(Calendar.HOUR, 1);
                daySchedule.getIsha().add(Calendar.HOUR, 1);
            }

            if (daySchedule != null) {
                // Cloned so that subtracting the alert minutes does not move the Sobh time itself.
                TimeReveil = (Calendar) daySchedule.getSobh().clone();
                TimeReveil.add(Calendar.MINUTE, Preferences.AlertSobhMin * -1);
            }
            ((TextView) findViewById(R.id.arabic_date)).setText(getDate());
        } catch (SQLException e) {
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }


//---------Next time
        if (daySchedule != null) {
            if (textViewAlarm != null) {
                textViewAlarm.setText(Constants.dateFormat.format(TimeReveil.getTime()));
            }
            setVilleText();
            setMosqueImg();

            // The next prayer is taken from the already-shifted schedule. When none is found, the
            // countdown and the six times are left unchanged.
            nextSalat = AlertProgrammer.getNextSalat(daySchedule);
            if (nextSalat != null) {
                imageNextSalat.setImageResource(nextSalat.getImageResource());
                textNextSalat.setText(nextSalat.getTextResource());
                if (nexSalatCountDownTimer != null) {
                    nexSalatCountDownTimer.cancel();
                }
                // The duration is the next prayer's time minus now, ticking every 10 seconds. The
                // old timer is cancelled first so only one timer writes to the view.
                nexSalatCountDownTimer = new CountDownTimer(nextSalat.getTime() - System.currentTimeMillis(), 10000) { // 10 Seconds
                    public void onTick(long millisUntilFinished) {
                        // The background colour depends on time left: more than 60 minutes is
                        // green, under 15 is red, 15 to 30 is yellow, and 30 to 60 is green. For
                        // example, 20 minutes left gives yellow.
                        if (millisUntilFinished > 60 * 60 * 1000) {
                            textViewNextTime.setBackgroundResource(R.drawable.circle_green);
                        } else if (millisUntilFinished < 15 * 60 * 1000) {
                            textViewNextTime.setBackgroundResource(R.drawable.circle_red);
                        } else if (millisUntilFinished < 30 * 60 * 1000) {
                            textViewNextTime.setBackgroundResource(R.drawable.circle_yellow);
                        } else {
                            textViewNextTime.setBackgroundResource(R.drawable.circle_green);
                        }

                        // The remaining milliseconds are placed in a GMT Calendar so the fields
                        // read as a duration with no zone offset. Calendar.HOUR is the 12-hour
                        // field, so 5,400,000 ms shows as 1:30, and 13 hours would show as 1.
                        Calendar mTime = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                        mTime.setTimeInMillis(millisUntilFinished);

                        String minutes;
                        minutes = mTime.get(Calendar.MINUTE) + "";
                        if (mTime.get(Calendar.MINUTE) < 10) {
                            minutes = "0" + minutes;
                        }

                        String MTime = mTime.get(Calendar.HOUR) + ":" + minutes;
                        SpannableString ss1 = new SpannableString(MTime);
                        // Only the first character, the first digit of the hour, is drawn at
                        // double size.
                        ss1.setSpan(new RelativeSizeSpan(2f), 0, 1, 0);
                        textViewNextTime.setText(ss1);
                    }

                    public void onFinish() {
                        // When the countdown ends, the time is replaced by the prayer's name.
                        updateSalatText();
                    }
                };
                if (nexSalatCountDownTimer != null) {
                    nexSalatCountDownTimer.start();
                }


                // The countdown length was fixed above, so this shift reaches only the six times
                // written below, not the running timer or the TimeReveil clone.
                daySchedule.getSobh().add(Calendar.HOUR, Preferences.athan_hours_difference);
                daySchedule.getShorouk().add(Calendar.HOUR, Preferences.athan_hours_difference);
                daySchedule.getDohr().add(Calendar.HOUR, Preferences.athan_hours_difference);
                daySchedule.getAsr().add(Calendar.HOUR, Preferences.athan_hours_difference);
                daySchedule.getMaghrib().add(Calendar.HOUR, Preferences.athan_hours_difference);
                daySchedule.getIsha().add(Calendar.HOUR, Preferences.athan_hours_difference);

                textViewSobh.setText(Constants.dateFormat.format(daySchedule.getSobh().getTime()));
                textViewShourouk.setText(Constants.dateFormat.format(daySchedule.getShorouk().getTime()));
                textViewDohr.setText(Constants.dateFormat.format(daySchedule.getDohr().getTime()));
                textViewAsr.setText(Constants.dateFormat.format(daySchedule.getAsr().getTime()));
                textViewMaghrib.setText(Constants.dateFormat.format(daySchedule.getMaghrib().getTime()));
                textViewIshaa.setText(Constants.dateFormat.format(daySchedule.getIsha().getTime()));


            }
        } else {
            // Reached when AthanDb returned no schedule for Preferences.Ville.
            Toast.makeText(this, "Veuillez reinstaller l'application !", Toast.LENGTH_LONG).show();
        }

        return true;

    }

    private void updateSalatText() {
        // nextSalat is set in AfficherAthan before any timer that calls this is started.
        textViewNextTime.setText(nextSalat.getTextResource());
    }

    private void setVilleText() {
        if (textViewVille != null) {

            // Ville_arabic and Ville_Values are read at the same position. 25 is used when no city
            // has been saved yet.
            int pos = PreferenceManager.getDefaultSharedPreferences(AthanActivity.this).getInt("ville_pos", 25);
            if (Preferences.iArabic)
                textViewVille.setText(getResources().getStringArray(R.array.Ville_arabic)[pos]);
            else
                textViewVille.setText(getResources().getStringArray(R.array.Ville_Values)[pos]);

        }
        // The titles are rewritten on each call, so they follow the locale applied in onResume.
        textViewTextSobh.setText(getResources().getString(R.string.sobh));
        textViewTextShourouk.setText(getResources().getString(R.string.shorouk));
        textViewTextDohr.setText(getResources().getString(R.string.dohr));
        textViewTextAsr.setText(getResources().getString(R.string.asr));
        textViewTextMaghrib.setText(getResources().getString(R.string.maghrib));
        textViewTextIshaa.setText(getResources().getString(R.string.isha));
        textViewTextTempsRestant.setText(getResources().getString(R.string.temps_restant));
    }

    private void setMosqueImg() {
        // Two saved positions get their own picture. Every other position, including the default
        // 25, gets the default mosque picture.
        if (textViewVille != null) {
            int pos = PreferenceManager.getDefaultSharedPreferences(AthanActivity.this).getInt("ville_pos", 25);
            Log.d("MAROC ATHAN", "VILLE" + pos);

            switch (pos) {
                case 66:
                    imageMosque.setImageResource(R.drawable.mosquerabat);
                    break;
                case 84:
                    imageMosque.setImageResource(R.drawable.mosquetanger);
                    break;
                default:
                    imageMosque.setImageResource(R.drawable.mosquecasa);
                    break;
            }
        }
    }

    @Override
    public String getDate() throws Exception {
        // Today's date is moved by the "days_difference" preference, which defaults to "-1" (one
        // day back) when unset. A non-numeric value makes Integer.valueOf throw, and the caller's
        // catch prints the error.
        Calendar calendar = Calendar.getInstance();
        // data from preference
        calendar.add(Calendar.DATE, Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getString("days_difference", "-1")));
        int year = calendar.get(Calendar.YEAR);
        // Calendar months start at zero, so 1 is added before the Hijri conversion.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        int result = HijriCalendar.getHijriDate(year, month, day);
        // The date text is built only when getHijriDate returns 1; any other result gives an empty
        // string.
        if (result == 1)
            return HijriCalendar.getDay() + " " + HijriCalendar.getMonthS(this) + " " + HijriCalendar.getYear();
        else
            return "";
    }
}
