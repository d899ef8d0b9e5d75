/*
 * Uses the same header-plus-rows scheme as the grid, but over posts: position p shows posts.get(p
 * - 1) and the count is posts.size() + 1. Rows come from InstaViews.postRow, and binding reaches
 * the image and texts by child index, so it depends on the order postRow adds them. Only each
 * post's first media item is shown and opened.
 */
package com.example.beely.insta_saver.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.beely.insta_saver.models.MediaItem;
import com.example.beely.insta_saver.models.PostItem;

import java.io.File;
import java.util.ArrayList;

/**
 * The saved posts as a list: position 0 is the row that switches to the grid, then one row per
 * post (first media, author, caption). A tap on a post opens its first file.
 */
public class PostListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set after construction; when it is null, a tap on the header does nothing.
     */
    public interface OnModeSwitchListener {
        void onModeSwitch();
    }

    public final ArrayList<PostItem> posts;
    public OnModeSwitchListener listener;

    public PostListAdapter(ArrayList<PostItem> posts) {
        this.posts = posts;
    }

    public void setOnModeSwitchListener(OnModeSwitchListener listener) {
        this.listener = listener;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new Holder(InstaViews.header(parent.getContext(), "Grid view"));
        }
        return new Holder(InstaViews.postRow(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onModeSwitch();
                }
            });
            return;
        }
        PostItem post = posts.get(position - 1);
        LinearLayout row = (LinearLayout) holder.itemView;
        // The indices follow postRow: child 0 is the image and child 1 the text column, whose
        // lines are the author and then the caption.
        ImageView thumbnail = (ImageView) row.getChildAt(0);
        LinearLayout texts = (LinearLayout) row.getChildAt(1);
        ((TextView) texts.getChildAt(0)).setText(post.getUsername());
        ((TextView) texts.getChildAt(1)).setText(post.getCaption());
        // A post with a null or empty media list gets null here, so Glide is given a null model in
        // place of the recycled row's picture, and the row tap does nothing.
        MediaItem first = post.getMedia() == null || post.getMedia().isEmpty() ? null : post.getMedia().get(0);
        Glide.with(thumbnail).load(first == null ? null : InstaViews.preview(first)).into(thumbnail);
        // The click listener captures this bind's first item and is replaced on each bind, so a
        // recycled row opens the post it now shows.
        row.setOnClickListener(v -> {
            if (first != null && first.getFilePath() != null) {
                InstaViews.open(v.getContext(), new File(first.getFilePath()), first.isVideo());
            }
        });
    }

    @Override
    public int getItemCount() {
        return posts.size() + 1;
    }
}
