// Stand-in for the Yandex Metrica analytics SDK (not available here): user agent and quiet close.
package com.yandex.metrica;

import java.io.Closeable;

class bi {
    static String a(String sdkName) {
        return sdkName + "/" + YandexMetrica.getLibraryApiLevel() + " (Android " + android.os.Build.VERSION.RELEASE + ")";
    }

    static void a(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // nothing to do
            }
        }
    }
}
