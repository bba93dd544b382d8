/*
 * Plays a chosen video in an embedded YouTube player, shows its title, channel and view count, and
 * lists related videos that can be played in place. Suggestions come from ApiService.search,
 * falling back to a JSON list passed in the intent when the call fails or yields no body. When ads
 * are enabled, picking a suggestion or pressing back first goes through an interstitial:
 * IronSource if one is ready, else a Unity ad, and pendingIndex tells the ad callbacks whether to
 * end in playAt or in leaving the screen. Favorite and watch-later buttons store the current video
 * in a saved JSON list.
 */
package com.calsavio.videos.module.watch;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.calsavio.videos.R;
import com.calsavio.videos.common.entity.IdSearch;
import com.calsavio.videos.common.entity.SearchModel;
import com.calsavio.videos.common.entity.SnippetVideo;
import com.calsavio.videos.common.entity.VideoModel;
import com.calsavio.videos.main.ViewNative;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import ui.VideoAdapter;
import ui.BasePlayerActivity;

import api.ApiConfig;
import api.ApiService;

import com.google.gson.Gson;

import model.SearchResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.reflect.TypeToken;

import config.AdConfig;

import g5.NetworkUtil;
import g5.TextFormatter;

import i5.OnInitializedListener;

public class WatchingActivity extends BasePlayerActivity implements OnInitializedListener {
    private YouTubePlayerView playerView;
    private YouTubePlayer player;
    /**
     * Current video; an empty model when the intent has none, and its id and snippet are
     * overwritten by setCurrentVideo as suggestions play, so saving and player re-initialisation
     * use the latest one.
     */
    private VideoModel video;

    private TextView titleView;
    private TextView channelView;
    private TextView viewsView;

    /**
     * Set only by the loadSuggestions callbacks, so it stays null until the first response or
     * failure arrives.
     */
    private List<SearchModel> suggestions;
    private RecyclerView suggestRecycler;

    private NestedScrollView scrollView;
    /**
     * Set by the non-ad path of onBackPressed; the delayed suggestion task checks it before
     * sending a request.
     */
    private boolean leaving = false;

    private ViewNative nativeAdView;

    // Ad state
    /** Hiển thị xem quảng cáo chưa */
    private boolean adShown = false;

    /**
     * Shared parser for the intent suggestion list and for writing the saved lists.
     */
    private final Gson gson = new Gson();

