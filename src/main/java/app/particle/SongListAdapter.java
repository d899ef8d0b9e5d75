/*
 * Binds a paged song list to a RecyclerView with three row kinds: song rows, native-ad rows and a
 * loading footer, all read from the fragment's MyDataSet on every call. A tap on a song that is
 * available offline decrypts and unzips its bundle on a background thread, stores the track in
 * AudioPlayer.currentUrl and calls startSong. startSong builds a "?"-joined path string and hands
 * it to the Unity side, either through navigateAfterExport with a request code or through
 * UnityPlayer.UnitySendMessage, chosen by static mode flags and a stored preference. Songs that
 * are not offline start a download through the fragment instead, behind the app-wide
 * MyApplication.isTrackDownloading flag. The play/pause control toggles preview playback, and
 * currentTrackName decides which row is drawn as playing when rows are rebound.
 */
package app.particle;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.bumptech.glide.Glide;
import com.example.beely.wsstatus.view.RoundedImageView;
import com.example.beely.activity.SongActivity;
import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.drafdatabase.AudioDraf;
import com.example.beely.model.MusicData;
import com.example.beely.model.ParticalModel;
import com.example.beely.songUtils.RoundProgressTextView;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.bundle.BundleFiles;
import app.bundle.ThemeFileStore;
import app.bundle.PrefsHelper;
import app.category.CategorySongFragment;
import app.log.Logger;
import app.media.AudioPlayer;

