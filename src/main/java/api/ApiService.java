/*
 * Wraps a Retrofit interface in static calls. init builds the interface from the given Retrofit,
 * and each fetch method then joins a path onto an ApiConfig address and enqueues the call. The
 * absolute @Url replaces the Retrofit base URL, so one instance serves both hosts. init must run
 * before any fetch, because service stays null until then.
 */
package api;

import com.calsavio.videos.common.entity.PromoteModel;

import model.SearchResponse;
import o5.VideoIdsResponse;
import response.VideoStatisticsResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The app's requests, to its own server and to the YouTube Data API, as absolute URLs from
 * ApiConfig. Callbacks arrive on the main thread.
 */
public class ApiService {
    /**
     * Set by init; every fetch method dereferences it.
     */
    private static Service service;

    interface Service {
        @GET
        Call<PromoteModel> promote(@Url String url);

        @GET
        Call<VideoIdsResponse> ids(@Url String url);

        /**
         * Shared by the YouTube videos call and the server fallback; Retrofit leaves out a query
         * parameter whose value is null.
         */
        @GET
        Call<VideoStatisticsResponse> videos(@Url String url, @Query("part") String part,
                                             @Query("id") String id, @Query("key") String key);

        /**
         * One search endpoint for both channel listings and related videos; each caller passes
         * null for the parameters it does not use.
         */
        @GET
        Call<SearchResponse> search(@Url String url, @Query("part") String part,
                                    @Query("channelId") String channelId,
                                    @Query("relatedToVideoId") String relatedToVideoId,
                                    @Query("pageToken") String pageToken, @Query("type") String type,
                                    @Query("order") String order, @Query("maxResults") int maxResults,
                                    @Query("key") String key);
    }

    public static void init(Retrofit retrofit) {
        service = retrofit.create(Service.class);
    }

    public static void fetchPromote(Callback<PromoteModel> callback) {
        // The address is read on every call and the path is joined with no separator, so the
        // address must keep its trailing slash.
        service.promote(ApiConfig.SERVER_URL + "promote").enqueue(callback);
    }

    public static void fetchConfig(Callback<VideoIdsResponse> callback) {
        service.ids(ApiConfig.SERVER_URL + "config").enqueue(callback);
    }

    public static void fetchChannelIds(Callback<VideoIdsResponse> callback) {
        service.ids(ApiConfig.SERVER_URL + "channels").enqueue(callback);
    }

    public static void fetchFallbackVideos(Callback<VideoStatisticsResponse> callback) {
        // All three query values are null, so the request carries no query string.
        service.videos(ApiConfig.SERVER_URL + "fallback", null, null, null).enqueue(callback);
    }

    public static void fetchVideoDetails(Callback<VideoStatisticsResponse> callback, String part,
                                         String id, String key) {
        service.videos(ApiConfig.YOUTUBE_API_URL + "videos", part, id, key).enqueue(callback);
    }

    public static void fetchSearch(Callback<SearchResponse> callback, String part, String channelId,
                                   String pageToken, String type, String order, int maxResults,
                                   String key) {
        // relatedToVideoId is null here, so only the channel filter applies.
        service.search(ApiConfig.YOUTUBE_API_URL + "search", part, channelId, null, pageToken, type,
                order, maxResults, key).enqueue(callback);
    }

    public static void search(Callback<SearchResponse> callback, String part, String relatedToVideoId,
                              String type, int maxResults, String key) {
        // channelId, pageToken and order are null, so only the related-video filter and the type
        // apply.
        service.search(ApiConfig.YOUTUBE_API_URL + "search", part, null, relatedToVideoId, null, type,
                null, maxResults, key).enqueue(callback);
    }
}
