/*
 * Each of the four Animator.AnimatorListener callbacks overridden here has an empty body, so
 * attaching this listener leaves an animation unchanged; it only keeps the owning activity and the
 * int type given at construction.
 */
package app.dialogs;

import android.animation.Animator;

import androidx.fragment.app.FragmentActivity;

public class NoOpAnimatorListener implements Animator.AnimatorListener {
    public final int type;
    public final FragmentActivity owner;

    public NoOpAnimatorListener(FragmentActivity owner, int type) {
        this.type = type;
        this.owner = owner;
    }


    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }
}
