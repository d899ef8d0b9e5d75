package app.slideshow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The blurred backdrop behind an image that doesn't fill its frame: the image scaled to cover
 * the whole frame, centred, and blurred by shrinking it to a few pixels and stretching it back.
 */
public class BackgroundBitmap {
    public static final int BLUR_FACTOR = 16;

    /**
     * A width x height bitmap, or null if src can't be read.
     */
    public static Bitmap create(Bitmap src, int width, int height) {
        if (src == null || src.isRecycled() || width <= 0 || height <= 0) {
            return null;
        }
        // The largest centred part of src with the frame's aspect
        float frameRatio = (float) width / height;
        int cropW = src.getWidth();
        int cropH = src.getHeight();
        if ((float) cropW / cropH > frameRatio) {
            cropW = Math.round(cropH * frameRatio);
        } else {
            cropH = Math.round(cropW / frameRatio);
        }
        int left = (src.getWidth() - cropW) / 2;
        int top = (src.getHeight() - cropH) / 2;

        int smallW = Math.max(1, width / BLUR_FACTOR);
        int smallH = Math.max(1, height / BLUR_FACTOR);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        Bitmap small = Bitmap.createBitmap(smallW, smallH, Bitmap.Config.ARGB_8888);
        new Canvas(small).drawBitmap(src, new Rect(left, top, left + cropW, top + cropH),
                new Rect(0, 0, smallW, smallH), paint);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(small, null, new Rect(0, 0, width, height), paint);
        small.recycle();
        return result;
    }
}
