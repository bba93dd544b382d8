/*
 * Runs the home screen: four tabs in a pager, an options menu for store links and sharing, a
 * first-run rating dialog and optional deep links from the launch intent. When AdConfig.showAds is
 * true, openVideo and openChannel are two-pass: the first call records the target in
 * pendingTarget, pendingVideo or pendingChannelId and asks showInterstitial for an ad. The
 * IronSource, MAX or Unity callback then sets adShown and calls back into the same open method,
 * which now navigates and clears adShown. The four ad fields are therefore shared state between
 * the open methods and the ad listeners, and the order set-adShown-then-resume must hold for
 * navigation to happen.
 */
package com.calsavio.videos.main;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.calsavio.videos.R;
import com.calsavio.videos.common.entity.VideoModel;
import com.calsavio.videos.module.watch.WatchingActivity;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

import adapter.HomePagerAdapter;
import api.ApiConfig;
import api.ApiService;
import base.BaseActivity;
import channel.ChannelFragment;
import config.AdConfig;
import response.VideoStatisticsResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Main screen with four tabs. When AdConfig.showAds is on, every video or channel open first
 * passes an interstitial gate, and navigation resumes from the ad callbacks.
 */
public class MainActivity extends BaseActivity {
    /**
     * Created only in initMaxInterstitial, so it stays null when ads are off; showInterstitial
     * checks for null before using it.
     */
    private MaxInterstitialAd maxInterstitialAd;

    /**
     * 1 selects the video target; any other value, including the initial 0, sends the replay to
     * openChannel.
     */
    private int pendingTarget = 0;
    /**
     * Gate flag: false means the next open must first show an ad. Ad callbacks set it true, and a
     * completed openVideo or openChannel sets it back to false.
     */
    private boolean adShown = false;

    /**
     * Arguments saved by the first pass of openChannel and openVideo so the ad callbacks can
     * replay the same call.
     */
    private String pendingChannelId;
    private VideoModel pendingVideo;
    @Override
    protected void onResume() {
        // The listener is set and a fresh interstitial is requested on every resume, so one may be
        // ready by the time showInterstitial checks IronSource first.
        IronSource.setInterstitialListener(ironSourceListener);
        IronSource.onResume(MainActivity.this);
        IronSource.loadInterstitial();
        super.onResume();
    }
    @Override
    protected void onStop() {
        // IronSource is paused in onStop, not in onPause, so it stays active while the activity is
        // only partly hidden.
        IronSource.onPause(MainActivity.this);
        super.onStop();
    }
    /**
     * Only three callbacks act here. On close, navigation resumes because
     * onInterstitialAdShowSucceeded has already set adShown.
     */
    private final InterstitialListener ironSourceListener =
            new InterstitialListener() {

                @Override public void onInterstitialAdReady() {
                }

                @Override public void onInterstitialAdLoadFailed(IronSourceError error) {
                }

                @Override public void onInterstitialAdShowSucceeded() {
                    // Must run before the close callback, since continuePendingNavigation only
                    // replays the open when adShown is true.
                    adShown = true;


                }

                @Override public void onInterstitialAdShowFailed(IronSourceError error) {
                    continuePendingNavigation();
                }

                @Override public void onInterstitialAdClicked() {
                }

                @Override public void onInterstitialAdOpened() {
                }

                @Override public void onInterstitialAdClosed() {
                    continuePendingNavigation();
                }
            };

    /**
     * Receives Unity's show events after unityLoadListener starts a show for the "video"
     * placement.
     */
    private final IUnityAdsShowListener unityShowListener =
            new IUnityAdsShowListener() {

                @Override
                public void onUnityAdsShowStart(String placementId) {
                    adShown = true;
                }

                @Override
                public void onUnityAdsShowClick(String placementId) {
                    // User clicked the ad
                }

                @Override
                public void onUnityAdsShowComplete(
                        String placementId,
                        UnityAds.UnityAdsShowCompletionState state
                ) {

                    // Replays the pending open only if onUnityAdsShowStart marked the ad as shown.
                    if (!adShown) return;

                    // Same dispatch as continuePendingNavigation: 1 opens the saved video,
                    // anything else opens the saved channel id.
                    if (pendingTarget == 1)
                        openVideo(pendingVideo);
                    else
                        openChannel(pendingChannelId);
                }

                @Override
                public void onUnityAdsShowFailure(
                        String placementId,
                        UnityAds.UnityAdsShowError error,
                        String message
                ) {
                    // As when Unity fails to load, the pending target opens without an ad.
                    adShown = true;
                    continuePendingNavigation();
                }
            };
    /**
     * Set by the first back press on the root screen and cleared by a delayed task after 3000 ms.
     */
    private boolean backPressedOnce = false;

