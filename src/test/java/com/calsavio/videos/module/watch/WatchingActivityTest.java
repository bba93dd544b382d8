/*
 * Exercises WatchingActivity as a trending-row click opens it: what the player and labels show,
 * the suggestion list loaded from the search endpoint and its fallback, saving to the favourite
 * and later lists through NetworkUtil, and a player that fails to start. The player view displays
 * a prefixed id of the playing video as text, which shows() finds. openFromTrending and
 * suggestions are package-level so other tests in the package can open the player and wait for its
 * suggestions the same way.
 */
package com.calsavio.videos.module.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calsavio.videos.AppTestBase;
import com.calsavio.videos.R;
import com.calsavio.videos.common.entity.VideoModel;
import com.calsavio.videos.main.MainActivity;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import g5.NetworkUtil;

public class WatchingActivityTest extends AppTestBase {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The player as the trending tab opens it, for the row at this position. */
    static WatchingActivity openFromTrending(int position) {
        MainActivity main = startApp();
        row(page(main, 0), position).performClick();
        // Ads are off, so the click starts the player at once and nextStarted returns immediately.
        return Robolectric.buildActivity(WatchingActivity.class, nextStarted(main)).setup().get();
    }

    static RecyclerView suggestions(WatchingActivity watching) {
        RecyclerView list = watching.findViewById(R.id.suggest_recyclerView);
        // Called only to wait: it returns once row 0 exists, that is, once suggestions have
        // loaded.
        row(list, 0);
        return list;
    }

    private List<VideoModel> stored(String key) {
        return new Gson().fromJson(NetworkUtil.loadString(context, key), new TypeToken<ArrayList<VideoModel>>() {}.getType());
    }

    @Test
    public void playsTheVideoLoadsSuggestionsAndSavesIt() {
        WatchingActivity watching = openFromTrending(0);
        YouTubePlayerView player = watching.findViewById(R.id.player_watch);
        assertTrue(shows(player, "\u25B6 tn0000004dd"));
        assertEquals("Maps Without a Phone", text(watching.getWindow().getDecorView(), R.id.titleWatch_textview));
        assertEquals("Trail Notes", text(watching.getWindow().getDecorView(), R.id.channelNameWatch_textview));
        // Unlike the list row, the player's views line carries no age.
        assertEquals("7M views", text(watching.getWindow().getDecorView(), R.id.viewsTimeWatch_textview));

        RecyclerView list = suggestions(watching);
        assertEquals(10, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("Slow Sunday Bread", text(first, R.id.titleItemTrending_textview));
        first.performClick();
        // A suggestion plays in the same activity; no new one starts.
        assertTrue(shows(player, "\u25B6 ck0000001aa"));
        assertEquals("Slow Sunday Bread", text(watching.getWindow().getDecorView(), R.id.titleWatch_textview));
        assertEquals("Calm Kitchen", text(watching.getWindow().getDecorView(), R.id.channelNameWatch_textview));
        // Suggestions reload for the new video, which is no longer among them.
        idleUntil(() -> "One-Pan Lentil Stew".equals(text(
                row(suggestions(watching), 0), R.id.titleItemTrending_textview)));

        watching.findViewById(R.id.favorite_button).performClick();
        watching.findViewById(R.id.later_button).performClick();
        // Saving puts the current video first in each list.
        assertEquals("ck0000001aa", stored("key_favorite").get(0).getId());
        assertEquals("ck0000001aa", stored("key_library").get(0).getId());

        watching.onBackPressed();
        // Ads are off, so back finishes at once.
        assertTrue(watching.isFinishing());
    }

    @Test
    public void suggestionsFallBackToThePassedListWhenTheSearchFails() {
        server.answer("/youtube/v3/search", 500, "");
        WatchingActivity watching = openFromTrending(1);
        // The list passed in: the two featured videos, as the splash's channel searches failed too.
        RecyclerView list = suggestions(watching);
        // Both passed videos stay, including the one now playing from row 1, so this fallback list
        // is not filtered the way reloaded suggestions are.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Maps Without a Phone", text(row(list, 0), R.id.titleItemTrending_textview));
    }

    @Test
    public void savingMovesTheVideoToTheTopAndKeepsTheListToItsSize() {
        WatchingActivity watching = openFromTrending(0);
        VideoModel current = (VideoModel) watching.getIntent().getSerializableExtra("videoInfo");
        List<VideoModel> listed = new Gson().fromJson(watching.getIntent().getStringExtra("videos"),
                new TypeToken<ArrayList<VideoModel>>() {}.getType());
        // Seeds favourites with the same 12 videos passed in, the current one first.
        NetworkUtil.saveString(context, "key_favorite", new Gson().toJson(listed));
        watching.findViewById(R.id.favorite_button).performClick();
        List<VideoModel> saved = stored("key_favorite");
        // Saving a video already listed moves it to the top without a duplicate: the size stays 12
        // and index 1 still holds the second passed video.
        assertEquals(12, saved.size());
        assertEquals(current.getId(), saved.get(0).getId());
        assertEquals(listed.get(1).getId(), saved.get(1).getId());

        // 150 copies of one video that is not the current one.
        List<VideoModel> many = new ArrayList<>(Collections.nCopies(150, listed.get(5)));
        NetworkUtil.saveString(context, "key_library", new Gson().toJson(many));
        watching.findViewById(R.id.later_button).performClick();
        saved = stored("key_library");
        // 150 stored entries become 101: the saved video first, then 100 of the old ones.
        assertEquals(101, saved.size());
        assertEquals(current.getId(), saved.get(0).getId());
    }

    @Test
    public void aPlayerThatCannotStartIsTold() {
        WatchingActivity watching = openFromTrending(0);
        ((YouTubePlayerView) watching.findViewById(R.id.player_watch)).initialize("", watching);
        assertEquals(context.getString(R.string.label_player_error, "DEVELOPER_KEY_INVALID"),
                ShadowToast.getTextOfLatestToast());
    }
}
