// Stand-in for uCrop's UCropFragment (uCrop is not served on Maven Central), written from the app's
// calls. It shows the source image, with scale and rotate controls at the bottom unless the options
// hide them; cropAndSaveImage() cuts the largest centred frame of the asked aspect ratio (smaller
// when zoomed in), turns it as rotated, scales it down to the maximum size, writes it to the output
// Uri in the asked format and quality on a worker thread, and reports to the callback.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop frame stays centred and zooms in fixed steps, and the image turns only in quarter
 * turns; real uCrop lets the user drag, pinch and rotate the image freely.
 */
public class UCropFragment extends Fragment {
    /** Widget states: the scale control zooms the frame in, the rotate control turns the image. */
    static final int SCALE = 0;
    static final int ROTATE = 1;
    private static final float[] ZOOM_STEPS = {1f, 1.5f, 2f};

    private UCropFragmentCallback callback;
    private ImageView imageView;
    private int rotation;
    private int zoomStep;

    public static UCropFragment newInstance(Bundle bundle) {
        UCropFragment fragment = new UCropFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Object host = getParentFragment() != null ? getParentFragment() : context;
        if (!(host instanceof UCropFragmentCallback)) {
            throw new IllegalArgumentException(host + " must implement UCropFragmentCallback");
        }
        callback = (UCropFragmentCallback) host;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        if (!requireArguments().getBoolean(UCrop.EXTRA_HIDE_BOTTOM_CONTROLS, false)) {
            LinearLayout controls = new LinearLayout(context);
            controls.setGravity(Gravity.CENTER);
            controls.addView(controlButton(context, "Scale", SCALE));
            controls.addView(controlButton(context, "Rotate", ROTATE));
            root.addView(controls, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        try {
            imageView.setImageBitmap(decode(context, requireArguments().getParcelable(UCrop.EXTRA_INPUT_URI)));
        } catch (IOException | RuntimeException e) {
            // A source that cannot be decoded leaves the view empty and nothing is reported,
            // whereas real uCrop sends the load failure to the callback as an error result.
            imageView.setImageDrawable(null);
        }
        return root;
    }

    private Button controlButton(Context context, String label, int state) {
        Button button = new Button(context);
        button.setText(label);
        button.setOnClickListener(v -> setWidgetState(state));
        return button;
    }

    /** SCALE steps the zoom (1x, 1.5x, 2x, back to 1x); ROTATE turns the image by 90 degrees. */
    public void setWidgetState(int state) {
        if (state == ROTATE) {
            rotation = (rotation + 90) % 360;
            if (imageView != null) imageView.setRotation(rotation);
        } else if (state == SCALE) {
            zoomStep = (zoomStep + 1) % ZOOM_STEPS.length;
            if (imageView != null) {
                imageView.setScaleX(ZOOM_STEPS[zoomStep]);
                imageView.setScaleY(ZOOM_STEPS[zoomStep]);
            }
        }
    }

    /** Crops and saves on a worker thread; the result comes to the callback on the main thread. */
    public void cropAndSaveImage() {
        callback.loadingProgress(true);
        final Context context = requireContext().getApplicationContext();
        final Bundle args = requireArguments();
        final int turn = rotation;
        final float zoom = ZOOM_STEPS[zoomStep];
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            UCropResult result;
            try {
                result = new UCropResult(Activity.RESULT_OK, crop(context, args, turn, zoom));
            } catch (IOException | RuntimeException e) {
                result = new UCropResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
            }
            final UCropResult finished = result;
            main.post(() -> {
                callback.loadingProgress(false);
                callback.onCropFinish(finished);
            });
        }, "UCropFragment").start();
    }

    private static Intent crop(Context context, Bundle args, int turn, float zoom) throws IOException {
        Uri input = args.getParcelable(UCrop.EXTRA_INPUT_URI);
        Uri output = args.getParcelable(UCrop.EXTRA_OUTPUT_URI);
        Bitmap source = decode(context, input);
        if (turn != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(turn);
            source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }
        float ratioX = args.getFloat(UCrop.EXTRA_ASPECT_RATIO_X, 0f);
        float ratioY = args.getFloat(UCrop.EXTRA_ASPECT_RATIO_Y, 0f);
        float ratio = ratioX > 0 && ratioY > 0 ? ratioX / ratioY : (float) source.getWidth() / source.getHeight();
        float width = source.getWidth();
        float height = width / ratio;
        if (height > source.getHeight()) {
            height = source.getHeight();
            width = height * ratio;
        }
        width /= zoom;
        height /= zoom;
        int cropWidth = Math.max(1, Math.round(width));
        int cropHeight = Math.max(1, Math.round(height));
        int left = (source.getWidth() - cropWidth) / 2;
        int top = (source.getHeight() - cropHeight) / 2;
        Bitmap cropped = Bitmap.createBitmap(source, left, top, cropWidth, cropHeight);
        int maxX = args.getInt(UCrop.EXTRA_MAX_SIZE_X, 0);
        int maxY = args.getInt(UCrop.EXTRA_MAX_SIZE_Y, 0);
        if (maxX > 0 && maxY > 0 && (cropWidth > maxX || cropHeight > maxY)) {
            float scale = Math.min((float) maxX / cropWidth, (float) maxY / cropHeight);
            cropWidth = Math.max(1, Math.round(cropWidth * scale));
            cropHeight = Math.max(1, Math.round(cropHeight * scale));
            cropped = Bitmap.createScaledBitmap(cropped, cropWidth, cropHeight, true);
        }
        Bitmap.CompressFormat format = Bitmap.CompressFormat.valueOf(
                args.getString(UCrop.EXTRA_COMPRESSION_FORMAT, Bitmap.CompressFormat.JPEG.name()));
        int quality = args.getInt(UCrop.EXTRA_COMPRESSION_QUALITY, 90);
        try (OutputStream out = "file".equals(output.getScheme())
                ? new FileOutputStream(new File(output.getPath()))
                : context.getContentResolver().openOutputStream(output)) {
            if (out == null || !cropped.compress(format, quality, out)) {
                throw new IOException("cannot write " + output);
            }
        }
        // Real uCrop also puts the crop's aspect ratio and offsets in this Intent; only the Uri
        // and size are here.
        return new Intent()
                .putExtra(UCrop.EXTRA_OUTPUT_URI, output)
                .putExtra(UCrop.EXTRA_IMAGE_WIDTH, cropWidth)
                .putExtra(UCrop.EXTRA_IMAGE_HEIGHT, cropHeight);
    }

    private static Bitmap decode(Context context, Uri uri) throws IOException {
        try (InputStream in = "file".equals(uri.getScheme())
                ? new FileInputStream(new File(uri.getPath()))
                : context.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = in == null ? null : BitmapFactory.decodeStream(in);
            if (bitmap == null) throw new IOException("cannot decode " + uri);
            return bitmap;
        }
    }

    /** What the fragment reports: Activity.RESULT_OK or UCrop.RESULT_ERROR, and the result Intent. */
    public static class UCropResult {
        public int mResultCode;
        public Intent mResultData;

        public UCropResult(int resultCode, Intent data) {
            mResultCode = resultCode;
            mResultData = data;
        }
    }
}