    /**
     * Unity is the last network tried. A successful load hides the spinner that
     * loadUnityInterstitial showed and plays the "video" placement right away.
     */
    private final IUnityAdsLoadListener unityLoadListener =
            new IUnityAdsLoadListener() {

                @Override
                public void onUnityAdsAdLoaded(String placementId) {

                    showLoading(false);

                    UnityAds.show(
                            MainActivity.this,
                            "video",
                            new UnityAdsShowOptions(),
                            unityShowListener
                    );
                }

                @Override
                public void onUnityAdsFailedToLoad(
                        String placementId,
                        UnityAds.UnityAdsLoadError error,
                        String message
                ) {

                    // Unity is the last network: the pending target opens without an ad.
                    showLoading(false);
                    adShown = true;

                    if (pendingTarget == 1)
                        openVideo(pendingVideo);
                    else
                        openChannel(pendingChannelId);
                }
            };
    /**
     * Storing "never" makes showRateDialog skip the dialog on every later launch.
     */
    private static void dismissRatePermanently(
            SharedPreferences prefs,
            Dialog dialog,
            View v
    ) {
        prefs.edit().putString("rate", "never").apply();
        dialog.dismiss();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // All three networks start only when ads are on. The false argument turns off Unity test
        // mode. Tabs are set up either way.
        if (AdConfig.showAds) {
            UnityAds.initialize(
                    MainActivity.this,
                    getString(R.string.unityId),
                    false
            );
            initIronSource();
            initMaxInterstitial();
        }

        setupTabs();
    }

    /**
     * Single entry from the open methods into the ad chain.
     */
    private void showPendingAd() {
        showInterstitial();
    }

