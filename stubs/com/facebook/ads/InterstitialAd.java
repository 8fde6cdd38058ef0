package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the Audience Network ad SDK, an ad service that is not rebuilt here. No ad is ever
 * served: loadAd answers onError at once, so the caller goes on as it does when no ad is filled.
 */
public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onError(this, new AdError());
        }
    }

    public boolean show() {
        return false;
    }
}
