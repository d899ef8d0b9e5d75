/*
 * Helpers shared by the saver's adapters, which build their rows in code rather than from layouts.
 * dp converts sizes to pixels, header and postRow create the two row shapes, preview picks what
 * Glide should load for a media item, and open hands a saved file to a viewer app. Both row
 * builders give their rows RecyclerView layout params, so the rows can be returned straight from
 * onCreateViewHolder.
 */
package com.example.beely.insta_saver.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.example.beely.insta_saver.models.MediaItem;

import java.io.File;

/** The rows the saver's lists build in code, and the file opening they share. */
class InstaViews {

    /**
     * Multiplies by the screen density and truncates: 16dp at density 2.75 is 44 pixels, and 16dp
     * at density 1.5 is 24.
     */
    static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    /** A full-width row with one label; the mode switch. */
    static TextView header(Context context, String label) {
        TextView header = new TextView(context);
        header.setText(label);
        header.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        header.setPadding(dp(context, 16), dp(context, 8), dp(context, 16), dp(context, 8));
        header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return header;
    }

    /** An image on the left, two lines of text on the right. */
    static LinearLayout postRow(Context context) {
        // Callers find the views by child index. Child 0 of the row is the 80dp image and child 1
        // is the text column, whose children 0 and 1 are the two lines. Reordering these additions
        // would break the casts in PostListAdapter.
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setPadding(dp(context, 8), dp(context, 8), dp(context, 8), dp(context, 8));
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        row.addView(image, new LinearLayout.LayoutParams(dp(context, 80), dp(context, 80)));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(dp(context, 8), 0, 0, 0);
        texts.addView(new TextView(context));
        TextView second = new TextView(context);
        second.setMaxLines(3);
        texts.addView(second);
        // A zero width with weight 1 gives the text column all the width left after the image.
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return row;
    }

    /** The saved picture of the media (the video's preview image), else its url. */
    static Object preview(MediaItem item) {
        // A path that is null, or whose file no longer exists, falls back to the thumbnail url,
        // which may itself be null.
        String path = item.isVideo() ? item.getThumbnailPath() : item.getFilePath();
        if (path != null && new File(path).exists()) {
            return new File(path);
        }
        return item.getThumbnailUrl();
    }

    static void open(Context context, File file, boolean video) {
        // A missing file is ignored silently, so tapping a deleted download does nothing.
        if (!file.exists()) {
            return;
        }
        // The uri comes from a FileProvider whose authority is the package name, so a provider
        // must be declared with that authority and paths covering the file, or getUriForFile
        // throws. The read grant lets the receiving app open the uri.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(context, context.getPackageName(), file), video ? "video/*" : "image/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
