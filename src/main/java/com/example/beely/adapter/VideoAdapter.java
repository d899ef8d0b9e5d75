/*
 * Turns each entry of the activity's videos list into a recycler_item row. Glide loads the video
 * file itself as the thumbnail, and the title fills the name. The adapter keeps no list of its
 * own: it reads activity.videos on every bind and count, so the activity owns the data and must
 * call refresh after changing it. Play, share and delete all call back into the activity.
 */
package com.example.beely.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.bumptech.glide.Glide;
import com.example.beely.activity.MyCreationActivity;
import com.example.beely.model.VideoItem;

import java.io.File;

/**
 * The older "My creations" grid over the activity's videos: a thumbnail and name per video; a tap
 * plays it, the share and delete icons share it or delete its file.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoHolder> {
    /**
     * Supplies both the data (videos, playerList) and every action a row can trigger.
     */
    public MyCreationActivity activity;

    public VideoAdapter(MyCreationActivity activity) {
        this.activity = activity;
    }

    public static class VideoHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView name;

        public VideoHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.videoplayer_vl);
            name = view.findViewById(R.id.txtfilename_vl);
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself.
        return new VideoHolder(LayoutInflater.from(activity).inflate(R.layout.recycler_item, parent, false));
    }

    @Override
    public void onBindViewHolder(VideoHolder holder, int position) {
        VideoItem video = activity.videos.get(position);
        Glide.with(activity).load(new File(video.path)).into(holder.thumbnail);
        holder.name.setText(video.title);
        // The play index is looked up in playerList by the video's key, not taken from the row
        // position, so the two lists need not share an order; an absent key gives -1, which is
        // passed to playVideo as is.
        View.OnClickListener play = v -> activity.playVideo(activity.playerList.indexOf(video.getKey()));
        holder.thumbnail.setOnClickListener(play);
        holder.itemView.findViewById(R.id.ivPlay).setOnClickListener(play);
        // Share reads the position at click time rather than the bound position, which can be
        // stale after a removal.
        holder.itemView.findViewById(R.id.ivShare).setOnClickListener(v ->
                activity.shareVideo(holder.getAdapterPosition(), null, null));
        holder.itemView.findViewById(R.id.ivDelete).setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            // Because of short-circuiting, no file is deleted while the holder has NO_POSITION,
            // and the row is removed only if the delete succeeded; a failed delete leaves the list
            // unchanged.
            if (index != RecyclerView.NO_POSITION && new File(video.path).delete()) {
                activity.removeVideo(index);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the grid can be attached before the activity has its
        // videos.
        return activity.videos == null ? 0 : activity.videos.size();
    }
}
