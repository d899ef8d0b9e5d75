package app.gesture;

public interface StartListener {
    /**
     * Fired from onAnimationStart after Builder.setCancelListener registers it.
     */
    void onStart();
}
