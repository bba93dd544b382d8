/*
 * Robolectric unit tests of three components that need no network: the circular image view
 * inflated from a layout, the interpolation helpers, and the Glide bitmap transcoder. Each test
 * builds its inputs by hand and asserts exact values or pixels.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.calsavio.videos.R;
import com.calsavio.videos.common.winset.view.imageview.CircleImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.anim.Interpolators;
import app.transcode.BitmapDrawableTranscoder;

/**
 * Native graphics mode is needed for the pixel checks in the first test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComponentsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void circleImageViewDrawsItsImageAsACircleWithBorderAndFillFromXml() {
        // The icon in max_native is a CircleImageView, so its border and fill come from that
        // layout's XML.
        View layout = LayoutInflater.from(context).inflate(R.layout.max_native, null);
        CircleImageView icon = layout.findViewById(R.id.ad_app_icon);
        assertEquals(context.getColor(R.color.colorAccent), icon.getBorderColor());
        assertEquals(Color.WHITE, icon.getFillColor());
        assertEquals(1, icon.getBorderWidth());
        // Setting FIT_XY is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> icon.setScaleType(ImageView.ScaleType.FIT_XY));

        Bitmap image = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        icon.setImageBitmap(image);
        // A 40 by 40 view shows a 20 by 10 red image. The corner at (1, 1) lies outside the
        // circle, and the centre and a point 3 pixels from the left edge lie inside it.
        icon.layout(0, 0, 40, 40);
        Bitmap drawn = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        icon.draw(new Canvas(drawn));
        assertEquals(Color.TRANSPARENT, drawn.getPixel(1, 1));
        assertEquals(Color.RED, drawn.getPixel(20, 20));
        // Red this near the left edge shows that the image covers the full width of the circle,
        // not only its own 20 pixels.
        assertEquals(Color.RED, drawn.getPixel(3, 20));
        int border = drawn.getPixel(20, 0);
        // The top-edge pixel lies in the border; it is checked by channel because antialiasing
        // blends it.
        assertTrue(Color.blue(border) > 0x80 && Color.red(border) < 0x80);
    }

    @Test
    public void interpolationFollowsItsBounds() {
        assertEquals(25f, Interpolators.lerp(0, 100, 0.25f), 0f);
        // 10 to 20 at 0.25 is 12.5, which comes out as 13.
        assertEquals(13, Interpolators.lerpInt(10, 20, 0.25f));
        // lerpClamped maps t between 0.2 and 0.6 onto 0 to 100. A t of 0.1 is below the range and
        // gives 0, 0.7 is above it and gives 100, and 0.4 is midway and gives 50.
        assertEquals(0f, Interpolators.lerpClamped(0, 100, 0.2f, 0.6f, 0.1f), 0f);
        assertEquals(100f, Interpolators.lerpClamped(0, 100, 0.2f, 0.6f, 0.7f), 0f);
        assertEquals(50f, Interpolators.lerpClamped(0, 100, 0.2f, 0.6f, 0.4f), 0.001f);
        // The ends of the range give the two bounds, within float tolerance.
        assertEquals(0f, Interpolators.lerpClamped(0, 100, 0.2f, 0.6f, 0.2f), 0.001f);
        assertEquals(100f, Interpolators.lerpClamped(0, 100, 0.2f, 0.6f, 0.6f), 0.001f);
        assertTrue(Interpolators.ANTICIPATE_INTERPOLATOR instanceof AnticipateInterpolator);
        assertTrue(Interpolators.OVERSHOOT_INTERPOLATOR instanceof OvershootInterpolator);
        assertTrue(Interpolators.ACCELERATE_INTERPOLATOR instanceof AccelerateInterpolator);
    }

    @Test
    public void transcoderWrapsTheBitmapInADrawableResourceOnThePool() {
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        BitmapPoolAdapter pool = new BitmapPoolAdapter();
        Resource<GlideBitmapDrawable> result = new BitmapDrawableTranscoder(context.getResources(), pool)
                .transcode(BitmapResource.obtain(bitmap, pool));
        // The drawable wraps the very bitmap passed in.
        assertSame(bitmap, result.get().getBitmap());
        // The size is the bitmap's bytes: 8 by 6 pixels at 4 bytes each in ARGB_8888 is 192.
        assertEquals(8 * 6 * 4, result.getSize());
    }
}
