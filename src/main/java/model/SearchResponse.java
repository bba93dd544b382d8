/*
 * Gson reads the items array; an answer without one leaves items null.
 */
package model;

import com.calsavio.videos.common.entity.SearchModel;

import java.util.List;

/**
 * The YouTube "search" answer.
 */
public class SearchResponse {
    private List<SearchModel> items;

    public List<SearchModel> getItems() {
        return items;
    }
}
