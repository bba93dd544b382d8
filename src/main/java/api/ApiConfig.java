/*
 * Static fields read whenever a request URL is built, so reassigning either address redirects
 * every later request; only the key is final.
 */
package api;

/**
 * Where requests go. Both base addresses are settings: the start command and the tests point them
 * at the stub server.
 */
public class ApiConfig {
    public static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";
    public static String YOUTUBE_API_URL = "https://www.googleapis.com/youtube/v3/";
    public static String SERVER_URL = "https://YOUR_SERVER_HOST/";
}
