/*
 * Builds its whole layout in code in onCreate. The layout holds the author, the caption capped at
 * four lines, a horizontally scrolling strip with one square thumbnail per media item, and a
 * Download button. The button dismisses the dialog before calling the listener, so the listener
 * runs with the preview already closing.
 */
package com.example.beely.insta_saver.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.beely.insta_saver.models.MediaItem;
import com.example.beely.insta_saver.models.PostItem;

/**
 * Shows a fetched post before it is saved: author, caption and its media's thumbnails, with a
 * Download button that hands the post to the listener.
 */
public class PostPreviewDialog extends Dialog {

    public interface PreviewListener {
        void onDownload(PostItem post);
    }

    public final Activity activity;
    public final PostItem post;
    /**
     * May be null, or set any time before the tap, because it is read only when Download is
     * pressed.
     */
    public PreviewListener listener;

    public PostPreviewDialog(Activity activity, PostItem post) {
        super(activity);
        this.activity = activity;
        this.post = post;
    }

    public void setPreviewListener(PreviewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, which is why it runs ahead of
        // building the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This is 16dp in pixels, 42 at density 2.625, so thumbnails are 252 pixels square with
        // 21-pixel gaps between them.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView username = new TextView(activity);
        username.setText(post.getUsername());
        root.addView(username);
        TextView caption = new TextView(activity);
        caption.setText(post.getCaption());
        caption.setMaxLines(4);
        root.addView(caption);
        LinearLayout strip = new LinearLayout(activity);
        int size = pad * 6;
        // The media list must not be null here; a post with an empty list shows an empty strip.
        for (MediaItem item : post.getMedia()) {
            ImageView thumbnail = new ImageView(activity);
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = pad / 2;
            strip.addView(thumbnail, params);
            // Thumbnails load from their urls rather than from files, because the post has not
            // been downloaded yet.
            Glide.with(activity).load(item.getThumbnailUrl()).into(thumbnail);
        }
        HorizontalScrollView scroll = new HorizontalScrollView(activity);
        scroll.addView(strip);
        root.addView(scroll);
        Button download = new Button(activity);
        download.setText("Download");
        download.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onDownload(post);
            }
        });
        root.addView(download);
        setContentView(root);
    }
}
