/*
 * Binds a searchable song list to rows and lets the user preview, download or pick a song. Picking
 * an offline song decrypts its bundle into a cache file, unzips it, and sends the song, its data
 * file and a template bundle to the Unity player. Rows and the row count come from the hosting
 * OfflineSearchActivity's visibleSongs, while the filter searches musicList and writes its matches
 * back into visibleSongs. The static AudioPlayer.currentUrl decides which row is drawn as playing.
 * Each bundle step runs only when its output file is missing.
 */
package app.particle;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.View.DonutProgress;
import com.example.beely.activity.OfflineSearchActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.model.MusicData;
import com.example.beely.model.ParticalModel;
import com.unity3d.player.UnityPlayer;

import app.bundle.BundleFiles;
import app.bundle.PrefsHelper;
import app.bundle.ThemeFileStore;
import app.log.Logger;
import app.media.AudioPlayer;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The adapter casts context to OfflineSearchActivity and to Activity in several places, so it must
 * be created with that activity as its context.
 */
public class MusicAdapter2 extends RecyclerView.Adapter<MusicAdapter2.MusicViewHolder> implements Filterable {

    /**
     * Only the filter reads this list; row binding and the row count use the activity's
     * visibleSongs instead.
     */
    public ArrayList<MusicData> musicList;
    public Context context;
    /**
     * Adapter position that the play/pause button last set playing, or -1 when none is set.
     */
    public int selectedPosition = -1;
    /**
     * One player per adapter, used by the play/pause button; the network checks create their own
     * short-lived AudioPlayer instances.
     */
    public AudioPlayer player;
    public PrefsHelper prefs;


    /**
     * Looks up each row's views once per inflated row, so binding does not search the view tree
     * again.
     */
    public static class MusicViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mainClick, playPauseLayout, imageLayout, useMusicLayout,
                downloadLayout, iconDownloadLayout;
        public TextView musicName, endTime;
        public ImageView image, downloadIcon, playPauseIcon;
        public DonutProgress donutProgress;


