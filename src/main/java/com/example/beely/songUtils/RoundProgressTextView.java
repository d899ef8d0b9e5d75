/*
 * A TextView that draws a rounded outline around its text and shows progress by revealing part of
 * a thicker stroke along that outline. Stroke sizes, colours, progress and maximum come from
 * styleable attributes, and progress and maximum are kept scaled by 100. onSizeChanged builds both
 * outline paths through buildProgressPaths, then applies a DashPathEffect whose phase hides the
 * unfinished share of the progress path. setProgressAnimated and setMaxProgress recompute that
 * phase from the measured path length, and onDraw only strokes the two paths over the text.
 */
package com.example.beely.songUtils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.beely.Lyrics.videomaker.videoeditor.R;

public class RoundProgressTextView extends AppCompatTextView {
    /**
     * Progress inset is half the progress stroke plus arcOffset. For an 8 px stroke it becomes 4 +
     * 2 = 6, which keeps the thick stroke inside the view bounds.
     */
    public float progressInset;
    public float progressStrokeWidth;
    public float backgroundInset;
    public float backgroundStrokeWidth;
    public int progressColor;
    public int backgroundColor;
    // Progress values are stored multiplied by 100.
    public int progress;
    /**
     * Scaled by 100 like progress, so setMaxProgress(5) stores 500; the attribute values are
     * scaled the same way.
     */
    public int maxProgressScaled;
    public float pathLength;
    public float progressLength;
    /**
     * A quarter of the progress stroke width. It shifts both arc rectangles toward the middle and
     * is added to both insets.
     */
    public float arcOffset;

    public RectF progressLeftRect = new RectF();
    public RectF progressRightRect = new RectF();
    public RectF backgroundLeftRect = new RectF();
    public RectF backgroundRightRect = new RectF();
    public Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Path progressPath = new Path();
    public Path backgroundPath = new Path();
    private ValueAnimator progressAnimator;





