/*
 * Both sources share this one form, so one Callback type reads either; an answer without items
 * leaves the list null.
 */
package response;

import com.calsavio.videos.common.entity.VideoModel;

import java.util.List;

/**
 * A list of videos: the YouTube "videos" answer, and the app server's fallback list.
 */
public class VideoStatisticsResponse {
    private List<VideoModel> items;

    public List<VideoModel> getItems() {
        return items;
    }
}
