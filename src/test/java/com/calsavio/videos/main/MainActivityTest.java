/*
 * Checks the main screen built from the splash's intent: the trending, channel, favourite and
 * later tabs, the channel page fragment, the promotion slot, back handling, the menu, the rate
 * dialog, and the extras that open a video or a store page at launch. The favourite and later
 * lists are JSON arrays stored under "key_favorite" and "key_library" through NetworkUtil; store
 * fills them from the stub server before launch and stored reads them back. Every start goes
 * through the splash, so MainActivity always receives the intent LoadActivity builds.
 */
package com.calsavio.videos.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calsavio.videos.AppTestBase;
import com.calsavio.videos.R;
import com.calsavio.videos.common.entity.AppModel;
import com.calsavio.videos.common.entity.VideoModel;
import com.calsavio.videos.module.watch.WatchingActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import config.AdConfig;
import g5.NetworkUtil;
import h5.AppListStorage;

public class MainActivityTest extends AppTestBase {
    /**
     * Robolectric gives each test a fresh application, and JUnit a fresh test instance, so this
     * context belongs to the current test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private static String stored(String key) {
        // Reads the stored array under the key and joins the ids with single spaces; trim drops
        // the trailing one, so a single video gives just its id, such as "pw0000002bb".
        List<VideoModel> videos = new Gson().fromJson(NetworkUtil.loadString(RuntimeEnvironment.getApplication(), key),
                new TypeToken<ArrayList<VideoModel>>() {}.getType());
        StringBuilder ids = new StringBuilder();
        for (VideoModel video : videos) {
            ids.append(video.getId()).append(' ');
        }
        return ids.toString().trim();
    }

    /** Stores the catalogue's videos under the key as the player does, the first one newest. */
    private void store(String key, String ids) throws Exception {
        // Fetches the ids from the stub server's videos endpoint with a blocking OkHttp call; only
        // the response's "items" array is saved under the key.
        String body = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(server.youtubeUrl() + "videos?key=k&id=" + ids).build()).execute().body().string();
        NetworkUtil.saveString(context, key, new Gson().fromJson(body, JsonObject.class).get("items").toString());
    }

    @Test
    public void trendingTabShowsTheVideosAndOpensOne() {
        MainActivity main = startApp();
        View first = row(page(main, 0), 0);
        assertEquals("Maps Without a Phone", text(first, R.id.titleItemTrending_textview));
        assertEquals("Trail Notes", text(first, R.id.channelNameItemTrending_textview));
        // The row's third line joins the view count and the age with " - ".
        assertEquals("7M views - 2 years ago", text(first, R.id.viewsTimeItemTrending_textview));

        first.performClick();
        // Ads are off here, so the click starts WatchingActivity at once; the whole "videos" extra
        // is passed on unchanged.
        Intent watch = shadowOf(main).getNextStartedActivity();
        assertEquals(WatchingActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals("tn0000004dd", ((VideoModel) watch.getSerializableExtra("videoInfo")).getId());
        assertEquals(main.getIntent().getStringExtra("videos"), watch.getStringExtra("videos"));
    }

    @Test
    public void selectTabOpensAChannelPageAndBackClosesIt() {
        MainActivity main = startApp();
        RecyclerView channels = page(main, 1);
        // One row per channel, three here.
        assertEquals(3, channels.getAdapter().getItemCount());
        assertEquals("Ridge Walk at Dawn", text(row(channels, 0), R.id.titleItemTrending_textview));
        assertEquals("Drawing a Tiny Robot", text(row(channels, 1), R.id.titleItemTrending_textview));
        assertEquals("Slow Sunday Bread", text(row(channels, 2), R.id.titleItemTrending_textview));

        row(channels, 0).performClick();
        ShadowLooper.idleMainLooper();
        // The channel page opens as a fragment in its container, which becomes visible while the
        // tab bar hides.
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_container_main).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tab_layout).getVisibility());
        RecyclerView channel = (RecyclerView) main.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container_main).getView();
        // The fragment's adapter is set only once its videos load, so reading it earlier could
        // find null.
        idleUntil(() -> channel.getAdapter() != null);
        // Four videos, the same four the splash found for this channel.
        assertEquals(4, channel.getAdapter().getItemCount());
        assertEquals("Ridge Walk at Dawn", text(row(channel, 0), R.id.titleItemTrending_textview));
        assertEquals("Packing a Light Day Bag", text(row(channel, 1), R.id.titleItemTrending_textview));
        row(channel, 1).performClick();
        assertEquals("tn0000002bb", ((VideoModel) shadowOf(main).getNextStartedActivity()
                .getSerializableExtra("videoInfo")).getId());

        // Back first pops the channel fragment and restores the pager rather than finishing.
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_pager).getVisibility());
        assertFalse(main.isFinishing());
    }

    @Test
    public void favouriteAndLaterTabsShowTheirListsAndDeleteRemovesForGood() throws Exception {
        // Stored before the splash runs, so the tabs find them when they are created.
        store("key_favorite", "ck0000002bb,pw0000002bb");
        store("key_library", "tn0000003cc");
        // The controller is kept so the activity can be recreated later in the test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                nextStarted(Robolectric.buildActivity(LoadActivity.class).setup().get())).setup();
        MainActivity main = controller.get();

        // Tab 3 lists "key_library", tab 2 "key_favorite".
        RecyclerView later = page(main, 3);
        assertEquals(1, later.getAdapter().getItemCount());
        assertEquals("River Crossing Basics", text(row(later, 0), R.id.titleItemTrending_textview));

        RecyclerView favourites = page(main, 2);
        assertEquals("One-Pan Lentil Stew", text(row(favourites, 0), R.id.titleItemTrending_textview));
        // A second tap while the row is being removed deletes nothing more.
        View delete = row(favourites, 0).findViewById(R.id.delete_button);
        // Both clicks come before any looper pass, so the second lands while the first row is
        // still being removed; one of the two rows goes.
        delete.performClick();
        delete.performClick();
        assertEquals(1, favourites.getAdapter().getItemCount());
        // Deletion is written to storage at once and leaves the other list untouched.
        assertEquals("pw0000002bb", stored("key_favorite"));
        assertEquals("tn0000003cc", stored("key_library"));

        // After the removal, row 0 is the remaining favourite, and it opens as the video.
        row(favourites, 0).performClick();
        assertEquals("pw0000002bb", ((VideoModel) shadowOf(main).getNextStartedActivity()
                .getSerializableExtra("videoInfo")).getId());

        // Recreated, as on rotation, each tab still lists its own videos.
        controller.recreate();
        assertEquals("Palettes That Work", text(row(page(controller.get(), 2), 0), R.id.titleItemTrending_textview));
        assertEquals("River Crossing Basics", text(row(page(controller.get(), 3), 0), R.id.titleItemTrending_textview));
    }

    @Test
    public void promotionShowsTheLeastShownAppFirstInFavourites() throws Exception {
        store("key_favorite", "ck0000002bb,pw0000002bb");
        // Only one app has a stored count, 2; the other, with none, is less shown, so it is
        // promoted and its count rises to 1 while the first stays at 2.
        AppListStorage.saveApps(context, new Gson().fromJson("[{\"package\":\"com.example.pocketnotes\",\"showed\":2}]",
                new TypeToken<ArrayList<AppModel>>() {}.getType()));
        MainActivity main = startApp();
        // Promotion is on without a config answer here, so the server's default config must turn
        // it on after the base class cleared it.
        assertTrue(AdConfig.promote);

        View slot = row(page(main, 2), 0).findViewById(R.id.admob_native_item_trending);
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertTrue(shows(slot, "Star Tracker"));
        List<AppModel> apps = AppListStorage.getApps(context);
        assertEquals(2, apps.get(0).getShowed());
        assertEquals(1, apps.get(1).getShowed());

        // The call to action opens the promoted package's store page; that intent is read from the
        // application's shadow.
        slot.findViewById(R.id.ad_call_to_action).performClick();
        assertEquals(Uri.parse("market://details?id=com.example.startracker"),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
    }

    @Test
    public void backShowsAHintFirstAndLeavesOnASecondPressWithinThreeSeconds() {
        MainActivity main = startApp();
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(shows(main.getWindow().getDecorView(), context.getString(R.string.label_back_again)));
        assertFalse(main.isFinishing());

        // Advancing the looper clock three seconds lets the hint lapse, so the next press only
        // shows the hint again and the press after it leaves.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void menuItemsSendTheirIntents() {
        MainActivity main = startApp();
        shadowOf(main).clickMenuItem(R.id.action_rate_app);
        assertEquals(Uri.parse("market://details?id=com.calsavio.videos"), shadowOf(main).getNextStartedActivity().getData());

        shadowOf(main).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("app: https://play.google.com/store/apps/details?id=com.calsavio.videos"));

        shadowOf(main).clickMenuItem(R.id.action_more_app);
        assertEquals("http://play.google.com/store/search?q=pub:Sample+Publisher",
                shadowOf(main).getNextStartedActivity().getDataString());

        // Without a store app, rating opens the web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.calsavio.videos"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(main).clickMenuItem(R.id.action_rate_app);
        assertEquals(web.getData(), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void rateDialogAsksFromTheSecondLaunchUntilRatedOrNever() {
        Intent intent = startApp().getIntent();
        // The first launch asks nothing.
        assertNull(ShadowDialog.getLatestDialog());

        // From the second launch the dialog shows; "later" only dismisses it, so the next launch
        // asks again.
        Dialog dialog = launchForDialog(intent);
        dialog.findViewById(R.id.later).performClick();
        assertFalse(dialog.isShowing());

        dialog = launchForDialog(intent);
        // "never" stores a choice that keeps later launches from asking.
        dialog.findViewById(R.id.never_action).performClick();
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        assertNull(ShadowDialog.getLatestDialog());

        // getPreferences is keyed by the activity class, so writing through an unstarted instance
        // sets what the next launch reads; with "rate" stored the dialog shows again, and tapping
        // rate stores "never".
        Robolectric.buildActivity(MainActivity.class, intent).get()
                .getPreferences(Context.MODE_PRIVATE).edit().putString("rate", "rate").commit();
        ActivityController<MainActivity> rated = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.rate).performClick();
        assertEquals(Uri.parse("market://details?id=com.calsavio.videos"),
                shadowOf(rated.get()).getNextStartedActivity().getData());
        assertEquals("never", rated.get().getPreferences(Context.MODE_PRIVATE).getString("rate", ""));
    }

    private static Dialog launchForDialog(Intent intent) {
        // Clearing the record of the latest dialog means an older dialog cannot satisfy the check.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void openedWithAnUnknownVideoIdStaysOnTheMainScreen() {
        // An id the stub server does not know.
        Intent opened = new Intent(context, LoadActivity.class).putExtra("video_id", "zz0000000zz");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                nextStarted(Robolectric.buildActivity(LoadActivity.class, opened).setup().get())).setup().get();
        long end = System.currentTimeMillis() + 3000;
        // Idles the looper for three real seconds so a late result has time to land before the
        // checks.
        idleUntil(() -> System.currentTimeMillis() > end);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    @Test
    public void openedWithIdsOpensTheVideoAndTheStorePage() {
        Intent opened = new Intent(context, LoadActivity.class)
                .putExtra("video_id", "ck0000002bb").putExtra("app_id", "com.example.pocketnotes");
        Intent intent = nextStarted(Robolectric.buildActivity(LoadActivity.class, opened).setup().get());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        List<Intent> started = new ArrayList<>();
        // The video and store intents may start in either order, so they are collected until there
        // are two.
        idleUntil(() -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null) {
                started.add(next);
            }
            return started.size() == 2;
        });
        // The video intent names a component, the store one carries only its data, so the
        // component tells them apart.
        Intent video = started.get(0).getComponent() != null ? started.get(0) : started.get(1);
        Intent store = video == started.get(0) ? started.get(1) : started.get(0);
        assertEquals("ck0000002bb", ((VideoModel) video.getSerializableExtra("videoInfo")).getId());
        assertEquals(Uri.parse("market://details?id=com.example.pocketnotes"), store.getData());
    }
}
