/*
 * A fluent wrapper over ViewPropertyAnimatorCompat. ViewAnimator holds a view, and animate()
 * creates a Builder for that view's animator. The Builder installs AnimatorCallbacks, which
 * forward start, end and cancel events to listener fields. Those fields are read when each event
 * fires, so listeners set after the Builder is made still take effect. whenPreDraw runs a callback
 * once, just before the view next draws.
 */
package app.gesture;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

public class ViewAnimator {
    public View view;

    public ViewAnimator(View view) {
        this.view = view;
    }

    public static ViewAnimator of(View view) {
        return new ViewAnimator(view);
    }

    public Builder animate() {
        return new Builder(this);
    }

    public ViewAnimator setAlpha(float alpha) {
        if (this.view != null) {
            this.view.setAlpha(alpha);
        }
        return this;
    }

    /**
     * The listener removes itself before calling back, so the callback runs once. Returning false
     * cancels that frame's draw, so the callback can set starting values before anything shows. If
     * the view is null at pre-draw, the listener stays registered.
     */
    public void whenPreDraw(final PreDrawCallback preDrawCallback) {
        this.view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (ViewAnimator.this.view != null) {
                    ViewAnimator.this.view.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (preDrawCallback != null) {
                        preDrawCallback.onPreDrawn(ViewAnimator.this);
                    }
                }
                return false;
            }
        });
    }

    public static class Builder {
        public final ViewPropertyAnimatorCompat animator;
        public final ViewAnimator owner;
        public AnimatorEndListener endListener;
        public AnimatorCancelListener cancelListener;
        public StartListener startListener;

        public Builder(ViewAnimator owner) {
            // Each new Builder sets its own callbacks as the animator's listener, so events reach
            // the listeners of the most recent Builder for that view.
            this.animator = ViewCompat.animate(owner.view);
            this.owner = owner;
            this.animator.setListener(new AnimatorCallbacks(this));
        }

        public Builder alpha(float alpha) {
            this.animator.alpha(alpha);
            return this;
        }

        public Builder translationY(float y) {
            this.animator.translationY(y);
            return this;
        }

        /**
         * The duration is in milliseconds, as ViewPropertyAnimatorCompat expects.
         */
        public Builder duration(long i) {
            this.animator.setDuration(i);
            return this;
        }

        public Builder startDelay(long i) {
            this.animator.setStartDelay(i);
            return this;
        }

        public Builder setEndListener(AnimatorEndListener animatorEndListener) {
            this.endListener = animatorEndListener;
            return this;
        }

        public Builder setStartListener(StartListener startListener) {
            this.startListener = startListener;
            return this;
        }

        /**
         * These are aliases for setStartListener and setEndListener.
         */
        public Builder onStart(StartListener startListener) {
            return setStartListener(startListener);
        }

        public Builder onStop(AnimatorEndListener animatorEndListener) {
            return setEndListener(animatorEndListener);
        }

        // Puts the owner's view at from at once, then animates it to to
        public Builder translationYFromTo(float from, float to) {
            // For example, translationYFromTo(100, 0) jumps the view 100 pixels down, then slides
            // it back to its resting place.
            this.owner.view.setTranslationY(from);
            return translationY(to);
        }

        public Builder of(View view) {
            return applyTo(view);
        }

        // Sets the alpha on the view directly, then animates the translation
        public Builder translate(float alpha, float translationY) {
            // The alpha is applied at once through the owner, not animated. Only the translation
            // changes over time.
            this.owner.setAlpha(alpha);
            return translationY(translationY);
        }

        /**
         * The returned builder animates target, so calls chained after this configure that view, not
         * the owner.
         */
        public Builder applyTo(View target) {
            ViewAnimator toAnimate = new ViewAnimator(target);
            // Only the start delay is copied to the new view's animation. Duration, values and
            // listeners of this builder are not carried over.
            toAnimate.animate().startDelay(this.animator.getStartDelay());
            return toAnimate.animate();
        }
    }

    /**
     * Each handler forwards only when the view is non-null and the matching listener has been set;
     * otherwise the event is ignored.
     */
    public static class AnimatorCallbacks implements ViewPropertyAnimatorListener {
        public Builder builder;

        public AnimatorCallbacks(Builder builder) {
            this.builder = builder;
        }

        @Override
        public void onAnimationCancel(View view) {
            if (view != null && this.builder.cancelListener != null) {
                this.builder.cancelListener.onCancel();
            }
        }

        @Override
        public void onAnimationEnd(View view) {
            if (view != null && this.builder.endListener != null) {
                this.builder.endListener.onAnimationEnd();
            }
        }

        @Override
        public void onAnimationStart(View view) {
            if (view != null && this.builder.startListener != null) {
                this.builder.startListener.onStart();
            }
        }
    }
}
