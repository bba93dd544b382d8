package app.trending;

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

import g5.NetworkUtil;
import i5.BaseFragment;
import i5.OnInitializedListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Lists videos stored under one of two keys, chosen once at construction.
 */
public class FavoritesFragment extends BaseFragment implements OnInitializedListener {
    private List<VideoModel> videos;
    private RecyclerView recyclerView;
    private String key;

    /**
     * Used when the framework recreates the fragment; the key comes back from its arguments.
     */
    public FavoritesFragment() {
    }

    public FavoritesFragment(boolean favorite) {
        // The same key is handed to the adapter, so deletions are saved to the list this fragment
        // reads. The arguments keep it when the fragment is recreated.
        Bundle arguments = new Bundle();
        arguments.putString("key", favorite ? "key_favorite" : "key_library");
        setArguments(arguments);
    }

    private void loadVideos() {
        String jsonVideos = NetworkUtil.loadString(getContext(), key);
        // With nothing stored, no adapter is set and the list stays the empty one created in onCreate.
        if (jsonVideos != null) {
            videos = new Gson().fromJson(
                    jsonVideos,
                    new TypeToken<ArrayList<VideoModel>>() {}.getType()
            );
            // The adapter works on its own copy of this unmodifiable view.
            FavoriteVideosAdapter adapter = new FavoriteVideosAdapter(getContext(), Collections.unmodifiableList(videos), this, key);
            recyclerView.setAdapter(adapter);
        }
    }

    private void setupRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.trending_recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(this.getResources().getDrawable(R.drawable.divider));
        recyclerView.addItemDecoration(itemDecoration);

        // Runs last because it needs recyclerView already assigned.
        loadVideos();
    }


    @Override
    public void onItemClick(View view, int position) {
        // The adapter's own list has the rows deleted since loading; this one does not.
        openVideo(((FavoriteVideosAdapter) recyclerView.getAdapter()).getVideo(position));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        key = getArguments().getString("key");
        // Starts empty so the field is never null before a stored list is loaded.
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
