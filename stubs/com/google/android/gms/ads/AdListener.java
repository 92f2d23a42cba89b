// Stand-in for the Google Mobile Ads SDK (not available here): ad callbacks, never called.
package com.google.android.gms.ads;

/**
 * Only onAdLoaded exists here. The SDK's class also has failure, open and close callbacks.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}
