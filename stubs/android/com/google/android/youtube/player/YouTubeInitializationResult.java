// Stand-in for the YouTube Android Player API: why a player could not start.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    /**
     * One value here; the API's enum has many more.
     */
    DEVELOPER_KEY_INVALID
}
