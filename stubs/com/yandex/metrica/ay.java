// Stand-in for the Yandex Metrica analytics SDK (not available here): the intent of its reporting service.
package com.yandex.metrica;

import android.content.Context;
import android.content.Intent;

class ay {
    static Intent c(Context context) {
        return new Intent("com.yandex.metrica.IMetricaService").setPackage(context.getPackageName());
    }
}
