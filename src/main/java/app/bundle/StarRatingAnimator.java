package app.bundle;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The stars of a "rate us" row: start() lights them one after another, over and over, to draw the
 * eye; a tap sets the rating and stops that. A star shows lit through its selected state.
 */
public class StarRatingAnimator {

    static final long STEP_MS = 300;

    List<ImageView> stars = new ArrayList<>();
    final Handler handler = new Handler(Looper.getMainLooper());
    int lit = 0;

    final Runnable step = new Runnable() {
        @Override
        public void run() {
            // Lights one more star each step; after the last, all go dark and it starts over.
            lit = lit >= stars.size() ? 0 : lit + 1;
            show(lit - 1);
            handler.postDelayed(this, STEP_MS);
        }
    };

    public void setStars(List<ImageView> stars) {
        this.stars = stars;
    }

    public void start() {
        handler.removeCallbacks(step);
        lit = 0;
        handler.postDelayed(step, STEP_MS);
    }

    /** Stops the animation and turns every star dark. */
    public void reset() {
        handler.removeCallbacks(step);
        show(-1);
    }

    /** Stops the animation and lights the stars up to index rating (0 is the first star). */
    public void setRating(int rating) {
        handler.removeCallbacks(step);
        show(rating);
    }

    void show(int last) {
        for (int i = 0; i < stars.size(); i++) {
            stars.get(i).setSelected(i <= last);
        }
    }
}
