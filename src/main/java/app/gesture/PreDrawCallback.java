/*
 * Receives the ViewAnimator once its view reaches its first pre-draw.
 */
package app.gesture;

public interface PreDrawCallback {
    void onPreDrawn(ViewAnimator viewAnimator);
}