    /**
     * Uses the max_full ad unit. The ad is loaded once here and loaded again after every close or
     * display failure, so a fresh one is usually cached.
     */
    private void initMaxInterstitial() {
        maxInterstitialAd =
                new MaxInterstitialAd(
                        getString(R.string.max_full),
                        this
                );

        maxInterstitialAd.setListener(
                new MaxAdListener() {

                    @Override
                    public void onAdLoaded(MaxAd maxAd) {
                    }

                    @Override
                    public void onAdLoadFailed(
                            String adUnitId,
                            MaxError error
                    ) {
                    }

                    @Override
                    public void onAdDisplayed(MaxAd maxAd) {
                        // Marks the gate as passed so onAdHidden can resume the pending
                        // navigation.
                        adShown = true;
                    }

                    @Override
                    public void onAdClicked(MaxAd maxAd) {
                    }

                    @Override
                    public void onAdHidden(MaxAd maxAd) {

                        // Resumes navigation before the next load is requested; the reload only
                        // refills the cache.
                        continuePendingNavigation();

                        // load lại
                        maxInterstitialAd.loadAd();
                    }

                    @Override
                    public void onAdDisplayFailed(
                            MaxAd maxAd,
                            MaxError error
                    ) {

                        continuePendingNavigation();

                        maxInterstitialAd.loadAd();
                    }
                }
        );

        // ⭐ LOAD NGAY KHI APP MỞ
        maxInterstitialAd.loadAd();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home item returns true directly. The other handled items break and fall through to
        // the superclass result.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.action_rate_app:
                // Tries the store app's market scheme first. If no activity handles it, the web
                // store URL opens instead.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // These flags launch the store screen as a separate task that is not kept in
                // history.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;

            case R.id.action_share:

                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                // The shared text is the share_head_content string followed directly by the store
                // link for this package.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_head_content) + "https://play.google.com/store/apps/details?id=" + getPackageName());
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
                break;

            case R.id.action_more_app:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:Sample+Publisher")));
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each fragment is pushed on the back stack under its tag, so onBackPressed can pop it. It
     * slides in with right_in and the outgoing view has no animation.
     */
    private void replaceFragment(Fragment fragment, String tag) {
        prepareFragmentOpen();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        fragmentTransaction.setCustomAnimations(R.anim.right_in, 0);
        fragmentTransaction.replace(R.id.fragment_container_main, fragment);
        fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commit();
    }

    /**
     * Example with ads on: the first call stores pendingTarget 2 and the id and returns. When the
     * ad has shown, adShown is true, so the replayed call builds ChannelFragment and then clears
     * the flag.
     */
    public void openChannel(String channelId) {
        if (!adShown && AdConfig.showAds) {
            pendingTarget = 2;
            pendingChannelId = channelId;
            showPendingAd();
            return;
        }
        Fragment channelFragment = new ChannelFragment();
        Bundle bundle = new Bundle();
        // The fragment reads the id from its arguments under the key "channelId".
        bundle.putSerializable("channelId", channelId);
        channelFragment.setArguments(bundle);
        replaceFragment(channelFragment, "videos_in_channel_fragment");
        // Reset only after navigation, so every channel open needs its own ad.
        adShown = false;

    }

    /**
     * Same two-pass gate as openChannel, with pendingTarget 1. When ads are off the gate is
     * skipped and adShown stays false.
     */
    public void openVideo(VideoModel videoInfo) {
        if (!adShown && AdConfig.showAds) {
            pendingTarget = 1;
            pendingVideo = videoInfo;
            showPendingAd();
            return;
        }

        Intent intent = new Intent(this, WatchingActivity.class);
        // Passes along the "videos" extra this activity was launched with, alongside the chosen
        // video.
        intent.putExtra("videos", getIntent().getStringExtra("videos"));
        intent.putExtra("videoInfo", videoInfo);
        startActivity(intent);
        adShown = false; // reset để lần sau cần xem video lại phải ad

    }
    /**
     * Shared resume path for the IronSource and MAX callbacks. Nothing happens unless adShown was
     * set, so the open method never loops back into the ad gate.
     */
    private void continuePendingNavigation() {
        if (adShown) {

            if(pendingTarget == 1)
                openVideo(pendingVideo);
            else
                openChannel(pendingChannelId);
        }
    }

    /**
     * Priority order: a ready IronSource interstitial, then a ready MAX ad, then a Unity load that
     * blocks with a spinner until its callbacks finish.
     */
    private void showInterstitial() {

        if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial();
            return;
        }

        if (maxInterstitialAd != null && maxInterstitialAd.isReady()) {
            maxInterstitialAd.showAd();
            return;
        }

        loadUnityInterstitial();
    }
    /**
     * The loading indicator is always cleared first, so a pending Unity spinner never outlives a
     * back press.
     */
    @Override
    public void onBackPressed() {
        showLoading(false);
        FragmentManager fragmentManager = getSupportFragmentManager();

        if (fragmentManager.getBackStackEntryCount() > 0) {
            // Popping the last fragment returns to the tabs, so the main view is restored first.
            if(fragmentManager.getBackStackEntryCount() == 1) {restoreMainView();}
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(0, R.anim.right_out);
            // The explicit remove runs with the right_out exit animation, then popBackStack
            // updates the back stack.
            fragmentTransaction.remove(getSupportFragmentManager().findFragmentById(R.id.fragment_container_main));
            fragmentTransaction.commit();
            fragmentManager.popBackStack();
            return;
        }

        // Double-back-to-exit: nhấn lần 1 hiện thông báo + bật cờ, trong vòng 3 giây nhấn lần 2
        // thì mới thoát activity; sau 3 giây cờ tự reset để người dùng tiếp tục duyệt video như thường.
        if (backPressedOnce) {
            super.onBackPressed();
            return;
        }

        backPressedOnce = true;
        Snackbar.make(findViewById(R.id.main_pager), getString(R.string.label_back_again), Snackbar.LENGTH_LONG).show();

        // Reset after 3000 ms. For example, a second press at 2 s exits the activity, and one at 4
        // s shows the snackbar again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 3000);
    }

