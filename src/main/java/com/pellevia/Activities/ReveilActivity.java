/*
 * Full-screen alert screen that wakes the device for an alert passed in the intent. onCreate loads
 * the saved preferences and forces the Arabic or French locale from them. It then turns the screen
 * on and disables the keyguard, which onDestroy re-enables. It titles the screen by the alert's
 * type, loads a banner ad, picks a background from the saved city and reports an analytics event.
 * The close button and the centre circle cancel the alert notifications through cancelNotifs; only
 * the close button also finishes the activity.
 */
package com.pellevia.Activities;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.pellevia.core.classes.ReveilAlert;
import com.pellevia.core.classes.SalatAlert;
import com.pellevia.core.classes.ShourAlert;
import com.pellevia.core.constants.Constants;
import com.pellevia.core.generic.Alert;
import com.pellevia.core.utils.Preferences;
import com.calrira.Masjidy.R;
import com.yandex.metrica.YandexMetrica;

import java.util.Locale;

public class ReveilActivity extends Activity {

    public String note;

    NotificationManager manager;
    public String title;
    Context context;
    long diff;

    String Mouadin;
    String Ville;
    String Methode;
    String Reveil;

    RemoteViews remoteViews;
    MediaPlayer player;
    TextView textViewTitre;
    TextView textViewNote;
    TextView textViewSanad;

    TextView textViewVille;
    ComponentName thisWidget;
    boolean AlertMaghrib;
    boolean AlertAvantPriere;
    boolean AlertPriere;
    boolean AlertSobh;
    boolean AlertDohr;
    boolean AlertAsr;
    boolean AlertIsha;
    boolean iAffiche;
    boolean iHadith;
    boolean iPub;

    private KeyguardManager keyguardManager;

    /**
     * Obtained in onCreate and held until onDestroy, which re-enables the keyguard disabled
     * through it.
     */
    private KeyguardManager.KeyguardLock keyLock;

    AppWidgetManager appWidgetManager;
    String SrcPath = "android.resource://com.calrira.Masjidy/raw/athanvid";


    public AdView adView;

    private InterstitialAd interstitial;

