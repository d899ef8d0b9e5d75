/*
 * Shows a list of File objects in a grid. Each row loads a preview with Glide straight from the
 * file and shows the file name. A tap reports only the row's position, so the caller looks up the
 * file in the same list it passed in.
 */
package core.common.app.creation.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * A grid of saved files (recycler_item rows): thumbnail and name; a tap hands the row's position
 * to the listener. Shared by the creation and saver tabs.
 */
class FileGridAdapter extends RecyclerView.Adapter<FileGridAdapter.Holder> {
    interface OnFileClick {
        void onFileClick(int position);
    }

    /**
     * This is the caller's own list object, so a position from the listener indexes it directly.
     */
    final ArrayList<File> files;
    final OnFileClick listener;

    FileGridAdapter(ArrayList<File> files, OnFileClick listener) {
        this.files = files;
        this.listener = listener;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView name;

        Holder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.videoplayer_vl);
            name = view.findViewById(R.id.txtfilename_vl);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        File file = files.get(position);
        // Glide decodes the preview from the local file itself. The request is tied to the row
        // view, so a recycled row's new load takes the place of the old one.
        Glide.with(holder.itemView).load(file).into(holder.thumbnail);
        holder.name.setText(file.getName());
        holder.itemView.setOnClickListener(v -> {
            // Reads the position at tap time. NO_POSITION, seen while a row is being removed,
            // sends nothing to the listener.
            int clicked = holder.getAdapterPosition();
            if (clicked != RecyclerView.NO_POSITION) {
                listener.onFileClick(clicked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }
}
