// Stand-in for the AppLovin MAX SDK: loads a test native ad into the given view on the main thread.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

public class MaxNativeAdLoader {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(MaxNativeAdView view) {
        handler.post(() -> {
            // Only the title gets fixed text here; the SDK fills every bound view from the ad.
            if (AppLovinSdk.testAdAvailable) {
                ((TextView) view.findViewById(view.binder.titleTextViewId)).setText("Test ad");
                listener.onNativeAdLoaded(view, new MaxAd() {});
            } else {
                listener.onNativeAdLoadFailed(adUnitId, new MaxError());
            }
        });
    }

    public void destroy(MaxAd ad) {
    }
}
