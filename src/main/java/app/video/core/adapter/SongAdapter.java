/*
 * Rows bind from shown, a filtered view over items, and read each MusicData's isAvailableOffline,
 * isDownloading and down_prg to pick the download icon, the progress ring and the play state.
 * Downloads go through download, which checks the network, the app-wide
 * MyApplication.downloadRunning flag and the song's own flag before calling the activity. Both tap
 * actions on a downloaded song first run unpack in an AsyncTask, then act on the UI thread only if
 * the unzip folder exists. The playing row is the one whose track equals the static
 * AudioPlayer.currentUrl.
 */
package app.video.core.adapter;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.bumptech.glide.Glide;
import com.example.beely.View.DonutProgress;
import com.example.beely.activity.SongSearchHomeActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.model.MusicData;
import com.example.beely.model.ParticalModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import app.bundle.BundleFiles;
import app.bundle.ThemeFileStore;
import app.media.AudioPlayer;

/**
 * Song rows of SongSearchHomeActivity (row layout row_main_item_for_add_lyrical). items holds the
 * activity's song list; the rows show it filtered by the typed name. A tap on a downloaded song
 * unzips it and hands "song?json?bundle?prefab" to the activity's onSongSelected, the form the
 * other search screens send to LoadAssetBundleWithSongBundleLyricAndTemplate; a tap on another
 * song starts its download; the play button previews the downloaded song.
 */
public class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongHolder> implements Filterable {
    public final Activity activity;
    /**
     * This is the full list that filtering searches. shown starts as this same list and is
     * replaced by each filter result, so filtering never changes items.
     */
    public ArrayList<MusicData> items;
    public ArrayList<MusicData> shown;
    public final boolean fromSong;
    /**
     * One player per adapter. The playing track is read from the static AudioPlayer.currentUrl, so
     * that state is not owned by this adapter.
     */
    public final AudioPlayer player = new AudioPlayer();

