/*
 * Gson fills it from videos answers, and ChannelFragment builds it by hand from search results
 * through the setters. statistics has no setter, so a hand-built video keeps it null.
 */
package com.calsavio.videos.common.entity;

import java.io.Serializable;

/**
 * A video resource of the YouTube Data API v3 ("videos" list items). It travels in an Intent, so
 * everything it holds is Serializable.
 */
public class VideoModel implements Serializable {
    private String id;
    private SnippetVideo snippet;
    private StatisticsVideo statistics;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public SnippetVideo getSnippet() {
        return snippet;
    }

    public void setSnippet(SnippetVideo snippet) {
        this.snippet = snippet;
    }

    public StatisticsVideo getStatistics() {
        return statistics;
    }
}