    /**
     * Asks for the statistics, snippet and contentDetails parts of one video id. The first
     * returned item then goes through the usual openVideo ad gate.
     */
    private void loadVideoById(String id) {
        ApiService.fetchVideoDetails(
                new Callback<VideoStatisticsResponse>() {
                    @Override
                    public void onResponse(Call<VideoStatisticsResponse> call, Response<VideoStatisticsResponse> response) {
                        try {
                            // Only the first returned item is opened. A null body, null item
                            // list or empty item list is caught here, and nothing opens. The
                            // failure callback below does nothing either.
                            VideoModel video = response.body().getItems().get(0);
                            openVideo(video);
                        } catch (NullPointerException | IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<VideoStatisticsResponse> call, Throwable t) {

                    }
                },

                "statistics,snippet,contentDetails",
                id, ApiConfig.YOUTUBE_API_KEY
        );
    }

    /**
     * The listener is set after the first load is requested. onResume sets it again anyway.
     */
    private void initIronSource() {
        IronSource.init(
                MainActivity.this,
                "YOUR_IRONSOURCE_APP_KEY",
                IronSource.AD_UNIT.INTERSTITIAL
        );

        IronSource.loadInterstitial();

        IronSource.setInterstitialListener(ironSourceListener);
    }

    /**
     * The spinner is hidden by both unityLoadListener callbacks. When the load succeeds, the wait
     * continues through the ad itself.
     */
    private void loadUnityInterstitial() {
        showLoading(true);
        UnityAds.load(
                "video",
                unityLoadListener
        );
    }
    /**
     * Adds four tabs in a fixed order that HomePagerAdapter's pages must match. Listeners sync the
     * pager and the tabs in both directions.
     */
    private void setupTabs() {
        final TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.label_trending)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.label_select)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.label_favorite)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.label_watch_later)));
        final ViewPager viewPager = findViewById(R.id.main_pager);
        viewPager.setAdapter(new HomePagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                viewPager.requestFocus();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // A "video_id" extra opens that video after 1000 ms. The task runs on the Timer's own
        // thread, not the main thread.
        final String id = getIntent().getStringExtra("video_id");
        if (id != null && !id.isEmpty()) {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    loadVideoById(id);
                }
            }, 1000);

        }

        // An "app_id" extra opens that package's store page after 1000 ms, with the same
        // market-then-web fallback as the menu.
        final String app_id = getIntent().getStringExtra("app_id");
        if (app_id != null && !app_id.isEmpty()) {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Uri uri = Uri.parse("market://details?id=" + app_id);
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + app_id)));
                    }
                }
            }, 1000);
        }

        // Runs on every create. The dialog itself is shown only while the stored state is "rate".
        showRateDialog();
    }

    /**
     * Uses a stored "rate" value with three states. Empty (first launch) stores "rate" and shows
     * nothing. "rate" shows the dialog on this and each later launch. "never" shows nothing. Any
     * exception is swallowed.
     */
    private void showRateDialog() {
        try {
            SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
            String rateState = prefs.getString("rate", "");
            if (rateState.isEmpty()) {
                prefs.edit().putString("rate", "rate").apply();
            } else if (rateState.equals("rate")) {
                final Dialog rateDialog = new Dialog(this, android.R.style.Theme_Dialog);
                rateDialog.setContentView(R.layout.rate_dialog);
                rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Rate and never both store "never". Later only closes the dialog, so it comes
                // back on the next launch.
                rateDialog.findViewById(R.id.rate).setOnClickListener(v -> openStoreRating(prefs,rateDialog,v));
                rateDialog.findViewById(R.id.later).setOnClickListener(v -> closeDialog(rateDialog,v));
                rateDialog.findViewById(R.id.never_action).setOnClickListener(v -> dismissRatePermanently(prefs, rateDialog,v));
                rateDialog.show();
                // The width is set after show(), to 90% of the screen. For example, 1080 px gives
                // 972.0, cast to 972.
                double width = getResources().getDisplayMetrics().widthPixels * 0.90;
                rateDialog.getWindow().setLayout((int) width, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Opens the store with the same market-then-https fallback. It then thanks the user and stores
     * "never" whether the store opened or not.
     */
    private void openStoreRating(SharedPreferences prefs, Dialog rateDialog, View v) {
        String applicationID = v.getContext().getPackageName();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri .parse("market://details?id=" + applicationID));
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri .parse("https://play.google.com/store/apps/details?id=" + applicationID));
            startActivity(intent);
        }
        Toast.makeText(MainActivity.this, "Thank you so much ^^", Toast.LENGTH_LONG).show();
        prefs.edit().putString("rate", "never").apply();
        rateDialog.dismiss();
    }

    private static void closeDialog(Dialog rateDialog, View v) {
        rateDialog.dismiss();
    }
    
}
