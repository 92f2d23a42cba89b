/*
 * Manages a binding to IMetricaService. a() binds using the intent from ay.c, and the
 * ServiceConnection stores the binder and tells the listener; b() unbinds. c() schedules g() on
 * the Handler 10 seconds later and d() cancels it. g() unbinds if the service is connected, drops
 * the service reference and notifies the listener.
 */
package com.yandex.metrica;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import java.util.concurrent.TimeUnit;

class ai {

    private IMetricaService d = null;
    private a e = null;
    private final Context b;
    private final Handler c;
    /**
     * True between the service connecting and either its disconnection or b(); it stops a() from
     * binding twice.
     */
    private boolean f = false;

    static final long a = TimeUnit.SECONDS.toMillis(10);

    public ai(Context context) {
        this.b = context.getApplicationContext();
        // The Handler attaches to the Looper of the constructing thread, so that thread must have
        // one.
        c = new Handler();
    }

    private final Runnable g = new Runnable() {
        @Override
        public void run() {
            g();
        }
    };

    private final ServiceConnection h = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            f = true;
            d = IMetricaService.Stub.asInterface(service);
            if (e != null) {
                e.f();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            f = false;
            d = null;
            if (e != null) {
                e.h();
            }
        }
    };

    public synchronized void a() {
        if (!f) {
            Intent intent = ay.c(b);
            try {
                b.bindService(intent, h, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
            }
        }
    }

    public void b() {
        if (f) {
            b.unbindService(h);
            f = false;
        }
    }

    public void c() {
        // Removing the callback before posting means repeated calls push the 10-second deadline
        // back instead of stacking runs.
        c.removeCallbacks(g);
        c.postDelayed(g, a);
    }

    void d() {
        c.removeCallbacks(g);
    }

    public boolean e() {
        return d != null;
    }

    public IMetricaService f() {
        return d;
    }

    synchronized void g() {
        if (b != null && h != null && e()) {
            try {
                b();
            } catch (Exception e) {
            }
        }
        // Cleared even when unbinding fails, so e() reports false afterwards.
        d = null;
        if (e != null) {
            e.g();
        }
    }

    public void a(a listener) {
        this.e = listener;
    }

    interface a {

        void f();

        void g();

        void h();
    }
}
