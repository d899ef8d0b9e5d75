/*
 * Per-frame listener for the success animator in DownloadCallback. Its empty body leaves that
 * animator as a plain two-second wait before DownloadEndAnimationListener runs.
 */
package app.lyrics.theme;

import android.animation.ValueAnimator;

public class ValueUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final DownloadCallback callback;

    public ValueUpdateListener(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
    }
}
