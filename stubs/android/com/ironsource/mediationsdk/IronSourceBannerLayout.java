// Stand-in for the IronSource mediation SDK: the banner view, showing a plain test ad once loaded.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ironsource.mediationsdk.sdk.BannerListener;

/**
 * This stub shows a fixed "Test banner" text instead of an ad from a mediated network, as
 * IronSource would.
 */
public class IronSourceBannerLayout extends FrameLayout {
    BannerListener listener;

    IronSourceBannerLayout(Activity activity) {
        super(activity);
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    void showTestAd() {
        TextView ad = new TextView(getContext());
        ad.setText("Test banner");
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(Color.rgb(0xE3, 0xF2, 0xFD));
        ad.setTextColor(Color.BLACK);
        ad.setMinHeight(250);
        addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