    public RoundProgressTextView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);


        TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.RoundProgressTextView);


        // Attribute slots are read by index: 0 max, 1 progress, 2 progress colour, 3 background
        // colour, 4 progress stroke width, 5 background stroke width. The default widths are 2.5
        // dp and 1 dp.
        this.progressStrokeWidth = a.getDimensionPixelSize(4, this.dpToPixelSize(2.5F, ctx));

        this.progressInset = this.progressStrokeWidth / 2.0F;
        this.backgroundStrokeWidth = a.getDimensionPixelSize(5, this.dpToPixelSize(1.0F, ctx));

        // Centres the thin background stroke so that its inner edge lines up with the progress
        // stroke's inner edge, keeping it inside the thick band. For example, progress 8 and
        // background 2 give 8 - 1 = 7.
        this.backgroundInset = this.progressStrokeWidth - this.backgroundStrokeWidth / 2.0F;
        // The default progress colour is -1, which is opaque white as an ARGB int; the background
        // default -16777216 is opaque black.
        this.progressColor = a.getColor(2, -1);
        this.backgroundColor = a.getColor(3, -16777216);
        this.progress = a.getInt(1, 0) * 100;

        this.maxProgressScaled = a.getInt(0, 100) * 100;

        // Clamps the starting progress to the maximum. For example, progress 150 with max 100
        // gives 15000, which is clamped to 10000.
        this.progress = this.progress <= this.maxProgressScaled ? this.progress : this.maxProgressScaled;
        this.arcOffset = this.progressInset / 2.0F;
        this.progressInset += this.arcOffset;
        this.backgroundInset += this.arcOffset;

        a.recycle();


        // Renders through a software layer, so the dashed path effect on the progress paint is
        // drawn by the software canvas.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.initPaints();
    }

    /**
     * Scales by densityDpi / 160. For example, 2.5 dp at 480 dpi gives 7.5 px.
     */
    public final float dpToPixels(float dp, Context ctx) {
        DisplayMetrics metrics = this.getDisplayMetrics(ctx);
        float densityDpi = metrics.densityDpi;
        return dp * (densityDpi / 160.0F);
    }

    /**
     * Rounds by adding 0.5 and truncating, but a nonzero size never collapses to 0. For example,
     * 0.3 px gives 1 and -0.3 px gives -1.
     */
    public final int dpToPixelSize(float dp, Context ctx) {
        float px = this.dpToPixels(dp, ctx);
        int res = (int)(px + 0.5F);
        if (res != 0) {
            return res;
        } else if (px == 0.0F) {
            return 0;
        } else {
            return px > 0.0F ? 1 : -1;
        }
    }

    public final DisplayMetrics getDisplayMetrics(Context ctx) {
        return ctx.getResources().getDisplayMetrics();
    }

    /**
     * Takes an unscaled value and multiplies it by 100, clamping only at the top. Any running
     * animation is cancelled first, so an equal target leaves the bar where the cancelled
     * animation stopped. The path length is measured once, so before layout it is 0 and nothing
     * shows. The dash uses intervals {length, length} and a phase of (max - p) / max * length. For
     * example, length 400 with p at 25% gives phase 300, leaving the first 100 units visible.
     */
    public void setProgressAnimated(int progress, int durationMs) {

        int newProgress = Math.min(this.maxProgressScaled, progress * 100);

        if (this.progressAnimator != null) {
            this.progressAnimator.cancel();
            this.progressAnimator = null;
        }

        if (this.progress == newProgress) {
            return;
        }

        final PathMeasure pm = new PathMeasure(this.progressPath, false);
        final float length = pm.getLength();
        if (durationMs > 0) {


            ValueAnimator animator = ValueAnimator.ofInt(new int[]{this.progress, newProgress});

            animator.setDuration(durationMs);

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator updatedAnimation) {
                    // Stores each animated value in progress, so onDraw, setMaxProgress and the
                    // next call all see the current position.
                    RoundProgressTextView.setProgressValue(RoundProgressTextView.this, (Integer)updatedAnimation.getAnimatedValue());

                    int progress = (Integer) updatedAnimation.getAnimatedValue();

                    // Uses the length captured when the animation started, so a resize during the
                    // animation keeps the old length until onSizeChanged resets the dash.
                    float startOffset = (float)(RoundProgressTextView.getMaxProgressScaled(RoundProgressTextView.this) - progress) / RoundProgressTextView.getMaxProgressScaled(RoundProgressTextView.this) * length;

                    DashPathEffect pathEffect = new DashPathEffect(new float[]{length, length}, startOffset);

                    RoundProgressTextView.getProgressPaint(RoundProgressTextView.this).setPathEffect(pathEffect);
                    RoundProgressTextView.this.invalidate();
                }
            });
            this.progressAnimator = animator;
            animator.start();
        } else {
            this.progress = newProgress;

            float startOffset = (float)(this.maxProgressScaled - newProgress) / this.maxProgressScaled * length;
            DashPathEffect pathEffect = new DashPathEffect(new float[]{length, length}, startOffset);

            this.progressPaint.setPathEffect(pathEffect);
            this.invalidate();
        }
    }

    /**
     * Static helpers through which the anonymous listener reaches the field and paint of the outer
     * view.
     */
    public static int setProgressValue(RoundProgressTextView view, int val) {
        view.progress = val;
        return val;
    }

    public static int getMaxProgressScaled(RoundProgressTextView view) {
        return view.maxProgressScaled;
    }

    public static Paint getProgressPaint(RoundProgressTextView view) {
        return view.progressPaint;
    }

    /**
     * Fits the shape to a square of side min(w, h) and spends any extra width as straight runs
     * between the two ends. For example, w 300 and h 100 give a contentW of 100 and a widthOffset
     * of 200. When h is greater than w, the offset is 0 and the shape sits in the top w by w
     * square. The rects named Left are moved to the right end by widthOffset, and those named
     * Right stay at the left end, each nudged inward by arcOffset.
     */
    public final void buildProgressPaths(float w, float h) {
        float contentW;
        float contentH;
        if (w != h) {
            contentW = Math.min(w, h);
            contentH = contentW;
        } else {
            contentW = w;
            contentH = h;
        }

        float widthOffset = w - contentW;

        RectF rectF = this.backgroundLeftRect;
        rectF.left = this.backgroundInset;
        rectF.top = this.backgroundInset;
        rectF.right = contentW - this.backgroundInset;
        rectF.bottom = contentH - this.backgroundInset;
        rectF.offset(widthOffset - this.arcOffset, 0.0F);

        rectF = this.backgroundRightRect;
        rectF.left = this.backgroundInset;
        rectF.top = this.backgroundInset;
        rectF.right = contentW - this.backgroundInset;
        rectF.bottom = contentH - this.backgroundInset;
        rectF.offset(this.arcOffset, 0.0F);

        rectF = this.progressLeftRect;
        rectF.left = this.progressInset;
        rectF.top = this.progressInset;
        rectF.right = contentW - this.progressInset;
        rectF.bottom = contentH - this.progressInset;
        rectF.offset(widthOffset - this.arcOffset, 0.0F);

        rectF = this.progressRightRect;
        rectF.left = this.progressInset;
        rectF.top = this.progressInset;
        rectF.right = contentW - this.progressInset;
        rectF.bottom = contentH - this.progressInset;
        rectF.offset(this.arcOffset, 0.0F);

        // Estimates the outline as two straight runs plus one full circle of diameter contentW.
        // For w 300 and h 100 this is 2 * (200 + 157.08) = 714.16.
        this.pathLength = 2.0F * (widthOffset + 3.1415927F * contentW / 2.0F);

        this.backgroundPath.reset();
        // The background outline starts at the bottom of the left-end arc and sweeps up through
        // the top.
        this.backgroundPath.arcTo(this.backgroundRightRect, 90.0F, 180.0F);
        this.backgroundPath.lineTo(this.backgroundLeftRect.centerX(), this.backgroundInset);
        this.backgroundPath.arcTo(this.backgroundLeftRect, -90.0F, 180.0F);
        this.backgroundPath.lineTo(this.backgroundRightRect.centerX(), contentH - this.backgroundInset);
        this.backgroundPath.close();

        this.progressPath.reset();
        // The progress stroke starts at the top centre of the pill.
        float progressStart = (widthOffset + contentW) / 2.0F;
        // From the top centre the path runs right, around the right end, back along the bottom and
        // around the left end. This order makes the dash fill clockwise from the top.
        this.progressPath.moveTo(progressStart, this.progressInset);

        this.progressPath.lineTo(this.progressLeftRect.centerX(), this.progressInset);

        this.progressPath.arcTo(this.progressLeftRect, -90.0F, 180.0F);
        this.progressPath.lineTo(this.progressRightRect.centerX(), contentH - this.progressInset);
        this.progressPath.arcTo(this.progressRightRect, 90.0F, 180.0F);
        this.progressPath.lineTo(progressStart, this.progressInset);
        this.progressPath.close();

        this.invalidate();
    }

    public final void initPaints() {
        this.progressPaint.setStrokeWidth(this.progressStrokeWidth);
        this.progressPaint.setColor(this.progressColor);
        this.progressPaint.setStyle(Paint.Style.STROKE);
        this.backgroundPaint.setStrokeWidth(this.backgroundStrokeWidth);
        this.backgroundPaint.setColor(this.backgroundColor);
        this.backgroundPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Divides the scaled maximum back down, so a stored 500 reads as 5.
     */
    public int getMaxProgress() {
        return this.maxProgressScaled / 100;
    }

    public void setMaxProgress(int max) {
        this.maxProgressScaled = max * 100;
        float length = new PathMeasure(this.progressPath, false).getLength();
        // Reapplies the dash for the current progress against the new maximum and the currently
        // measured path.
        this.progressPaint.setPathEffect(new DashPathEffect(new float[]{length, length}, (float)(this.maxProgressScaled - this.progress) / this.maxProgressScaled * length));
        this.invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        this.progressLength = this.pathLength * (float)this.progress / (float)this.maxProgressScaled;
        canvas.drawColor(0);
        // The background is stroked before the progress path, so the progress stroke lies on top
        // where they overlap, and both sit over the text drawn by super.onDraw.
        canvas.drawPath(this.backgroundPath, this.backgroundPaint);
        canvas.drawPath(this.progressPath, this.progressPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Skips zero sizes, so paths are built only once the view has real dimensions.
        if (w > 0 && h > 0) {
            this.buildProgressPaths(w, h);
            // The new path gets the dash for the current progress, so a value set before layout shows.
            float length = new PathMeasure(this.progressPath, false).getLength();
            this.progressPaint.setPathEffect(new DashPathEffect(new float[]{length, length}, (float)(this.maxProgressScaled - this.progress) / this.maxProgressScaled * length));
        }
    }

}
