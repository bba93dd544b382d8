/*
 * Subclasses supply the player view or fragment through getYouTubePlayerProvider and must still
 * implement onInitializationSuccess, which is left abstract here.
 */
package ui;

import android.widget.Toast;

import com.calsavio.videos.R;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

/**
 * A screen with a YouTube player; a player that cannot start is told to the user.
 */
public abstract class BasePlayerActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    protected abstract YouTubePlayer.Provider getYouTubePlayerProvider();

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // The text of the failure result fills the label_player_error resource, shown as a long
        // toast.
        Toast.makeText(this, getString(R.string.label_player_error, result.toString()), Toast.LENGTH_LONG).show();
    }
}
