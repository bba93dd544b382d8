/*
 * Builds MainActivity's pager pages on demand. The pager asks getItem for a position and gets a
 * new fragment for it, and getCount limits the positions it asks for.
 */
package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.trending.FavoritesFragment;
import app.trending.IntentTrendingFragment;
import channel.ChannelFragment;

/**
 * MainActivity's four pages, in its tab order: trending, select, favourite, watch later.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {

    public HomePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 2 and 3 both use FavoritesFragment, with true for favourite and false for
        // watch later; default also takes any position past 3.
        switch (position) {
            case 0:
                return new IntentTrendingFragment();
            case 1:
                return new ChannelFragment();
            case 2:
                return new FavoritesFragment(true);
            default:
                return new FavoritesFragment(false);
        }
    }

    @Override
    public int getCount() {
        // Must stay equal to the number of pages the switch above returns.
        return 4;
    }
}
