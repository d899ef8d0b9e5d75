/*
 * Tracks a span with a cursor and an estimate that never falls below lowerBound. The estimate is
 * recomputed whenever updateBounds or updateCursor changes its inputs. The static accessors read
 * the fields for callers.
 */
package app.media2;

public final class ThroughputTracker {

    public final long start;

    public final long end;
    public long cursor;
    public long limit;
    public long lowerBound;
    public long upperBound;
    public final long margin;
    public long estimate;

    /**
     * The cursor starts at 0 and the estimate is computed once here, so a new tracker is
     * consistent before any update.
     */
    public ThroughputTracker(long start, long end, long ignored, long limit, long lowerBound, long upperBound, long margin) {
        this.start = start;
        this.end = end;
        this.cursor = 0L;
        this.limit = limit;
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        this.margin = margin;
        this.estimate = computeEstimate(end, 0L, limit, lowerBound, upperBound, margin);
    }

    /**
     * Moves the estimate up from lowerBound only when both gaps exceed one. The ratio uses float
     * division and the step is truncated to a long. Example: end 10, cursor 0, limit 50, lower 10,
     * upper 60, margin 5 gives ratio 1.0 and step 10, so 10+10-5-0 = 15, capped at 59, giving 15.
     * With end 100 the step is 100, the raw value is 100, and the result is capped to 59. If upper
     * is lower+1, lower is returned unchanged.
     */
    public static long computeEstimate(long end, long cursor, long limit, long lowerBound, long upperBound, long margin) {
        if (lowerBound + 1L < upperBound && 1L + cursor < limit) {
            long step = (long) ((end - cursor) * ((float) (upperBound - lowerBound) / (limit - cursor)));
            lowerBound = Math.max(lowerBound, Math.min(lowerBound + step - margin - step / 20L, upperBound + -1L));
        }
        return lowerBound;
    }

    /**
     * Returns the upperBound field; the computed value is read through getEstimate.
     */
    public static long getCurrentEstimate(ThroughputTracker throughputTracker) {
        return throughputTracker.upperBound;
    }

    public static long getEnd(ThroughputTracker throughputTracker) {
        return throughputTracker.end;
    }

    public static long getEstimate(ThroughputTracker throughputTracker) {
        return throughputTracker.estimate;
    }

    public static long getLowerBound(ThroughputTracker throughputTracker) {
        return throughputTracker.lowerBound;
    }

    public static long getStart(ThroughputTracker throughputTracker) {
        return throughputTracker.start;
    }

    /**
     * Each update writes two inputs and recomputes at once, so the estimate never lags behind the
     * fields.
     */
    public static void updateBounds(ThroughputTracker throughputTracker, long limit, long upperBound) {
        throughputTracker.limit = limit;
        throughputTracker.upperBound = upperBound;
        throughputTracker.recompute();
    }

    public static void updateCursor(ThroughputTracker throughputTracker, long cursor, long lowerBound) {
        throughputTracker.cursor = cursor;
        throughputTracker.lowerBound = lowerBound;
        throughputTracker.recompute();
    }

    public final void recompute() {
        this.estimate = computeEstimate(this.end, this.cursor, this.limit, this.lowerBound, this.upperBound, this.margin);
    }
}
