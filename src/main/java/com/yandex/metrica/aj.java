/*
 * Worker thread that runs queued ak requests one at a time over HttpURLConnection. a(ak) enqueues
 * a request under a lock, unless one with the same class name is already waiting. run() takes each
 * request and posts its body when bodyType is 2. It then stores the response code and body back
 * into the request. It retries with pauses until the request reports a final result, the server
 * answers 400, or four attempts have been made. a() clears the queue and interrupts the thread so
 * the loop ends.
 */
package com.yandex.metrica;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

class aj extends Thread {

    private final BlockingQueue<a> queue;
    private final Object lock;
    private a c;

    public aj() {
        queue = new LinkedBlockingQueue<a>();
        lock = new Object();
    }

    public void a(ak request) {
        synchronized (lock) {
            a key = new a(request);
            // Checking and offering under one lock keeps two callers from adding equal keys; keys
            // are equal when their requests share a class name.
            if (!a(key)) {
                queue.offer(key);
            }
        }
    }

    public void a() {
        c = null;
        queue.clear();
        interrupt();
    }

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                // Blocks until a request arrives; an interrupt here ends the loop.
                c = queue.take();
                ak request = c.a;

                // If the request's b() returns false, it is dropped without any connection being
                // made.
                boolean retry = request.b();
                int count = 0;
                while (!Thread.currentThread().isInterrupted() && retry) {
                    count++;
                    HttpURLConnection conn = null;
                    OutputStream output = null;
                    InputStream res = null;
                    BufferedInputStream bufferedInputStream = null;
                    BufferedOutputStream bufferedOutputStream = null;
                    try {
                        URL url = new URL(request.d());
                        conn = (HttpURLConnection) url.openConnection();
                        conn.setConnectTimeout(ak.a.a);
                        conn.setReadTimeout(ak.a.a);
                        conn.setDoInput(true);
                        conn.setRequestProperty("Accept", "application/json");
                        conn.setRequestProperty("User-Agent",
                                bi.a("com.yandex.mobile.metrica.sdk"));
                        // body type 2 carries an encoded body
                        if (2 == request.e()) {
                            final byte[] body = request.f();
                            if (body != null && body.length > 0) {
                                String encoding = request.h();
                                conn.setDoOutput(true);
                                conn.setRequestProperty("Accept-Encoding", encoding);
                                conn.setRequestProperty("Content-Encoding", encoding);
                                output = conn.getOutputStream();
                                bufferedOutputStream = new BufferedOutputStream(output, body.length);
                                bufferedOutputStream.write(request.f());
                                bufferedOutputStream.flush();
                                bi.a(output);
                            }
                        }

                        int responseCode = conn.getResponseCode();
                        request.a(responseCode);

                        // Only 400 and 500 skip reading the body; any other code, such as 404, is
                        // read as a response.
                        boolean success = responseCode != HttpURLConnection.HTTP_BAD_REQUEST
                                && responseCode != HttpURLConnection.HTTP_INTERNAL_ERROR;
                        if (success) {
                            res = conn.getInputStream();
                            // Reads the response in 8000-byte buffered chunks before ac.b turns it
                            // into the byte array stored on the request.
                            bufferedInputStream = new BufferedInputStream(res, 8 * 1000);
                            request.b(ac.b(bufferedInputStream));
                            bi.a(res);
                        }
                    } catch (Throwable e) {
                        //retry
                    } finally {
                        bi.a(bufferedOutputStream);
                        bi.a(bufferedInputStream);
                        bi.a(output);
                        bi.a(res);
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }

                    boolean isFinal = request.c();
                    // Allows at most four attempts: after the fourth, count is 4, so the condition
                    // count <= 3 fails.
                    retry = count <= 3 && !isFinal;
                    // A stored 400 stops retries regardless of count.
                    retry &= HttpURLConnection.HTTP_BAD_REQUEST != request.g();

                    if (retry) {
                        // Pauses follow the attempt count: after attempts 1 and 2 (count % 3 != 0)
                        // it waits 5 s, and after attempt 3 it waits 15 s.
                        Thread.sleep(count % 3 != 0
                                ? ak.b.a
                                : ak.b.b);
                    }
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag that take or sleep cleared, so the outer while test
                // sees it and the thread exits.
                Thread.currentThread().interrupt();
            } finally {
                c = null;
            }
        }
    }

    /**
     * True when a request of the same class is already waiting in the queue.
     */
    public boolean b(ak request) {
        return a(new a(request));
    }

    private boolean a(a key) {
        return queue.contains(key);
    }

    /**
     * Queue key whose equality and hash come only from the request's a(), its class name, so two
     * instances of one subclass count as duplicates.
     */
    private static class a {
        private final ak a;
        private final String b;

        a(ak r) {
            a = r;
            b = a.a();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            a that = (a) o;
            return b.equals(that.b);
        }

        @Override
        public int hashCode() {
            return b.hashCode();
        }
    }
}
