/*
 * Decodes the same Uri in three passes, each on a fresh stream: bounds only, then the sampled
 * pixels, then the EXIF orientation. A failed pixel decode raises IOException, while unreadable
 * EXIF leaves the image unrotated. A rotated copy replaces the decoded bitmap, which is then
 * recycled.
 */
package app.slideshow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a picked image for the automatic crop: sampled down so that its longer side stays near
 * MAX_SIDE, and turned upright as its EXIF orientation says.
 */
public class BitmapLoader {
    public static final int MAX_SIDE = 1920;

    public static Bitmap load(Context context, Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        int sample = 1;
        // Doubles the power-of-two sample while half the current size would still reach MAX_SIDE.
        // For a 4000 px side, 4000/2 = 2000 >= 1920 gives 2, then 4000/4 = 1000 < 1920 stops, so
        // the decode is about 2000 px. Unread bounds leave sample at 1.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode " + uri);
        }
        int degrees = 0;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) degrees = 90;
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) degrees = 180;
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) degrees = 270;
        } catch (IOException e) {
            // No EXIF data: the image stays as decoded.
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return its source unchanged, so only a distinct source is recycled and
        // the returned bitmap stays usable.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