    public SongAdapter(Activity activity, ArrayList<MusicData> items, boolean fromSong) {
        this.activity = activity;
        this.items = items;
        this.shown = items;
        this.fromSong = fromSong;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public SongHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SongHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_main_item_for_add_lyrical, parent, false));
    }

    @Override
    public void onBindViewHolder(SongHolder holder, int position) {
        final MusicData song = shown.get(position);
        holder.name.setText(song.track_displayName);
        Glide.with(activity).load(song.getThumb()).into(holder.thumb);
        // The track is compared with currentUrl at bind time, and a null track never matches. The
        // play button below acts on this captured value.
        boolean playing = song.getTrack_data() != null && song.getTrack_data().equals(AudioPlayer.currentUrl);
        holder.playPause.setImageResource(playing ? R.drawable.ic_pause : R.drawable.ic_play);
        // The download icon hides once the song is offline or downloading. The ring shows only
        // while downloading, filled to down_prg.
        holder.downloadIcon.setVisibility(song.isAvailableOffline || song.isDownloading ? View.GONE : View.VISIBLE);
        holder.progress.setVisibility(song.isDownloading ? View.VISIBLE : View.GONE);
        holder.progress.setProgress(song.down_prg);
        holder.itemView.findViewById(R.id.LLMainClick).setOnClickListener(v -> {
            // Downloaded songs are unpacked and selected off the UI thread; others go through
            // download's checks.
            if (song.isAvailableOffline) {
                new UseTask(song).execute();
            } else {
                download(song);
            }
        });
        holder.itemView.findViewById(R.id.LLplaypause).setOnClickListener(v -> {
            if (!song.isAvailableOffline) {
                download(song);
            } else if (playing) {
                // Already playing as of the last bind, so playAudio is called with false. PlayTask
                // passes true, after it first sets currentUrl.
                player.playAudio(song.getTrack_data(), false, position);
                refresh();
            } else {
                // The first play of a downloaded song unpacks it in the background before starting
                // playback.
                new PlayTask(song, position).execute();
            }
        });
    }

    /** One download at a time, as on the other search screens. */
    public void download(MusicData song) {
        // The checks run in order: network, then the app-wide downloadRunning flag, then the
        // song's flag, so a repeat tap on a song already downloading does nothing silently. This
        // adapter sets both flags but never clears them.
        if (!AudioPlayer.isNetworkAvailable(activity)) {
            Toast.makeText(activity, activity.getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
        } else if (MyApplication.downloadRunning) {
            Toast.makeText(activity, activity.getString(R.string.please_wait_untill), Toast.LENGTH_SHORT).show();
        } else if (!song.isDownloading) {
            // Both flags are set before refresh, so the rebound row shows the ring instead of the
            // icon.
            MyApplication.downloadRunning = true;
            song.isDownloading = true;
            refresh();
            ((SongSearchHomeActivity) activity).downloadSong(song);
        }
    }

    @Override
    public int getItemCount() {
        // A null shown list gives no rows instead of failing.
        return shown == null ? 0 : shown.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence text) {
                ArrayList<MusicData> found = new ArrayList<>();
                // This runs on the Filter's worker thread. The match is a case-insensitive
                // substring test on the display name, so an empty query returns a new list holding
                // every song.
                for (MusicData song : items) {
                    if (song.track_displayName.toLowerCase().contains(text.toString().toLowerCase())) {
                        found.add(song);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            public void publishResults(CharSequence text, FilterResults results) {
                // On the UI thread, the result list replaces shown and every row rebinds.
                shown = (ArrayList<MusicData>) results.values;
                refresh();
            }
        };
    }

    /** Decrypts and unzips a downloaded song where that is not done yet. */
    public static void unpack(Activity activity, MusicData song) {
        // Each step is skipped when its output file already exists, so repeated taps reuse earlier
        // work.
        if (!new File(song.getZipCatchPath()).exists()) {
            BundleFiles.decryptFile(activity, new File(song.getZipLocalPath()), new File(song.getZipCatchPath()));
        }
        if (!new File(song.getUnZipPath()).exists()) {
            try {
                BundleFiles.unzipBundle(new File(song.getZipCatchPath()), new File(song.getUnZipPath()));
            } catch (Exception e) {
                e.printStackTrace();
                // Deleting the decrypted zip makes the next unpack decrypt again. Callers detect
                // the failure by the missing unzip folder.
                new File(song.getZipCatchPath()).delete();
            }
        }
    }

    public class PlayTask extends AsyncTask<Void, Void, Void> {
        public final MusicData song;
        public final int position;

        public PlayTask(MusicData song, int position) {
            this.song = song;
            this.position = position;
        }

        @Override
        public Void doInBackground(Void... voids) {
            unpack(activity, song);
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            // If the unpack failed, nothing plays. Otherwise currentUrl is set before refresh, so
            // the rebound row shows this song's pause icon.
            if (!new File(song.getUnZipPath()).exists()) return;
            AudioPlayer.currentUrl = song.getTrack_data();
            player.playAudio(song.getTrack_data(), true, position);
            refresh();
        }
    }

    /** Unzips the song, decrypts the first bundle of asset_bundle_json.json and selects the song. */
    public class UseTask extends AsyncTask<Void, Void, String> {
        public final MusicData song;

        public UseTask(MusicData song) {
            this.song = song;
        }

        @Override
        public String doInBackground(Void... voids) {
            unpack(activity, song);
            // A null result makes onPostExecute skip the selection.
            if (!new File(song.getUnZipPath()).exists()) return null;
            try {
                InputStream in = activity.getAssets().open("asset_bundle_json.json");
                // The whole asset is read in one read sized by available(), and only the first
                // parsed bundle is used.
                byte[] buffer = new byte[in.available()];
                in.read(buffer);
                in.close();
                ParticalModel bundle = ThemeFileStore.parseParticalModels(new String(buffer, "UTF-8")).get(0);
                // An asset-backed bundle is copied out to a temporary cache file because
                // decryptFile takes Files, and the copy is deleted afterwards. The step is skipped
                // once the decrypted bundle exists.
                if (bundle.isFromAsset() && !new File(bundle.getBundleCatchPath()).exists()) {
                    File copy = new File(activity.getCacheDir(), "bundle.tmp");
                    try (InputStream asset = activity.getAssets().open(bundle.getBundleLocalPath()); OutputStream out = new FileOutputStream(copy)) {
                        byte[] chunk = new byte[8192];
                        int n;
                        while ((n = asset.read(chunk)) > 0) out.write(chunk, 0, n);
                    }
                    BundleFiles.decryptFile(activity, copy, new File(bundle.getBundleCatchPath()));
                    copy.delete();
                }
                // For track t, unzip folder u, bundle path b and prefab p, this gives
                // "t?u/json.json?b?p", with the parts joined by '?'.
                return song.getTrack_data() + "?" + song.getUnZipPath() + File.separator + "json.json" + "?" + bundle.getBundleCatchPath() + "?" + bundle.getPrefbName();
            } catch (Exception e) {
                // Any failure returns null, so the tap selects nothing.
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(String payload) {
            if (payload != null) {
                ((SongSearchHomeActivity) activity).onSongSelected(payload);
            }
        }
    }

    public static class SongHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final ImageView thumb;
        public final ImageView playPause;
        public final ImageView downloadIcon;
        public final DonutProgress progress;

        public SongHolder(View view) {
            super(view);
            name = view.findViewById(R.id.tvMusicName);
            thumb = view.findViewById(R.id.image_content);
            playPause = view.findViewById(R.id.ivPopularPlayPause);
            downloadIcon = view.findViewById(R.id.iv_dowload);
            progress = view.findViewById(R.id.donut_progress);
        }
    }
}
