/*
 * Drives the LoadActivity splash against stub-server answers and checks the Intent it starts:
 * which video ids it packs into the "videos" extra and in what order, what it stores in
 * AppListStorage, and how it reacts when the config, fallback or channel requests fail or the
 * device is offline. Each test answers only the server paths it changes before building the
 * activity; every other path keeps the server's default answer.
 */
package com.calsavio.videos.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.calsavio.videos.AppTestBase;
import com.calsavio.videos.R;
import com.calsavio.videos.common.entity.AppModel;
import com.calsavio.videos.common.entity.VideoModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import config.AdConfig;
import h5.AppListStorage;

public class LoadActivityTest extends AppTestBase {

    private static List<String> ids(Intent intent) {
        // The "videos" extra is a JSON array of VideoModel; the TypeToken keeps the generic list
        // type for Gson, and the ids come back in list order.
        List<VideoModel> videos = new Gson().fromJson(intent.getStringExtra("videos"),
                new TypeToken<ArrayList<VideoModel>>() {}.getType());
        List<String> ids = new ArrayList<>();
        for (VideoModel video : videos) {
            ids.add(video.getId());
        }
        return ids;
    }

    @Test
    public void startLoadsEverythingAndOpensTheMainScreen() {
        server.answer("/app/config", 200, "{\"ids\":\"tn0000004dd,pw0000004dd,showAds=true,promote=false\"}");
        Context context = RuntimeEnvironment.getApplication();
        // Seeds one stored app with a shown count of 4 before the splash runs, so the test can
        // check that count survives the refresh.
        AppListStorage.saveApps(context, new Gson().fromJson(
                "[{\"package\":\"com.example.startracker\",\"showed\":4}]", new TypeToken<ArrayList<AppModel>>() {}.getType()));

        Activity splash = Robolectric.buildActivity(LoadActivity.class).setup().get();
        Intent main = nextStarted(splash);

        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        List<String> ids = ids(main);
        // 12 = 2 featured ids + the front channel's 4 + 6 from the other channels.
        assertEquals(12, ids.size());
        // Featured first, then the front channel's five newest (it has four), then the others.
        assertEquals(List.of("tn0000004dd", "pw0000004dd", "ck0000001aa", "ck0000002bb", "ck0000003cc",
                "ck0000004dd"), ids.subList(0, 6));
        // Only membership is checked for the other channels' videos, so their order is not fixed.
        assertTrue(ids.containsAll(List.of("tn0000001aa", "tn0000003cc", "pw0000001aa", "pw0000003cc")));
        assertTrue(splash.isFinishing());
        assertTrue(AdConfig.showAds);
        assertFalse(AdConfig.promote);
        // The app's own package is left out; the stored shown count carries over.
        List<AppModel> apps = AppListStorage.getApps(context);
        // Two apps remain once the app's own package is dropped, and the second keeps the seeded
        // count of 4.
        assertEquals(2, apps.size());
        assertEquals("com.example.pocketnotes", apps.get(0).getmPackage());
        assertEquals(4, apps.get(1).getShowed());
    }

    @Test
    public void configFailingFallsBackToTheServersList() {
        server.answer("/app/config", 500, "");
        Intent main = nextStarted(Robolectric.buildActivity(LoadActivity.class).setup().get());
        // With config at 500 the three ids from /app/fallback are the whole list, with no featured
        // or channel videos added.
        assertEquals(List.of("ck0000001aa", "tn0000001aa", "pw0000001aa"), ids(main));
    }

    @Test
    public void fallbackFailingTooShowsTheServerErrorAndCloses() {
        server.answer("/app/config", 500, "");
        server.answer("/app/fallback", 500, "");
        Activity splash = Robolectric.buildActivity(LoadActivity.class).setup().get();
        // The splash finishes itself after the toast and starts nothing.
        idleUntil(splash::isFinishing);
        assertEquals("Server error, please try again!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void channelIdsMissingOrFailingStillOpenTheFeaturedVideos() {
        // No ids field, an error status, and a body that is no JSON.
        for (String[] channels : new String[][]{{"200", "{}"}, {"500", ""}, {"200", "not json"}}) {
            server.answer("/app/channels", Integer.parseInt(channels[0]), channels[1]);
            Intent main = nextStarted(Robolectric.buildActivity(LoadActivity.class).setup().get());
            assertEquals(List.of("tn0000004dd", "pw0000004dd"), ids(main));
        }
    }

    @Test
    public void noVideoAtAllRestartsTheSplashForTheSameVideo() {
        // An unknown video id and an unknown channel leave no video at all, so the splash starts
        // itself again with both extras carried over.
        server.answer("/app/config", 200, "{\"ids\":\"unknown\"}");
        server.answer("/app/channels", 200, "{\"ids\":\"UCnobody\"}");
        Intent opened = new Intent(RuntimeEnvironment.getApplication(), LoadActivity.class)
                .putExtra("video_id", "ck0000002bb").putExtra("app_id", "com.example.pocketnotes");
        Intent next = nextStarted(Robolectric.buildActivity(LoadActivity.class, opened).setup().get());
        assertEquals(LoadActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ck0000002bb", next.getStringExtra("video_id"));
        assertEquals("com.example.pocketnotes", next.getStringExtra("app_id"));
    }

    @Test
    public void offlineShowsTheNetworkErrorAndAsksNothing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Clearing the active network makes the device look offline; stopping the server as well
        // means a request that did go out would fail, not succeed.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        server.stop();

        Activity splash = Robolectric.buildActivity(LoadActivity.class).setup().get();
        // Twenty rounds of idling and 20 ms sleeps give about 400 ms for any background result to
        // land before the checks.
        for (int i = 0; i < 20; i++) {
            idleUntil(() -> true);
            Thread.sleep(20);
        }
        assertTrue(shows(splash.getWindow().getDecorView(), context.getString(R.string.network_error)));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The splash stays open on the error, having started nothing and saved no app list.
        assertFalse(splash.isFinishing());
        assertTrue(AppListStorage.getApps(context).isEmpty());
    }
}
