/*
 * A pager over a fixed table of string resources. getCount is the table length, and each position
 * gets a new IntroPage whose arguments carry that step's resource id. IntroPage shows the text in
 * a centred TextView built in code.
 */
package core.media.app.status.adapter;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.beely.Lyrics.videomaker.videoeditor.R;

/**
 * The four pages of the status saver's intro, one step of its use each (strings
 * intro_step_1..4). ApplicationIntro takes page 3 as the last.
 */
public class IntroAdapter extends FragmentPagerAdapter {
    /**
     * The array order is the page order, so position 0 shows intro_step_1. Adding an entry adds a
     * page.
     */
    static final int[] STEPS = {R.string.intro_step_1, R.string.intro_step_2, R.string.intro_step_3, R.string.intro_step_4};

    public IntroAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return STEPS.length;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it holds no fragment for the position. Passing
        // the resource id through arguments lets the page be rebuilt after state restore.
        return IntroPage.newInstance(STEPS[position]);
    }

    /** One intro page: the step's text, centred. */
    public static class IntroPage extends Fragment {
        static IntroPage newInstance(int text) {
            IntroPage page = new IntroPage();
            Bundle args = new Bundle();
            args.putInt("text", text);
            page.setArguments(args);
            return page;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView text = new TextView(requireContext());
            text.setGravity(Gravity.CENTER);
            text.setTextSize(20f);
            // setPadding takes pixels, so this is 48 px on each side, not 48 dp.
            text.setPadding(48, 48, 48, 48);
            // setText(int) treats the number as a string resource id and shows that string.
            text.setText(requireArguments().getInt("text"));
            return text;
        }
    }
}
