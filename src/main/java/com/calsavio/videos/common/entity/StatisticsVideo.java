/*
 * Only the view count is kept; a missing count field leaves it at 0.
 */
package com.calsavio.videos.common.entity;

import java.io.Serializable;

/**
 * The "statistics" part of a video; the API sends the count as a string, which Gson reads as a long.
 */
public class StatisticsVideo implements Serializable {
    private long viewCount;

    public long getViewCount() {
        return viewCount;
    }
}
