/*
 * Pager adapter over two parallel lists that addFragment fills together: the tab titles and the
 * fragments at the same index. Tabs appear in the order they were added. Each position indexes
 * both lists, so every tab should be added before the pager reads the count.
 */
package core.media.app.status.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The status saver's tabs, in the order they are added.
 */
public class StatusPagerAdapter extends FragmentPagerAdapter {
    public final Context context;
    public final ArrayList<String> titles = new ArrayList<>();
    public final ArrayList<Fragment> fragments = new ArrayList<>();

    public StatusPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    /**
     * Both lists are appended in one call, so title i always belongs to fragment i.
     */
    public void addFragment(String title, Fragment fragment) {
        titles.add(title);
        fragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance. FragmentPagerAdapter asks for it only when it has no
        // fragment for the position.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
