package thumb;

/**
 * One handle of the trim range bar: index 0 closes the range on the left, 1 on the right. value is
 * the percentage of the video it marks and pos the x of that point on the bar.
 */
public class RangeThumb {
    public final int index;
    public final int thumbWidth;
    public float value;
    public float pos;

    public RangeThumb(int index, int thumbWidth, float value) {
        this.index = index;
        this.thumbWidth = thumbWidth;
        this.value = value;
    }

    public int getThumbWidth() {
        return thumbWidth;
    }
}
