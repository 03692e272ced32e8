// Stand-in for the ad service's InterstitialAd: no ad network is reached. A load answers "no fill"
// through onError, unless a test has made one ready with setTestAdReady; show() then puts up a plain
// dialog in its place.
package com.facebook.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private static boolean testAdReady;

    private final Context context;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
    }

    /** For tests: whether later loads deliver an ad. */
    public static void setTestAdReady(boolean ready) {
        testAdReady = ready;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = testAdReady;
                if (loaded) {
                    listener.onAdLoaded(InterstitialAd.this);
                } else {
                    listener.onError(InterstitialAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    /** The stand-in holds nothing that outlives its activity. */
    public void destroy() {
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        loaded = false;
        new AlertDialog.Builder(context).setMessage("Interstitial ad").show();
        listener.onInterstitialDisplayed(this);
        return true;
    }
}
