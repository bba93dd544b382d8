/*
 * Keeps the promoted apps as one JSON string under a single preferences key, through NetworkUtil.
 * showNativeAd reads that list, picks and counts one app, writes the whole list back, then builds
 * the slot's view. A click opens the app's store page.
 */
package h5;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calsavio.videos.R;
import com.calsavio.videos.common.entity.AppModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import config.AdConfig;
import g5.NetworkUtil;

/**
 * The promoted apps, kept as JSON with how often each was shown, and the slot that shows them.
 */
public class AppListStorage {
    private static final String KEY_APPS = "key_apps";

    public static List<AppModel> getApps(Context context) {
        String json = NetworkUtil.loadString(context, KEY_APPS);
        // With nothing saved yet, the result is an empty, mutable list.
        if (json == null) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(json, new TypeToken<ArrayList<AppModel>>() {}.getType());
    }

    public static void saveApps(Context context, List<AppModel> apps) {
        // Replaces the whole stored list.
        NetworkUtil.saveString(context, KEY_APPS, new Gson().toJson(apps));
    }

    /**
     * While promotion is on, shows the stored app shown least often and counts the showing;
     * otherwise, or with no app stored, hides the container.
     */
    public static void showNativeAd(FrameLayout container, Context context) {
        // With promotion off, the stored list is not read, so the counts stay as they are.
        List<AppModel> apps = AdConfig.promote ? getApps(context) : new ArrayList<>();
        if (apps.isEmpty()) {
            container.setVisibility(View.GONE);
            return;
        }
        AppModel app = apps.get(0);
        // Strict less-than keeps the first of equal counts, so counts 2, 0, 0 pick the second app.
        for (AppModel candidate : apps) {
            if (candidate.getShowed() < app.getShowed()) {
                app = candidate;
            }
        }
        app.setShowed(app.getShowed() + 1);
        // The count is saved before the view is built, so each call counts as one showing.
        saveApps(context, apps);

        View view = LayoutInflater.from(context).inflate(R.layout.max_native, container, false);
        ((TextView) view.findViewById(R.id.ad_headline)).setText(app.getName());
        // Copied to a local so the click listener keeps this app's package.
        String appPackage = app.getmPackage();
        view.findViewById(R.id.ad_call_to_action).setOnClickListener(v -> openStore(context, appPackage));
        Glide.with(context).load(app.getIcon()).into((ImageView) view.findViewById(R.id.ad_app_icon));
        // Any earlier content in the slot is replaced, not stacked.
        container.removeAllViews();
        container.addView(view);
        container.setVisibility(View.VISIBLE);
    }

    private static void openStore(Context context, String appPackage) {
        try {
            // Opens the store app; when nothing handles the market scheme, the web page for the
            // same package opens instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackage)));
        }
    }
}
