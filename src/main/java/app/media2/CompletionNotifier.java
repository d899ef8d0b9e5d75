/*
 * Fires the impression callback at most once and the visibility callback at most once per
 * instance, and the config type decides what triggers the impression. With type 1 the impression
 * waits until a visible state arrives; with any other type it fires when the ad finishes loading.
 * The two atomic flags use compareAndSet, so repeated or concurrent events cannot fire either
 * callback twice.
 */
package app.media2;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CompletionNotifier implements AdLoadListener, VisibilityListener {

    public final AtomicBoolean notified = new AtomicBoolean();

    public final AtomicBoolean visibilityNotified = new AtomicBoolean();
    public final AdConfig config;
    public final ImpressionCallback impressionCallback;
    public final VisibilityCallback visibilityCallback;

    public CompletionNotifier(AdConfig config, ImpressionCallback impressionCallback, VisibilityCallback visibilityCallback) {
        this.config = config;
        this.impressionCallback = impressionCallback;
        this.visibilityCallback = visibilityCallback;
    }

    public final void notifyImpression() {
        if (this.notified.compareAndSet(false, true)) {
            this.impressionCallback.onImpression();
        }
    }

    @Override
    public final void onVisibilityChanged(VisibilityState state) {
        if (this.config.type == 1 && state.visible) {
            notifyImpression();
        }
        // The visibility callback depends only on the first visible state, whatever the config
        // type is.
        if (state.visible && this.visibilityNotified.compareAndSet(false, true)) {
            this.visibilityCallback.onVisible();
        }
    }

    @Override
    public final synchronized void onAdLoaded() {
        if (this.config.type != 1) {
            notifyImpression();
        }
    }
}
