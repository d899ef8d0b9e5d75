/*
 * Backs the song search list, where each row shows a track from the activity's displayList with
 * favorite, download, play/pause and select controls. Rows are drawn from shared state:
 * selectedTrackId, the static AudioPlayer.currentUrl and each track's own flags. Clicks go to
 * listener objects whose tasks decrypt and unzip the track bundle with the Blowfish helpers here
 * and then call back into openTrack. openTrack joins the current audio URL, the unzipped track
 * json and the theme bundle into a '?'-separated string. It then either starts export through the
 * activity or sends the string to the Unity player. The filter replaces the activity's displayList
 * with a subset of originalList.
 */
package app.particle;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.bumptech.glide.Glide;
import com.example.beely.View.DonutProgress;
import com.example.beely.activity.SongSearchBaseActivity;
import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.model.MusicData;
import com.example.beely.model.ParticalModel;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import app.bundle.BundleFiles;
import app.bundle.PrefsHelper;
import app.bundle.ThemeFileStore;
import app.log.Logger;
import app.media.AudioPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SongListAdapter2 extends RecyclerView.Adapter<SongListAdapter2.SongViewHolder> implements Filterable {
    public PrefsHelper preferences;
    public AudioPlayer player;
    public SongSearchBaseActivity activity;
    /**
     * Full, unfiltered track list; only the filter reads it, while rows are bound from
     * activity.displayList.
     */
    public ArrayList<MusicData> originalList;
    /**
     * Id of the track marked as playing, or -1 for none; PlayPauseTask writes it and
     * onBindViewHolder reads it.
     */
    public int selectedTrackId = -1;

    /**
     * In openTrack, false means export with the song through the activity; true means send the
     * song to the Unity scene and close this screen.
     */
    public boolean slideshowMode;

    public SongListAdapter2(SongSearchBaseActivity activity,
                            ArrayList<MusicData> engineList,
                            boolean slideshowMode) {
        this.originalList = engineList;
        this.activity = activity;
        this.player = new AudioPlayer();
        this.preferences = PrefsHelper.obtain(activity);
        this.slideshowMode = slideshowMode;
    }

    /**
     * Gets the length in milliseconds by creating a throwaway MediaPlayer for the path and
     * releasing it right after reading the duration. Returns 0 when the player cannot be created
     * or any exception is thrown.
     */
    public static int getMediaDuration(String mediaPath, Context context) {
        int duration = 0;
        try {
            MediaPlayer mediaPlayer = MediaPlayer.create(context, Uri.parse(mediaPath));
            if (mediaPlayer != null) {
                duration = mediaPlayer.getDuration();
                mediaPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    /**
     * Decrypts the whole encrypted file into decryptedFile through cryptStream. A
     * FileNotFoundException from opening either file is only logged. Any other failure deletes the
     * partly written output, so a later exists() check does not take it for a finished copy.
     */
    public void decryptFile(Context context, File encryptedFile, File decryptedFile) {
        FileInputStream fileInputStream;
        try {
            fileInputStream = new FileInputStream(encryptedFile);
            FileOutputStream fileOutputStream = new FileOutputStream(decryptedFile);
            try {
                // The full plaintext is built in memory before anything is written. The finally
                // block closes the output even when decryption throws, and cryptStream closes the
                // input itself.
                fileOutputStream.write(cryptStream(Cipher.DECRYPT_MODE, context, fileInputStream));
            } finally {
                fileOutputStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            decryptedFile.delete();
            e.printStackTrace();
        }
    }

    public final void decryptAsset(Context context, String assetName, File file) throws Exception {
        cryptAssetToFile(Cipher.DECRYPT_MODE, context, assetName, file);
    }

    /**
     * Runs a packaged asset through Blowfish in the given mode and writes the result to the file.
     * The key is the bytes of BundleFiles.getSignatureKey for this context, so encrypting and
     * decrypting only match when both use the same context-derived key.
     */
    public final void cryptAssetToFile(
            int mode,
            Context context,
            String assetFileName,
            File decryptedFile
    ) throws Exception {
        // create Blowfish secret key
        SecretKeySpec keySpec =
                new SecretKeySpec(BundleFiles.getSignatureKey(context).getBytes(), "Blowfish");

        // create cipher instance and initialize it with the given mode
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(mode, keySpec);

        // open encrypted asset
        InputStream inputStream = context.getAssets().open(assetFileName);
        // The buffer is sized from available() and filled by a single read, and doFinal then
        // transforms the whole buffer in one call.
        byte[] inputBytes = new byte[inputStream.available()];
        inputStream.read(inputBytes);

        byte[] outputBytes = cipher.doFinal(inputBytes);
        FileOutputStream fileOutputStream = new FileOutputStream(decryptedFile);
        fileOutputStream.write(outputBytes);

        inputStream.close();
        fileOutputStream.close();
    }

    /**
     * Same Blowfish transform as cryptAssetToFile, but it returns the bytes instead of writing
     * them. It closes the given stream, so callers cannot read from it afterwards.
     */
    public final byte[] cryptStream(
            int mode,
            Context context,
            InputStream inputStream
    ) throws Exception {
        // create Blowfish secret key
        SecretKeySpec keySpec =
                new SecretKeySpec(BundleFiles.getSignatureKey(context).getBytes(), "Blowfish");

        // create cipher instance and initialize it with the given mode
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(mode, keySpec);

        byte[] inputBytes = new byte[inputStream.available()];
        inputStream.read(inputBytes);

        byte[] outputBytes = cipher.doFinal(inputBytes);
        inputStream.close();
        return outputBytes;
    }

    /**
     * Static accessor that PlayPauseTask uses to reach the one AudioPlayer created in this
     * adapter's constructor.
     */
    public static AudioPlayer getPlayer(SongListAdapter2 adapter) {
        return adapter.player;
    }

    @Override
    public void onBindViewHolder(SongViewHolder holder, int position) {
        Logger.debug("ONCRE", "onBindViewHolder : " + position);
        // Binding uses the holder's current adapter position rather than the argument, and returns
        // without binding when that position is outside displayList.
        final int pos = holder.getAdapterPosition();
        Logger.debug("ONCRE", "onBindViewHolder : " + pos);
        if (pos >= activity.displayList.size()) return;
        final MusicData track = activity.displayList.get(pos);
        holder.nameText.setText(track.track_displayName);
        // Every row shows the same fixed end time instead of a per-track duration.
        holder.endTimeText.setText("00.30");
        Glide.with(activity).load(track.getThumb()).into(holder.contentImage);
        if (track.isFaverite) {
            holder.favoriteIcon.setSelected(true);
        } else {
            holder.favoriteIcon.setSelected(false);
        }
        // Offline tracks show the use-music controls, and others show the download controls with
        // the progress ring hidden.
        if (!track.isAvailableOffline) {
            holder.downloadLayout.setVisibility(View.VISIBLE);
            holder.useMusicLayout.setVisibility(View.GONE);
            holder.downloadIconLayout.setVisibility(View.VISIBLE);
            holder.downloadProgress.setVisibility(View.GONE);
        } else {
            holder.downloadLayout.setVisibility(View.GONE);
            holder.useMusicLayout.setVisibility(View.VISIBLE);
            holder.downloadIconLayout.setVisibility(View.GONE);
        }
        // Marks the row by selectedTrackId only when some track is selected. The currentUrl check
        // below always runs afterwards and overwrites these three view states.
        if (selectedTrackId != -1) {
            if (selectedTrackId == track.track_Id) {
                holder.contentImage.setSelected(true);
                holder.playPauseIcon.setImageResource(R.drawable.ic_pause);
                holder.nextButton.setSelected(true);
                Logger.debug("check", "T checked=" + selectedTrackId + "  Position=" + pos);
            } else {
                holder.contentImage.setSelected(false);
                holder.playPauseIcon.setImageResource(R.drawable.ic_play);
                holder.nextButton.setSelected(false);
                Logger.debug("check", "F checked=" + selectedTrackId + "  Position=" + pos);
            }
        }


        // For example, when currentUrl equals this row's track_data, the row gets the selected
        // state and pause icon; otherwise it gets the play icon, whatever selectedTrackId holds.
        if (AudioPlayer.currentUrl.equals(track.getTrack_data())) {
            holder.contentImage.setSelected(true);
            holder.playPauseIcon.setImageResource(R.drawable.ic_pause);
            holder.nextButton.setSelected(true);
            Logger.debug("check", "T checked=" + selectedTrackId + "  Position=" + pos);
        } else {
            holder.contentImage.setSelected(false);
            holder.playPauseIcon.setImageResource(R.drawable.ic_play);
            holder.nextButton.setSelected(false);
            Logger.debug("check", "F checked=" + selectedTrackId + "  Position=" + pos);
        }
        // Repeats the download layout for tracks that are not offline, and shows the progress ring
        // with down_prg cast to int only while isDownloading is set.
        if (!track.isAvailableOffline) {
            Logger.debug("CCC", pos + "isAvailableOffline==false");
            holder.downloadLayout.setVisibility(View.VISIBLE);
            holder.useMusicLayout.setVisibility(View.GONE);
            holder.downloadIconLayout.setVisibility(View.VISIBLE);
            holder.downloadProgress.setVisibility(View.GONE);
            if (track.isDownloading) {
                holder.downloadProgress.setVisibility(View.VISIBLE);
                holder.downloadProgress.setProgress((int) track.down_prg);
            } else {
                holder.downloadProgress.setVisibility(View.GONE);
            }
        }

        // Toggles a favorite by display name, so favorites match by name rather than by id. The
        // activity's name list is edited, with no duplicate added, and then saved in full as JSON
        // under the preference key.
        holder.favoriteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                if (pos >= activity.displayList.size()) return;
                if (holder.favoriteIcon.isSelected()) {
                    holder.favoriteIcon.setSelected(false);
                    track.setFaverite(false);
                    activity.favoriteNames.remove(track.track_displayName);
                } else {
                    // searchStarted is cleared only when a favorite is added, not when one is
                    // removed.
                    activity.searchStarted = false;
                    holder.favoriteIcon.setSelected(true);
                    track.setFaverite(true);
                    if (!activity.favoriteNames.contains(track.track_displayName)) {
                        activity.favoriteNames.add(track.track_displayName);
                    }
                }
                String prefName = "pref_key_tag_liste";
                PrefsHelper.obtain(activity).putString(prefName, new Gson().toJson(activity.favoriteNames));
            }
        });
        // Each bind creates new listeners that capture this row's pos, track and holder, and the
        // tasks they start read these later.
        holder.mainLayout.setOnClickListener(new SongListClickListener(this, pos, track, holder));
        holder.playPauseLayout.setOnClickListener(new SongListPlayPauseClickListener(this, pos, track, holder));
        holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                if (pos >= activity.displayList.size()) return;
                if (!new AudioPlayer().isNetworkOrWarn(activity, true)) return;

                final String url = track.SongDownloadUri;
                // downloadRunning is one app-wide flag, so only one download runs at a time; a tap
                // during a download only shows the wait toast.
                if (MyApplication.downloadRunning) {
                    Toast.makeText(
                            activity,
                            activity.getString(R.string.please_wait_untill),
                            Toast.LENGTH_SHORT
                    ).show();
                    return;
                }
                // The flag, the track's downloading state and a progress of 0 are all set before
                // downloadSong, so a repeated tap sees the download already running.
                if (!track.isDownloading) {
                    MyApplication.downloadRunning = true;
                    track.setDownloading(true);
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.downloadProgress.setVisibility(View.VISIBLE);
                    holder.downloadProgress.setProgress(0.0f);

                    activity.downloadSong(track);
                }
            }
        });
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v =
                LayoutInflater.from(viewGroup.getContext())
                        .inflate(
                                R.layout.row_main_item_for_add_lyrical,
                                viewGroup,
                                false
                        );
        return new SongViewHolder(v);
    }

    /**
     * Reads the theme list asset into a UTF-8 string for openTrack to parse. Returns null when an
     * IOException occurs.
     */
    public String readBundleJson() {
        String json = null;
        try {
            java.io.InputStream open = activity.getAssets().open("asset_bundle_json.json");
            byte[] buffer = new byte[open.available()];
            open.read(buffer);
            open.close();
            json = new String(buffer, "utf8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    @Override
    public int getItemCount() {
        // A null displayList counts as an empty list.
        return activity.displayList == null ? 0 : activity.displayList.size();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // An empty query returns originalList itself. Any other query keeps rows whose lower-cased
        // track_displayName contains the lower-cased query. For example, "Love" keeps both "Lovely
        // Day" and "My love".
        return new Filter() {
            @Override
            public Filter.FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<MusicData> resultList;
                if (charString.isEmpty()) {
                    resultList = originalList;
                } else {
                    ArrayList<MusicData> filteredList = new ArrayList<>();
                    for (MusicData row : originalList) {
                        if (row.track_displayName.toLowerCase().contains(
                                charString.toLowerCase()
                        )) {
                            filteredList.add(row);
                        }
                    }
                    resultList = filteredList;
                }
                Filter.FilterResults filterResults = new Filter.FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
                // The result replaces the activity's displayList, which getItemCount and
                // onBindViewHolder both read.
                activity.displayList = (ArrayList<MusicData>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Looks up a row's views once so each bind can reuse them.
     */
    public static class SongViewHolder extends RecyclerView.ViewHolder {
        public ImageView favoriteIcon;
        public LinearLayout mainLayout;
        public LinearLayout playPauseLayout;
        public TextView nameText;
        public TextView endTimeText;
        public ImageView contentImage;

        public TextView nextButton;

        public LinearLayout imageLayout;

        public LinearLayout downloadLayout;

        public RelativeLayout useMusicLayout;

        public RelativeLayout downloadIconLayout;

        public ImageView downloadIcon;

        public DonutProgress downloadProgress;
        public ImageView playPauseIcon;

        public SongViewHolder(View itemView) {
            super(itemView);
            favoriteIcon = itemView.findViewById(R.id.ivFaverite);
            mainLayout = itemView.findViewById(R.id.LLMainClick);

            nextButton = itemView.findViewById(R.id.ivNextbtn);
            playPauseLayout = itemView.findViewById(R.id.LLplaypause);
            nameText = itemView.findViewById(R.id.tvMusicName);
            contentImage = itemView.findViewById(R.id.image_content);
            endTimeText = itemView.findViewById(R.id.tvMusicEndTime);

            imageLayout = itemView.findViewById(R.id.image_layout);
            downloadLayout = itemView.findViewById(R.id.ll_download);
            useMusicLayout = itemView.findViewById(R.id.llUseMusic);
            downloadIconLayout = itemView.findViewById(R.id.llIconDownload);
            downloadIcon = itemView.findViewById(R.id.iv_dowload);
            playPauseIcon = itemView.findViewById(R.id.ivPopularPlayPause);
            downloadProgress = itemView.findViewById(R.id.donut_progress);
            // The progress ring runs from 0 to 100, the scale that onBindViewHolder feeds with
            // down_prg.
            downloadProgress.setMax(100);
        }
    }

    /**
     * Only the first entry of the parsed theme list is used. If that entry comes from assets, it
     * is first decrypted to its cache path, and a failure there is only logged.
     */
    public void openTrack(MusicData track) {
        ArrayList<ParticalModel> particalModels = new ArrayList<>();
        particalModels.addAll(
                ThemeFileStore.parseParticalModels(
                        readBundleJson()
                )
        );

        if (particalModels.get(0).isFromAsset()) {
            try {
                decryptAsset(
                        activity,
                        particalModels.get(0).getBundleLocalPath(),
                        new File(particalModels.get(0).getBundleCatchPath())
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String path = track.getUnZipPath() + File.separator + "json.json";
        // An empty currentUrl means no audio has been chosen, so control skips to the "Must select
        // audio" toast.
        if (!AudioPlayer.currentUrl.equals("")) {
            // For example, with currentUrl a.mp3, unzip path /d, bundle cache path /c and pref
            // name p, songPath becomes a.mp3?/d/json.json?/c?p.
            String songPath = AudioPlayer.currentUrl +
                    "?" +
                    path +
                    "?" +
                    particalModels.get(0).getBundleCatchPath() +
                    "?" +
                    particalModels.get(0).getPrefbName();
            if (!slideshowMode) {
                try {
                    // When no player activity is live, an analytics event is logged and the player
                    // activity is started in place of this one; export below is never reached on
                    // this path.
                    if (MyApplication.unityPlayerActivity == null) {
                        MyApplication.getInstance().logAnalyticsEvent("Theme_Click_Error", new Bundle());
                        try {
                            activity.startActivity(
                                    new Intent(
                                            activity.getApplicationContext(),
                                            UnityPlayerActivity.class
                                    ).addFlags(
                                            Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                                    Intent.FLAG_ACTIVITY_NEW_TASK
                                    )
                            );
                            activity.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }


                    MyApplication.unityPlayerActivity.loadAdBanner();
                    MyApplication.unityPlayerActivity.refreshLayout();

                    MyApplication.unityPlayerActivity.showOverlayLayouts();

                    MyApplication.unityPlayerActivity.showInstaTab();
                    // The player activity gets the same bundle cache path and pref name that end
                    // songPath, joined by '?'.
                    MyApplication.unityPlayerActivity.lyricsPath = particalModels.get(0).getBundleCatchPath() +
                            "?" + particalModels.get(0)
                            .getPrefbName();
                    MyApplication.unityPlayerActivity.resetState();


                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                // Export still runs when the player-activity setup above threw, because that
                // exception is only logged.
                this.activity.exportWithSong(songPath);
            } else {
                String unityParam, unityFunction;
                // isMusicAdding chooses which Unity call is made: loading lyrics with the song, or
                // adding slideshow music with its start and length.
                if (!UnityPlayerActivity.isMusicAdding) {
                    MyApplication.getInstance().homeNativeAdId = "Search_Lyrics_Video_Create";
                    unityParam = (
                            AudioPlayer.currentUrl +
                                    "?" +
                                    path
                    );
                    unityFunction = "LoadMyLyricsAndSong";
                } else {
                    MyApplication.unityPlayerActivity.loadAdBanner();
                    int trackDurationMillis =
                            getMediaDuration(
                                    AudioPlayer.currentUrl,
                                    activity
                            );
                    // For example, a 95,400 ms track gives 95 seconds because toSeconds truncates,
                    // so unityParam becomes url?0?95.
                    int trackDurationSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(
                            trackDurationMillis
                    );

                    unityParam = (
                            AudioPlayer.currentUrl +
                                    "?" +
                                    0 +
                                    "?" +
                                    trackDurationSeconds
                    );
                    unityFunction = "LoadSlideshowMusic";
                }
                // Delivers the chosen function name and the '?'-joined parameter to the Unity
                // object named SelectMusic.
                UnityPlayer.UnitySendMessage(
                        "SelectMusic",
                        unityFunction,
                        unityParam
                );
                // The search screen closes right after the message is sent, in both slideshow
                // branches.
                activity.finish();
            }
            return;
        }
        Toast.makeText(this.activity, "Must select audio", Toast.LENGTH_SHORT).show();
    }


}
