/*
 * Drives a paged RecyclerView of songs that reads all its row data and paging state from a
 * CategoryFragment. Entries flagged isEetraNative become ad rows, the rest become song rows, and a
 * loading/retry footer trails the list while isLastPage is false. Each song bind resets every
 * visibility from the MusicData flags and playingTrack, and attaches fresh listeners. Those
 * listeners and their AsyncTasks reach back through the static accessors and the public player and
 * playing fields. useTrack combines a prepared track with a randomly chosen particle bundle into a
 * '?'-joined theme string and hands it to the shared UnityPlayerActivity.
 */
package app.particle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.example.beely.activity.MainActivity;
import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.drafdatabase.LyricsDraf;
import com.example.beely.model.MusicData;
import com.example.beely.model.ParticalModel;
import com.example.beely.songUtils.RoundProgressTextView;
import com.google.gson.Gson;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.bundle.BundleFiles;
import app.bundle.PrefsHelper;
import app.bundle.ThemeFileStore;
import app.category.CategoryFragment;
import app.log.Logger;
import app.media.AudioPlayer;

public class SongListAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the display name of the row shown as playing, compared case-insensitively on bind. An
     * empty string matches only tracks whose display name is also empty.
     */
    public String playingTrack = "";

    /**
     * Passed to both playAudio calls in PlayToggleTask. It stays -1 until setPlayingTrack sets it.
     */
    public int playingPosition = -1;

    public String playingSource = "";
    public final int loadingViewType = VIEW_TYPE_LOADING;
    /**
     * The favorite listener and PlayToggleTask cast this to MainActivity, and useTrack casts it to
     * Activity, so those paths need an Activity context.
     */
    public Context context;
    /**
     * One AudioPlayer per adapter, which PlayToggleTask starts and stops. The network checks build
     * separate throwaway AudioPlayer instances instead.
     */
    public AudioPlayer player;

    public PrefsHelper prefs;

    /**
     * Supplies musicList, isLastPage and isLoadingError, and receives the loadMore and
     * downloadSong calls.
     */
    public CategoryFragment songModel;

    public SongListAdapter3(ArrayList<MusicData> songsList, Context context, CategoryFragment songModel) {
        this.context = context;
        this.player = new AudioPlayer();
        this.prefs = PrefsHelper.obtain(context);
        this.songModel = songModel;

    }

    /**
     * Used by the listeners and tasks to reach the fragment and the context of the adapter they
     * were created with.
     */
    public static CategoryFragment getSongModel(SongListAdapter3 adapter) {
        return adapter.songModel;
    }

    public static Context getContext(SongListAdapter3 adapter) {
        return adapter.context;
    }

    /**
     * Called on the main thread after TrackExtractTask has unzipped the track. The audio comes
     * from AudioPlayer.currentUrl, not from the argument, so that static must already be set.
     */
    public void useTrack(final MusicData musicData) {
        final ArrayList<ParticalModel> arrayList = new ArrayList<>();
        arrayList.addAll(ThemeFileStore.parseParticalModels(loadBundleJson()));
        // nextInt needs a positive bound, so the parsed bundle list must hold at least one model.
        // Each model has an equal chance of being chosen.
        int i = new Random().nextInt(arrayList.size());
        // A bundle shipped as an encrypted asset is decrypted to its cache path on every call. A
        // failure is only printed, and the flow goes on using that cache path.
        if (arrayList.get(i).isFromAsset()) {
            try {
                decryptAssetToFile(this.context, arrayList.get(i).getBundleLocalPath(), new File(arrayList.get(i).getBundleCatchPath()));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        // The theme JSON must sit directly inside the track's unzip folder, e.g. /x/t1 gives
        // /x/t1/json.json.
        String json_path = musicData.getUnZipPath() + File.separator + "json.json";
        // An empty currentUrl skips everything and only shows the "Must select audio" toast.
        if (!AudioPlayer.currentUrl.equals("")) {
            String track_data = AudioPlayer.currentUrl;
            String themeName = null;
            try {
                UnityPlayerActivity unityPlayerActivity = MyApplication.unityPlayerActivity;
                // Without a live UnityPlayerActivity, an analytics event is logged, that activity
                // is relaunched with NEW_TASK and CLEAR_TOP, and the current activity is finished.
                // The return then skips all theme setup.
                if (unityPlayerActivity == null) {
                    MyApplication.getInstance().logAnalyticsEvent("Theme_Click_Error", new Bundle());
                    try {
                        Intent intent = new Intent(context.getApplicationContext(), UnityPlayerActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        ((Activity) context).finish();
                    } catch (Exception e4) {
                        e4.printStackTrace();
                    }
                    return;
                } else {
                    // If loadAdBanner throws, themeName stays null and the later toast branch
                    // runs. An exception from any call after the assignment leaves themeName set,
                    // so navigation still happens.
                    unityPlayerActivity.loadAdBanner();
                    // The theme string has four '?'-separated parts: track data, json path, bundle
                    // cache path and prefab name. For example, a.mp3, /x/t1/json.json, /c/b1 and
                    // P1 give a.mp3?/x/t1/json.json?/c/b1?P1, and videoPath and cachePath keep the
                    // first two and last two parts.
                    themeName = track_data + "?" + json_path + "?" + arrayList.get(i).getBundleCatchPath() + "?" + arrayList.get(i).getPrefbName();
                    MyApplication.videoPath = track_data + "?" + json_path;
                    MyApplication.cachePath = arrayList.get(i).getBundleCatchPath() + "?" + arrayList.get(i).getPrefbName();
                    MyApplication.unityPlayerActivity.prepareThemeLoad();
                    MyApplication.unityPlayerActivity.showOverlayLayouts();
                    MyApplication.unityPlayerActivity.showInstaTab();
                    MyApplication.unityPlayerActivity.currentThemeId = arrayList.get(i).getPrefbName();
                    MyApplication.unityPlayerActivity.lyricsPath = arrayList.get(i).getBundleCatchPath() + "?" + arrayList.get(i).getPrefbName();
                    MyApplication.unityPlayerActivity.resetState();
                }
            } catch (Exception e5) {
                e5.printStackTrace();
            }
            // themeName is non-null only when the branch above reached its assignment.
            if (context != null && themeName != null && !themeName.equalsIgnoreCase("")) {
                try {
                    // The static activity is read again before mainLayout is hidden, and a failure
                    // there is printed without stopping navigation.
                    UnityPlayerActivity unityPlayerActivity = MyApplication.unityPlayerActivity;
                    if (unityPlayerActivity != null) {
                        unityPlayerActivity.mainLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e6) {
                    e6.printStackTrace();
                }

                MyApplication.getInstance().homeNativeAdId = "Lyris_See_All_Video_Create";
                // Each use replaces any earlier draft with a new one holding the track id, the
                // thumbnail, the fixed tag BBL and the watermark flag "true".
                MyApplication.lyricsDraft = new LyricsDraf();
                MyApplication.lyricsDraft.setThemeId(String.valueOf(musicData.getTrack_Id()));
                MyApplication.lyricsDraft.setThemeImage(musicData.getThumb());
                MyApplication.lyricsDraft.setThemeTag("BBL");
                MyApplication.lyricsDraft.setThemeWatermark("true");
                // This call goes through the static MyApplication.unityPlayerActivity rather than
                // a checked local.
                MyApplication.unityPlayerActivity.navigateAfterExport(themeName, this.context, 2);
            } else if (context != null) {
                Toast.makeText(context, "Something wrong, try again!", Toast.LENGTH_SHORT).show();
                MyApplication.getInstance().logAnalyticsEvent("Theme_Null_Found", new Bundle());
            } else {
                MyApplication.getInstance().logAnalyticsEvent("mContext_null_found", new Bundle());
            }
        } else {
            Toast.makeText(context, "Must select audio", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fixes the cipher mode to decryption. Exceptions propagate, and useTrack, its only caller
     * shown, just prints them.
     */
    public final void decryptAssetToFile(Context context, String assetPath, File destination) throws Exception {
        processAsset(Cipher.DECRYPT_MODE, context, assetPath, destination);

    }

    /**
     * The mode i goes straight to Cipher.init. The whole asset is read fully into memory, into a
     * buffer sized by available(), and the result replaces destFile. The key is the
     * signature key string's bytes in the default charset.
     */
    public final void processAsset(int i, Context context, String assetBundle, File destFile) throws Exception {
        SecretKeySpec secretKeySpec = new SecretKeySpec(BundleFiles.getSignatureKey(context).getBytes(), "Blowfish");
        Cipher instance = Cipher.getInstance("Blowfish");
        instance.init(i, secretKeySpec);
        // The output file is opened only after doFinal succeeds, so a wrong key or a corrupt asset
        // throws and leaves destFile untouched. Try-with-resources closes both streams on every
        // path.
        try (InputStream openAsset = context.getAssets().open(assetBundle)) {
            byte[] bArr = new byte[openAsset.available()];
            new DataInputStream(openAsset).readFully(bArr);
            byte[] resultBytes = instance.doFinal(bArr);
            try (FileOutputStream fileOutputStream = new FileOutputStream(destFile)) {
                fileOutputStream.write(resultBytes);
            }
        }
    }

    /**
     * Shows the retry button when songModel.isLoadingError is set and the spinner otherwise. The click
     * listener is reattached on every bind because footer holders are recycled.
     */
    public final void bindRetryHolder(final LoadingViewHolder holder) {
        if (songModel.isLoadingError) {
            holder.retryButton.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            holder.retryButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);

        }

        holder.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MyApplication.getInstance().clickCount++;

                // The footer switches to the spinner at once. Its next bind sets the visibility
                // from isLoadingError again.
                holder.retryButton.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                songModel.loadMore();
            }
        });
    }

    /**
     * Returns the whole asset decoded as UTF-8, or null if opening or reading throws IOException.
     * useTrack passes the result straight to ThemeFileStore.parseParticalModels.
     */
    public String loadBundleJson() {
        String str = null;
        try {
            InputStream open = this.context.getAssets().open("asset_bundle_json.json");
            byte[] bArr = new byte[open.available()];
            open.read(bArr);
            open.close();
            str = new String(bArr, "UTF-8");
            return str;
        } catch (IOException e) {
            e.printStackTrace();
            return str;
        }
    }


    /**
     * Only this method writes playingSource and playingPosition. PlayToggleTask later reads
     * playingPosition.
     */
    public void setPlayingTrack(String key, int position) {
        this.playingSource = key;
        this.playingPosition = position;
    }

    // One extra row for the loading footer while more items may follow
    @Override
    public int getItemCount() {
        // With 10 songs the count is 11 before the last page and 10 after it, so the footer
        // disappears once isLastPage is set.
        return !songModel.isLastPage ? songModel.musicList.size() + 1 : songModel.musicList.size();
    }

    private static final int VIEW_TYPE_AD = 1;
    private static final int VIEW_TYPE_LOADING = 4;

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the list size is the footer, e.g. position 10 of 10 songs.
        if(position>=songModel.musicList.size())
            return VIEW_TYPE_LOADING;
        if (songModel.musicList.get(position).isEetraNative()) {
            Logger.debug("SongNativeAd", "Return AD_TYPE " + position);
            return VIEW_TYPE_AD;
        } else {
            // 0 marks a song row, which onCreateViewHolder's final branch inflates.
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {


        // Ad rows get no binding here. Footer and song rows are split by view type.
        if (viewHolder.getItemViewType() != VIEW_TYPE_AD) {
            if (viewHolder.getItemViewType() == VIEW_TYPE_LOADING) {
                bindRetryHolder((LoadingViewHolder) viewHolder);
            } else {
                // Holders are recycled, so every visibility, selection and listener below is set
                // on each bind instead of being left over from an earlier row.
                final MusicData musicData = songModel.musicList.get(position);
                final SongViewHolder holder = (SongViewHolder) viewHolder;
                holder.musicName.setText(musicData.track_displayName);
                holder.endTimeText.setText("00.30");

                Glide.with(context).load(musicData.getThumb()).into(holder.thumbnail);

                if (musicData.isFaverite) {
                    holder.favoriteIcon.setSelected(true);
                } else {
                    holder.favoriteIcon.setSelected(false);
                }
                // Offline tracks show the use-music area. Others show the download area with the
                // ring hidden, which the download block below may show again.
                if (musicData.isAvailableOffline) {
                    holder.downloadLayout.setVisibility(View.GONE);
                    holder.useMusicLayout.setVisibility(View.VISIBLE);
                    holder.iconDownloadLayout.setVisibility(View.GONE);
                } else {
                    holder.downloadLayout.setVisibility(View.VISIBLE);
                    holder.useMusicLayout.setVisibility(View.GONE);
                    holder.iconDownloadLayout.setVisibility(View.VISIBLE);
                    holder.downloadProgress.setVisibility(View.GONE);
                }
                // Rows whose display names match ignoring case all show the pause state together.
                if (playingTrack.equalsIgnoreCase(musicData.track_displayName)) {
                    holder.thumbnail.setSelected(true);
                    holder.playPauseIcon.setImageResource(R.drawable.ic_new_pause);

                    holder.nextButton.setSelected(true);
                } else {
                    holder.thumbnail.setSelected(false);
                    holder.playPauseIcon.setImageResource(R.drawable.ic_new_play);

                    holder.nextButton.setSelected(false);

                }
                // For tracks that are not offline, the layout is set again and then chosen by
                // isDownloading. A running download shows the ring and its text at down_prg cut to
                // an int, e.g. 42.7 shows 42, and hides the icon area; otherwise the download icon
                // shows.
                if (!musicData.isAvailableOffline) {
                    holder.downloadLayout.setVisibility(View.VISIBLE);
                    holder.useMusicLayout.setVisibility(View.GONE);
                    holder.iconDownloadLayout.setVisibility(View.VISIBLE);
                    holder.downloadProgress.setVisibility(View.GONE);
                    if (musicData.isDownloading) {
                        holder.downloadProgress.setVisibility(View.VISIBLE);
                        holder.downloadProgress.setText("" + (int) musicData.down_prg);
                        holder.iconDownloadLayout.setVisibility(View.GONE);
                        holder.downloadProgress.setProgressAnimated((int) musicData.down_prg, 0);

                    } else {
                        holder.downloadProgress.setVisibility(View.GONE);
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                    }

                }
                // Fresh listeners on every bind capture this bind's position, MusicData and
                // holder. A row tap goes through TrackClickListener, and the play/pause area goes
                // through DownloadClickListener.
                holder.mainClickLayout.setOnClickListener(new TrackClickListener(this, musicData, position, holder));

                holder.favoriteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyApplication.getInstance().clickCount++;
                        ((MainActivity) SongListAdapter3.getContext(SongListAdapter3.this)).dataInitialized = false;


                        // The toggle starts from the icon's selection, which bind set from
                        // isFaverite. tagList holds display names, and a name already present is
                        // not added twice.
                        if (holder.favoriteIcon.isSelected()) {
                            holder.favoriteIcon.setSelected(false);
                            musicData.setFaverite(false);
                            ((MainActivity) SongListAdapter3.getContext(SongListAdapter3.this)).tagList.remove(musicData.track_displayName);
                        } else {
                            holder.favoriteIcon.setSelected(true);
                            musicData.setFaverite(true);
                            if (!((MainActivity) SongListAdapter3.getContext(SongListAdapter3.this)).tagList.contains(musicData.track_displayName)) {
                                ((MainActivity) SongListAdapter3.getContext(SongListAdapter3.this)).tagList.add(musicData.track_displayName);
                            }
                        }
                        // The whole tagList is saved as JSON under pref_key_tag_liste after every
                        // toggle.
                        PrefsHelper.obtain(SongListAdapter3.getContext(SongListAdapter3.this)).putString("pref_key_tag_liste", new Gson().toJson(((MainActivity) SongListAdapter3.getContext(SongListAdapter3.this)).tagList));

                    }
                });
                holder.playPauseLayout.setOnClickListener(new DownloadClickListener(this, position, musicData, holder));

                holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        MyApplication.getInstance().clickCount++;
                        // Follows the same network check and download start as the online branch
                        // of the row and play/pause listeners.
                        if (!new AudioPlayer().isNetworkOrWarn(SongListAdapter3.getContext(SongListAdapter3.this), true)) {
                            return;
                        }

                        // MyApplication.isTrackDownloading is a global gate. While it is set, no row
                        // starts a download, and it is set here before downloadSong runs.
                        if (MyApplication.isTrackDownloading) {
                            Toast.makeText(SongListAdapter3.getContext(SongListAdapter3.this), SongListAdapter3.getContext(SongListAdapter3.this).getString(R.string.please_wait_untill), Toast.LENGTH_SHORT).show();
                        } else if (!musicData.isDownloading) {
                            MyApplication.isTrackDownloading = true;
                            musicData.setDownloading(true);
                            holder.downloadIcon.setVisibility(View.GONE);
                            holder.downloadProgress.setVisibility(View.VISIBLE);
                            holder.downloadProgress.setProgressAnimated((int) musicData.down_prg, 0);
                            getSongModel(SongListAdapter3.this).downloadSong(musicData);
                        }


                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Maps the types from getItemViewType: ad container, loading footer, or song row for any
        // other value.
        if (i == VIEW_TYPE_AD) {
            Logger.debug("SongNativeAd", "Ad_Type");
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.admob_native_ad_container_song_list_obj, viewGroup, false);
            return new AdViewHolder(v, i);
        } else if (i == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_loading, viewGroup, false);
            return new LoadingViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_main_item_for_add_lyrical, viewGroup, false);
            return new SongViewHolder(view);
        }
    }

    /**
     * Footer holder whose retry and spinner views bindRetryHolder resets on every bind.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public Button retryButton;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar);
            retryButton = view.findViewById(R.id.btnRetry);
        }
    }

    /**
     * Static, so the listeners and tasks can hold it as SongListAdapter3.SongViewHolder. It looks
     * up each row view once per inflate.
     */
    public static class SongViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mainClickLayout;
        public TextView musicName;
        public TextView nextButton;
        public LinearLayout playPauseLayout;
        public LinearLayout downloadLayout;
        public RelativeLayout useMusicLayout;
        public RelativeLayout iconDownloadLayout;
        public ImageView playPauseIcon;
        public ImageView favoriteIcon;
        public ImageView downloadIcon;
        public ImageView thumbnail;
        public TextView endTimeText;
        public TextView useMusicText;
        public LinearLayout imageLayout;
        /**
         * Download progress is shown here through both setText and setProgressAnimated.
         */
        public RoundProgressTextView downloadProgress;

        public SongViewHolder(View itemView) {
            super(itemView);

            this.mainClickLayout = itemView.findViewById(R.id.LLMainClick);
            this.musicName = itemView.findViewById(R.id.tvMusicName);
            this.nextButton = itemView.findViewById(R.id.ivNextbtn);

            this.playPauseLayout = itemView.findViewById(R.id.LLplaypause);
            this.downloadLayout = itemView.findViewById(R.id.ll_download);
            this.useMusicLayout = itemView.findViewById(R.id.llUseMusic);

            this.iconDownloadLayout = itemView.findViewById(R.id.llIconDownload);
            this.favoriteIcon = itemView.findViewById(R.id.ivFaverite);
            this.downloadIcon = itemView.findViewById(R.id.iv_dowload);
            this.playPauseIcon = itemView.findViewById(R.id.ivPopularPlayPause);

            this.thumbnail = itemView.findViewById(R.id.image_content);
            this.useMusicText = itemView.findViewById(R.id.tvUseMusic);
            this.imageLayout = itemView.findViewById(R.id.image_layout);
            this.downloadProgress = itemView.findViewById(R.id.donut_progress);
            this.endTimeText = itemView.findViewById(R.id.tvMusicEndTime);

        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout adContainer;

        public AdViewHolder(View itemView, int viewType) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.llContainer);
            Logger.debug("NativeAds", "Holder Call");
        }
    }


}
