/*
 * Pages pass video and channel opening to the hosting activity, which must be MainActivity or the
 * cast throws ClassCastException.
 */
package i5;

import androidx.fragment.app.Fragment;

import com.calsavio.videos.common.entity.VideoModel;
import com.calsavio.videos.main.MainActivity;

/**
 * A page of MainActivity: opening a video or channel is handed on to it.
 */
public class BaseFragment extends Fragment {

    public void openVideo(VideoModel video) {
        ((MainActivity) getActivity()).openVideo(video);
    }

    public void openChannel(String channelId) {
        ((MainActivity) getActivity()).openChannel(channelId);
    }
}
