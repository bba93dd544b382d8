// Stand-in for Unity Ads (an ad service these machines lack): it always has a test ad, and reports
// loads and shows on the main thread in the network's order.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Whether the network has a test ad; only a test sets it to false to see the no-fill paths,
     * and, after a load, the show failure.
     */
    public static boolean testAdAvailable = true;

    public enum UnityAdsShowCompletionState { COMPLETED }

    public enum UnityAdsShowError { NOT_READY }

    public enum UnityAdsLoadError { NO_FILL }

    /**
     * Does nothing here; the SDK must be initialized before load and show.
     */
    public static void initialize(Context context, String gameId, boolean testMode) {
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        boolean available = testAdAvailable;
        HANDLER.post(() -> {
            if (available) {
                listener.onUnityAdsAdLoaded(placementId);
            } else {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "No fill");
            }
        });
    }

    public static void show(Activity activity, String placementId, UnityAdsShowOptions options,
                            IUnityAdsShowListener listener) {
        // Start and complete follow at once with nothing shown; the SDK plays the ad between them.
        HANDLER.post(() -> {
            if (!testAdAvailable) {
                listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "Not ready");
                return;
            }
            listener.onUnityAdsShowStart(placementId);
            listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
        });
    }
}
