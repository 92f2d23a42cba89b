// Stand-in for the Yandex Metrica analytics SDK (not available here): reports nothing.
package com.yandex.metrica;

import android.app.Activity;
import android.content.Context;

public final class YandexMetrica {
    private YandexMetrica() {
    }

    public static void initialize(Context context, String apiKey) {
    }

    public static void reportEvent(String eventName) {
    }

    public static void setSessionTimeout(int seconds) {
    }

    public static void onResumeActivity(Activity activity) {
    }

    public static void onPauseActivity(Activity activity) {
    }

    /** Also the version of the device-records database of MetricaContentProvider. */
    public static int getLibraryApiLevel() {
        // Fixed at 1 here, whereas the SDK returns its own level.
        return 1;
    }
}
