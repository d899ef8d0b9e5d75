/*
 * Receives tap, horizontal and vertical swipe events from SwipeGestureListener.
 */
package app.gesture;

public interface SwipeListener {
    public void onTap();

    public void onHorizontalScroll(boolean isKeyDirection);

    public void onVerticalScroll(float scroll, int seekbarType);
}
