/*
 * Frame listener for the 2000 ms check animator in DownloadCallback; its update method is empty,
 * so frames change nothing on screen.
 */
package app.particle;

import android.animation.ValueAnimator;

public class UpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final DownloadCallback downloadCallback;

    public UpdateListener(DownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {

    }
}
