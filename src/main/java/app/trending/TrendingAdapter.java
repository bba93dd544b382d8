/*
 * Displays a list of videos as rows with title, channel, view count and date, and a Glide-loaded
 * thumbnail. A tap passes the row's bound position to the listener. A native ad view is made
 * visible on every fourth row when both AdConfig flags are set and hidden on the rest. The adapter
 * keeps the caller's list as given and never changes it.
 */
package app.trending;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calsavio.videos.R;
import com.calsavio.videos.common.entity.SnippetVideo;
import com.calsavio.videos.common.entity.VideoModel;
import com.calsavio.videos.main.ViewNative;

import java.util.ArrayList;
import java.util.List;

import config.AdConfig;
import g5.TextFormatter;
import i5.OnInitializedListener;

import com.bumptech.glide.Glide;

public class TrendingAdapter extends RecyclerView.Adapter<TrendingAdapter.TrendingViewHolder> {

    class TrendingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Set on each bind and read by onClick, so a tap reports the position this view was last
         * bound to.
         */
        protected int position = 0;
        protected TextView titleView;
        protected TextView channelView;
        protected TextView statsView;
        protected ImageView thumbnailView;
        /**
         * The lookup yields null when the layout lacks the ad view, so binding checks it before
         * use.
         */
        private ViewNative nativeAdView;

        TrendingViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            titleView = view.findViewById(R.id.titleItemTrending_textview);
            channelView = view.findViewById(R.id.channelNameItemTrending_textview);
            statsView = view.findViewById(R.id.viewsTimeItemTrending_textview);
            thumbnailView = view.findViewById(R.id.thumbnail_trending);
            nativeAdView = view.findViewById(R.id.native_ads_layout);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onItemClick(view, position);
            }
        }

        private void attachActivity() {
            // The cast requires the adapter to have been built with an Activity context. It runs
            // inside onBindViewHolder's try, so a failing cast is printed rather than thrown.
            nativeAdView.setActivity((Activity) context);
        }
    }

    private final List<VideoModel> videos;
    private final OnInitializedListener listener;
    private final Context context;

    public TrendingAdapter(Context context, List<VideoModel> videos, OnInitializedListener listener) {
        if (videos != null) {
            // The list is kept by reference, not copied, so getItemCount follows any change the
            // caller makes to it.
            this.videos = videos;
        } else {
            this.videos = new ArrayList<>();
        }
        this.listener = listener;
        this.context = context;
    }

    /**
     * A view count of 0 is taken as unknown and only the date is shown; otherwise count and date
     * are joined with " - ". A null date becomes an empty string first.
     */
    private void bindStats(TrendingViewHolder holder, long viewCount, String publishedAt) {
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
    public void onBindViewHolder(final TrendingViewHolder holder, @SuppressLint("RecyclerView") int position) {
        try {
            VideoModel videoModel = videos.get(position);
            // Stored before anything else can fail, so a tap still reports the right row even if
            // later binding throws.
            holder.position = position;

            SnippetVideo snippetVideo = videoModel.getSnippet();

            String itemTitle = snippetVideo.getTitle();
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
            // A missing thumbnails object throws here and is caught below, leaving the rest of the
            // row unbound.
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
                // Glide shows the loading drawable while fetching and the no_thumbnail drawable if
                // the load fails.
                Glide.with(context).load(thumbnailUrl).placeholder(R.drawable.loading_thumbnail).error(R.drawable.no_thumbnail).crossFade().into(holder.thumbnailView);
            }

            long viewCount = 0;
            // Without statistics the count stays 0, so only the date is shown.
            if (videoModel.getStatistics() != null) {
                viewCount = videoModel.getStatistics().getViewCount();
            }
            bindStats(holder, viewCount, snippetVideo.getPublishedAt());

            // A native ad is shown on every fourth row when ads are enabled
            if (holder.nativeAdView != null) {
                // Positions 0, 4, 8 and so on qualify: position 8 gives 8 % 4 == 0 and shows the
                // ad, while position 5 hides it.
                if (position % 4 == 0 && AdConfig.nativeAdsEnabled && AdConfig.showAds){
                    // A recycled view may have been hidden for a row without an ad.
                    holder.nativeAdView.setVisibility(View.VISIBLE);
                    holder.attachActivity();
                } else {
                    holder.nativeAdView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public TrendingAdapter.TrendingViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The row gets the parent's layout params without being attached; RecyclerView attaches it
        // itself.
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_trending, viewGroup, false);
        return new TrendingViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // Counts rows straight from the caller's list.
        return videos.size();
    }
}
