/*
 * Runs each test's app under Robolectric against a freshly started StubServer and offers helpers
 * that drive the main looper until the UI reaches a state. startServer repoints ApiConfig's static
 * URLs and resets the static ad flags before every test, because static state would otherwise
 * carry over from the previous test. startApp, page and row build on each other: the splash's
 * started Intent becomes MainActivity's, a tab's fragment view is its list, and a row exists only
 * once that list has laid it out.
 */
package com.calsavio.videos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.applovin.sdk.AppLovinSdk;
import com.calsavio.videos.main.LoadActivity;
import com.calsavio.videos.main.MainActivity;
import com.google.android.material.tabs.TabLayout;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.ads.UnityAds;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import api.ApiConfig;
import config.AdConfig;
import stubserver.StubServer;

/**
 * Runs the app against the stub server: ApiConfig points at it, ads and promotion start off.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Created anew for each test; subclasses call answer on it to set a path's status and body
     * before building any activity.
     */
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        // These are statics, so they must be set before the first activity sends a request.
        ApiConfig.SERVER_URL = server.appUrl();
        ApiConfig.YOUTUBE_API_URL = server.youtubeUrl();
        // Both flags start off; a test that wants ads answers /app/config with showAds=true and
        // then checks AdConfig.showAds after startup.
        AdConfig.showAds = false;
        AdConfig.promote = false;
        // Every network starts with an ad available; a test clears a flag to give that network no
        // fill.
        AppLovinSdk.testAdAvailable = true;
        IronSource.testAdAvailable = true;
        UnityAds.testAdAvailable = true;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void idleUntil(BooleanSupplier done) {
        // Wall-clock deadline of 10000 ms; the main looper is idled on each pass, so results
        // posted from background threads can arrive between checks.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling before the check means a condition met by pending main-thread tasks passes at
            // once, and idleUntil(() -> true) simply idles once.
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // The short sleep lets background threads progress; an interrupt becomes a test
                // failure.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity the given one starts, waiting for it. */
    public static Intent nextStarted(Activity activity) {
        // A one-element array because a lambda may only capture effectively final locals;
        // getNextStartedActivity removes the intent it returns, so it is kept here.
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The start: the splash's request chain, then the main screen it opens. */
    public static MainActivity startApp() {
        // setup drives the splash through create, start and resume; the started intent is passed
        // on, so MainActivity gets the splash's extras.
        Activity splash = Robolectric.buildActivity(LoadActivity.class).setup().get();
        Intent main = nextStarted(splash);
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    /** The list on a tab's page; a page shows after its tab is selected. */
    public static RecyclerView page(MainActivity main, int tab) {
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        // The tab switch and fragment attach need a looper pass before the page's view exists.
        ShadowLooper.idleMainLooper();
        // Pages are found by the tag FragmentPagerAdapter gives them, "android:switcher:<pager
        // id>:<position>"; each page's root view must be the RecyclerView.
        return (RecyclerView) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.main_pager + ":" + tab).getView();
    }

    /** A list's row, once it is laid out. */
    public static View row(RecyclerView list, int position) {
        // A holder exists only after the adapter has data and layout has run; a position that
        // never appears times out after ten seconds.
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Whether a visible TextView under the root shows this text. */
    public static boolean shows(View root, CharSequence text) {
        // A hidden view hides its whole subtree, so the search stops there; visibility above root
        // is not checked.
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Whole text is compared, so "Test ad" does not match a longer label.
        if (root instanceof TextView && text.toString().equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
