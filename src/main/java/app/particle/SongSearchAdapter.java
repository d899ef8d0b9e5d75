/*
 * Backs a searchable song list. Rows are bound from the activity's visibleSongs, which the filter
 * replaces with name matches from allTracks. Each row gets favorite, download, open and play/pause
 * handlers. Opening a track ends in prepareTrack: it decrypts template bundles from assets with a
 * Blowfish key from BundleFiles, then sends '?'-joined messages to the Unity player, choosing the
 * target from mode flags. checkedTrackId and the static AudioPlayer.currentUrl decide which row
 * shows the pause icon. The listeners and cache tasks update them before calling
 * notifyDataSetChanged.
 */
package app.particle;

import android.app.Activity;
import android.content.Context;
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
import com.example.beely.activity.SongActivity;
import com.example.beely.activity.SongSearchActivity;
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
import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SongSearchAdapter extends RecyclerView.Adapter<SongSearchAdapter.ItemViewHolder> implements Filterable {
    /**
     * Owns visibleSongs, favoriteNames and downloadSong, which the rows and listeners reach
     * through this field.
     */
    public SongSearchActivity activity;
    /**
     * The unfiltered source list. The filter only reads it, and an empty query publishes this same
     * list object as visibleSongs.
     */
    public ArrayList<MusicData> allTracks;
    /**
     * One player per adapter. The cache tasks reach it through getPlaybackManager, so every start
     * and stop in this list goes to the same instance.
     */
    public AudioPlayer playbackManager;
    public PrefsHelper prefs;
    /**
     * The track_Id of the row marked as playing, or -1 for none. PlayPauseCacheTask sets it.
     */
    public int checkedTrackId = -1;
    /**
     * When false, prepareTrack loads the song into a template. When true, it routes the song by
     * the SongActivity and UnityPlayerActivity flags.
     */
    public boolean templateMode;
    public SongSearchAdapter(SongSearchActivity activity, ArrayList<MusicData> allvideo, boolean templateMode) {
        this.allTracks = allvideo;
        this.activity = activity;
        this.playbackManager = new AudioPlayer();
        this.prefs = PrefsHelper.obtain(activity);
        this.templateMode = templateMode;
    }

    /**
     * Decrypts file into file2. Every exception, including a missing source, is printed and
     * swallowed, so callers cannot tell failure from success. file2 is then missing, so a
     * later call decrypts again.
     */
    public static void decryptFile(Context context, File file, File file2) {
        try {
            try (FileInputStream fileInputStream = new FileInputStream(file);
                 FileOutputStream fileOutputStream = new FileOutputStream(file2)) {
                // cipher builds the whole decrypted file in memory, and it is then written in a
                // single call.
                fileOutputStream.write(cipher(Cipher.DECRYPT_MODE, context, fileInputStream));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            file2.delete();
            e2.printStackTrace();
        }
    }

    // Runs the whole stream through Blowfish keyed with the app's signature key.
    public static byte[] cipher(int i, Context context, InputStream inputStream) throws Exception {
        SecretKeySpec secretKeySpec = new SecretKeySpec(BundleFiles.getSignatureKey(context).getBytes(), "Blowfish");
        Cipher instance = Cipher.getInstance("Blowfish");
        // The mode argument selects encrypt or decrypt. Every caller in this class passes
        // DECRYPT_MODE.
        instance.init(i, secretKeySpec);
        byte[] bArr = new byte[inputStream.available()];
        inputStream.read(bArr);
        byte[] doFinal = instance.doFinal(bArr);
        inputStream.close();
        return doFinal;
    }

    /**
     * Decrypts the asset named by str into file. Exceptions reach the caller, and prepareTrack
     * catches them.
     */
    public final void decryptAssetFile(Context context, String str, File file) throws Exception {
        cipherAssetToFile(Cipher.DECRYPT_MODE, context, str, file);
    }

    public final void decryptAssetCopy(Context context, String str, File file) throws Exception {
        cipherAssetToFileCopy(Cipher.DECRYPT_MODE, context, str, file);
    }

    /**
     * Uses the same key and cipher setup as cipher, but reads an asset opened by name and writes
     * the result to file. Try-with-resources closes both streams even when doFinal throws.
     */
    public final void cipherAssetToFile(int i, Context context, String str, File file) throws Exception {
        SecretKeySpec secretKeySpec = new SecretKeySpec(BundleFiles.getSignatureKey(context).getBytes(), "Blowfish");
        Cipher instance = Cipher.getInstance("Blowfish");
        instance.init(i, secretKeySpec);
        try (InputStream open = context.getAssets().open(str)) {
            byte[] bArr = new byte[open.available()];
            open.read(bArr);
            byte[] doFinal = instance.doFinal(bArr);
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                fileOutputStream.write(doFinal);
            }
        }
    }

    /**
     * The same steps as cipherAssetToFile, so the two decrypt paths behave alike.
     */
    public final void cipherAssetToFileCopy(int i, Context context, String str, File file) throws Exception {
        cipherAssetToFile(i, context, str, file);
    }

    /**
     * Returns the duration in milliseconds reported by MediaPlayer. It returns 0 when the player
     * cannot be created or any exception is thrown. The player is released before the value is
     * returned.
     */
    public static int getAudioDuration(String str, Context context) {
        try {
            MediaPlayer create = MediaPlayer.create(context, Uri.parse(str));
            if (create != null) {
                int duration = create.getDuration();
                create.release();
                return duration;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Static accessor that the cache tasks use to reach playbackManager.
     */
    public static AudioPlayer getPlaybackManager(SongSearchAdapter adapter) {
        return adapter.playbackManager;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_main_item_for_add_lyrical, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder itemViewHolder, int i) {
        Logger.debug("ONCRE", "onBindViewHolder : " + i);
        // Every listener below captures boundPosition, so clicks act on the position at bind
        // time. The filter can shrink visibleSongs afterwards, which is why each listener checks
        // the size again.
        final int boundPosition = itemViewHolder.getAdapterPosition();
        Logger.debug("ONCRE", "onBindViewHolder : " + boundPosition);
        // A position past the end returns before anything is set, so the holder keeps its old
        // content and its old listeners.
        if (boundPosition >= this.activity.visibleSongs.size()) {
            return;
        }
        final MusicData musicData = this.activity.visibleSongs.get(boundPosition);
        itemViewHolder.useText.setText("use");
        itemViewHolder.nameText.setText(musicData.track_displayName);
        // The end time always shows this fixed text, not the track's duration.
        itemViewHolder.endTimeText.setText("00.30");
        Glide.with(this.activity).load(musicData.getThumb()).into(itemViewHolder.thumbImage);
        if (musicData.isFaverite) {
            itemViewHolder.favoriteIcon.setSelected(true);
        } else {
            itemViewHolder.favoriteIcon.setSelected(false);
        }
        // Offline rows show the use-music layout. Other rows show the download layout with the
        // ring hidden; the block near the end of this method shows the ring again during an active
        // download.
        if (!musicData.isAvailableOffline) {
            itemViewHolder.downloadLayout.setVisibility(View.VISIBLE);
            itemViewHolder.useMusicLayout.setVisibility(View.GONE);
            itemViewHolder.iconDownloadLayout.setVisibility(View.VISIBLE);
            itemViewHolder.downloadProgress.setVisibility(View.GONE);
        } else {
            itemViewHolder.downloadLayout.setVisibility(View.GONE);
            itemViewHolder.useMusicLayout.setVisibility(View.VISIBLE);
            itemViewHolder.iconDownloadLayout.setVisibility(View.GONE);
        }
        // This block sets the selected state and icon from checkedTrackId. The currentUrl block
        // below runs for every row and overwrites them, so currentUrl decides how the row finally
        // looks.
        if (checkedTrackId != -1) {
            if (checkedTrackId == musicData.track_Id) {
                itemViewHolder.thumbImage.setSelected(true);
                itemViewHolder.useText.setSelected(true);
                itemViewHolder.playPauseIcon.setImageResource(R.drawable.ic_pause);
                itemViewHolder.useText.setSelected(true);
                Logger.debug("check", "T checked=" + checkedTrackId + "  Position=" + boundPosition);
            } else {
                itemViewHolder.thumbImage.setSelected(false);
                itemViewHolder.useText.setSelected(false);
                itemViewHolder.playPauseIcon.setImageResource(R.drawable.ic_play);
                itemViewHolder.useText.setSelected(false);
                Logger.debug("check", "F checked=" + checkedTrackId + "  Position=" + boundPosition);
            }
        }
        // Example: after MainCacheTask sets currentUrl to track A's data path, rows for A get the
        // pause icon and every other row gets the play icon.
        if (AudioPlayer.currentUrl.equals(musicData.getTrack_data())) {
            itemViewHolder.thumbImage.setSelected(true);
            itemViewHolder.useText.setSelected(true);
            itemViewHolder.playPauseIcon.setImageResource(R.drawable.ic_pause);
            itemViewHolder.useText.setSelected(true);
            Logger.debug("check", "T checked=" + checkedTrackId + "  Position=" + boundPosition);
        } else {
            itemViewHolder.thumbImage.setSelected(false);
            itemViewHolder.useText.setSelected(false);
            itemViewHolder.playPauseIcon.setImageResource(R.drawable.ic_play);
            itemViewHolder.useText.setSelected(false);
            Logger.debug("check", "F checked=" + checkedTrackId + "  Position=" + boundPosition);
        }
        if (!musicData.isAvailableOffline) {
            Logger.debug("CCC", boundPosition + "isAvailableOffline==false");
            itemViewHolder.downloadLayout.setVisibility(View.VISIBLE);
            itemViewHolder.useMusicLayout.setVisibility(View.GONE);
            itemViewHolder.iconDownloadLayout.setVisibility(View.VISIBLE);
            itemViewHolder.downloadProgress.setVisibility(View.GONE);
            // down_prg is cast to int for the ring, so a value of 42.7 shows as 42.
            if (musicData.isDownloading) {
                Logger.debug("CCCCC", boundPosition + "isDownloading==true:::" + musicData.down_prg);
                itemViewHolder.downloadProgress.setVisibility(View.VISIBLE);
                itemViewHolder.downloadProgress.setProgress((int) musicData.down_prg);
            } else {
                Logger.debug("CCC", boundPosition + "isDownloading==false");
                itemViewHolder.downloadProgress.setVisibility(View.GONE);
            }
        }
        // Toggles the favorite from the icon's own selected state, keeps favoriteNames free of
        // duplicates, and saves the whole list as JSON after either branch.
        itemViewHolder.favoriteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount++;
                if (boundPosition >= SongSearchAdapter.this.activity.visibleSongs.size()) {
                    return;
                }
                if (itemViewHolder.favoriteIcon.isSelected()) {
                    itemViewHolder.favoriteIcon.setSelected(false);
                    musicData.setFaverite(false);
                    SongSearchAdapter.this.activity.favoriteNames.remove(musicData.track_displayName);
                } else {
                    // initialized is cleared only when a favorite is added, not when one is
                    // removed.
                    SongSearchAdapter.this.activity.initialized = false;
                    itemViewHolder.favoriteIcon.setSelected(true);
                    musicData.setFaverite(true);
                    if (!SongSearchAdapter.this.activity.favoriteNames.contains(musicData.track_displayName)) {
                        SongSearchAdapter.this.activity.favoriteNames.add(musicData.track_displayName);
                    }
                }
                // Display names are stored, not ids. Two tracks with the same name share one
                // entry, and removing either one removes the name for both.
                PrefsHelper.obtain(SongSearchAdapter.this.activity).putString("pref_key_tag_liste", new Gson().toJson(SongSearchAdapter.this.activity.favoriteNames));
            }
        });
        // Each bind creates new listeners that hold this bind's position, track and holder. They
        // replace the listeners from any earlier bind of the same holder.
        itemViewHolder.mainClickArea.setOnClickListener(new MainClickListener(this, boundPosition, musicData, itemViewHolder));
        itemViewHolder.playPauseArea.setOnClickListener(new PlayPauseClickListener(this, boundPosition, musicData, itemViewHolder));
        itemViewHolder.downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount++;
                if (boundPosition >= SongSearchAdapter.this.activity.visibleSongs.size()) {
                    return;
                }
                if (new AudioPlayer().isNetworkOrWarn(SongSearchAdapter.this.activity, true)) {
                    String SongDownloadUri = musicData.SongDownloadUri;
                    // isSongDownloading works as an app-wide gate: while it is true, every row refuses
                    // to start a download and shows a toast.
                    if (MyApplication.isSongDownloading) {
                        Activity activity = SongSearchAdapter.this.activity;
                        Toast.makeText(activity, activity.getString(R.string.please_wait_untill) , Toast.LENGTH_SHORT).show();
                    } else if (!musicData.isDownloading) {
                        MyApplication.isSongDownloading = true;
                        musicData.setDownloading(true);
                        itemViewHolder.downloadIcon.setVisibility(View.GONE);
                        itemViewHolder.downloadProgress.setVisibility(View.VISIBLE);
                        itemViewHolder.downloadProgress.setProgress(0.0f);
                        SongSearchAdapter.this.activity.downloadSong(musicData);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // visibleSongs can be null before the activity fills it, and the count is then 0.
        ArrayList<MusicData> arrayList = this.activity.visibleSongs;
        if (arrayList != null) {
            return arrayList.size();
        }
        return 0;
    }

    /**
     * Works like readAssetJson with a fixed asset name. It returns null when the asset cannot be
     * opened or read.
     */
    public String readBundleJson() {
        try {
            InputStream open = this.activity.getAssets().open("asset_bundle_json.json");
            byte[] bArr = new byte[open.available()];
            open.read(bArr);
            open.close();
            return new String(bArr, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the whole named asset as a UTF-8 string. It returns null on any IOException.
     */
    public String readAssetJson(String str) {
        try {
            InputStream open = this.activity.getAssets().open(str);
            byte[] bArr = new byte[open.available()];
            open.read(bArr);
            open.close();
            return new String(bArr, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public Filter getFilter() {
        // performFiltering runs on the Filter's worker thread and publishResults on the UI thread,
        // so visibleSongs is replaced only on the UI thread.
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                String query = charSequence.toString();
                ArrayList<MusicData> filtered;
                if (query.isEmpty()) {
                    filtered = SongSearchAdapter.this.allTracks;
                } else {
                    ArrayList arrayList = new ArrayList();
                    Iterator<MusicData> it = SongSearchAdapter.this.allTracks.iterator();
                    while (it.hasNext()) {
                        MusicData next = it.next();
                        // A case-insensitive substring match on the display name: the query "lo"
                        // matches "Hello World".
                        if (next.track_displayName.toLowerCase().contains(query.toLowerCase())) {
                            arrayList.add(next);
                        }
                    }
                    filtered = arrayList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The list object is replaced, not changed in place. Positions captured by earlier
                // binds can then point past the end or at a different track.
                SongSearchAdapter.this.activity.visibleSongs = (ArrayList) filterResults.values;
                SongSearchAdapter.this.notifyDataSetChanged();
            }
        };
    }

    // Unpacks the template bundles and hands the selected song over to the Unity player.
    public void prepareTrack(MusicData track) {

        ArrayList<ParticalModel> mignetEffet = new ArrayList<>();
        // Only entry 0 of the parsed bundle list is used, and an empty list makes get(0) throw.
        mignetEffet.addAll(ThemeFileStore.parseParticalModels(readBundleJson()));
        if (mignetEffet.get(0).isFromAsset()) {
            try {
                // Decryption errors are printed and ignored. The Unity message below still carries
                // the cache path even if the file was not written.
                decryptAssetFile(activity, mignetEffet.get(0).getBundleLocalPath(), new File(mignetEffet.get(0).getBundleCatchPath()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ArrayList<ParticalModel> mignetEffet1 = new ArrayList<>();
        mignetEffet1.addAll(ThemeFileStore.parseParticalModels(readAssetJson("asset_audio_story.json")));

        // Picks a random entry: with 4 entries, nextInt(4) gives 0 to 3. An empty list makes
        // nextInt throw IllegalArgumentException.
        int b_pos = new Random().nextInt(mignetEffet1.size());

        if (mignetEffet1.get(b_pos).isFromAsset()) {
            try {
                decryptAssetCopy(activity, mignetEffet1.get(b_pos).getBundleLocalPath(), new File(mignetEffet1.get(b_pos).getBundleCatchPath()));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        // lastArtist is set only on a call made while it is empty. Later calls keep the first
        // random bundle path.
        if (MyApplication.getInstance().lastArtist.equals("")) {
            MyApplication.getInstance().lastArtist = mignetEffet1.get(b_pos).getBundleCatchPath();
        }


        // Both paths point inside the track's unzipped folder, so this method must run after a
        // cache task has unzipped the track.
        String jsonPath = track.getUnZipPath() + File.separator + "json.json";
        String imagePath = track.getUnZipPath() + File.separator + "ibig.jpg";

        // MainCacheTask sets currentUrl just before calling this method. When currentUrl is empty,
        // the method only shows the toast at the end.
        if (!AudioPlayer.currentUrl.equals("")) {
            // Four parts joined with '?': song path, lyric JSON path, bundle cache path and the
            // getPrefbName value.
            String songPath = AudioPlayer.currentUrl + "?" + jsonPath + "?" + mignetEffet.get(0).getBundleCatchPath() + "?" + mignetEffet.get(0).getPrefbName();
            if (!templateMode) {
                UnityPlayer.UnitySendMessage("LoadTemplate", "LoadAssetBundleWithSongBundleLyricAndTemplate", songPath);
                // A null watermark flag becomes "0" and is logged as an analytics event before it
                // is sent.
                if (MyApplication.removeWatermarkFlag == null) {
                    MyApplication.removeWatermarkFlag = "0";
                    MyApplication.getInstance().logAnalyticsEvent("isRemoveWaterEnable_null", new Bundle());
                }
                UnityPlayer.UnitySendMessage("ExportController", "isWatermarkRemovable", MyApplication.removeWatermarkFlag);
                try {
                    if (MyApplication.unityPlayerActivity != null) {
                        MyApplication.unityPlayerActivity.mainLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Without the Unity activity a toast is shown instead of the editor calls. This
                // activity still finishes, and the Unity messages above have already been sent.
                if (MyApplication.unityPlayerActivity != null) {
                    MyApplication.unityPlayerActivity.prepareTemplatePreview();
                    MyApplication.unityPlayerActivity.hideSongSelection();
                    MyApplication.unityPlayerActivity.showTemplateEditor();
                    MyApplication.unityPlayerActivity.lyricsPath = mignetEffet.get(0).getBundleCatchPath() + "?" + mignetEffet.get(0).getPrefbName();
                    MyApplication.unityPlayerActivity.loadSelectedTemplate();
                } else {
                    try {
                        Toast.makeText(activity, "Something wrong,Please Restart Tunevid!", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
                activity.finish();
            } else {
                String filePath = AudioPlayer.currentUrl;
                int audioDuration = getAudioDuration(filePath, activity);
                // Example: 30500 ms becomes 30 seconds, because toSeconds truncates.
                long durationInSeconds = TimeUnit.MILLISECONDS.toSeconds(audioDuration);
                // Routing order: audio story (a preview reload or a new story), then editor music,
                // then a lyric song, then slideshow music while isMusicAdding is set.
                if (SongActivity.isFromAudioStory) {
                    if (SongActivity.isFromPreview) {
                        UnityPlayer.UnitySendMessage("AudioStory", "LoadNewSong", filePath + "?" + jsonPath + "?" + track.getTrack_displayName());
                        activity.finish();
                    } else {
                        MyApplication.getInstance().homeNativeAdId="Search_Audio_Story_Video_Create";
                        // The story message has five '?'-joined parts: lastArtist path, song,
                        // lyric JSON, image and display name.
                        UnityPlayer.UnitySendMessage("AudioStory", "AudioStoryData", MyApplication.getInstance().lastArtist + "?" + filePath + "?" + jsonPath + "?" + imagePath + "?" + track.getTrack_displayName());
                        if (MyApplication.unityPlayerActivity != null) {
                            MyApplication.unityPlayerActivity.hideSongSelection();
                            MyApplication.unityPlayerActivity.openAudioStoryEditor();
                            MyApplication.unityPlayerActivity.setAudioStoryMode(true);
                            MyApplication.unityPlayerActivity.firstLaunch = true;
                            MyApplication.unityPlayerActivity.showLoadingDialog();
                            MyApplication.unityPlayerActivity.resetPreview();
                            MyApplication.unityPlayerActivity.refreshExportOptions();
                        }
                        // Finishes this activity, then the home, video creation and song
                        // activities when each one is set.
                        activity.finish();
                        if (MyApplication.homeActivity != null){
                            MyApplication.homeActivity.finish();
                        }
                        if (MyApplication.videoCreationActivity != null){
                            MyApplication.videoCreationActivity.finish();
                        }

                        if (MyApplication.songActivity != null){
                            MyApplication.songActivity.finish();
                        }
                    }
                    UnityPlayer.UnitySendMessage("ExportController", "isWatermarkRemovable", MyApplication.removeWatermarkFlag);
                } else {
                    if (SongActivity.isFromEditor) {

                        UnityPlayer.UnitySendMessage("SelectMusic", "LoadVideoEditMusic", filePath + "?0?" + durationInSeconds);

                    } else if (!UnityPlayerActivity.isMusicAdding) {
                        UnityPlayer.UnitySendMessage("SelectMusic", "LoadMyLyricsAndSong", filePath+ "?" +jsonPath);
                    } else {
                        UnityPlayer.UnitySendMessage("SelectMusic", "LoadSlideshowMusic", filePath + "?0?" + durationInSeconds);
                    }
                    activity.finish();
                }
            }
            // Runs after every branch that had a non-empty currentUrl, including branches that
            // already finished the song activity.
            if(MyApplication.songActivity!=null){
                MyApplication.songActivity.finish();
            }
            return;
        }
        Toast.makeText(activity, "Must select audio", Toast.LENGTH_SHORT).show();
    }

    /**
     * Looks up the row views once per holder, so binding and the listeners use these fields
     * directly.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView downloadIcon;
        public DonutProgress downloadProgress;
        public LinearLayout downloadLayout;
        public TextView endTimeText;
        public ImageView favoriteIcon;
        public LinearLayout imageLayout;
        public RelativeLayout iconDownloadLayout;
        public LinearLayout mainClickArea;
        public TextView nameText;
        public ImageView playPauseIcon;
        public LinearLayout playPauseArea;
        public ImageView thumbImage;
        public RelativeLayout useMusicLayout;
        public TextView useText;

        public ItemViewHolder(View view) {
            super(view);
            this.favoriteIcon = view.findViewById(R.id.ivFaverite);
            this.mainClickArea = view.findViewById(R.id.LLMainClick);
            this.useText = view.findViewById(R.id.ivNextbtn);
            this.playPauseArea = view.findViewById(R.id.LLplaypause);
            this.nameText = view.findViewById(R.id.tvMusicName);
            this.thumbImage = view.findViewById(R.id.image_content);
            this.endTimeText = view.findViewById(R.id.tvMusicEndTime);
            this.imageLayout = view.findViewById(R.id.image_layout);
            this.downloadLayout = view.findViewById(R.id.ll_download);
            this.useMusicLayout = view.findViewById(R.id.llUseMusic);
            this.iconDownloadLayout = view.findViewById(R.id.llIconDownload);
            this.downloadIcon = view.findViewById(R.id.iv_dowload);
            this.playPauseIcon = view.findViewById(R.id.ivPopularPlayPause);
            this.downloadProgress = view.findViewById(R.id.donut_progress);
            // A max of 100 sets the scale for the values passed to setProgress in onBindViewHolder
            // and in the click handlers.
            this.downloadProgress.setMax(100);
        }
    }
}
