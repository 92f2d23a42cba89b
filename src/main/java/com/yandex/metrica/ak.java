/*
 * Base class for requests that aj sends, holding the URL, an optional body with its encoding, and
 * the response code and bytes. Subclasses decide through b() whether the request is sent and
 * through c() whether a result is final. Setting a body with a(byte[]) switches bodyType from 1 to
 * 2, which is the only case in which aj writes a body.
 */
package com.yandex.metrica;

import java.util.concurrent.TimeUnit;

abstract class ak {

    protected String d;
    protected int bodyType = 1;
    protected byte[] g;
    protected String encoding;
    protected int h;
    protected byte[] i;

    final static class b {
        /**
         * Retry pauses used by aj: 5000 ms after most attempts and 15000 ms after every third.
         */
        static final long a = TimeUnit.SECONDS.toMillis(5);
        static final long b = TimeUnit.SECONDS.toMillis(15);
    }

    final static class a {

        /**
         * 30000 ms, used by aj as both the connect and read timeout.
         */
        static final int a = (int) TimeUnit.SECONDS.toMillis(30);
    }

    public abstract boolean c(); // если ошибка неисправимая клиентом

    public abstract boolean b();

    public String d() {
        return d;
    }

    public void a(String d) {
        this.d = d;
    }

    public int e() {
        return bodyType;
    }

    public byte[] f() {
        return g;
    }

    public void a(byte[] g) {
        // Switching to type 2 is what makes aj write the body.
        bodyType = 2;
        this.g = g;
    }

    public int g() {
        return h;
    }

    public void a(int h) {
        this.h = h;
    }

    public void b(byte[] i) {
        this.i = i;
    }

    public String h() {
        return encoding;
    }

    public void b(String encoding) {
        this.encoding = encoding;
    }

    /**
     * aj uses this as the identity that decides whether a request is already queued.
     */
    public String a() {
        return getClass().getName();
    }
}
