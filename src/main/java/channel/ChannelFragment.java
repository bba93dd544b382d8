/*
 * Works in one of two modes, chosen once from the arguments in onCreateView. In the channel list,
 * the videos come as JSON from the activity's intent and are reduced to the newest per channel. In
 * the channel view, a YouTube search fills the list. Both end in showVideos, which replaces the
 * shared list that onItemClick later indexes, so a position always refers to the list last shown.
 */
package channel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsavio.videos.R;
import com.calsavio.videos.common.entity.SearchModel;
import com.calsavio.videos.common.entity.VideoModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import api.ApiConfig;
import api.ApiService;
import app.trending.TrendingAdapter;
import i5.BaseFragment;
import i5.OnInitializedListener;
import model.SearchResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Without a "channelId" argument, the select tab: one row per channel of the intent's videos,
 * showing its newest one; a click opens the channel. With one, that channel's newest videos; a
 * click opens the video.
 */
public class ChannelFragment extends BaseFragment implements OnInitializedListener {
    /**
     * Shared with the adapter; holds what the rows show, in row order.
     */
    private final List<VideoModel> videos = new ArrayList<>();
    private RecyclerView recyclerView;
    private String channelId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trending, container, false);
        recyclerView = view.findViewById(R.id.trending_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Also read by onItemClick, so the mode stays fixed for the fragment's life.
        channelId = getArguments() == null ? null : getArguments().getString("channelId");
        if (channelId == null) {
            showChannels();
        } else {
            loadChannelVideos();
        }
        return view;
    }

    private void showChannels() {
        String json = getActivity().getIntent().getStringExtra("videos");
        // With no extra, no adapter is set and no rows appear.
        if (json == null) {
            return;
        }
        List<VideoModel> all = new Gson().fromJson(json, new TypeToken<ArrayList<VideoModel>>() {}.getType());
        // LinkedHashMap keeps channels in the order first seen, and replacing a channel's entry
        // keeps its place. For videos A (c1, older), B (c2) and C (c1, newer), the rows are C then
        // B.
        Map<String, VideoModel> newest = new LinkedHashMap<>();
        for (VideoModel video : all) {
            VideoModel shown = newest.get(video.getSnippet().getChannelId());
            // publishedAt is compared as a string, which orders ISO-8601 times of the same form by
            // time; on equal times the first video seen stays.
            if (shown == null || video.getSnippet().getPublishedAt().compareTo(shown.getSnippet().getPublishedAt()) > 0) {
                newest.put(video.getSnippet().getChannelId(), video);
            }
        }
        showVideos(new ArrayList<>(newest.values()));
    }

    private void loadChannelVideos() {
        ApiService.fetchSearch(new Callback<SearchResponse>() {
            @Override
            public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                // A null body, such as on an error status, leaves the list unchanged, as onFailure
                // does.
                if (response.body() == null) {
                    return;
                }
                List<VideoModel> channelVideos = new ArrayList<>();
                for (SearchModel item : response.body().getItems()) {
                    // A search result carries the video id inside an id object. It is copied into
                    // a VideoModel so the same adapter can show both modes; statistics stay unset.
                    VideoModel video = new VideoModel();
                    video.setId(item.getId().getVideoId());
                    video.setSnippet(item.getSnippet());
                    channelVideos.add(video);
                }
                showVideos(channelVideos);
            }

            @Override
            public void onFailure(Call<SearchResponse> call, Throwable t) {
            }
        }, "snippet", channelId, "", "video", "date", 20, ApiConfig.YOUTUBE_API_KEY);
    }

    private void showVideos(List<VideoModel> list) {
        videos.clear();
        videos.addAll(list);
        // Creates a fresh adapter each time, over the same list object.
        recyclerView.setAdapter(new TrendingAdapter(getContext(), videos, this));
    }

    @Override
    public void onItemClick(View view, int position) {
        if (channelId == null) {
            openChannel(videos.get(position).getSnippet().getChannelId());
        } else {
            openVideo(videos.get(position));
        }
    }
}
