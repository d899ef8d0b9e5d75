/*
 * Frame listener for the two-second animator that DownloadResultCallback starts on completion. Its
 * body is empty, so only that animator's end has an effect.
 */
package app.particle;

import android.animation.ValueAnimator;

public class DownloadPulseUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final DownloadResultCallback resultListener;

    public DownloadPulseUpdateListener(DownloadResultCallback resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
    }
}
