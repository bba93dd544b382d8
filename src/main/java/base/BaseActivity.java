/*
 * Two visibility helpers over activity_main. The tabs and pager are shown together, and the
 * fragment container is shown exactly when they are hidden.
 */
package base;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.calsavio.videos.R;

/**
 * Switches activity_main between its tabs and a page opened over them, and shows the progress view.
 */
public class BaseActivity extends AppCompatActivity {

    public void showLoading(boolean show) {
        findViewById(R.id.progress_view_main).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void prepareFragmentOpen() {
        setMainViewVisible(false);
    }

    public void restoreMainView() {
        setMainViewVisible(true);
    }

    private void setMainViewVisible(boolean visible) {
        findViewById(R.id.tab_layout).setVisibility(visible ? View.VISIBLE : View.GONE);
        findViewById(R.id.main_pager).setVisibility(visible ? View.VISIBLE : View.GONE);
        // The inverse of the two lines above, so the container and the tabs are never visible at
        // once.
        findViewById(R.id.fragment_container_main).setVisibility(visible ? View.GONE : View.VISIBLE);
    }
}
