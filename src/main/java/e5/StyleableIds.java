/*
 * Refers to the generated array itself, so its order is always the generated attribute order.
 */
package e5;

import com.calsavio.videos.R;

/**
 * CircleImageView's attributes, from res/values/attrs.xml: border colour, border overlay, border
 * width, fill colour, at the indices the view reads.
 */
public class StyleableIds {
    public static final int[] attrs = R.styleable.CircleImageView;
}
