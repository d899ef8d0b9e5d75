/*
 * Listens to the two-second animator DownloadStateListener starts after a completed download and
 * logs when it ends; outer links back to that listener.
 */
package app.particle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.log.Logger;

public class CompletionAnimListener extends AnimatorListenerAdapter {
    public final DownloadStateListener outer;

    public CompletionAnimListener(DownloadStateListener outer) {
        this.outer = outer;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        Logger.error("Progress", "==> Complate");
    }
}
