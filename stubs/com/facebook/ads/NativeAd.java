// Stand-in for the ad service's NativeAd: no ad network is reached. A load answers "no fill" through
// onError, unless a test has given it an ad with setTestAd, which it then delivers through onAdLoaded.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

public class NativeAd implements Ad {
    private static String[] testAd;

    private NativeAdListener listener;
    private String[] texts;

    public NativeAd(Context context, String placementId) {
    }

    /**
     * For tests: the texts of the ad that later loads deliver (advertiser name, social context, body,
     * call to action or null, sponsored label), or null for no fill.
     */
    public static void setTestAd(String... texts) {
        testAd = texts;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                texts = testAd;
                if (texts == null) {
                    listener.onError(NativeAd.this, AdError.NO_FILL);
                } else {
                    listener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    /** The stand-in holds nothing that outlives its activity. */
    public void destroy() {
    }

    public String getAdvertiserName() {
        return texts[0];
    }

    public String getAdSocialContext() {
        return texts[1];
    }

    public String getAdBodyText() {
        return texts[2];
    }

    public boolean hasCallToAction() {
        return texts[3] != null;
    }

    public String getAdCallToAction() {
        return texts[3];
    }

    public String getSponsoredTranslation() {
        return texts[4];
    }

    public void registerViewForInteraction(View adView, MediaView mediaView, AdIconView adIconView, List<View> clickableViews) {
        for (View view : clickableViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(NativeAd.this);
                }
            });
        }
    }
}
