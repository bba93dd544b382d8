/*
 * Gson fills it from a search answer. The id object wraps the video id, and the snippet has the
 * same form as a video's, so VideoModel can reuse it.
 */
package com.calsavio.videos.common.entity;

import java.io.Serializable;

/**
 * A search result of the YouTube Data API v3 ("search" list items).
 */
public class SearchModel implements Serializable {
    private IdSearch id;
    private SnippetVideo snippet;

    public IdSearch getId() {
        return id;
    }

    public void setId(IdSearch id) {
        this.id = id;
    }

    public SnippetVideo getSnippet() {
        return snippet;
    }

    public void setSnippet(SnippetVideo snippet) {
        this.snippet = snippet;
    }
}
