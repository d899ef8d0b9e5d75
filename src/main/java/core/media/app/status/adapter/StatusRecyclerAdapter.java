/*
 * Each page is a full-size FrameLayout built in code that holds both an ImageView and a VideoView.
 * Binding shows one view and hides the other, depending on StatusItem.isVideo(). A video page
 * loads the file's URI, and a tap toggles play and pause. An image page loads through Glide and
 * clears the tap listener, since holders are reused across pages. When a page is recycled, its
 * video playback is stopped.
 */
package core.media.app.status.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import core.media.app.status.model.StatusItem;

/**
 * The status viewer's pages, one screen-wide page per status: an image, or a video that plays and
 * pauses on tap.
 */
public class StatusRecyclerAdapter extends RecyclerView.Adapter<StatusRecyclerAdapter.PageHolder> {
    public final Activity activity;
    public final ArrayList<StatusItem> items;

    public StatusRecyclerAdapter(Activity activity, ArrayList<StatusItem> items) {
        this.activity = activity;
        this.items = items;
    }

    public static class PageHolder extends RecyclerView.ViewHolder {
        final FrameLayout frame;
        final ImageView image;
        final VideoView video;

        /**
         * Both views are made once per holder, so a bind only switches visibility and content.
         */
        PageHolder(FrameLayout frame) {
            super(frame);
            this.frame = frame;
            image = new ImageView(frame.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            video = new VideoView(frame.getContext());
            frame.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            frame.addView(video, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
    }

    @Override
    public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout frame = new FrameLayout(parent.getContext());
        // MATCH_PARENT in both dimensions makes each page fill the RecyclerView.
        frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new PageHolder(frame);
    }

    @Override
    public void onBindViewHolder(PageHolder holder, int position) {
        StatusItem item = items.get(position);
        if (item.isVideo()) {
            holder.image.setVisibility(android.view.View.GONE);
            holder.video.setVisibility(android.view.View.VISIBLE);
            // setVideoURI only loads the video and does not start it, so the first tap starts
            // playback.
            holder.video.setVideoURI(Uri.fromFile(item.file));
            holder.frame.setOnClickListener(v -> {
                if (holder.video.isPlaying()) {
                    holder.video.pause();
                } else {
                    holder.video.start();
                }
            });
        } else {
            holder.video.setVisibility(android.view.View.GONE);
            holder.image.setVisibility(android.view.View.VISIBLE);
            Glide.with(activity).load(item.file).into(holder.image);
            // Cleared because a holder that last showed a video would otherwise still toggle its
            // hidden VideoView on tap.
            holder.frame.setOnClickListener(null);
        }
    }

    @Override
    public void onViewRecycled(PageHolder holder) {
        // Stopping playback when a page leaves keeps an off-screen video from playing on. The next
        // bind sets a new URI anyway.
        holder.video.stopPlayback();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
