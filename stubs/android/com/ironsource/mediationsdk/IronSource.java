// Stand-in for the IronSource mediation SDK (an ad service these machines lack): once initialized
// it always has a test ad, and reports loads and shows on the main thread in the network's order.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class IronSource {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /** Whether the network has a test ad; only a test sets it to false to see the no-fill paths. */
    public static boolean testAdAvailable = true;
    private static boolean initialized;
    private static boolean interstitialReady;
    private static InterstitialListener interstitialListener;

    public enum AD_UNIT { INTERSTITIAL }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        // Only sets a flag here; the SDK uses appKey to start the listed ad units.
        initialized = true;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void loadInterstitial() {
        HANDLER.post(() -> {
            interstitialReady = initialized && testAdAvailable;
            if (interstitialListener == null) {
                return;
            }
            if (interstitialReady) {
                interstitialListener.onInterstitialAdReady();
            } else {
                interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(509, "No fill"));
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        InterstitialListener listener = interstitialListener;
        if (!interstitialReady) {
            HANDLER.post(() -> listener.onInterstitialAdShowFailed(new IronSourceError(509, "No ad to show")));
            return;
        }
        interstitialReady = false;
        // Opened, succeeded and closed come back to back, where the SDK sends closed only when the
        // user dismisses the ad.
        HANDLER.post(() -> {
            listener.onInterstitialAdOpened();
            listener.onInterstitialAdShowSucceeded();
            listener.onInterstitialAdClosed();
        });
    }

    /**
     * size is ignored here, unlike the SDK.
     */
    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        HANDLER.post(() -> {
            if (testAdAvailable) {
                banner.showTestAd();
                banner.listener.onBannerAdLoaded();
            } else {
                banner.listener.onBannerAdLoadFailed(new IronSourceError(606, "No fill"));
            }
        });
    }
}
