/*
 * A Robolectric test that gets MainActivity from startApp, then measures, lays out and draws its
 * decor view at a fixed size. It prints the tab titles and the visible rows of the first page,
 * then saves the drawing as a PNG.
 */
package com.calsavio.videos;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calsavio.videos.main.MainActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import config.AdConfig;

/**
 * The start (README): launches the app on the stub server, prints what the main screen shows and
 * writes it to target/app-start.png. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        MainActivity main = startApp();
        View root = main.getWindow().getDecorView();
        idleUntil(() -> true);
        // 720 by 1280 pixels is the 360dp by 640dp screen of the qualifiers at xhdpi's density of
        // 2. Layout is done by hand so the list has child rows to read and the view tree can be
        // drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);

        System.out.println("== Main screen (ads " + (AdConfig.showAds ? "on" : "off") + ") ==");
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        StringBuilder titles = new StringBuilder("Tabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(" [").append(tabs.getTabAt(i).getText()).append(']');
        }
        System.out.println(titles);
        RecyclerView list = page(main, 0);
        // The adapter count covers every trending video, while the loop below reaches only the
        // rows laid out on screen.
        System.out.println("Trending: " + list.getAdapter().getItemCount() + " videos, on screen:");
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            System.out.println("  " + text(row, R.id.titleItemTrending_textview) + " | "
                    + text(row, R.id.channelNameItemTrending_textview) + " | "
                    + text(row, R.id.viewsTimeItemTrending_textview));
        }

        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        // The native graphics mode on the class makes drawing produce real pixels.
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws.
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }
}
