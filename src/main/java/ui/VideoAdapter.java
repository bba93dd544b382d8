/*
 * Binds a list of search results to RecyclerView rows. Each holder finds its views once, then
 * hides the ad slot and sets its click listener when created, so onBindViewHolder only fills in
 * text and the thumbnail. A click reports the row's position to the listener, which indexes the
 * same list.
 */
package ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calsavio.videos.R;
import com.calsavio.videos.common.entity.SearchModel;
import com.calsavio.videos.common.entity.SnippetVideo;

import java.util.List;

import i5.OnInitializedListener;

/**
 * The player's suggestion rows: title, channel and thumbnail, in the item_trending layout with its
 * ad slot hidden.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
    private final Context context;
    private final List<SearchModel> videos;
    private final OnInitializedListener listener;

    public VideoAdapter(Context context, List<SearchModel> videos, OnInitializedListener listener) {
        this.context = context;
        // Kept by reference, so the list's owner must call the adapter's notify methods after
        // changing it.
        this.videos = videos;
        this.listener = listener;
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView channelView;
        final ImageView thumbnailView;

        VideoViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.titleItemTrending_textview);
            channelView = view.findViewById(R.id.channelNameItemTrending_textview);
            thumbnailView = view.findViewById(R.id.thumbnail_trending);
            view.findViewById(R.id.native_ads_layout).setVisibility(View.GONE);
            // The position is read at click time, not at bind time, so it follows rows that have
            // moved.
            view.setOnClickListener(v -> listener.onItemClick(v, getAdapterPosition()));
        }
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trending, parent, false));
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        SnippetVideo snippet = videos.get(position).getSnippet();
        holder.titleView.setText(snippet.getTitle());
        holder.channelView.setText(snippet.getChannelTitle());
        // Only the medium thumbnail is used. Glide shows the loading image until it arrives and
        // the no_thumbnail image if loading fails.
        Glide.with(context).load(snippet.getThumbnails().getMedium().getUrl()).placeholder(R.drawable.loading_thumbnail)
                .error(R.drawable.no_thumbnail).crossFade().into(holder.thumbnailView);
    }

    @Override
    public int getItemCount() {
        // The count is the list's current size.
        return videos.size();
    }
}
