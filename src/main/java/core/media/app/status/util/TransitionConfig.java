package core.media.app.status.util;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The page animation of the intro pager. FLOW turns each page about its vertical axis as it
 * slides, up to 30 degrees at the edge of the screen.
 */
public class TransitionConfig implements ViewPager.PageTransformer {

    public enum Mode {
        FLOW
    }

    public final Mode mode;

    public TransitionConfig(Mode mode) {
        this.mode = mode;
    }

    @Override
    public void transformPage(View page, float position) {
        if (mode == Mode.FLOW) {
            page.setRotationY(Math.max(-1f, Math.min(1f, position)) * -30f);
        }
    }
}
