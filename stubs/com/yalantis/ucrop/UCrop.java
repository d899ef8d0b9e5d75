// Stand-in for uCrop's UCrop builder (uCrop is not served on Maven Central), written from the app's
// calls: collects the source and output Uris, aspect ratio, maximum size and options into extras,
// makes the crop fragment from them, and reads the output Uri or the error from a result Intent.
package com.yalantis.ucrop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    static final String PREFIX = "com.yalantis.ucrop.";
    static final String EXTRA_INPUT_URI = PREFIX + "InputUri";
    static final String EXTRA_OUTPUT_URI = PREFIX + "OutputUri";
    static final String EXTRA_ERROR = PREFIX + "Error";
    static final String EXTRA_ASPECT_RATIO_X = PREFIX + "AspectRatioX";
    static final String EXTRA_ASPECT_RATIO_Y = PREFIX + "AspectRatioY";
    static final String EXTRA_MAX_SIZE_X = PREFIX + "MaxSizeX";
    static final String EXTRA_MAX_SIZE_Y = PREFIX + "MaxSizeY";
    static final String EXTRA_IMAGE_WIDTH = PREFIX + "ImageWidth";
    static final String EXTRA_IMAGE_HEIGHT = PREFIX + "ImageHeight";
    static final String EXTRA_COMPRESSION_FORMAT = PREFIX + "CompressionFormatName";
    static final String EXTRA_COMPRESSION_QUALITY = PREFIX + "CompressionQuality";
    static final String EXTRA_FREE_STYLE_CROP = PREFIX + "FreeStyleCrop";
    static final String EXTRA_HIDE_BOTTOM_CONTROLS = PREFIX + "HideBottomControls";

    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        extras.putFloat(EXTRA_ASPECT_RATIO_X, x);
        extras.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        extras.putInt(EXTRA_MAX_SIZE_X, width);
        extras.putInt(EXTRA_MAX_SIZE_Y, height);
        return this;
    }

    public UCrop withOptions(Options options) {
        extras.putAll(options.bundle);
        return this;
    }

    /** The crop request as an Intent whose extras hold every setting. */
    public Intent getIntent(Context context) {
        return new Intent().putExtras(extras);
    }

    public UCropFragment getFragment(Bundle bundle) {
        return UCropFragment.newInstance(bundle);
    }

    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    /** Output format and quality, and how the crop frame behaves. */
    public static class Options {
        final Bundle bundle = new Bundle();

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            bundle.putString(EXTRA_COMPRESSION_FORMAT, format.name());
        }

        public void setCompressionQuality(int quality) {
            bundle.putInt(EXTRA_COMPRESSION_QUALITY, quality);
        }

        public void setFreeStyleCropEnabled(boolean enabled) {
            bundle.putBoolean(EXTRA_FREE_STYLE_CROP, enabled);
        }

        public void setHideBottomControls(boolean hide) {
            bundle.putBoolean(EXTRA_HIDE_BOTTOM_CONTROLS, hide);
        }
    }
}