    private final String TAG = ReveilActivity.class.getSimpleName();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_reveil);
        // Must run before Preferences.iArabic, Ville and Mouadin are read below.
        Preferences.initializePreferences(this);


        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();
        // updateConfiguration applies the chosen locale to these Resources, so strings set later
        // in this method, such as the alert titles, follow the preference. The layout was already
        // inflated just before.
        if (Preferences.iArabic) {
            conf.locale = new Locale("ar");
        } else {
            conf.locale = new Locale("fr");

        }
        res.updateConfiguration(conf, dm);


        final RelativeLayout reveilLayout = (RelativeLayout) findViewById(R.id.reveil_parent);
        reveilLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // manager is assigned only inside cancelNotifs, so it must be called before
                // manager.cancel. A click on the centre circle hits a null manager unless it
                // was set earlier, although the listener set further down replaces that one.
                cancelNotifs();
                manager.cancel(Constants.AthanNotificationID);
            }
        });

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.reveil_center_circle);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                manager.cancel(Constants.AthanNotificationID);

            }
        });

        context = this;
        Window window = this.getWindow();
        // Turns the screen on when the window shows, so the alert is visible on a sleeping device.
        window.setFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON, WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        keyguardManager = (android.app.KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        keyLock = keyguardManager.newKeyguardLock(KEYGUARD_SERVICE);


        TextView textBelowCircle = (TextView) findViewById(R.id.text_below_circle);
        textBelowCircle.setText("");
        // Lets the alert show over the lock screen; reenableKeyguard in onDestroy undoes this.
        keyLock.disableKeyguard();
        // The intent must carry extras, since getExtras() is used without a check; the alert is a
        // Serializable under the key alert. A null alert, or a type other than the three below,
        // leaves the layout's title unchanged.
        Alert alert = (Alert) getIntent().getExtras().getSerializable("alert");
        if (alert instanceof SalatAlert) {
            SalatAlert salatAlert = (SalatAlert) alert;
            ((TextView) findViewById(R.id.textAthan)).setText("Salat " + salatAlert.getSalat().getName());
            ((ImageView) findViewById(R.id.athan_icon)).setImageResource(salatAlert.getSalat().getImageResource());
        } else if (alert instanceof ShourAlert) {
            ((TextView) findViewById(R.id.textAthan)).setText(R.string.rappelShourSummary);
        } else if (alert instanceof ReveilAlert) {
            ((TextView) findViewById(R.id.textAthan)).setText(R.string.fajr_alarm);

        }




        // The banner ad is requested once here, with the emulator registered as a test device.
        adView = (AdView) findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("6E8C9F47E7BAA135A3A888C5C25F3218")
                .build();
        adView.loadAd(adRequest);

        setbackground();

        YandexMetrica.initialize(getApplicationContext(), "YOUR_METRICA_API_KEY");

        // Read after initializePreferences; both values are joined into the analytics event name.
        Ville = Preferences.Ville;
        Mouadin = Preferences.Mouadin;
        YandexMetrica.reportEvent(" - " + Ville + " - " + Mouadin);

        YandexMetrica.setSessionTimeout(15);


        findViewById(R.id.button_reveil_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancels the notifications before finishing, so none stay in the status bar once
                // the screen is closed.
                cancelNotifs();
                finish();
            }
        });

        // Replaces the listener set above on the same view, so a tap here cancels all three
        // notifications without closing the screen.
        findViewById(R.id.reveil_center_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelNotifs();
            }
        });

    }

    /**
     * Cancels the athan, Fajr wake-up and Shour reminder notifications by their fixed IDs;
     * cancelling an ID with nothing shown has no effect.
     */
    private void cancelNotifs() {
        manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(Constants.AthanNotificationID);
        manager.cancel(Constants.ReveilFajrNotificationId);
        manager.cancel(Constants.RappelShourNotificationId);
    }
    /**
     * Chooses the background from the listVille preference, compared ignoring case. A missing
     * preference gives Casablanca, which falls to the mosque image like any city not listed.
     */
    private void setbackground() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String sauveville = preferences.getString("listVille", "Casablanca");

        if (sauveville.equalsIgnoreCase("Fes")) {
            this.findViewById(R.id.reveil_parent).setBackgroundResource
                    (R.drawable.fes_large_blur);

        } else if (sauveville.equalsIgnoreCase("Marrakech")) {
            this.findViewById(R.id.reveil_parent).setBackgroundResource
                    (R.drawable.marrakech_large_blur);
        } else if (sauveville.equalsIgnoreCase("Meknes")) {
            this.findViewById(R.id.reveil_parent).setBackgroundResource
                    (R.drawable.meknes_large_blur);
        } else if (sauveville.equalsIgnoreCase("Rabat")) {
            this.findViewById(R.id.reveil_parent).setBackgroundResource
                    (R.drawable.rabat_large_blur);
        } else if (sauveville.equalsIgnoreCase("Tanger")) {
            this.findViewById(R.id.reveil_parent).setBackgroundResource
                    (R.drawable.tanger_large_blur);
        } else{
            this.findViewById(R.id.reveil_parent).setBackgroundResource
                    (R.drawable.mosque_large_blur);

        }

    }

    public void CreerNotification(Context context, CharSequence mensagemBarraStatus, CharSequence titulo, CharSequence mensagem, Class<ReveilActivity> classeDestino) {

    }




    /**
     * Applies the same locale choice again on each resume, so resources resolved afterwards follow
     * the preference.
     */
    @Override
    public void onResume() {
        super.onResume();

        YandexMetrica.onResumeActivity(this);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("6E8C9F47E7BAA135A3A888C5C25F3218")
                .build();


        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();
        if (Preferences.iArabic) {
            conf.locale = new Locale("ar");
        } else {
            conf.locale = new Locale("fr");

        }
        res.updateConfiguration(conf, dm);

    }


    @Override
    public void onDestroy() {
        // Re-enables the keyguard disabled in onCreate before the activity goes away.
        keyLock.reenableKeyguard();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        YandexMetrica.onPauseActivity(this);

        super.onPause();
    }

}
