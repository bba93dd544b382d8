/*
 * Shows a stored list of videos as rows with title, channel, view count and date, and a thumbnail
 * loaded through Glide. The adapter keeps its own copy of the list. A tap on a row passes the
 * row's current position to the listener. A tap on the delete button removes that entry from the
 * copy and writes the remaining list as JSON under the adapter's key, so the stored list and the
 * rows stay in step. The host reads rows back through getVideo.
 */
package app.trending;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calsavio.videos.R;
import com.calsavio.videos.common.entity.SnippetVideo;
import com.calsavio.videos.common.entity.VideoModel;

import java.util.ArrayList;
import java.util.List;

import g5.NetworkUtil;
import g5.TextFormatter;
import h5.AppListStorage;
import i5.OnInitializedListener;
import com.google.gson.Gson;

import com.bumptech.glide.Glide;

public class FavoriteVideosAdapter extends RecyclerView.Adapter<FavoriteVideosAdapter.FavoriteViewHolder> {

    /**
     * One holder instance handles clicks for both the whole row and its delete button, and tells
     * them apart by view id.
     */
    class FavoriteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected TextView titleView;
        protected TextView channelView;
        protected TextView statsView;
        protected ImageView thumbnailView;
        /**
         * The lookup yields null when the layout has no such container, which is why binding
         * checks it first.
         */
        protected FrameLayout adContainer;

        FavoriteViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            titleView = view.findViewById(R.id.titleItemTrending_textview);
            channelView = view.findViewById(R.id.channelNameItemTrending_textview);
            statsView = view.findViewById(R.id.viewsTimeItemTrending_textview);
            thumbnailView = view.findViewById(R.id.thumbnail_trending);
            adContainer = view.findViewById(R.id.admob_native_item_trending);
            view.findViewById(R.id.delete_button).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The absolute position accounts for rows removed above this one, so after deleting
            // index 0 the row that was at 2 correctly reports 1.
            int position = getAbsoluteAdapterPosition();
            // A row already being removed, such as by a second quick tap, has no position.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (view.getId() == R.id.delete_button) {
                // Remove the item and persist the remaining list under this adapter's key
                videos.remove(position);
                NetworkUtil.saveString(view.getContext(), key, gson.toJson(videos));
                // The list is changed before notifying, so the count RecyclerView reads afterwards
                // already matches. From three videos, deleting index 1 saves a two-item JSON array
                // and animates out one row.
                notifyItemRemoved(position);
            } else {
                if (listener != null) {
                    // The position indexes this adapter's list, which may be shorter than the one
                    // the host loaded, so getVideo is the matching lookup.
                    listener.onItemClick(view, position);
                }
            }
        }
    }

    /**
     * A single Gson instance serves every save made from the delete handler.
     */
    private final Gson gson = new Gson();
    private final List<VideoModel> videos;
    private final OnInitializedListener listener;
    private final Context context;
    /**
     * Saves go under this key, so it must be the key the list was loaded from for deletions to
     * persist.
     */
    private final String key;

    public FavoriteVideosAdapter(Context context, List<VideoModel> videos, OnInitializedListener listener, String key) {
        if (videos != null) {
            // Copying lets remove work even when the caller passes an unmodifiable view, as the
            // favorites screen does, and keeps the caller's list untouched.
            this.videos = new ArrayList<>(videos);
        } else {
            this.videos = new ArrayList<>();
        }
        this.listener = listener;
        this.context = context;
        this.key = key;
    }

    /**
     * A view count of 0 is treated as unknown and only the date is shown; otherwise both are
     * joined with " - ". A null date is formatted as an empty string.
     */
    private void bindStats(FavoriteViewHolder holder, long viewCount, String publishedAt) {
        if (publishedAt == null) {
            publishedAt = "";
        }

        if (viewCount != 0) {
            holder.statsView.setText(
                    TextFormatter.formatViewCount(context, viewCount) + " - "
                    + TextFormatter.formatPublishedAt(context, publishedAt)
            );
        } else {
            holder.statsView.setText(TextFormatter.formatPublishedAt(context, publishedAt));
        }
    }

    @Override
    public void onBindViewHolder(final FavoriteViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Any failure while binding, such as a missing snippet or thumbnails object, is printed
        // and leaves the row with whatever was set before it.
        try {
            VideoModel videoModel = videos.get(position);
            SnippetVideo snippetVideo = videoModel.getSnippet();

            String itemTitle = snippetVideo.getTitle();
            // A null or empty title clears the text left from the row this view showed before.
            if (itemTitle != null && !itemTitle.isEmpty()) {
                holder.titleView.setText(itemTitle);
            } else {
                holder.titleView.setText("");
            }

            String itemChannel = snippetVideo.getChannelTitle();
            if (itemChannel != null && !itemChannel.isEmpty()) {
                holder.channelView.setText(itemChannel);
            } else {
                holder.channelView.setText("");
            }

            // The largest available size wins: maxres, then standard, high and medium.
            String thumbnailUrl = null;
            if (snippetVideo.getThumbnails().getMaxres() != null) {
                thumbnailUrl = snippetVideo.getThumbnails().getMaxres().getUrl();
            } else if (snippetVideo.getThumbnails().getStandard() != null) {
                thumbnailUrl = snippetVideo.getThumbnails().getStandard().getUrl();
            } else if (snippetVideo.getThumbnails().getHigh() != null) {
                thumbnailUrl = snippetVideo.getThumbnails().getHigh().getUrl();
            } else if (snippetVideo.getThumbnails().getMedium() != null) {
                thumbnailUrl = snippetVideo.getThumbnails().getMedium().getUrl();
            }
            if (thumbnailUrl != null && !thumbnailUrl.isEmpty()) {
                // Glide shows the loading drawable until the image arrives and the no_thumbnail
                // drawable if the load fails.
                Glide.with(context).load(thumbnailUrl).placeholder(R.drawable.loading_thumbnail).error(R.drawable.no_thumbnail).crossFade().into(holder.thumbnailView);
            }

            // Without statistics the count stays 0, which makes bindStats show only the date.
            long viewCount = 0;
            if (videoModel.getStatistics() != null) {
                viewCount = videoModel.getStatistics().getViewCount();
            }
            bindStats(holder, viewCount, snippetVideo.getPublishedAt());

            if (holder.adContainer != null) {
                // Only the first row carries the native ad; every other row hides the container.
                if (position == 0) {
                    AppListStorage.showNativeAd(holder.adContainer, context);
                } else {
                    holder.adContainer.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public FavoriteVideosAdapter.FavoriteViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating against the parent without attaching gives the row the parent's layout params;
        // RecyclerView attaches it itself.
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_favorite, viewGroup, false);
        return new FavoriteViewHolder(itemView);
    }

    VideoModel getVideo(int position) {
        // Reads from the adapter's copy, so it reflects deletions made since loading.
        return videos.get(position);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }
}
