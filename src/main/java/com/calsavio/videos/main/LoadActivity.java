/*
 * Runs a chain of network requests behind a loading screen and hands the collected video list to
 * MainActivity as JSON. onCreate starts loadPromote, and each of its outcomes leads to loadConfig.
 * The config string sets ad flags and is passed as the id list to loadVideoDetails, whose items
 * become the featured videos before loadChannelIds starts one search per channel. Each search
 * outcome bumps responseCount, and the last one calls openNextScreen. Failures in the config or
 * details step switch to loadFallbackVideos, and only a failure there ends the activity with a
 * toast.
 */
package com.calsavio.videos.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.android.material.snackbar.Snackbar;
import com.calsavio.videos.R;
import com.calsavio.videos.common.entity.AppModel;
import com.calsavio.videos.common.entity.PromoteModel;
import com.calsavio.videos.common.entity.SearchModel;
import com.calsavio.videos.common.entity.VideoModel;

import config.AdConfig;
import g5.NetworkUtil;
import h5.AppListStorage;
import api.ApiConfig;
import api.ApiService;
import o5.VideoIdsResponse;
import com.google.gson.Gson;
import model.SearchResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import response.VideoStatisticsResponse;

import java.util.ArrayList;
import java.util.List;

public class LoadActivity extends AppCompatActivity {
    /**
     * Channel searches append to this list, while the fallback request replaces it outright.
     */
    List<VideoModel> videos;
    /**
     * Items from the video-details request; openNextScreen puts them in front of the channel
     * results.
     */
    List<VideoModel> featuredVideos;
    /**
     * Set to the number of comma-separated channel ids before any search starts. responseCount
     * counts finished searches, successful or failed, so the two being equal marks the end of the
     * searches. For example, ids "a,b,c" give 3, and the third callback opens the next screen.
     */
    private int channelCount;
    private int responseCount;
    private String videoId;
    private String appId;
    /**
     * Raw config string. It is scanned for flag substrings and is also passed whole as the id list
     * for the details request.
     */
    private String videoIds;

    public LoadActivity() {
        this.videos = new ArrayList<>();
        this.featuredVideos = new ArrayList<>();
        this.responseCount = 0;
        this.videoIds = "";
    }

    private void showServerError() {
        // The toast is shown, then the activity closes instead of leaving the loading screen up.
        Toast.makeText(this, "Server error, please try again!", Toast.LENGTH_LONG).show();
        finish();
    }

