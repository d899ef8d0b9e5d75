package app.gesture;

public interface AnimatorEndListener {
    /**
     * Fired from onAnimationEnd after Builder.setEndListener registers it.
     */
    void onAnimationEnd();
}
