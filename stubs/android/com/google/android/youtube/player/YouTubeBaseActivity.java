// Stand-in for the YouTube Android Player API (the player is a host program these machines lack):
// the activity a player view lives in.
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Adds nothing to Activity here; the API's class manages its player views.
 */
public class YouTubeBaseActivity extends Activity {
}
