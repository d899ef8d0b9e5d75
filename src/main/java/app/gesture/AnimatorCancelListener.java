package app.gesture;

public interface AnimatorCancelListener {
    /**
     * Fired from onAnimationCancel.
     */
    void onCancel();
}