public class SongListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Name of the track being previewed. onBindViewHolder compares it, ignoring case, with each
     * row's display name to pick the playing or idle style. PlayPauseCopyTask sets it on play and
     * clears it to "" on pause.
     */
    public String currentTrackName = "";
    /**
     * Starts at -1 and changes only through setCurrentTrack. Its current value is passed to every
     * player.playAudio call.
     */
    public int currentIndex = -1;
    public String currentSongTag = "";
    public PrefsHelper preferences;
    public AudioPlayer player;
    /**
     * View type for the footer row. It has to differ from 0 (song row) and 1 (native ad row),
     * which getItemViewType and onCreateViewHolder also use.
     */
    public final int loadingViewType = 4;

    /**
     * Owns the row data (MyDataSet), the paging flags isLastPage and resetNoInterNet, and the
     * loadMore and downloadSong calls. Every position in this adapter is an index into its
     * MyDataSet.
     */
    private CategorySongFragment songData;
    private Context context;

    /**
     * Rows are read from songActivity.MyDataSet, not kept in the adapter. Changes to that list
     * become visible only after the adapter is notified.
     */
    public SongListAdapter(ArrayList<MusicData> list, Context context, CategorySongFragment songActivity) {
        this.context = context;
        // One player for the adapter's lifetime. PlayPauseCopyTask uses it to start and stop
        // previews.
        player = new AudioPlayer();
        preferences = PrefsHelper.obtain(context);
        songData = songActivity;
    }

    /**
     * Sends the chosen song to the Unity side. It needs AudioPlayer.currentUrl to hold the track
     * path already, and ZipCopyTask sets it just before calling. If the URL is empty, only a toast
     * is shown.
     */
    public void startSong(MusicData musicData) {
        // Both paths are fixed file names inside the song's unzipped folder. For example, an unzip
        // path of /x/song gives /x/song/json.json and /x/song/ibig.jpg.
        final String storyPath = musicData.getUnZipPath() + File.separator + "json.json";
        final String thumbPath = musicData.getUnZipPath() + File.separator + "ibig.jpg";
        if (!AudioPlayer.currentUrl.equals("")) {
            final String trackPath = AudioPlayer.currentUrl;
            Logger.debug("SONGGGGU", "final :  " + new File(trackPath).exists());

            final ArrayList<ParticalModel> models2 = new ArrayList<>();
            final int index;
            // The models come from a JSON asset. nextInt(size) picks an index in [0, size), so
            // with one model it is always 0, and with an empty list nextInt throws
            // IllegalArgumentException before the task starts.
            models2.addAll(ThemeFileStore.parseParticalModels(readAssetText("asset_audio_story.json")));
            Random randomGenerator = new Random();
            index = randomGenerator.nextInt(models2.size());
            // Decryption and the duration lookup run off the main thread. All UI work, activity
            // calls and Unity messages happen in onPostExecute on the main thread.
            new AsyncTask<Void, Void, Void>() {

                // These fields are written in doInBackground and read in onPostExecute. AsyncTask
                // makes the background results visible to the main thread.
                int durationInMS;
                String playUrl;
                long durationinSeconds;

                @Override
                protected Void doInBackground(Void... voids) {
                    // Only asset-backed models are decrypted into their cache path. A failure is
                    // printed and the task goes on, so lastArtist may point at a file that was
                    // not written.
                    if (models2.get(index).isFromAsset()) {
                        try {
                            decryptAsset(context, models2.get(index).getBundleLocalPath(), new File(models2.get(index).getBundleCatchPath()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // lastArtist is set only while it is empty, so the first chosen bundle path
                    // stays for later songs until something else resets it.
                    if (MyApplication.getInstance().lastArtist.equals(""))
                        MyApplication.getInstance().lastArtist = models2.get(index).getBundleCatchPath();
                    // For example, trackPath /a/s.mp3 and storyPath /x/song/json.json give
                    // "/a/s.mp3?/x/song/json.json".
                    playUrl = trackPath + "?" + storyPath;
                    durationInMS = readMediaDuration(trackPath, context);
                    // toSeconds truncates, so 30500 ms becomes 30. If the duration cannot be read
                    // it is 0, which gives 0 seconds.
                    durationinSeconds = TimeUnit.MILLISECONDS.toSeconds(durationInMS);

                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // The branches are checked in this order, so isFromAudioStory wins over
                    // isFromEditor, which wins over isMusicAdding. Only when none is set does
                    // the lyrics path below run.
                    if (SongActivity.isFromAudioStory) {
                        // Outside preview mode the Unity activity is reset and loaded with
                        // audio-story state, then navigated with request code 3. Nothing happens
                        // here if unityPlayerActivity is null.
                        if (!SongActivity.isFromPreview) {
                            if (MyApplication.unityPlayerActivity != null) {
                                MyApplication.unityPlayerActivity.resetVideoTemplateTabs();
                                MyApplication.unityPlayerActivity.showOverlayLayouts();
                                MyApplication.unityPlayerActivity.showAudioStoryBar(true);
                                MyApplication.unityPlayerActivity.firstLaunch = true;
                                MyApplication.unityPlayerActivity.loadAudioStories();
                                MyApplication.unityPlayerActivity.defaultStyleMap();
                                MyApplication.unityPlayerActivity.loadFilters();
                                // The random model chosen above sets the aspect ratio, so repeated
                                // calls can pick different models.
                                MyApplication.unityPlayerActivity.aspectRatio = models2.get(index).getPrefbName();
                                MyApplication.getInstance().homeNativeAdId = "Audio_Story_Video_Create";
                                MyApplication.videoPath = trackPath + "?" + storyPath;
                                MyApplication.fontPath = MyApplication.getInstance().lastArtist;
                                MyApplication.previewPath = musicData.getTrack_displayName();
                                MyApplication.tempPath = thumbPath;

                                // A draft and the song's JSON are recorded only when the Unity
                                // activity's launchType is exactly "Audio".
                                if ("Audio".equals(MyApplication.unityPlayerActivity.launchType)) {
                                    MyApplication.audioDraft = new AudioDraf();
                                    MyApplication.audioDraft.setThemeId(String.valueOf(musicData.getTrack_Id()));
                                    MyApplication.audioDraft.setThemeImage(musicData.getThumb());
                                    MyApplication.thumbnailPath = new Gson().toJson(musicData).toString();
                                }
                                // Five parts joined by "?" in this order: lastArtist, track path,
                                // story path, thumbnail path, display name. With track /a/s.mp3
                                // the string reads
                                // lastArtist?/a/s.mp3?/x/song/json.json?/x/song/ibig.jpg?name.
                                MyApplication.unityPlayerActivity.navigateAfterExport(
                                        MyApplication.getInstance().lastArtist + "?" + trackPath + "?" + storyPath + "?" + thumbPath + "?" + musicData.getTrack_displayName()
                                        , context, 3);
                            }

                        } else {
                            // Every branch below reads this preference, which defaults to "yes".
                            // "yes" in any case goes through navigateAfterExport with a request
                            // code. Any other value sends the data straight to Unity and closes
                            // screens.
                            if (PrefsHelper.getInstance(context).getString("tag_bly_blk_bg_song_ad_display", "yes").equalsIgnoreCase("yes")) {
                                MyApplication.videoPath = trackPath + "?" + storyPath;
                                MyApplication.tempPath = thumbPath;
                                if ("Audio".equals(MyApplication.unityPlayerActivity.launchType)) {
                                    MyApplication.thumbnailPath = new Gson().toJson(musicData).toString();
                                }
                                MyApplication.previewPath = musicData.getTrack_displayName();
                                // Preview mode uses request code 12 and a three-part string: track
                                // path, story path and display name.
                                MyApplication.unityPlayerActivity.navigateAfterExport
                                        (trackPath + "?" + storyPath + "?" + musicData.getTrack_displayName()
                                                , context, 12);
                            } else {
                                // Direct path: the two Unity messages are sent first, and then the
                                // home, video-creation and current activities are finished. This
                                // returns control to the Unity screen.
                                UnityPlayer.UnitySendMessage("AudioStory", "LoadNewSong", trackPath + "?" + storyPath + "?" + musicData.getTrack_displayName());
                                UnityPlayer.UnitySendMessage("ExportController", "isWatermarkRemovable", MyApplication.removeWatermarkFlag);
                                if (MyApplication.homeActivity != null)
                                    MyApplication.homeActivity.finish();
                                if (MyApplication.videoCreationActivity != null)
                                    MyApplication.videoCreationActivity.finish();
                                // context must be a SongActivity. Any exception from the cast or
                                // from finish is caught and printed, and the screen stays open.
                                try {
                                    ((SongActivity) context).finish();
                                    ((Activity) context).finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else if (SongActivity.isFromEditor) {
                        if (PrefsHelper.getInstance(context).getString("tag_bly_blk_bg_song_ad_display", "yes").equalsIgnoreCase("yes")) {
                            // musicFolderPath carries the duration in seconds as text, for example
                            // "30".
                            MyApplication.musicFolderPath = String.valueOf(durationinSeconds);
                            // The editor string is track path, then a literal 0, then the seconds,
                            // for example "/a/s.mp3?0?30", with request code 13.
                            MyApplication.unityPlayerActivity.navigateAfterExport
                                    (trackPath + "?0?" + durationinSeconds
                                            , context, 13);
                        } else {
                            UnityPlayer.UnitySendMessage("SelectMusic", "LoadVideoEditMusic", trackPath + "?0?" + durationinSeconds);
                            try {
                                ((SongActivity) context).finish();
                                ((Activity) context).finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (UnityPlayerActivity.isMusicAdding) {
                        if (PrefsHelper.getInstance(context).getString("tag_bly_blk_bg_song_ad_display", "yes").equalsIgnoreCase("yes")) {

                            // Same string format as the editor branch but request code 15.
                            // musicFolderPath is set after the navigation call returns.
                            MyApplication.unityPlayerActivity.navigateAfterExport(
                                    trackPath + "?0?" + durationinSeconds, context, 15);
                            MyApplication.musicFolderPath = String.valueOf(durationinSeconds);
                        } else {
                            UnityPlayer.UnitySendMessage("SelectMusic", "LoadSlideshowMusic", trackPath + "?0?" + durationinSeconds);
                            // The music-adding mode is cleared only in this direct branch. In the
                            // preference branch the flag stays set.
                            UnityPlayerActivity.isMusicAdding = false;
                            try {
                                ((SongActivity) context).finish();
                                ((Activity) context).finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (PrefsHelper.getInstance(context).getString("tag_bly_blk_bg_song_ad_display", "yes").equalsIgnoreCase("yes")) {
                            // Only when songTitle is "BLS" is the lyrics play URL also stored as
                            // videoPath.
                            if (MyApplication.unityPlayerActivity.songTitle.equals("BLS")) {
                                MyApplication.videoPath = playUrl;
                            }
                            // Lyrics mode passes playUrl (track path, "?", story path) with
                            // request code 14.
                            MyApplication.unityPlayerActivity.navigateAfterExport(
                                    playUrl
                                    , context, 14);
                        } else {
                            UnityPlayer.UnitySendMessage("SelectMusic", "LoadMyLyricsAndSong", playUrl);
                            try {
                                ((SongActivity) context).finish();
                                ((Activity) context).finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }.execute();
        } else {
            Toast.makeText(context, "Must select audio", Toast.LENGTH_SHORT).show();
        }
    }


    //For Music Function
    private static int readMediaDuration(String path, Context context) {
        try {
            MediaPlayer mp = MediaPlayer.create(context, Uri.parse(path));
            if (mp != null) {
                int duration = mp.getDuration();
                mp.release();
                return duration;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Runs cryptAsset in decrypt mode and passes its exceptions to the caller.
     */
    private void decryptAsset(Context context, String localPath, File catchPath) throws Exception {
        cryptAsset(Cipher.DECRYPT_MODE, context, localPath, catchPath);
    }

    /**
     * Reads the whole asset into a buffer, runs it through one Blowfish doFinal call, and writes
     * the result to catchPath. Input and output are both held in memory at once. mode decides
     * whether the asset is decrypted or encrypted.
     */
    private void cryptAsset(int mode, Context context, String localPath, File catchPath) throws Exception {
        // Here you read the encrypted Asset data
        // mode is either Cipher.DECRYPT_MODE or Cipher.ENCRYPT_MODE
        byte[] buffer;
        // The key bytes come from the string returned by BundleFiles.getSignatureKey. A different
        // key string gives different output, or a padding failure on decrypt.
        SecretKeySpec key = new SecretKeySpec(BundleFiles.getSignatureKey(context).getBytes(), "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(mode, key);
        InputStream is = context.getAssets().open(localPath);

        int size = is.available();

        buffer = new byte[size];
        is.read(buffer);

        // Perform the final decryption step
        byte[] outputBytes = cipher.doFinal(buffer);
        // FileOutputStream replaces any file already at catchPath.
        FileOutputStream fos = new FileOutputStream(catchPath);
        fos.write(outputBytes);
        is.close();
        fos.close();
    }

    /**
     * The footer shows a retry button while the fragment reports resetNoInterNet and a spinner
     * otherwise. Tapping retry switches to the spinner at once and asks the fragment for the next
     * page.
     */
    private void bindLoadingHolder(final LoadingHolder holder) {
        if (songData.resetNoInterNet) {
            holder.retryButton.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            holder.retryButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
        }

        holder.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every click handler in this adapter increments this shared app-wide counter.
                MyApplication.getInstance().clickCount++;
                holder.retryButton.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                songData.loadMore();
            }
        });
    }

    /**
     * Reads a whole asset as UTF-8 text. On IOException it prints the error and returns null,
     * which startSong passes straight to the model parser.
     */
    public String readAssetText(String str) {

        try {
            InputStream rawResource = context.getAssets().open(str);
            int size = rawResource.available();
            byte[] buffer = new byte[size];
            rawResource.read(buffer);
            rawResource.close();
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Stores the tag and the index. The index is what later playAudio calls receive as
     * currentIndex.
     */
    public void setCurrentTrack(String song, int index) {
        currentSongTag = song;
        currentIndex = index;
    }

    /**
     * For example, 20 loaded songs that are not the last page give 21 rows, and row 20 is the
     * footer. Once isLastPage is set the footer row disappears.
     */
    @Override
    public int getItemCount() {
        // one extra row for the loading footer
        if (songData.isLastPage) {
            return songData.MyDataSet.size();
        } else {
            return songData.MyDataSet.size() + 1;
        }
    }

    /**
     * Positions past the data are the footer: with 20 items, position 20 returns 4. Items flagged
     * as native ads return 1, and all other items return 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (position >= songData.MyDataSet.size()) {
            return loadingViewType;
        } else if (songData.MyDataSet.get(position).isEetraNative()) {
            Logger.debug("SongNativeAd", "Return AD_TYPE " + position);
            return 1;
        }
        return 0;

    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder mainHolder, final int position) {
        Logger.debug("ONCRE", "onBindViewHolder : " + position);
        // Runs on every bind before any view type check. Any non-null songTitle other than "BLS"
        // is overwritten with "NotTemplate", "BLS" is kept, and null is left as it is.
        if (MyApplication.unityPlayerActivity.songTitle != null) {
            if (!MyApplication.unityPlayerActivity.songTitle.equals("BLS"))
                MyApplication.unityPlayerActivity.songTitle = "NotTemplate";
        }
        // Ad rows get no binding here. Their holder only looks up its container.
        if (mainHolder.getItemViewType() != 1) {
            if (mainHolder.getItemViewType() == loadingViewType) {
                bindLoadingHolder((LoadingHolder) mainHolder);
            } else {
                final MusicData musicData = songData.MyDataSet.get(position);
                final SongHolder holder = (SongHolder) mainHolder;
                holder.nameText.setText(musicData.track_displayName);
                // The duration label is the fixed text "00.30" for every track.
                holder.durationText.setText("00.30");
                // The label follows the static isMusicAdding flag at bind time, so it changes only
                // when rows are rebound.
                holder.nextButton.setText(UnityPlayerActivity.isMusicAdding ? "Use Song" :
                        "Use Lyrics");
                // Glide loads the cover from the item's thumb and shows the placeholder drawable
                // until the image loads.
                Glide.with(context).load(musicData.getThumb()).placeholder(R.drawable.song_bg_color).into(holder.coverImage);
                if (musicData.isFaverite) {
                    holder.favoriteIcon.setSelected(true);
                } else {
                    holder.favoriteIcon.setSelected(false);
                }

                // Offline songs show the use button. Other songs show the download controls.
                // Holders are recycled, so both branches must set every view's visibility.
                if (!musicData.isAvailableOffline) {
                    holder.downloadLayout.setVisibility(View.VISIBLE);
                    holder.useButton.setVisibility(View.GONE);
                    holder.downloadIconLayout.setVisibility(View.VISIBLE);
                    holder.downloadImage.setVisibility(View.VISIBLE);
                    holder.progressView.setVisibility(View.GONE);
                } else {
                    holder.downloadLayout.setVisibility(View.GONE);
                    holder.useButton.setVisibility(View.VISIBLE);
                    holder.downloadIconLayout.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.GONE);
                }

                // Holders are recycled, so both branches reset the selected state, icon and color.
                // Otherwise a reused row would keep the playing style of an earlier song.
                if (currentTrackName.equalsIgnoreCase(musicData.track_displayName)) {
                    holder.coverImage.setSelected(true);
                    holder.nextButton.setSelected(true);
                    holder.downloadProgressLayout.setSelected(true);
                    holder.playPauseIcon.setImageResource(R.drawable.ic_new_pause);
                    holder.nameText.setTextColor(context.getResources().getColor(R.color.white));
                    Logger.debug("check", "T checked=" + currentTrackName + "  Position=" + position);

                } else {
                    holder.coverImage.setSelected(false);
                    holder.playPauseIcon.setImageResource(R.drawable.ic_new_play);
                    holder.nameText.setTextColor(context.getResources().getColor(R.color.white));
                    holder.nextButton.setSelected(false);
                    holder.downloadProgressLayout.setSelected(false);
                    Logger.debug("check", "F checked=" + currentTrackName + "  Position=" + position);
                }
                // While a download runs, the progress ring replaces the download icon. down_prg is
                // cast to int, so 42.7 shows as "42" and animates to 42.
                if (!musicData.isAvailableOffline) {
                    Logger.debug("CCC", position + "isAvailableOffline==false");

                    holder.downloadLayout.setVisibility(View.VISIBLE);
                    holder.useButton.setVisibility(View.GONE);
                    holder.downloadIconLayout.setVisibility(View.VISIBLE);
                    holder.progressView.setVisibility(View.GONE);
                    if (musicData.isDownloading) {
                        Logger.debug("CCCCC", position + "isDownloading==true:::" + musicData.down_prg);
                        holder.progressView.setVisibility(View.VISIBLE);
                        holder.progressView.setText("" + (int) musicData.down_prg);
                        holder.downloadIconLayout.setVisibility(View.GONE);
                        holder.progressView.setProgressAnimated((int) musicData.down_prg, 0);
                    } else {
                        Logger.debug("CCC", position + "isDownloading==false");

                    }
                }
                // Toggles the favorite state on the model and in SongActivity.tagList, which is
                // kept free of duplicate names. The whole list is then saved as JSON under
                // "pref_key_tag_liste". context must be a SongActivity, or the cast throws.
                holder.favoriteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyApplication.getInstance().clickCount++;
                        if (holder.favoriteIcon.isSelected()) {
                            holder.favoriteIcon.setSelected(false);
                            musicData.setFaverite(false);
                            ((SongActivity) context).tagList.remove(musicData.track_displayName);
                        } else {
                            ((SongActivity) context).initialized = false;
                            holder.favoriteIcon.setSelected(true);
                            musicData.setFaverite(true);
                            if (!((SongActivity) context).tagList.contains(musicData.track_displayName))
                                ((SongActivity) context).tagList.add(musicData.track_displayName);
                        }
                        PrefsHelper.obtain(context).putString("pref_key_tag_liste", new Gson().toJson(((SongActivity) context).tagList));
                    }
                });
                // The listeners keep the position from bind time and look it up in songData.MyDataSet
                // when clicked.
                holder.clickLayout.setOnClickListener(new SongItemClickListener(this, musicData, position, holder));
                holder.playPauseLayout.setOnClickListener(new PlayPauseClickListener(this, position, musicData, holder));
                // Checks the network first, with a warning, then the shared busy flag. Only after
                // both checks does it start this item's download.
                holder.downloadImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyApplication.getInstance().clickCount++;
                        if (!new AudioPlayer().isNetworkOrWarn(context, true)) {
                            return;
                        }
                        String zipPath = musicData.SongDownloadUri;
                        // isTrackDownloading works as a single app-wide busy flag. While it is set, any
                        // other download or play request only shows a toast.
                        if (MyApplication.isTrackDownloading) {
                            Toast.makeText(context, context.getString(R.string.please_wait_untill), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // isDownloading stops a second request for the same item. The global flag
                        // is set before the fragment starts the download.
                        if (!musicData.isDownloading) {
                            MyApplication.isTrackDownloading = true;
                            musicData.setDownloading(true);
                            holder.downloadImage.setVisibility(View.GONE);
                            holder.progressView.setVisibility(View.VISIBLE);
                            holder.downloadIconLayout.setVisibility(View.GONE);
                            holder.progressView.setProgressAnimated((int) musicData.down_prg, 0);
                            songData.downloadSong(musicData);
                        }
                    }
                });
            }
        }

    }

    /**
     * Maps view type 1 to the ad layout and 4 to the loading footer. Any other type gets a song
     * row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == 1) {
            Logger.debug("SongNativeAd", "Ad_Type");
            View v1 = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.admob_native_ad_container_song_list_obj, parent, false);
            vh = new NativeAdHolder(v1, viewType);
        } else if (viewType == loadingViewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            vh = new LoadingHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_main_item_for_add_lyrical, parent, false);
            vh = new SongHolder(v);
        }
        return vh;
    }


    /**
     * Footer row holding the spinner and retry button that bindLoadingHolder toggles.
     */
    private class LoadingHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        Button retryButton;

        LoadingHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
            retryButton = itemView.findViewById(R.id.btnRetry);
        }
    }

    /**
     * Caches the song row's views once per inflated layout, so binding does no findViewById
     * lookups.
     */
    public class SongHolder extends RecyclerView.ViewHolder {
        public ImageView downloadImage;
        ImageView favoriteIcon;
        public RelativeLayout useButton;
        public LinearLayout coverLayout;
        LinearLayout downloadLayout;
        RelativeLayout downloadIconLayout;
        public TextView nameText;
        TextView durationText;
        TextView nextButton;
        RoundProgressTextView progressView;
        LinearLayout clickLayout, playPauseLayout;
        public RoundedImageView coverImage;
        public LinearLayout downloadProgressLayout;
        ImageView playPauseIcon;

        public SongHolder(final View itemView) {
            super(itemView);
            favoriteIcon = itemView.findViewById(R.id.ivFaverite);
            nextButton = itemView.findViewById(R.id.ivNextbtn);
            clickLayout = itemView.findViewById(R.id.LLMainClick);
            nameText = itemView.findViewById(R.id.tvMusicName);
            coverImage = itemView.findViewById(R.id.image_content);
            durationText = itemView.findViewById(R.id.tvMusicEndTime);
            coverLayout = itemView.findViewById(R.id.image_layout);
            downloadLayout = itemView.findViewById(R.id.ll_download);
            useButton = itemView.findViewById(R.id.llUseMusic);
            downloadIconLayout = itemView.findViewById(R.id.llIconDownload);
            downloadProgressLayout = itemView.findViewById(R.id.llDownloadLayout);
            downloadImage = itemView.findViewById(R.id.iv_dowload);
            playPauseIcon = itemView.findViewById(R.id.ivPopularPlayPause);
            playPauseLayout = itemView.findViewById(R.id.LLplaypause);
            progressView = itemView.findViewById(R.id.donut_progress);

        }
    }

    /**
     * Captures the item, its bind-time position and the holder. A tap either opens an offline song
     * or starts its download.
     */
    private class SongItemClickListener implements View.OnClickListener {
        private final SongListAdapter adapter;
        private final MusicData data;
        private final int position;
        private final SongHolder holder;

        public SongItemClickListener(SongListAdapter songListAdapter, MusicData musicData, int position, SongHolder holder) {
            this.adapter = songListAdapter;
            this.data = musicData;
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            MyApplication.getInstance().clickCount++;
            // The item's JSON is stored in videoPath before the offline check, so a tap that only
            // starts a download still overwrites it.
            MyApplication.videoPath = new Gson().toJson(data).toString();

            if (MyApplication.unityPlayerActivity.songTitle.equals("BLS")) {
                MyApplication.thumbnailPath = new Gson().toJson(data).toString();
            }

            // The offline flag is read from the list entry at the bind-time position when the tap
            // happens, not from the captured data.
            if (adapter.songData.MyDataSet.get(position).isAvailableOffline) {
                Logger.debug("SELELLELLEPOS", "cp" + adapter.currentTrackName + "==" + position);
                // Offline: decrypt and unzip if needed, then start the song. Otherwise the same
                // network, busy-flag and download steps as the download icon run.
                new ZipCopyTask(this).execute();
            } else {
                if (!new AudioPlayer().isNetworkOrWarn(adapter.context, true)) {
                    return;
                }
                if (MyApplication.isTrackDownloading) {
                    Toast.makeText(adapter.context, adapter.context.getString(R.string.please_wait_untill), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!data.isDownloading) {
                    MyApplication.isTrackDownloading = true;
                    data.setDownloading(true);
                    holder.downloadImage.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.downloadIconLayout.setVisibility(View.GONE);
                    holder.progressView.setProgressAnimated((int) data.down_prg, 0);
                    adapter.songData.downloadSong(data);
                }
            }

        }

        /**
         * Decrypts and unzips the song's zip on a background thread, then starts the song on the
         * main thread.
         */
        private class ZipCopyTask extends AsyncTask<Void, Void, Void> {
            /**
             * Fields of the listener (data, adapter, holder) are read through this reference from
             * the background thread.
             */
            private final SongItemClickListener listener;
            /**
             * Set in doInBackground and read in onPostExecute. AsyncTask makes the write visible
             * to the main thread.
             */
            private boolean unzipFailed;

            public ZipCopyTask(SongItemClickListener songItemClickListener) {
                this.listener = songItemClickListener;
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // The decrypted zip is cached. Decryption runs only when the cached file is
                // missing, and its result is not checked before unzipping.
                File tm = new File(listener.data.getZipCatchPath());
                if (!tm.exists()) {
                    BundleFiles.decryptFile(listener.adapter.context,
                            new File(listener.data.getZipLocalPath()),
                            new File(listener.data.getZipCatchPath()));
                }
                File un = new File(listener.data.getUnZipPath());
                // Unzipping is skipped if the folder already exists. On an IOException the
                // partial folder and the cached zip are removed and startSong does not run.
                if (!un.exists()) {
                    try {
                        BundleFiles.unzipBundle(new File(listener.data.getZipCatchPath()),
                                new File(listener.data.getUnZipPath()));
                    } catch (IOException e) {
                        e.printStackTrace();
                        new File(listener.data.getZipCatchPath()).delete();
                        unzipFailed = true;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (unzipFailed) return;
                // startSong reads AudioPlayer.currentUrl, so it has to be set first. After that,
                // every row is rebound.
                AudioPlayer.currentUrl = listener.data.getTrack_data();
                listener.adapter.startSong(listener.data);
                listener.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Same offline and download logic as SongItemClickListener. For an offline song, though, it
     * toggles preview playback instead of starting the song.
     */
    private class PlayPauseClickListener implements View.OnClickListener {
        private final SongListAdapter adapter;
        private final int position;
        private final MusicData data;
        private final SongHolder holder;

        public PlayPauseClickListener(SongListAdapter adapter, int position, MusicData musicData, SongHolder holder) {
            this.adapter = adapter;
            this.position = position;
            this.data = musicData;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            MyApplication.getInstance().clickCount++;
            if (adapter.songData.MyDataSet.get(position).isAvailableOffline) {
                Logger.debug("SELELLELLEPOS", "cp" + adapter.currentTrackName + "==" + position);
                new PlayPauseCopyTask(this).execute();
            } else {
                if (!new AudioPlayer().isNetworkOrWarn(adapter.context, true)) {
                    return;
                }
                if (MyApplication.isTrackDownloading) {
                    Toast.makeText(adapter.context, adapter.context.getString(R.string.please_wait_untill), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!data.isDownloading) {
                    MyApplication.isTrackDownloading = true;
                    data.setDownloading(true);
                    holder.downloadImage.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.downloadIconLayout.setVisibility(View.GONE);
                    holder.progressView.setProgressAnimated((int) data.down_prg, 0);
                    adapter.songData.downloadSong(data);
                }
            }
        }

        /**
         * Performs the same cached decrypt and unzip steps as ZipCopyTask, then toggles playback
         * on the main thread.
         */
        private class PlayPauseCopyTask extends AsyncTask<Void, Void, Void> {
            private final PlayPauseClickListener listener;
            private boolean unzipFailed;

            public PlayPauseCopyTask(PlayPauseClickListener playPauseClickListener) {
                this.listener = playPauseClickListener;
            }

            @Override
            protected Void doInBackground(Void... voids) {
                File tm = new File(listener.data.getZipCatchPath());
                if (!tm.exists()) {
                    BundleFiles.decryptFile(listener.adapter.context,
                            new File(listener.data.getZipLocalPath()),
                            new File(listener.data.getZipCatchPath()));
                }
                File un = new File(listener.data.getUnZipPath());
                if (!un.exists()) {
                    try {
                        BundleFiles.unzipBundle(new File(listener.data.getZipCatchPath()),
                                new File(listener.data.getUnZipPath()));
                    } catch (IOException e) {
                        e.printStackTrace();
                        new File(listener.data.getZipCatchPath()).delete();
                        unzipFailed = true;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // On an unzip failure the row's state and the playback are left as they were.
                if (unzipFailed) return;
                // The holder's current cover selection decides the direction: selected means
                // pause, otherwise play. The view state is flipped before playback is called.
                if (listener.holder.coverImage.isSelected()) {
                    listener.holder.coverImage.setSelected(false);
                    listener.holder.nextButton.setSelected(false);
                    listener.holder.playPauseIcon.setImageResource(R.drawable.ic_new_play);
                } else {
                    listener.holder.coverImage.setSelected(true);
                    listener.holder.nextButton.setSelected(true);
                    listener.holder.playPauseIcon.setImageResource(R.drawable.ic_new_pause);
                }

                listener.holder.nameText.setTextColor(listener.adapter.context.getResources().getColor(R.color.white));
                // Playing needs non-null track data. The activity's earlier selection is reset,
                // playback starts, and savedIndex and currentTrackName point at this row.
                if (listener.holder.coverImage.isSelected()) {
                    if (adapter.songData.MyDataSet.get(position).getTrack_data() != null) {
                        ((SongActivity) adapter.context).resetSelectedItem();
                        adapter.player.playAudio(adapter.songData.MyDataSet.get(position).getTrack_data(), true, adapter.currentIndex);
                        AudioPlayer.savedIndex = position;
                        listener.adapter.currentTrackName = data.track_displayName;
                    }
                } else {
                    Logger.debug("SELELLELLE", "cp-1");
                    // Clearing the name means no row matches on rebind, so every row shows the
                    // play icon while the player is told to stop this track.
                    listener.adapter.currentTrackName = "";
                    listener.adapter.player.playAudio(listener.adapter.songData.MyDataSet.get(position).getTrack_data(), false, listener.adapter.currentIndex);

                }
                // A full rebind redraws every row from currentTrackName, so the row that was
                // playing before loses its pause icon.
                listener.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Holder for native ad rows. It looks up the container view, and the viewType argument is not
     * stored.
     */
    private class NativeAdHolder extends RecyclerView.ViewHolder {
        LinearLayout container;

        public NativeAdHolder(View view, int viewType) {
            super(view);
            container = (LinearLayout) view.findViewById(R.id.llContainer);
            Logger.debug("NativeAds", "Holder Call");

        }
    }
}
