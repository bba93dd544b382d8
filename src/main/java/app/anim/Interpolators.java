/*
 * Static helpers for animation: shared platform interpolator instances, plus linear interpolation
 * between two values. The interpolation comes unbounded, rounded to an int, or held at its ends
 * outside a fraction window.
 */
package app.anim;

import android.animation.TimeInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

public class Interpolators {
    public static final TimeInterpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    public static final TimeInterpolator ANTICIPATE_INTERPOLATOR = new AnticipateInterpolator();
    public static final TimeInterpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator();
    public static final TimeInterpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();
    public static final TimeInterpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();

    /**
     * Maps fraction from the window [startFraction, endFraction] onto min..max and holds min or
     * max outside it. For example, min 0, max 100, window 0.2 to 0.6 and fraction 0.4 give
     * (0.4-0.2)/0.4 = 0.5, so 50.
     */
    public static float lerpClamped(float min, float max, float startFraction, float endFraction, float fraction) {
        if (fraction < startFraction) {
            return min;
        } else if (fraction > endFraction) {
            return max;
        }
        return lerp(min, max, (fraction - startFraction) / (endFraction - startFraction));
    }

    public static int lerpInt(int min, int max, float percent) {
        // Rounds the scaled step, so 10 to 20 at 0.25 gives 10 + round(2.5) = 13.
        return min + Math.round(percent * (max - min));
    }

    public static float lerp(float min, float max, float percent) {
        return min + percent * (max - min);
    }

}
