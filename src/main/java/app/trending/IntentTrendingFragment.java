/*
 * Shows the video list that the host activity received as a JSON string in its "videos" intent
 * extra. Gson decodes it into VideoModel objects and a TrendingAdapter displays them. onCreate
 * starts with an empty list, and onCreateView builds the RecyclerView before loadVideos sets the
 * adapter. A tap hands the matching video to openVideo.
 */
package app.trending;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsavio.videos.R;
import com.calsavio.videos.common.entity.VideoModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import i5.BaseFragment;
import i5.OnInitializedListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class IntentTrendingFragment extends BaseFragment implements OnInitializedListener {
    /**
     * After loading, this is the same list the adapter wraps, so adapter positions index it
     * directly.
     */
    private List<VideoModel> videos;
    private RecyclerView recyclerView;

    private void loadVideos() {
        // Runs from onCreateView, while the fragment is attached, so getActivity returns the host.
        Intent intent = getActivity().getIntent();
        String jsonVideos = intent.getStringExtra("videos");
        // Without the extra, no adapter is set and the list stays the empty one created in onCreate.
        if(jsonVideos != null){
            // The anonymous TypeToken subclass carries the generic type ArrayList<VideoModel>,
            // which a plain Class cannot express, so Gson builds VideoModel elements.
            videos = new Gson().fromJson(
                    jsonVideos,
                    new TypeToken<ArrayList<VideoModel>>() {}.getType()
            );
            // The adapter gets a read-only view of the same list, so it cannot alter what
            // onItemClick indexes.
            TrendingAdapter adapter = new TrendingAdapter(getContext(), Collections.unmodifiableList(videos), this);
            recyclerView.setAdapter(adapter);
        }
    }

    private void setupRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.trending_recyclerView);
        // Declares that adapter changes do not alter the RecyclerView's own size, so it need not
        // re-measure itself for them.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(this.getResources().getDrawable(R.drawable.divider));
        recyclerView.addItemDecoration(itemDecoration);

        // Must come after the lookup above, because loadVideos sets the adapter on recyclerView.
        loadVideos();
    }


    @Override
    public void onItemClick(View view, int position) {
        // The adapter never removes rows, so its positions stay valid indexes into this list.
        openVideo(videos.get(position));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videos = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trending, container, false);

        setupRecyclerView(view);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
