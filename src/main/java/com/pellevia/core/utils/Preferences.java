/*
 * Loads the app's settings from the default SharedPreferences into public static fields, so other
 * code can read them without a Context. initializePreferences reads each boolean and string key
 * with a fallback value, then parses the numeric settings, which are stored as strings. If any of
 * those parses throws, restore retries each number separately and writes its default string back
 * for the ones that still fail. isInitialised is set once loading ends, whether or not restore
 * ran.
 */
package com.pellevia.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preferences {

    public static String Ville;
    public static boolean iAffiche;
    public static boolean shour;
    public static boolean gmt;
    public static boolean iPub;
    public static boolean iArabic;
    public static String Alerte;
    public static boolean iAvantSobh;
    public static int AlertSalatMin;
    public static int shour_minutage;
    public static String ringFajr;
    public static boolean iSommeil;
    public static int athan_hours_difference;
    public static boolean iAvantPriere;
    public static boolean iAvantDohr;
    public static boolean iAvantAsr;
    public static boolean iAvantMaghrib;
    public static boolean iAvantIsha;
    public static boolean iDoha;
    public static boolean iAthan;
    public static String Mouadin;
    public static boolean iSobh;
    public static int AlertSobhMin;
    public static boolean iDohr;
    public static int AlertDohrMin;
    public static boolean iAsr;
    public static int AlertAsrMin;
    public static boolean iMaghrib;
    public static int AlertMaghribMin;
    public static boolean iIsha;
    public static int AlertIshaMin;
    public static boolean iModeSilence;
    public static boolean iGPS;
    public static String messageSMS;
    public static boolean iSMS;
    /**
     * Set to true at the end of initializePreferences and never cleared here, so it only tells
     * whether a load has happened at least once.
     */
    public static boolean isInitialised = false;

    /**
     * Each read falls back to its literal default when the key is absent, so a fresh install
     * yields, for example, Ville "Casablanca" and Mouadin "afasy".
     */
    public static void initializePreferences(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Ville = prefs.getString("listVille", "Casablanca");
        iAffiche = prefs.getBoolean("checkboxFenetreAthan", true);
        shour = prefs.getBoolean("shour", true);
        gmt = prefs.getBoolean("gmt", false);
        iPub = prefs.getBoolean("checkboxPub", true);
        iArabic = prefs.getBoolean("checkboxArabe", false);
        Alerte = prefs.getString("listAlerte", "beep");
        iAvantSobh = prefs.getBoolean("checkboxAvantFajr", true);
        ringFajr = prefs.getString("RingFajr", "DEFAULT_SOUND");
        iSommeil = prefs.getBoolean("checkboxSommeil", true);
        iAvantPriere = prefs.getBoolean("checkboxAlerteAvantPriere", true);
        iAvantDohr = prefs.getBoolean("checkboxAvantDohr", true);
        iAvantAsr = prefs.getBoolean("checkboxAvantAsr", true);
        iAvantMaghrib = prefs.getBoolean("checkboxAvantMaghrib", true);
        iAvantIsha = prefs.getBoolean("checkboxAvantIsha", true);
        iDoha = prefs.getBoolean("checkboxDoha", true);
        iAthan = prefs.getBoolean("checkboxAlertPriere", true);
        Mouadin = prefs.getString("listMouadin", "afasy");
        iSobh = prefs.getBoolean("checkboxFajr", true);
        iDohr = prefs.getBoolean("checkboxDohr", true);
        iAsr = prefs.getBoolean("checkboxAsr", true);
        iMaghrib = prefs.getBoolean("checkboxMaghrib", true);
        iIsha = prefs.getBoolean("checkboxIsha", true);

        // The numeric settings are parsed in one block, so one bad value skips every parse after
        // it; restore then redoes all of them one by one.
        try {
            String temp = prefs.getString("athan_hours_difference", "0");
            athan_hours_difference = Integer.parseInt(temp);
            AlertSalatMin = Integer.parseInt(prefs.getString("EditboxSalatMin", "5"));
            shour_minutage = Integer.parseInt(prefs.getString("shour_minutage", "60"));
            // Prefixing "0" lets an empty stored string parse as 0 and leaves real numbers
            // unchanged: "15" becomes "015" and parses to 15, while "-5" becomes "0-5" and throws.
            AlertSobhMin = Integer.parseInt("0" + prefs.getString("EditboxFajr", "5"));
            AlertDohrMin = Integer.parseInt("0" + prefs.getString("EditboxDohr", "5"));
            AlertAsrMin = Integer.parseInt("0" + prefs.getString("EditboxAsr", "5"));
            AlertMaghribMin = Integer.parseInt("0" + prefs.getString("EditboxMaghrib", "5"));
            // EditboxIsha, like EditboxSalatMin, gets no "0" prefix, so an empty string here
            // throws NumberFormatException and sends the load into restore.
            AlertIshaMin = Integer.parseInt(prefs.getString("EditboxIsha", "5"));
        } catch (RuntimeException e) {
            // Catches NumberFormatException from parseInt, and also ClassCastException, which
            // getString throws when a key holds a value that is not a String.
            restore(context);
        }

        isInitialised = true;
    }

    /**
     * Each numeric key has its own try block, so one bad value cannot stop the others from
     * loading. On failure the field keeps whatever it held and only the stored string is replaced
     * with its default, so the next initializePreferences call reads a value that parses.
     */
    public static void restore(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            athan_hours_difference = Integer.parseInt(prefs.getString("athan_hours_difference", "0"));
        } catch (RuntimeException e) {
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a later getString in this process already sees the default.
            prefs.edit().putString("athan_hours_difference", "0").apply();
        }
        try {
            AlertSalatMin = Integer.parseInt(prefs.getString("EditboxSalatMin", "5"));
        } catch (RuntimeException e) {
            prefs.edit().putString("EditboxSalatMin", "5").apply();
        }
        try {
            shour_minutage = Integer.parseInt(prefs.getString("shour_minutage", "60"));
        } catch (RuntimeException e) {
            prefs.edit().putString("shour_minutage", "60").apply();
        }
        try {
            AlertSobhMin = Integer.parseInt("0" + prefs.getString("EditboxFajr", "5"));
        } catch (RuntimeException e) {
            prefs.edit().putString("EditboxFajr", "5").apply();
        }

        try {
            AlertDohrMin = Integer.parseInt("0" + prefs.getString("EditboxDohr", "5"));
        } catch (RuntimeException e) {
            prefs.edit().putString("EditboxDohr", "5").apply();
        }
        try {
            AlertAsrMin = Integer.parseInt("0" + prefs.getString("EditboxAsr", "5"));
        } catch (RuntimeException e) {
            prefs.edit().putString("EditboxAsr", "5").apply();
        }


        try {
            AlertMaghribMin = Integer.parseInt("0" + prefs.getString("EditboxMaghrib", "5"));
        } catch (RuntimeException e) {
            prefs.edit().putString("EditboxMaghrib", "5").apply();
        }
        try {
            AlertIshaMin = Integer.parseInt(prefs.getString("EditboxIsha", "5"));
        } catch (RuntimeException e) {
            prefs.edit().putString("EditboxIsha", "5").apply();
        }


    }
}
