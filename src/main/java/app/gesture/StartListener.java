package app.gesture;

public interface StartListener {
    /**
     * Fired from onAnimationStart after Builder.setStartListener registers it.
     */
    void onStart();
}
