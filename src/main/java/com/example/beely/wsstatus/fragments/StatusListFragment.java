/*
 * Builds a three-column grid of status thumbnails from the files in a subclass's folders, filtered
 * by the subclass and sorted newest first by modification time. onCreateView creates the adapter,
 * hands it to the subclass through setAdapter, then fills it with refresh, which calls listItems.
 * A tap passes the adapter's current list and the tapped index to open. open stores a copy of that
 * list in the viewer's static statusList before starting the viewer, so the viewer sees the same
 * order as the grid.
 */
package com.example.beely.wsstatus.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.beely.wsstatus.activity.VideoPlayerActivityNew;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import core.media.app.status.model.StatusItem;

/**
 * A tab of the status saver: a grid of status files, newest first. A tap opens the viewer on
 * that file with the tab's list.
 */
public abstract class StatusListFragment extends Fragment {

    /** The folders the tab lists. */
    abstract File[] folders();

    /** Whether the tab lists this file. */
    abstract boolean accepts(File file);

    /** True on the saved tab, whose files are the saved copies themselves. */
    boolean isSavedTab() {
        return false;
    }

    abstract void setAdapter(StatusGridAdapter adapter);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView grid = new RecyclerView(requireContext());
        grid.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        StatusGridAdapter adapter = new StatusGridAdapter(this);
        // The subclass receives the adapter before the first listing.
        setAdapter(adapter);
        grid.setAdapter(adapter);
        // The folders are read here, while the view is created; the grid keeps showing the files
        // present at that moment until refresh runs again.
        adapter.refresh();
        return grid;
    }

    ArrayList<StatusItem> listItems() {
        ArrayList<File> files = new ArrayList<>();
        for (File folder : folders()) {
            // listFiles returns null for a folder that is missing or unreadable, and such a folder
            // is skipped. Files from all folders are merged without removing same-named ones.
            File[] listed = folder.listFiles(f -> f.isFile() && accepts(f));
            if (listed != null) {
                files.addAll(Arrays.asList(listed));
            }
        }
        // Newest first, because b is compared to a: a file modified at 2000 ms sorts before one
        // modified at 1000 ms.
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        ArrayList<StatusItem> items = new ArrayList<>();
        for (File file : files) {
            items.add(new StatusItem(file));
        }
        return items;
    }

    void open(ArrayList<StatusItem> items, int position) {
        // The viewer reads its list from this static field, so it is set before the activity
        // starts. A copy keeps a later refresh of the grid from changing the viewer's list.
        VideoPlayerActivityNew.statusList = new ArrayList<>(items);
        Intent intent = new Intent(requireContext(), VideoPlayerActivityNew.class);
        // The viewer gets the tapped file's path under "pos" and its index under "position".
        intent.putExtra("pos", items.get(position).getPath());
        intent.putExtra("position", position);
        if (isSavedTab()) {
            intent.putExtra("isDownload", true);
        }
        startActivity(intent);
    }

    static boolean isImage(File file) {
        // Lowercasing first makes the check ignore case, so "A.JPG" counts as an image.
        String name = file.getName().toLowerCase();
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
    }

    static boolean isVideo(File file) {
        return file.getName().toLowerCase().endsWith(".mp4");
    }

    /** The grid's cells: square thumbnails. refresh lists the folders again. */
    public static class StatusGridAdapter extends RecyclerView.Adapter<StatusGridAdapter.Cell> {
        final StatusListFragment fragment;
        ArrayList<StatusItem> items = new ArrayList<>();

        StatusGridAdapter(StatusListFragment fragment) {
            this.fragment = fragment;
        }

        public void refresh() {
            // A new list replaces the old one, so a list already handed to open is not changed by
            // a refresh.
            items = fragment.listItems();
            notifyDataSetChanged();
        }

        static class Cell extends RecyclerView.ViewHolder {
            final ImageView thumbnail;

            Cell(ImageView view) {
                super(view);
                thumbnail = view;
            }
        }

        @Override
        public Cell onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView view = new ImageView(parent.getContext());
            // Each cell is a square one third of the screen width, for example 360 px on a 1080 px
            // wide screen.
            int size = parent.getResources().getDisplayMetrics().widthPixels / 3;
            view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setPadding(2, 2, 2, 2);
            return new Cell(view);
        }

        @Override
        public void onBindViewHolder(Cell cell, int position) {
            Glide.with(cell.thumbnail).load(items.get(position).file).into(cell.thumbnail);
            cell.thumbnail.setOnClickListener(v -> {
                // The position is read at tap time, not bind time, so it stays right after rows
                // move. NO_POSITION means the row is being removed, and the tap is then ignored.
                int clicked = cell.getAdapterPosition();
                if (clicked != RecyclerView.NO_POSITION) {
                    fragment.open(items, clicked);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
