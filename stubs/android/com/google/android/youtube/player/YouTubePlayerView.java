// Stand-in for the YouTube Android Player API: a view that starts its player at once (an empty
// developer key is refused), shows the id of the video it was given, and tells the listener it is
// buffering it.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    private final TextView screen;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        screen = new TextView(context);
        screen.setBackgroundColor(Color.BLACK);
        screen.setTextColor(Color.WHITE);
        screen.setGravity(Gravity.CENTER);
        addView(screen, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (developerKey == null || developerKey.isEmpty()) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
        } else {
            // Succeeds at once, with wasRestored false; the API initializes asynchronously through
            // the YouTube app's service.
            listener.onInitializationSuccess(this, new Player(), false);
        }
    }

    private class Player implements YouTubePlayer {
        private int fullscreenFlags;
        private PlaybackEventListener listener;

        @Override
        public void a(String videoId) {
            // Only shows the id and reports buffering; the listener's other callbacks never come,
            // unlike the API's real playback.
            screen.setText("\u25B6 " + videoId);
            if (listener != null) {
                listener.onBuffering(true);
            }
        }

        @Override
        public int b() {
            return fullscreenFlags;
        }

        @Override
        public void c() {
            // Playing: the stand-in has no stream to play.
        }

        @Override
        public void e(int flags) {
            fullscreenFlags = flags;
        }

        @Override
        public void g(int flag) {
            fullscreenFlags |= flag;
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            this.listener = listener;
        }
    }
}
