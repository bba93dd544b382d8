/*
 * Checks how ads behave once the config response turns them on: native slots in list rows,
 * interstitials before opening a video, a channel page or a suggestion, before leaving the player,
 * and what happens when networks have no fill. Each test sets the testAdAvailable flags on the
 * IronSource, AppLovinSdk and UnityAds classes to decide which networks can fill, and clicks are
 * ordered so that one network's ad is used up before the next case runs. The last tests show that
 * with no fill, or with ads off, every click still navigates.
 */
package com.calsavio.videos.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.applovin.sdk.AppLovinSdk;
import com.calsavio.videos.AppTestBase;
import com.calsavio.videos.R;
import com.calsavio.videos.module.watch.WatchingActivity;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.robolectric.Robolectric;

import config.AdConfig;

public class AdsTest extends AppTestBase {

    private MainActivity startWithAds() {
        // The ids value mixes featured video ids and key=value settings in one comma-separated
        // string; showAds=true is what the assertion below expects startup to read.
        server.answer("/app/config", 200, "{\"ids\":\"tn0000004dd,pw0000004dd,showAds=true\"}");
        MainActivity main = startApp();
        assertTrue(AdConfig.showAds);
        return main;
    }

    private static View progress(MainActivity main) {
        return main.findViewById(R.id.progress_view_main);
    }

    @Test
    public void opensWaitForAnInterstitialFromIronSourceThenMaxThenUnity() {
        MainActivity main = startWithAds();
        RecyclerView trending = page(main, 0);
        View first = row(trending, 0);
        assertTrue(shows(first.findViewById(R.id.native_ads_layout), "Test ad"));
        // Only the first row carries a visible native slot; row 1's slot stays gone.
        assertEquals(View.GONE, row(trending, 1).findViewById(R.id.native_ads_layout).getVisibility());

        // IronSource has an ad ready: it shows, and the video opens once it closes.
        assertTrue(IronSource.isInterstitialReady());
        first.performClick();
        // Nothing has started right after the click: the video opens only once the interstitial
        // closes, which nextStarted then waits for.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(WatchingActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertFalse(IronSource.isInterstitialReady());
        // Exactly one activity was started for the one click.
        assertNull(shadowOf(main).getNextStartedActivity());

        // IronSource used up: MAX shows, with no loading view; the channel opens after it.
        RecyclerView channels = page(main, 1);
        row(channels, 0).performClick();
        // MAX already holds a loaded ad, so no progress view appears, and the channel fragment is
        // added only after the ad.
        assertEquals(View.GONE, progress(main).getVisibility());
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_main));
        idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_main) != null);
        // Back closes the channel page so the next row click starts from the tab list again.
        main.onBackPressed();

        // MAX has no fill on its reload: Unity loads behind the loading view, then shows.
        AppLovinSdk.testAdAvailable = false;
        // This click still goes through what MAX already holds; only the click after it finds MAX
        // empty and falls through to Unity.
        row(channels, 1).performClick();
        idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_main) != null);
        main.onBackPressed();
        row(channels, 0).performClick();
        // Unity loads on demand, so the progress view shows until the ad is ready and is gone once
        // the channel opens.
        assertEquals(View.VISIBLE, progress(main).getVisibility());
        idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_main) != null);
        assertEquals(View.GONE, progress(main).getVisibility());

        // Unity's loaded ad fails to show: the channel still opens.
        main.onBackPressed();
        row(channels, 1).performClick();
        // Cleared after the click, so Unity has already loaded and it is the show that fails.
        UnityAds.testAdAvailable = false;
        idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_main) != null);
    }

    @Test
    public void playerShowsAnInterstitialBeforeASuggestionAndBeforeLeaving() {
        MainActivity main = startWithAds();
        row(page(main, 0), 0).performClick();
        WatchingActivity watching = Robolectric.buildActivity(WatchingActivity.class, nextStarted(main)).setup().get();
        View root = watching.getWindow().getDecorView();
        // The player screen's own ad view must show the native test ad.
        idleUntil(() -> shows(watching.findViewById(R.id.admob_view), "Test ad"));

        View suggestion = row(watching.findViewById(R.id.suggest_recyclerView), 0);
        // Waiting here makes sure the interstitial before the suggestion is IronSource's.
        idleUntil(IronSource::isInterstitialReady);
        // IronSource's ad shows, and it has no fill for its reload.
        IronSource.testAdAvailable = false;
        suggestion.performClick();
        // Right after the click the old video is still on the player; the suggestion plays only
        // after the ad closes.
        assertTrue(shows(root, "\u25B6 tn0000004dd"));
        idleUntil(() -> shows(root, "\u25B6 ck0000001aa"));

        // Unity's loaded ad fails to show: the suggestion still plays.
        idleUntil(() -> "One-Pan Lentil Stew".equals(text(
                row(watching.findViewById(R.id.suggest_recyclerView), 0), R.id.titleItemTrending_textview)));
        row(watching.findViewById(R.id.suggest_recyclerView), 0).performClick();
        // IronSource has no fill now, so the ad comes from Unity, whose show is made to fail after
        // loading.
        UnityAds.testAdAvailable = false;
        idleUntil(() -> shows(root, "\u25B6 ck0000002bb"));

        // Unity's ad shows before leaving.
        UnityAds.testAdAvailable = true;
        watching.onBackPressed();
        // With an ad ready, back does not finish at once; the activity finishes only after the ad.
        assertFalse(watching.isFinishing());
        idleUntil(watching::isFinishing);
    }

    @Test
    public void withNoFillAnywhereAClickStillOpensTheVideo() {
        IronSource.testAdAvailable = false;
        AppLovinSdk.testAdAvailable = false;
        UnityAds.testAdAvailable = false;
        MainActivity main = startWithAds();
        row(page(main, 0), 0).performClick();
        // Tasks run one at a time, at most 100, and stop the moment an activity starts, so the
        // progress view is checked at that instant and must already be hidden.
        for (int i = 0; i < 100 && shadowOf(main).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        Intent watch = shadowOf(main).getNextStartedActivity();
        assertEquals(WatchingActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals(View.GONE, progress(main).getVisibility());
    }

    @Test
    public void withAdsOffNothingShowsAndNavigationIsDirect() {
        MainActivity main = startApp();
        assertFalse(AdConfig.showAds);
        View first = row(page(main, 0), 0);
        assertEquals(View.GONE, first.findViewById(R.id.native_ads_layout).getVisibility());
        first.performClick();
        // With ads off the click starts the activity synchronously, so no waiting is needed.
        Intent watch = shadowOf(main).getNextStartedActivity();
        assertEquals(WatchingActivity.class.getName(), watch.getComponent().getClassName());

        WatchingActivity watching = Robolectric.buildActivity(WatchingActivity.class, watch).setup().get();
        assertEquals(View.GONE, watching.findViewById(R.id.admob_view).getVisibility());
        watching.onBackPressed();
        // Without ads, back finishes straight away.
        assertTrue(watching.isFinishing());
    }

    @Test
    public void aNativeSlotWithoutAMaxAdShowsAnIronSourceBanner() {
        AppLovinSdk.testAdAvailable = false;
        MainActivity main = startWithAds();
        View slot = row(page(main, 0), 0).findViewById(R.id.native_ads_layout);
        // With no MAX native fill, the slot falls back to an IronSource banner and never shows the
        // native ad.
        idleUntil(() -> shows(slot, "Test banner"));
        assertFalse(shows(slot, "Test ad"));
    }
}
