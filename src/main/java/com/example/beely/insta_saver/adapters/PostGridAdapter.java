/*
 * Shows the flat media list with one extra leading row, so adapter position p maps to media index
 * p - 1 and the count is media.size() + 1. View type 0 is that header, built by InstaViews.header;
 * type 1 is an ImageView cell. A tap on the header goes to the mode listener, and a tap on a cell
 * goes to InstaViews.open.
 */
package com.example.beely.insta_saver.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.beely.insta_saver.models.MediaItem;
import com.example.beely.insta_saver.models.PostItem;

import java.io.File;
import java.util.ArrayList;

/**
 * The saved media as a grid: position 0 (full width) is the row that switches to the list, then
 * one cell per photo or video of every saved post. A tap opens the file.
 */
public class PostGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set after construction and may stay null; the header tap checks for that.
     */
    public interface OnGridModeListener {
        void onModeSwitch();
    }

    public final ArrayList<PostItem> posts;
    /**
     * Held, not copied; cell p shows media.get(p - 1).
     */
    public final ArrayList<MediaItem> media;
    public OnGridModeListener listener;

    public PostGridAdapter(ArrayList<PostItem> posts, ArrayList<MediaItem> media) {
        this.posts = posts;
        this.media = media;
    }

    public void setOnGridModeListener(OnGridModeListener listener) {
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
            return new Holder(InstaViews.header(parent.getContext(), "List view"));
        }
        ImageView cell = new ImageView(parent.getContext());
        // The cell height is half the screen width in pixels, 540 on a 1080-wide screen, so cells
        // come out square when the grid has two equal columns.
        int size = parent.getResources().getDisplayMetrics().widthPixels / 2;
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // This padding is in raw pixels, not dp.
        cell.setPadding(4, 4, 4, 4);
        return new Holder(cell);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            // The listener field is read at click time, so a listener set after binding still
            // takes effect.
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onModeSwitch();
                }
            });
            return;
        }
        MediaItem item = media.get(position - 1);
        ImageView cell = (ImageView) holder.itemView;
        // preview returns either a File or a url String, and Glide accepts both as a model.
        Glide.with(cell).load(InstaViews.preview(item)).into(cell);
        cell.setOnClickListener(v -> {
            // A media item with no downloaded file is not opened.
            if (item.getFilePath() != null) {
                InstaViews.open(v.getContext(), new File(item.getFilePath()), item.isVideo());
            }
        });
    }

    @Override
    public int getItemCount() {
        return media.size() + 1;
    }
}
