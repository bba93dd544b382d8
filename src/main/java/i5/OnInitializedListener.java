/*
 * Separate from the YouTubePlayer interface of the same name, which BasePlayerActivity implements.
 */
package i5;

import android.view.View;

/**
 * Told when a list row is clicked, with the row's position.
 */
public interface OnInitializedListener {
    void onItemClick(View view, int position);
}
