/*
 * Holds the video id of a search result, which ChannelFragment copies into VideoModel.setId.
 */
package com.calsavio.videos.common.entity;

import java.io.Serializable;

/**
 * The "id" of a search result.
 */
public class IdSearch implements Serializable {
    private String videoId;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
