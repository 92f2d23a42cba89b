// Stand-in for the Yandex Metrica analytics SDK (not available here): device id check.
package com.yandex.metrica;

import android.text.TextUtils;

class bf {
    /** True when the id is empty, so there is nothing to store. */
    static boolean a(String deviceId) {
        return TextUtils.isEmpty(deviceId);
    }
}
