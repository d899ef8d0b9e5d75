/*
 * Builds one page of sound rows from a cached JSON array and lets the user stream-preview one
 * sound at a time, or download a sound and apply it as the ringtone. Preview state lives in static
 * PlaybackState fields shared by every page. play always calls stop first, so starting a sound on
 * any page releases the previous player and clears its page and row. Rows take their playing look
 * from those fields on each bind, which is why every click ends with notifyDataSetChanged. The set
 * flow keeps the downloaded file's path in MyApplication.pendingSound, so the permission result
 * can apply it later.
 */
package com.video.maker.ringtone.fragment;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bundle.BundleFiles;
import app.download.DownloadError;
import app.download.DownloadResultListener;
import app.download.FileDownloader;
import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import com.example.beely.model.SoundModel;
import com.video.maker.ringtone.model.CategoryItem;
import com.video.maker.ringtone.util.CategoryCache;
import com.video.maker.ringtone.util.PlaybackState;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * One page of RingtoneMainActivity: the sounds saved for its category (CategoryCache), each
 * previewed by a tap through the shared PlaybackState player, which records the playing page and
 * row so that the activity can reset that row. A row's set button downloads the sound and makes
 * it the ringtone, asking first for the write-settings permission (RingtoneMainActivity, 111).
 */
public class SoundListFragment extends Fragment {
    public RecyclerView recyclerView;
    /**
     * Cleared and refilled by loadSounds; row positions index into this list.
     */
    public final ArrayList<SoundModel> sounds = new ArrayList<>();
    public int page;

    public static SoundListFragment newInstance(CategoryItem category, int page) {
        SoundListFragment fragment = new SoundListFragment();
        Bundle args = new Bundle();
        // Only the category name and the page number travel in the arguments, so the page can be
        // rebuilt after recreation.
        args.putString("category", category.getName());
        args.putInt("page", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sound_list, container, false);
        // page is read before loadSounds, which tags every sound with it as catPos.
        page = requireArguments().getInt("page");
        loadSounds(requireArguments().getString("category"));
        recyclerView = view.findViewById(R.id.rvSoundList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new SoundAdapter());
        return view;
    }

    public void loadSounds(String category) {
        // Clearing first keeps a second load from duplicating rows; a null cache leaves the page
        // empty.
        sounds.clear();
        String json = CategoryCache.loadSounds(category);
        if (json == null) return;
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                SoundModel sound = new SoundModel();
                // The name is read from "Sound_Name", falling back to "Name" when that key is
                // absent.
                sound.setSoundName(object.optString("Sound_Name", object.optString("Name")));
                sound.setSoundUrl(object.optString("Sound_full_url"));
                sound.setCatPos(page);
                sounds.add(sound);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void play(int position) {
        // Releases any player from any page before starting, so at most one preview plays.
        stop();
        // Page and row are recorded before preparing, so the row already binds as playing while
        // the stream loads.
        PlaybackState.playingPage = page;
        PlaybackState.playingPosition = position;
        MediaPlayer player = new MediaPlayer();
        PlaybackState.mediaPlayer = player;
        try {
            player.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            player.setDataSource(sounds.get(position).getSoundUrl());
            // prepareAsync returns at once; playback starts only when the source is prepared.
            player.setOnPreparedListener(MediaPlayer::start);
            player.setOnCompletionListener(mp -> {
                // On completion the shared state is cleared and this page rebinds, so the row goes
                // back to the play icon.
                stop();
                recyclerView.getAdapter().notifyDataSetChanged();
            });
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while setting up the player clears the state, so no row stays marked as
            // playing.
            stop();
        }
    }

    public void setAsRingtone(SoundModel sound) {
        String dir = new BundleFiles().getDataDirPath();
        String name = MyApplication.getFileNameFromPath(sound.getSoundUrl());
        // The screen is taken now: the page may be gone when the download ends.
        Activity activity = requireActivity();
        FileDownloader.download(sound.getSoundUrl(), dir, name).build().start(new DownloadResultListener() {
            @Override
            public void onDownloadComplete() {
                // The same dir and name are used for the download and for this path, so it points
                // at the downloaded file. Keeping the path here lets the activity apply it when
                // the settings screen returns with request code 111.
                MyApplication.pendingSound = dir + File.separator + name;
                // With write-settings already granted, the ringtone is applied at once; otherwise
                // the system screen for this package opens.
                if (Settings.System.canWrite(activity)) {
                    MyApplication.onWriteSettingsGranted(MyApplication.pendingSound, activity);
                } else {
                    activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                            Uri.parse("package:" + activity.getPackageName())), 111);
                }
            }

            @Override
            public void onError(DownloadError error) {
                // A failed download only shows a toast, and pendingSound is left unchanged.
                Toast.makeText(activity, R.string.download_files_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Static, so callers outside this page can stop the preview. It always resets page and row to
     * -1, which no row matches, even when no player exists.
     */
    public static void stop() {
        if (PlaybackState.mediaPlayer != null) {
            try {
                // The release is guarded, so the reference is still cleared when release throws.
                PlaybackState.mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            PlaybackState.mediaPlayer = null;
        }
        PlaybackState.playingPage = -1;
        PlaybackState.playingPosition = -1;
    }

    public class SoundAdapter extends RecyclerView.Adapter<SoundHolder> {
        @Override
        public SoundHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SoundHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_ringtone_item, parent, false));
        }

        @Override
        public void onBindViewHolder(SoundHolder holder, int position) {
            // A row counts as playing only if both the page and the row match the shared state, so
            // the same row index on another page stays idle.
            boolean playing = PlaybackState.playingPage == page && PlaybackState.playingPosition == position;
            holder.name.setText(sounds.get(position).getSoundName());
            holder.thumb.setSelected(playing);
            holder.playPause.setImageResource(playing ? R.drawable.ic_player_pause : R.drawable.ic_player_play);
            holder.indicator.setVisibility(playing ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(v -> {
                // playing is the value from the last bind. Every click rebinds all rows, so that
                // value stays current.
                if (playing) {
                    stop();
                } else {
                    // The holder's current position is used, because the bound position can be
                    // stale after rows change.
                    play(holder.getAdapterPosition());
                }
                // Rebinding every row also resets the row that was playing before.
                notifyDataSetChanged();
            });
            // The sound is looked up at click time by the holder's current position.
            holder.setRingtone.setOnClickListener(v -> setAsRingtone(sounds.get(holder.getAdapterPosition())));
        }

        @Override
        public int getItemCount() {
            return sounds.size();
        }
    }

    public static class SoundHolder extends RecyclerView.ViewHolder {
        public final ImageView thumb;
        public final TextView name;
        public final ImageView playPause;
        public final View indicator;
        public final ImageView setRingtone;

        public SoundHolder(View view) {
            super(view);
            // The views come from row_ringtone_item; the thumbnail's selected state marks the
            // playing row.
            thumb = view.findViewById(R.id.image_content);
            name = view.findViewById(R.id.tvMusicName);
            playPause = view.findViewById(R.id.ivPopularPlayPause);
            indicator = view.findViewById(R.id.indicator);
            setRingtone = view.findViewById(R.id.ivSetRingtone);
        }
    }
}