    // ===== UNITY ADS =====
    private final IUnityAdsShowListener showListener = new IUnityAdsShowListener() {
        // The -1 branch calls the base class directly, so this class's onBackPressed and its ad
        // check are not entered again.
        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
            // Nếu chuyển video (!=-1) thì chuyển sang lúc chuyển video, ngược lại thì thoát
            if (pendingIndex != -1) playAt(pendingIndex);
            else WatchingActivity.super.onBackPressed();
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {
            // Marks that an ad was shown, so the next back press or click in this state skips the
            // ad path; playAt clears it again.
            adShown = true;
        }

        @Override
        public void onUnityAdsShowClick(String placementId) {}

        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            // As when the ad fails to load, the suggestion still plays or the screen still closes.
            if (pendingIndex != -1) playAt(pendingIndex);
            else WatchingActivity.super.onBackPressed();
        }
    };

    private final IUnityAdsLoadListener loadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            // A loaded ad is shown at once on the same placement, and its outcome goes to
            // showListener.
            UnityAds.show(WatchingActivity.this, "video", new UnityAdsShowOptions(), showListener);

        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
            // Ad failed to load — proceed with navigation
            if (pendingIndex != -1) playAt(pendingIndex);
            else WatchingActivity.super.onBackPressed();
        }
    };

    /** Index to play after the ad; -1 means leave the screen */
    private int pendingIndex = 0;

    /**
     * Only requests the ad; showing it and continuing the pending action happen in loadListener
     * and showListener.
     */
    private void loadUnityAd() {
        UnityAds.load("video", loadListener);
    }

    /**
     * Fallback suggestions: parses the intent's videos extra as a VideoModel list and wraps each
     * item in a SearchModel whose id holds the video id and whose snippet is shared. A missing
     * extra gives an empty list; a JSON array of three videos gives three suggestions in the same
     * order.
     */
    private List<SearchModel> buildSuggestions() {
        List<VideoModel> videoModels = new ArrayList<>();
        String jsonArray = getIntent().getStringExtra("videos");

        if (jsonArray != null) {
            Type videoListType = new TypeToken<ArrayList<VideoModel>>() {}.getType();
            videoModels = gson.fromJson(jsonArray, videoListType);
        }

        List<SearchModel> searchModels = new ArrayList<>();
        for (VideoModel model : videoModels) {
            SearchModel searchModel = new SearchModel();
            IdSearch id = new IdSearch();
            id.setVideoId(model.getId());
            searchModel.setId(id);
            searchModel.setSnippet(model.getSnippet());
            searchModels.add(searchModel);
        }
        return searchModels;
    }

    /**
     * Hides the status and navigation bars and lays content out behind them; called on each
     * buffering event so the bars stay hidden while the player loads.
     */
    private void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
    }

    // ===== IRON SOURCE =====
    private void initIronSource() {
        // Starts IronSource for interstitials only and requests the first ad at once, so one may
        // be ready by the time the user clicks or presses back.
        IronSource.init(this, "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.INTERSTITIAL);
        IronSource.loadInterstitial();
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override public void onInterstitialAdReady() {}
            @Override public void onInterstitialAdLoadFailed(IronSourceError err) {}
            @Override public void onInterstitialAdShowSucceeded() {}
            // Both a failed show and a closed ad continue the pending action, so the user is not
            // left waiting on this screen.
            @Override public void onInterstitialAdShowFailed(IronSourceError err) {
                resumeAfterAd();
            }
            @Override public void onInterstitialAdClicked() {}
            @Override public void onInterstitialAdOpened() {}
            @Override public void onInterstitialAdClosed() {
                resumeAfterAd();
            }
        });
    }

    /**
     * Binds the layout views, fills the header from the intent's video, starts the player and
     * schedules the suggestion load; needs setContentView to have run first.
     */
    private void initViews() {
        playerView = findViewById(R.id.player_watch);
        titleView = findViewById(R.id.titleWatch_textview);
        channelView = findViewById(R.id.channelNameWatch_textview);
        viewsView = findViewById(R.id.viewsTimeWatch_textview);
        suggestRecycler = findViewById(R.id.suggest_recyclerView);
        scrollView = findViewById(R.id.watch_scroll);
        nativeAdView = findViewById(R.id.admob_view);

        suggestRecycler.setHasFixedSize(true);
        suggestRecycler.setLayoutManager(new LinearLayoutManager(this));
        suggestRecycler.setNestedScrollingEnabled(false);

        // Get the video info sent from previous activities
        video = (VideoModel) getIntent().getSerializableExtra("videoInfo");
        // Without a video extra an empty model is used so the field is never null; the header
        // views then keep their layout text.
        if (video == null) {
            video = new VideoModel();
        } else {
            SnippetVideo snippetVideo = video.getSnippet();
            String title = snippetVideo.getTitle();
            String channel = snippetVideo.getChannelTitle();

            if (title != null && !title.isEmpty()) {
                titleView.setText(title);
            }

            if (channel != null && !channel.isEmpty()) {
                channelView.setText(channel);
            }

            // The view count is shown only when statistics came with the video; otherwise the view
            // is removed from the layout.
            if (video.getStatistics() != null) {
                long viewCount = video.getStatistics().getViewCount();
                viewsView.setText(TextFormatter.formatViewCount(this, viewCount));
            } else {
                viewsView.setVisibility(View.GONE);
            }
        }

        // Init the Youtube Player
        playerView.initialize(ApiConfig.YOUTUBE_API_KEY, this);

        // Runs the suggestion load once after 500 ms on the timer's thread; the leaving check
        // skips the request if the user has already backed out.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(!leaving){
                    loadSuggestions(video.getId());
                }
            }
        }, 500);

        // Watch later & Favorite button
        findViewById(R.id.favorite_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveToList("key_favorite");
            }
        });

        findViewById(R.id.later_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveToList("key_library");
            }
        });

        // The native ad appears only when both the banner switch and the global ad switch are on.
        if (AdConfig.load_banner && AdConfig.showAds) {
            showNativeAd();
        }
    }

    private void showNativeAd() {
        nativeAdView.setVisibility(View.VISIBLE);
        nativeAdView.setActivity(this);
    }

    /**
     * Plays the suggestion at index in the existing player, updates the header and suggestions,
     * and scrolls to the top. With no player yet it only starts initialisation and returns;
     * onInitializationSuccess then plays the stored current video, not this index.
     */
    private void playAt(int index) {
        adShown = false;
        if (player == null) {
            YouTubePlayer.Provider provider = getYouTubePlayerProvider();
            provider.initialize(ApiConfig.YOUTUBE_API_KEY, this);
            return;
        }
        // This local shadows the field; setCurrentVideo copies its id and snippet into the field
        // so later saves target the new video.
        SearchModel video = suggestions.get(index);
        setCurrentVideo(video);
        if (video != null) {
            player.a(video.getId().getVideoId());
            SnippetVideo snippetVideo = video.getSnippet();
            String title = snippetVideo.getTitle();
            String channel = snippetVideo.getChannelTitle();
            if (title != null && !title.isEmpty()) {
                titleView.setText(title);
            } else {
                titleView.setText("");
            }
            if (channel != null && !channel.isEmpty()) {
                channelView.setText(channel);
            } else {
                channelView.setText("");
            }
            // Suggestion items carry no statistics, so the count is cleared rather than left from
            // the previous video.
            viewsView.setText("");
            loadSuggestions(video.getId().getVideoId());
            // Animates the scroll position from its current value to 0 over 500 ms, for example
            // from 800 down to 0, with scrollToOffset applying each frame.
            ValueAnimator animator = ValueAnimator.ofInt(scrollView.getScrollY(), 0);
            animator.setDuration(500);
            animator.addUpdateListener(this::scrollToOffset);
            animator.start();
        }
    }

    private void scrollToOffset(ValueAnimator animation) {
        int offset = (int) animation.getAnimatedValue();

        scrollView.scrollTo(0, offset);
    }

    /**
     * Continuation after an IronSource ad closes or fails: plays the pending suggestion and
     * requests the next interstitial, or leaves the screen when pendingIndex is -1.
     */
    private void resumeAfterAd() {
        if (pendingIndex != -1) {
            playAt(pendingIndex);
            IronSource.loadInterstitial();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Only id and snippet are replaced, so other fields of the current model, such as statistics,
     * keep the earlier video's values.
     */
    private void setCurrentVideo(SearchModel video) {
        if (video == null) return;
        this.video.setId(video.getId().getVideoId());
        this.video.setSnippet(video.getSnippet());
    }

    /**
     * Builds a new adapter over a read-only view of suggestions on every load;
     * Collections.unmodifiableList throws NullPointerException when suggestions is null, which
     * loadSuggestions relies on.
     */
    private void bindAdapter() {
        VideoAdapter adapter = new VideoAdapter(
                this, Collections.unmodifiableList(suggestions), this);
        suggestRecycler.setAdapter(adapter);
    }

    /**
     * Puts the current video at the top of the JSON list stored under key. An entry with the same
     * id is removed first, so saving twice moves it up instead of duplicating it. The trim runs
     * before the insert, so a stored list of 100 without a match ends at 101.
     */
    private void saveToList(String key) {
        List<VideoModel> videos;
        String data = NetworkUtil.loadString(this, key);
        if (data != null) {
            videos = new Gson().fromJson(data,
                    new TypeToken<ArrayList<VideoModel>>() {
                    }.getType());
            for (int i = 0; i < videos.size(); i++) {
                if (videos.get(i).getId().equals(video.getId())) {
                    videos.remove(i);
                    break;
                }
            }
            // Trim the stored list to 100 entries before adding the new one
            while (videos.size() > 100) {
                videos.remove(videos.size() - 1);
            }
        } else {
            videos = new ArrayList<>();
        }
        videos.add(0, video);   // Add new to the top of list
        // Re-save the new list
        NetworkUtil.saveString(this, key, gson.toJson(videos));
        Toast.makeText(this, "Done", Toast.LENGTH_SHORT).show();
    }

    /**
     * On failure, or when a null body or null item list raises NullPointerException while binding,
     * the intent's list is used instead.
     */
    public void loadSuggestions(String id) {
        ApiService.search(new Callback<SearchResponse>() {
                              @Override
                              public void onFailure(Call<SearchResponse> call, Throwable error) {
                                  suggestions = buildSuggestions();
                                  bindAdapter();
                              }

                              @Override
                              public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                                  try {
                                      suggestions = response.body().getItems();
                                      bindAdapter();
                                  } catch (NullPointerException e) {
                                      suggestions = buildSuggestions();
                                      bindAdapter();
                                  }
                              }
                          },
                "snippet", id, "video", 10, ApiConfig.YOUTUBE_API_KEY);
    }

    /**
     * Keeps the player for playAt and onResume, lets the system choose the orientation, and
     * registers playerListener. A restored player keeps its own state; otherwise the current video
     * id is loaded.
     */
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        player = youTubePlayer;

        player.g(1 << 3);
        int control = player.b();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        control |= 1 << 2;
        player.e(control);

        player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
        player.setPlaybackEventListener(playerListener);

        if (!wasRestored) {
            String id = video.getId();
            player.a(id);
        }
    }

    /**
     * Only buffering is handled, to re-hide the system bars.
     */
    YouTubePlayer.PlaybackEventListener playerListener = new YouTubePlayer.PlaybackEventListener() {
        @Override
        public void a() {
        }

        @Override
        public void onBuffering(boolean b) {
            hideSystemUi();
        }

        @Override
        public void c() {
        }

        @Override
        public void d() {
        }

        @Override
        public void onSeekTo(int i) {
        }
    };

    /**
     * With ads on and none shown, the position is stored and playback happens from the ad
     * callbacks. Otherwise any exception from playAt, such as an index outside suggestions, shows
     * a toast and closes the screen.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (AdConfig.showAds && !adShown) {
            pendingIndex = position;
            if (IronSource.isInterstitialReady()) {
                IronSource.showInterstitial();
            } else{
                loadUnityAd();
            }
        } else {
            try {
                playAt(position);
            } catch (Exception e) {
                Toast.makeText(this, "Can't play video, please try again", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return playerView;
    }

    /**
     * Any intent whose string form contains the YouTube package name is dropped silently; every
     * other intent starts normally.
     */
    @Override // prevent the YouTube app from opening
    public void startActivity(Intent intent) {
        if (!intent.toString().contains("com.google.android.youtube")) {
            super.startActivity(intent);
        }
    }

    /**
     * With ads on and none shown, -1 tells the ad callbacks to leave after the ad. Otherwise
     * leaving stops the delayed suggestion load and the screen closes with the right_out exit
     * animation.
     */
    @Override
    public void onBackPressed() {
        if (AdConfig.showAds && !adShown) {
            pendingIndex = -1;
            if (IronSource.isInterstitialReady()) {
                IronSource.showInterstitial();
            } else{
                loadUnityAd();
            }
        } else {
            leaving = true;
            super.onBackPressed();
            overridePendingTransition(0, R.anim.right_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews needs the layout set first; IronSource is started only when ads are enabled.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watching);
        initViews();
        if (AdConfig.showAds) {
            initIronSource();
        }
    }

    @Override
    protected void onPause() {
        // The pause and resume calls keep IronSource in step with the activity lifecycle.
        IronSource.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        IronSource.onResume(this);
        if (player != null) player.c();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