        public MusicViewHolder(View view) {
            super(view);
            mainClick = view.findViewById(R.id.LLMainClick);
            playPauseLayout = view.findViewById(R.id.LLplaypause);
            musicName = view.findViewById(R.id.tvMusicName);
            image = view.findViewById(R.id.image_content);

            endTime = view.findViewById(R.id.tvMusicEndTime);
            imageLayout = view.findViewById(R.id.image_layout);

            downloadLayout = view.findViewById(R.id.ll_download);
            useMusicLayout = view.findViewById(R.id.llUseMusic);
            iconDownloadLayout = view.findViewById(R.id.llIconDownload);

            downloadIcon = view.findViewById(R.id.iv_dowload);
            playPauseIcon = view.findViewById(R.id.ivPopularPlayPause);

            donutProgress = view.findViewById(R.id.donut_progress);
            // Progress is always set as a percentage, so the ring's scale is fixed at 100 here.
            donutProgress.setMax(100);
        }
    }


    /**
     * The caller must keep the activity's visibleSongs in step with musicList, since counting and
     * binding read visibleSongs.
     */
    public MusicAdapter2(Context context, ArrayList<MusicData> musicList) {
        this.musicList = musicList;
        this.context = context;
        this.player = new AudioPlayer();
        prefs = PrefsHelper.obtain(context);
    }


    @Override
    public MusicAdapter2.MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_main_item, parent, false);
        return new MusicAdapter2.MusicViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(MusicAdapter2.MusicViewHolder holder, int position) {

        Logger.debug("ONCRE", "onBindViewHolder : " + position);

        // pos is the bind-time position and is used only in log lines; the play/pause handler
        // reads the holder's current position instead, because rows can move after binding.
        final int pos = position;

        // Reads from visibleSongs, which publishResults replaces, so the index matches
        // getItemCount.
        MusicData s = ((OfflineSearchActivity) context).visibleSongs.get(position);

        holder.musicName.setText(s.track_displayName);
        // Every row shows the same fixed duration text.
        holder.endTime.setText("00.30");



         /*visibilities setup*/
        if (!s.isAvailableOffline)
            holder.downloadLayout.setVisibility(View.VISIBLE);
        else
            holder.downloadLayout.setVisibility(View.GONE);

        // Both layouts are hidden on every bind, whatever the song's state.
        holder.useMusicLayout.setVisibility(View.GONE);
        holder.iconDownloadLayout.setVisibility(View.GONE);

         /*in use for icons*/
        if (selectedPosition != -1) {

            // This block runs only while a row is selected, and it styles the image, icon and
            // title for the selected row.
            if (selectedPosition == position) {
                holder.image.setSelected(true);
                holder.playPauseIcon.setImageResource(R.drawable.ic_pause);
                holder.musicName.setTextColor(context.getResources().getColor(R.color.centre_button_color));
                holder.image.setImageResource(R.drawable.icon_song_thumb_select);
                Logger.debug("check", "T checked=" + selectedPosition + "  Position=" + position);
            } else {
                holder.image.setSelected(false);
                holder.playPauseIcon.setImageResource(R.drawable.ic_play);
                holder.musicName.setTextColor(context.getResources().getColor(R.color.white));
                holder.image.setImageResource(R.drawable.icon_song_thumb);
                Logger.debug("check", "F checked=" + selectedPosition + "  Position=" + position);
            }
        }


        // Runs after the selectedPosition block and sets the same four properties, so the final
        // look depends only on whether the track data equals currentUrl. currentUrl must not be
        // null here because equals is called on it.
        if (AudioPlayer.currentUrl.equals(s.getTrack_data())) {
            holder.image.setSelected(true);
            holder.playPauseIcon.setImageResource(R.drawable.ic_pause);
            holder.image.setImageResource(R.drawable.icon_song_thumb_select);
            holder.musicName.setTextColor(context.getResources().getColor(R.color.centre_button_color));
        } else {
            holder.image.setSelected(false);
            holder.playPauseIcon.setImageResource(R.drawable.ic_play);
            holder.image.setImageResource(R.drawable.icon_song_thumb);
            holder.musicName.setTextColor(context.getResources().getColor(R.color.white));
        }


        // The progress ring's visibility is set only for songs that are not yet offline.
        if (!s.isAvailableOffline) {
            Logger.debug("CCC", position + "isAvailableOffline==false");
            if (s.isDownloading) {
                Logger.debug("CCCCC", position + "isDownloading==true:::" + s.down_prg);
                holder.donutProgress.setVisibility(View.VISIBLE);
                // Cast to int for the ring, whose scale is 0 to 100.
                holder.donutProgress.setProgress((int) s.down_prg);
            } else {
                Logger.debug("CCC", position + "isDownloading==false");
                holder.donutProgress.setVisibility(View.GONE);
            }
        }


        // use music and download
        holder.mainClick.setOnClickListener(new View.OnClickListener() {
            // For an offline song, a click prepares its bundle, stores its track as currentUrl,
            // loads the template and closes the activity. For any other song it starts a download,
            // unless one is already running or there is no network.
            public void onClick(View v) {

                // Every click on these row controls adds one to the application-wide click
                // counter.
                MyApplication.getInstance().clickCount += 1;

                if (s.isAvailableOffline) {
                    Logger.debug("SELELLELLEPOS", "cp" + selectedPosition + "==" + pos);

                    // Decryption comes first because the unzip reads the cache file it writes. On
                    // failure decryptFile deletes that file, so a later click tries again.
                    if (!new File(s.getZipCatchPath()).exists()) {
                        decryptFile(MusicAdapter2.this.context, new File(s.getZipLocalPath()), new File(s.getZipCatchPath()));
                    }

                    if (!new File(s.getUnZipPath()).exists()) {
                        try {
                            BundleFiles.unzipBundle(new File(s.getZipCatchPath()), new File(s.getUnZipPath()));
                        } catch (IOException e) {
                            e.printStackTrace();
                            // An unzip failure ends the pick here, before currentUrl is set and
                            // the template loads.
                            return;
                        }
                    }

                    // These checks repeat the two above, but a failure in this unzip is only
                    // printed and the pick goes on.
                    if (!new File(s.getZipCatchPath()).exists()) {
                        decryptFile(MusicAdapter2.this.context, new File(s.getZipLocalPath()), new File(s.getZipCatchPath()));
                    }
                    if (!new File(s.getUnZipPath()).exists()) {
                        try {
                            BundleFiles.unzipBundle(new File(s.getZipCatchPath()), new File(s.getUnZipPath()));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // Set before loadTemplate, which builds the Unity message from currentUrl and
                    // shows a toast instead when it is empty.
                    AudioPlayer.currentUrl = s.getTrack_data();
                    loadTemplate(s);
                    ((Activity) context).finish();

                    // Rebinds every row so the highlight follows the new currentUrl.
                    notifyDataSetChanged();
                }
                else {
                    // isSongDownloading is a shared busy flag. While it is set, no new download
                    // starts, and it is set before downloadSong is called.
                    if (MyApplication.isSongDownloading)
                        Toast.makeText(context,
                                context.getString(R.string.please_wait_untill), Toast.LENGTH_SHORT)
                                .show();
                    else {

                        // When isNetworkOrWarn returns false, the click does nothing more.
                        if (!new AudioPlayer().isNetworkOrWarn(context, true)) {
                            return;
                        }

                        // The per-song flag stops a second request for the same song. Both flags
                        // are set before downloadSong, so a rebind already shows the progress
                        // ring.
                        if (!s.isDownloading) {
                            MyApplication.isSongDownloading = true;
                            s.setDownloading(true);

                            ((OfflineSearchActivity) context).downloadSong(s);
                        }

                    }
                }

            }
        });

        // play pause
        holder.playPauseLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The handler uses the holder's current adapter position rather than the bind-time
                // pos. It ignores clicks on a row that is being removed or not yet laid out.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }


                MyApplication.getInstance().clickCount += 1;


                if (s.isAvailableOffline) {
                    Logger.debug("SELELLELLEPOS", "cp" + selectedPosition + "==" + pos);

                    // Same decrypt-then-unzip preparation as a pick, except that an unzip failure
                    // is only printed and playback still toggles.
                    if (!new File(s.getZipCatchPath()).exists()) {
                        decryptFile(MusicAdapter2.this.context, new File(s.getZipLocalPath()), new File(s.getZipCatchPath()));
                    }

                    if (!new File(s.getUnZipPath()).exists()) {
                        try {
                            BundleFiles.unzipBundle(new File(s.getZipCatchPath()), new File(s.getUnZipPath()));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }


                    // The image's selected state is the play/pause toggle: selected means playing.
                    // A click flips it, and the next block acts on the new state.
                    if (holder.image.isSelected()) {

                        holder.image.setSelected(false);
                        holder.playPauseIcon.setImageResource(R.drawable.ic_play);

                    } else {

                        holder.image.setSelected(true);
                        holder.playPauseIcon.setImageResource(R.drawable.ic_pause);
                    }

                    if (holder.image.isSelected()) {
                        // Example: tapping row 3 while nothing plays sets selectedPosition and
                        // AudioPlayer.savedIndex to 3 and calls playAudio with true. Tapping it
                        // again sets -1 and calls playAudio with false.
                        selectedPosition = position;
                        Logger.debug("SELELLELLE", "cp" + selectedPosition + "==" + pos);
                        if (s.getTrack_data() != null) {
                            player.playAudio(s.getTrack_data(), true, 0);
                            AudioPlayer.savedIndex = position;
                        }

                    } else {
                        selectedPosition = -1;
                        Logger.debug("SELELLELLE", "cp-1");
                        player.playAudio(s.getTrack_data(), false, 0);
                    }
                    // The final look of each row is still decided by the currentUrl check in
                    // onBindViewHolder.
                    notifyDataSetChanged();
                }

                else {
                    // Same download start as in the main click handler.
                    if (MyApplication.isSongDownloading)
                        Toast.makeText(context, context.getString(R.string.please_wait_untill), Toast.LENGTH_SHORT).show();
                    else {

                        if (!new AudioPlayer().isNetworkOrWarn(context, true)) {
                            return;
                        }

                        if (!s.isDownloading) {
                            MyApplication.isSongDownloading = true;
                            s.setDownloading(true);

                            ((OfflineSearchActivity) context).downloadSong(s);
                        }

                    }
                }

            }
        });

        // download
        holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
            // Starts a download like the other two handlers, but sets the song's flag before the
            // shared flag; both are set before downloadSong runs.
            public void onClick(View v) {

                MyApplication.getInstance().clickCount += 1;


                if (MyApplication.isSongDownloading)
                    Toast.makeText(context, context.getString(R.string.please_wait_untill), Toast.LENGTH_SHORT).show();
                else {

                    if (!new AudioPlayer().isNetworkOrWarn(context, true)) {
                        return;
                    }

                    final String url = s.SongDownloadUri;

                    if (!s.isDownloading) {

                        s.setDownloading(true);

                        MyApplication.isSongDownloading = true;
                        ((OfflineSearchActivity) context).downloadSong(s);

                    }
                }
            }
        });

    }


    /**
     * Decrypts in into out through cipherStream. Any failure, including a missing input file, is
     * printed, out is deleted and the method returns normally. Callers can only tell the result by
     * whether out exists.
     */
    public void decryptFile(Context context, File in, File out) {
        try (FileInputStream inStream = new FileInputStream(in)) {

            // cipherStream closes inStream on success; if it throws, the try-with-resources closes
            // it.
            byte[] outputBytes = cipherStream(Cipher.DECRYPT_MODE, context, inStream);
            FileOutputStream outStream = new FileOutputStream(out);
            try {
                outStream.write(outputBytes);
            } finally {
                outStream.close();
            }
            return;
        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
            out.delete();
            return;
        } catch (Exception e3) {
            e3.printStackTrace();
            out.delete();
            return;
        }
    }

    /**
     * Decrypts the named asset into out; any error reaches the caller.
     */
    public final void decryptAsset(Context context, String assetName, File out) throws Exception {
        cipherAsset(Cipher.DECRYPT_MODE, context, assetName, out);
    }

    /**
     * Reads the whole asset in one read, sized by available(). Both streams are closed whether or
     * not every step succeeds.
     */
    public final void cipherAsset(int mode, Context context, String assetName, File out) throws Exception {
        // A new Cipher is built on each call, so calls share no cipher state.
        SecretKeySpec skeyBlowfish = new SecretKeySpec(BundleFiles.getSignatureKey(context).getBytes(), "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(mode, skeyBlowfish);
        try (InputStream is = context.getAssets().open(assetName)) {
            // readFully throws EOFException if the stream ends before the array is full. The
            // output file is opened only after doFinal succeeds, so a failed decryption leaves out
            // untouched.
            byte[] inputBytes = new byte[is.available()];
            new DataInputStream(is).readFully(inputBytes);
            byte[] outputBytes = cipher.doFinal(inputBytes);
            try (FileOutputStream fos = new FileOutputStream(out)) {
                fos.write(outputBytes);
            }
        }
    }

    /**
     * Returns the whole processed content in memory; mode selects encryption or decryption. The
     * stream is closed here only when every step succeeds.
     */
    public final byte[] cipherStream(int mode, Context context, InputStream stream) throws Exception {
        SecretKeySpec skeyBlowfish = new SecretKeySpec(BundleFiles.getSignatureKey(context).getBytes(), "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(mode, skeyBlowfish);
        // The buffer size comes from available(), and readFully throws if the stream ends earlier.
        byte[] inputBytes = new byte[stream.available()];
        new DataInputStream(stream).readFully(inputBytes);
        byte[] outputBytes = cipher.doFinal(inputBytes);
        stream.close();

        return outputBytes;
    }

    @Override
    public int getItemCount() {

        // The count comes from visibleSongs, which is the same list onBindViewHolder indexes.
        Logger.error("getItemCount" , ""+ ((OfflineSearchActivity) context).visibleSongs.size());

        return ((OfflineSearchActivity) context).visibleSongs.size();
    }

    /**
     * Redraws every row, so changed download flags and progress become visible.
     */
    public void refreshItems() {
        notifyDataSetChanged();
    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            // Keeps names that contain the query, ignoring case, and runs on Filter's worker
            // thread. Example: the query "love" keeps "Lovely Day" and "Endless Love".
            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<MusicData> result;
                if (charString.isEmpty()) {
                    // An empty query returns musicList itself, so visibleSongs then refers to the
                    // same list object.
                    result = MusicAdapter2.this.musicList;
                } else {
                    ArrayList<MusicData> filteredList = new ArrayList<>();
                    for (MusicData versiondata : MusicAdapter2.this.musicList) {
                        if (versiondata.track_displayName.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(versiondata);
                        }
                    }
                    result = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }


            // Runs on the main thread and swaps the activity's visibleSongs, which getItemCount
            // and onBindViewHolder both read, then redraws.
            @Override
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                ((OfflineSearchActivity) context).visibleSongs = (ArrayList<MusicData>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    // OFFLINE TEMPLATE
    public void loadTemplate(MusicData templateDataPickerObject) {
        // Only the first parsed entry is used as the template bundle, so the asset list must
        // contain at least one entry.
        ArrayList<ParticalModel> tmpData = new ArrayList();
        tmpData.addAll(ThemeFileStore.parseParticalModels(readAssetJson()));
        // An asset-backed bundle is decrypted to its cache path on every call, overwriting any
        // earlier copy. A failure is printed and the message is still sent.
        if (tmpData.get(0).isFromAsset()) {
            try {
                decryptAsset(this.context, tmpData.get(0).getBundleLocalPath(), new File(tmpData.get(0).getBundleCatchPath()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Path of the song bundle's data file inside its unzipped folder.
        String datapath = templateDataPickerObject.getUnZipPath() + File.separator + "json.json";
        if (!AudioPlayer.currentUrl.equals("")) {
            // Joins four values with '?': song url, data file path, template bundle cache path,
            // and the getPrefbName value.
            UnityPlayer.UnitySendMessage("LoadTemplate", "LoadAssetBundleWithSongBundleLyricAndTemplate", AudioPlayer.currentUrl + "?" + datapath + "?" + tmpData.get(0).getBundleCatchPath() + "?" + tmpData.get(0).getPrefbName());
            try {
                // The calls after this block also require unityPlayerActivity to be set.
                if (MyApplication.unityPlayerActivity != null) {
                    MyApplication.unityPlayerActivity.mainLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            MyApplication.unityPlayerActivity.refreshViews();
            MyApplication.unityPlayerActivity.showOverlayLayouts();
            MyApplication.unityPlayerActivity.showInstaTab();
            // Stores the same cache path and getPrefbName pair as the last two message fields.
            MyApplication.unityPlayerActivity.lyricsPath = tmpData.get(0).getBundleCatchPath() + "?" + tmpData.get(0).getPrefbName();
            ((Activity) this.context).finish();
            return;
        }
        // Reached only when currentUrl is empty.
        Toast.makeText(this.context, "Must select audio", Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the bundled template list as UTF-8 text, or returns null when the asset cannot be
     * opened or read.
     */
    public String readAssetJson() {
        try {
            InputStream is = this.context.getAssets().open("asset_bundle_json.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            new DataInputStream(is).readFully(buffer);
            is.close();
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
