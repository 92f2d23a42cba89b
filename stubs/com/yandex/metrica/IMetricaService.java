// Stand-in for the Yandex Metrica analytics SDK (not available here): its reporting service interface.
package com.yandex.metrica;

import android.os.IBinder;
import android.os.IInterface;

public interface IMetricaService extends IInterface {

    abstract class Stub extends android.os.Binder implements IMetricaService {
        /**
         * Wraps any binder without querying for a local interface, and the result offers only
         * asBinder, unlike a generated AIDL stub.
         */
        public static IMetricaService asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            return new IMetricaService() {
                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}