    private void loadChannelIds() {
        ApiService.fetchChannelIds(new Callback<VideoIdsResponse>() {
            @Override
            public void onResponse(Call<VideoIdsResponse> call, Response<VideoIdsResponse> response) {
                try {
                    // A null body throws NullPointerException here, and the catch then opens the
                    // next screen with whatever has been collected so far.
                    String strIds = response.body().getIds();
                    if (strIds != null) {
                        // Splitting an empty string still yields one element, so channelCount is
                        // at least 1 whenever strIds is non-null.
                        String[] ids = strIds.split(",");
                        LoadActivity.this.channelCount = ids.length;
                        for (String id : ids) {
                            LoadActivity.this.loadChannelVideos(id.trim());
                        }
                    } else {
                        // With no channels to search, the featured videos alone are shown.
                        LoadActivity.this.openNextScreen();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    LoadActivity.this.openNextScreen();
                }
            }

            @Override
            public void onFailure(Call<VideoIdsResponse> call, Throwable t) {
                LoadActivity.this.openNextScreen();
            }
        });
    }

    private void loadVideoDetails(String strIds) {
        ApiService.fetchVideoDetails(new Callback<VideoStatisticsResponse>() {
            @Override
            public void onResponse(Call<VideoStatisticsResponse> call, Response<VideoStatisticsResponse> response) {
                try {
                    // A missing body goes to the fallback list instead of continuing to the
                    // channel searches.
                    if (response.body() == null) {
                        LoadActivity.this.loadFallbackVideos();
                    } else {
                        LoadActivity.this.featuredVideos = response.body().getItems();
                        // Channel searches start only after the featured videos are stored, so
                        // openNextScreen always sees them.
                        LoadActivity.this.loadChannelIds();
                    }
                } catch (NullPointerException e) {
                    LoadActivity.this.loadFallbackVideos();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<VideoStatisticsResponse> call, Throwable t) {
                LoadActivity.this.loadFallbackVideos();
            }
        }, "statistics,snippet,contentDetails", strIds, ApiConfig.YOUTUBE_API_KEY);
    }

    private void loadConfig() {
        ApiService.fetchConfig(new Callback<VideoIdsResponse>() {
            @Override
            public void onResponse(Call<VideoIdsResponse> call, Response<VideoIdsResponse> response) {
                try {
                    LoadActivity.this.videoIds = response.body().getIds();
                    // Flags are found by substring, so the same string can carry ids and options.
                    // showAds can only be switched on here, and promote only switched off, and
                    // only when the promote request left it enabled.
                    if (LoadActivity.this.videoIds.contains("showAds=true")) {
                        AdConfig.showAds = true;
                    }
                    if (AdConfig.promote) {
                        if (LoadActivity.this.videoIds.contains("promote=false")) {
                            AdConfig.promote = false;
                        }
                    }
                    // The whole config string, flag text included, is sent as the id parameter of
                    // the details request.
                    LoadActivity.this.loadVideoDetails(LoadActivity.this.videoIds);
                } catch (NullPointerException e) {
                    LoadActivity.this.loadFallbackVideos();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<VideoIdsResponse> call, Throwable t) {
                // Any failure before the channel searches falls back to the fallback list rather
                // than ending the activity.
                LoadActivity.this.loadFallbackVideos();
            }
        });
    }

    private void loadFallbackVideos() {
        ApiService.fetchFallbackVideos(new Callback<VideoStatisticsResponse>() {
            @Override
            public void onResponse(Call<VideoStatisticsResponse> call, Response<VideoStatisticsResponse> response) {
                try {
                    LoadActivity.this.videos = response.body().getItems();
                    LoadActivity.this.openNextScreen();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    // This callback and onFailure are the only paths that end the activity without
                    // opening another screen.
                    LoadActivity.this.showServerError();
                }
            }

            @Override
            public void onFailure(Call<VideoStatisticsResponse> call, Throwable t) {
                LoadActivity.this.showServerError();
            }
        });
    }

    /**
     * Issues one search per channel id. The one listed channel asks for 5 results and is inserted
     * at the front, while the others ask for 3 and are appended in arrival order.
     */
    private synchronized void loadChannelVideos(String id) {
        ApiService.fetchSearch(new Callback<SearchResponse>() {
            @Override
            public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                SearchResponse responseSearch = response.body();
                if (responseSearch != null) {
                    List<SearchModel> items = responseSearch.getItems();
                    List<VideoModel> videoList = new ArrayList<>();
                    // Only the video id and snippet of each search hit are copied into the new
                    // VideoModel.
                    for (SearchModel item : items) {
                        VideoModel videoModel = new VideoModel();
                        videoModel.setId(item.getId().getVideoId());
                        videoModel.setSnippet(item.getSnippet());
                        videoList.add(videoModel);
                    }
                    if (id.equals("UC_-mvlzR-E0UNWs6O8TgThQ")) {
                        LoadActivity.this.videos.addAll(0, videoList);
                    } else {
                        LoadActivity.this.videos.addAll(videoList);
                    }
                }
                // Counted even when the body is null, so a channel with no results still lets the
                // searches finish.
                LoadActivity.this.responseCount++;
                if (LoadActivity.this.responseCount == LoadActivity.this.channelCount) {
                    LoadActivity.this.openNextScreen();
                }
            }

            @Override
            public void onFailure(Call<SearchResponse> call, Throwable t) {
                // Failures count toward the total too; otherwise one failed channel would leave
                // the activity waiting forever.
                LoadActivity.this.responseCount = LoadActivity.this.responseCount + 1;
                if (LoadActivity.this.responseCount == LoadActivity.this.channelCount) {
                    LoadActivity.this.openNextScreen();
                }
            }
        }, "snippet", id, "", "video", "date", id.equals("UC_-mvlzR-E0UNWs6O8TgThQ") ? 5 : 3, ApiConfig.YOUTUBE_API_KEY);
    }

    private void loadPromote() {
        ApiService.fetchPromote(new Callback<PromoteModel>() {
            @Override
            public void onResponse(Call<PromoteModel> call, Response<PromoteModel> response) {
                try {
                    PromoteModel promoteModel = response.body();
                    if (promoteModel != null) {
                        AdConfig.promote = promoteModel.isActive();
                        // The local "showed" state is copied onto the server entry with the same
                        // package name, so saving the server list keeps it.
                        List<AppModel> appsLocal = AppListStorage.getApps(LoadActivity.this);
                        List<AppModel> appsServer = promoteModel.getData();
                        for (AppModel appServer : appsServer) {
                            for (AppModel appLocal : appsLocal) {
                                if (appServer.getmPackage().equals(appLocal.getmPackage())) {
                                    appServer.setShowed(appLocal.getShowed());
                                    break;
                                }
                            }
                        }
                        String myPackage = LoadActivity.this.getPackageName();
                        // Drops this app's own package from the list. The break straight after
                        // remove stops the for-each iterator from advancing over the modified
                        // list, which would throw ConcurrentModificationException.
                        for (AppModel appServer : appsServer) {
                            if (appServer.getmPackage().equals(myPackage)) {
                                appsServer.remove(appServer);
                                break;
                            }
                        }
                        AppListStorage.saveApps(LoadActivity.this, appsServer);
                    }
                    // Every outcome, including exceptions and failures, goes on to loadConfig, so
                    // the promote step never stops loading.
                    LoadActivity.this.loadConfig();
                } catch (Exception e) {
                    LoadActivity.this.loadConfig();
                }
            }

            @Override
            public void onFailure(Call<PromoteModel> call, Throwable t) {
                LoadActivity.this.loadConfig();
            }
        });
    }

    private void openNextScreen() {
        // Featured videos end up ahead of all channel results, including the channel placed at
        // the front. They are empty when the fallback list was loaded instead.
        this.videos.addAll(0, this.featuredVideos);
        if (this.videos.isEmpty()) {
            // The requested video and app are handed on to the next attempt.
            startActivity(new Intent(this, LoadActivity.class).putExtra("video_id", this.videoId).putExtra("app_id", this.appId));
            finish();
            return;
        }
        // Serialized with Gson so the whole list travels as one string extra.
        String videoList = new Gson().toJson(this.videos);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("videos", videoList);
        intent.putExtra("video_id", this.videoId);
        intent.putExtra("app_id", this.appId);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load);

        // Without a network no request starts: the spinner is hidden, the snackbar stays until
        // dismissed, and the activity stays open.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            View loadingView = findViewById(R.id.progress_view_splash);
            loadingView.setVisibility(View.GONE);
            Snackbar.make(loadingView, getString(R.string.network_error), Snackbar.LENGTH_INDEFINITE).show();
        } else {
            loadPromote();
            Bundle extra = getIntent().getExtras();
            if (extra != null) {
                // These values are only used when openNextScreen forwards them to the next screen.
                videoId = extra.getString("video_id");
                appId = extra.getString("app_id");
            }
        }

        // The ad SDK is initialized in both branches, with a listener that does nothing.
        AppLovinSdk.getInstance( this ).setMediationProvider( "max" );
        AppLovinSdk.initializeSdk( this, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {
            }
        } );
    }

    /**
     * The empty body swallows back presses, so the user cannot interrupt loading.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void startActivity(Intent intent) {
        // Every launch from this activity, including the relaunch of itself, gets the same
        // transition animation.
        super.startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.hold);
    }
}
