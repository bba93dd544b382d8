// Stand-in for the YouTube Android Player API, under the member names its callers use:
// a(id) loads a video, c() plays, g(flag) adds a fullscreen control flag, b() reads the flags and
// e(flags) sets them.
package com.google.android.youtube.player;

public interface YouTubePlayer {
    void a(String videoId);

    int b();

    void c();

    void e(int flags);

    void g(int flag);

    void setPlayerStyle(PlayerStyle style);

    void setPlaybackEventListener(PlaybackEventListener listener);

    /**
     * Only DEFAULT here; the API also has MINIMAL and CHROMELESS.
     */
    enum PlayerStyle { DEFAULT }

    /** a() is playing, c() paused, d() stopped. */
    interface PlaybackEventListener {
        void a();

        void onBuffering(boolean isBuffering);

        void c();

        void d();

        void onSeekTo(int newPositionMillis);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }
}
