/*
 * Shows an ad slot inside a FrameLayout. An inflated placeholder stays visible until an ad loads.
 * setActivity starts a MAX native ad load into the applovin_ads_container child. If the native
 * load fails, loadBannerAd replaces all children with an IronSource rectangle banner. Removing any
 * child destroys the held native ad.
 */
package com.calsavio.videos.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.calsavio.videos.R;

import java.util.List;

@SuppressLint("WrongConstant")
public class ViewNative extends FrameLayout {

    /**
     * Kept only so onViewRemoved can destroy it through the same loader.
     */
    private MaxAd nativeAd;
    private MaxNativeAdLoader nativeAdLoader;
    /**
     * Placeholder from layout_ads_other, hidden once an ad loads.
     */
    private View defaultAdView;

    public ViewNative(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public void initLayout(){
        LayoutInflater lf = LayoutInflater.from(getContext());
        // The view is inflated without a parent, so the MATCH_PARENT width and WRAP_CONTENT height
        // passed to addView decide its layout.
        View root = lf.inflate(R.layout.layout_ads_other, null);

        defaultAdView = root.findViewById(R.id.ads_area_default);

        this.addView(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void loadBannerAd() {
        ISBannerSize size = ISBannerSize.RECTANGLE;
        // Casts the view's context, so the view must be created with an Activity context.
        IronSourceBannerLayout banner = IronSource.createBanner((Activity) getContext(), size);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // Clears the inflated layout, native container included, and every removal triggers
        // onViewRemoved.
        this.removeAllViews();
        this.addView(banner, 0, params);

        banner.setBannerListener(new BannerListener() {
            @Override
            public void onBannerAdLoaded() {
                defaultAdView.setVisibility(GONE);
            }
            @Override public void onBannerAdLoadFailed(IronSourceError error) {}
            @Override public void onBannerAdClicked() {}
            @Override public void onBannerAdScreenPresented() {}
            @Override public void onBannerAdScreenDismissed() {}
            @Override public void onBannerAdLeftApplication() {}
        });

        IronSource.loadBanner(banner);
    }

    /**
     * The only public start for an ad load. No ad loads until a caller passes the hosting
     * activity.
     */
    public void setActivity(Activity activity) {
        ViewGroup nativeAdContainer = findViewById(R.id.applovin_ads_container);
        loadNativeAd(activity, nativeAdContainer, null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        // Runs for any removed child, including the clearing done by loadBannerAd and by the
        // container swap when a native ad loads.
        if (nativeAd != null && nativeAdLoader != null) {
            nativeAdLoader.destroy(nativeAd);
        }
    }

    private MaxNativeAdView createNativeAdView(Activity activity) {
        // Maps the max_native layout ids to the fields the MAX SDK fills for each ad.
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(R.layout.max_native)
                .setTitleTextViewId(R.id.ad_headline)
                .setBodyTextViewId(R.id.ad_textBody)
                .setAdvertiserTextViewId(R.id.ad_advertiser)
                .setIconImageViewId(R.id.ad_app_icon)
                .setMediaContentViewGroupId(R.id.media_view_container)
                .setCallToActionButtonId(R.id.ad_call_to_action)
                .build();

        return new MaxNativeAdView(binder, activity);
    }

    /**
     * Uses the max_native ad unit. Extra views in adHidden are hidden when an ad loads. Null
     * entries are skipped, and setActivity passes null for the whole list.
     */
    private void loadNativeAd(Activity activity, ViewGroup nativeAdContainer, List<View> adHidden) {
        nativeAdLoader = new MaxNativeAdLoader(activity.getString(R.string.max_native), activity);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd nativeAd) {
                defaultAdView.setVisibility(GONE);
                if(adHidden != null) {
                    for (View view : adHidden) {
                        if (view != null)view.setVisibility(GONE);
                    }
                }
                ViewNative.this.nativeAd = nativeAd;

                // Add ad view to view.
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(nativeAdView);
            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                // On failure it falls back to the IronSource banner, which replaces this view's
                // whole content.
                loadBannerAd();
            }

            @Override
            public void onNativeAdClicked(final MaxAd ad) {

            }
        });

        try {
            // An exception thrown while building or loading the view is printed. The placeholder
            // stays visible.
            nativeAdLoader.loadAd(createNativeAdView(activity));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
