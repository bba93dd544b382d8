/*
 * Gson fills it from the API's JSON, and it has only getters, so no code here changes it.
 * ChannelFragment groups by channelId and compares publishedAt, TextFormatter turns publishedAt
 * into an age, and VideoAdapter reads the title, the channel title and the medium thumbnail.
 */
package com.calsavio.videos.common.entity;

import java.io.Serializable;

/**
 * The "snippet" part of a video or search result.
 */
public class SnippetVideo implements Serializable {
    private String title;
    private String channelId;
    private String channelTitle;
    private String publishedAt;
    private Thumbnails thumbnails;

    public String getTitle() {
        return title;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public Thumbnails getThumbnails() {
        return thumbnails;
    }

    /**
     * One entry per size the API returns; a size the answer lacks stays null.
     */
    public static class Thumbnails implements Serializable {
        private Thumbnail maxres;
        private Thumbnail standard;
        private Thumbnail high;
        private Thumbnail medium;

        public Thumbnail getMaxres() {
            return maxres;
        }

        public Thumbnail getStandard() {
            return standard;
        }

        public Thumbnail getHigh() {
            return high;
        }

        public Thumbnail getMedium() {
            return medium;
        }
    }

    /**
     * One thumbnail size; only its image URL is kept.
     */
    public static class Thumbnail implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
