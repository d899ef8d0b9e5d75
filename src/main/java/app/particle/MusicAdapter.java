/*
 * Lists the songs of one folder tab in the local music picker, filters them by name, and hands the
 * chosen song to the Unity player as an audio file path. The constructor takes this tab's songs
 * from the pager activity. Binding wires each row's thumbnail to play or pause through the
 * activity, and its use label to preparing the song. From API 24 up, useSelectedMusic copies the
 * song's content URI to temp.mp3; below that, prepareLegacyMusic has FFmpeg trim or convert it
 * from the current play position through MusicTrimTask or MusicConvertTask. Both routes first
 * decrypt entry 1 of asset_audio_story.json, send a '?'-separated message to Unity, reset the
 * static playback markers and finish the picker activities.
 */
package app.particle;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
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

import app.bundle.BundleFiles;
import app.bundle.ThemeFileStore;
import app.category.SongFolderFragment;
import app.log.Logger;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.example.beely.activity.LocalMusicPagerActivity;
import com.example.beely.activity.SongActivity;
import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.model.MusicResNew;
import com.example.beely.model.ParticalModel;
import com.unity3d.player.UnityPlayer;

import ffmpeg.FFmpegPathProvider;
import ffmpeg.ProcessUtil;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.request.RequestOptions;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Filterable so a search query can narrow visibleMusic; the row count, binding and click handlers
 * all read from visibleMusic.
 */
public class MusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    public Context context;
    /**
     * Rows currently shown; it starts as a copy of musicList and the filter replaces it as a
     * whole, so musicList itself is never modified here.
     */
    public List<MusicResNew> visibleMusic;
    /**
     * Songs of every folder, taken from the activity; a non-empty search scans this list, so
     * results can include songs from other folders.
     */
    public List<MusicResNew> allMusic;
    /**
     * Songs of this tab's folder only; an empty search restores this list.
     */
    public List<MusicResNew> musicList;
    public LocalMusicPagerActivity activity;
    public SongFolderFragment tab;
    /**
     * Target file of the FFmpeg trim or conversion, assigned by prepareLegacyMusic before either
     * task starts; MusicTrimTask reads it only when it completes, so a later reassignment changes
     * which file that task checks.
     */
    public String outputPath;
    /**
     * Static, so shared by every adapter instance; after a song is handed to Unity the tasks set
     * it to 0 and both position markers to -1.
     */
    public static int playState = -1;
    public static int lastPosition = -1;
    public static int pendingPosition = -1;
    /**
     * Built by prepareLegacyMusic or extractAudio; MusicTrimTask executes whatever this field
     * holds when its background step starts.
     */
    public String[] ffmpegCommand;
    /**
     * The dialog and its message view are created by each task's onPreExecute and dismissed in
     * onPostExecute; only one reference is kept, so overlapping tasks dismiss whichever dialog was
     * created last.
     */
    public TextView progressText;
    public Dialog progressDialog;
    /**
     * Glide manager bound to the pager activity, so thumbnail loads follow that activity's
     * lifecycle.
     */
    public RequestManager requestManager;

    /**
     * The second argument is cast to LocalMusicPagerActivity and throws ClassCastException for any
     * other context; the third context is used for dialogs, strings and toasts. musicByDirectoryId
     * needs an entry for the fragment's directory id, because a null list fails at size().
     */
    public MusicAdapter(SongFolderFragment fragment, Context context, // PagerActivity
                        Context fullActivityContext
    ) {
        this.tab = fragment;
        this.activity = (LocalMusicPagerActivity) context;
        this.context = fullActivityContext;

        this.musicList = this.activity.musicByDirectoryId.get(fragment.getDirId());
        this.allMusic = this.activity.musicList;
        this.visibleMusic = new ArrayList<>();
        // Copies element by element so that visibleMusic is a separate list that the filter can
        // replace without touching the activity's per-folder list.
        for (int i = 0; i < this.musicList.size(); i++) {
            this.visibleMusic.add(this.musicList.get(i));
        }

        requestManager = Glide.with(this.activity);
    }

    /**
     * Static accessor that the inner tasks and listeners use to reach the pager activity for play
     * position, duration and finish().
     */
    public static LocalMusicPagerActivity getActivity(MusicAdapter adapter) {
        return adapter.activity;
    }

    /**
     * Converts a non-mp3 source to mp3 at 320 kbps and drops any video stream with -vn. Start and
     * length are hh:mm:ss strings from formatDuration: start 30000 ms and end 95000 ms give "-ss
     * 00:00:30 -t 00:01:05". outputPath must already be set, as prepareLegacyMusic does, and "-y"
     * overwrites a file already there.
     */
    public final void extractAudio(String videoFilePath, long sourceStartTime, long sourceEndTime) {
        String duration = formatDuration(sourceEndTime - sourceStartTime);
        String fromPosition = formatDuration(sourceStartTime);
        ffmpegCommand = new String[]{FFmpegPathProvider.getFFmpegPath(activity), "-y", "-i", videoFilePath, "-ss", fromPosition, "-t", duration, "-f", "mp3", "-ab", "320000", "-vn", outputPath};

        // MusicConvertTask keeps its own references to this command and path, unlike
        // MusicTrimTask, which reads the adapter fields. The thread-pool executor keeps it from
        // queuing behind other AsyncTasks on the default serial executor.
        MusicConvertTask task = new MusicConvertTask(ffmpegCommand, outputPath);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Streams the content behind a URI into output in 4096-byte chunks, truncating any existing
     * file. Only openInputStream's FileNotFoundException reaches the caller. Read and write errors
     * are logged and swallowed, so a partial or empty file can remain; callers check the file's
     * length afterwards.
     */
    public void copyUriToFile(Uri uri, File output) throws FileNotFoundException {
        InputStream inputStream = activity.getContentResolver().openInputStream(uri);

        // Both streams are closed by try-with-resources even when copying fails.
        try (InputStream input = inputStream; OutputStream outputStream = new FileOutputStream(output)) {
            byte[] buffer = new byte[4096];

            int n;
            while ((n = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, n);
            }

            outputStream.flush();
        } catch (Exception error) {
            Logger.error("Save File", error.getMessage());
            error.printStackTrace();
        }
    }

    /**
     * Decrypts an asset into outputFile; exceptions from key setup, reading or decryption
     * propagate to the caller.
     */
    public final void decryptAsset(Context context, String assetFile, File outputFile) throws Exception {
        cipherAssetToFile(Cipher.DECRYPT_MODE, context, assetFile, outputFile);
    }

    /**
     * Runs the whole asset through a Blowfish cipher in the given mode, keyed with the
     * default-charset bytes of BundleFiles.getSignatureKey. The buffer is sized from available()
     * and filled with readFully, and doFinal then processes all of it in one call.
     */
    public final void cipherAssetToFile(int mode, Context context, String assetFile, File outputFile) throws Exception {
        byte[] bytes;
        String key = BundleFiles.getSignatureKey(context);
        SecretKeySpec spec = new SecretKeySpec(key.getBytes(), "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(mode, spec);
        try (InputStream is = context.getAssets().open(assetFile)) {
            int size = is.available();
            byte[] buffer = new byte[size];
            new DataInputStream(is).readFully(buffer);
            bytes = cipher.doFinal(buffer);
        }
        // The output stream is opened only after doFinal returns, so a cipher failure leaves an
        // existing output file unchanged.
        try (FileOutputStream fileOutputStream = new FileOutputStream(outputFile)) {
            fileOutputStream.write(bytes);
        }
    }

    /**
     * Formats milliseconds as hh:mm:ss with hours not wrapped. Seconds are total seconds minus
     * whole minutes converted back, which keeps them within 0 to 59. For example, 3725000 ms gives
     * hours 1, minutes 62 % 60 = 2 and seconds 3725 - 3720 = 5, so "01:02:05".
     */
    public String formatDuration(long duration) {
        return String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(duration), TimeUnit.MILLISECONDS.toMinutes(duration) % 60, TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
    }

    /**
     * Returns the temp audio folder under the app data folder, with a trailing separator, creating
     * the folders on first use; the result of mkdirs is not checked.
     */
    public final String getMusicFolder() {
        String path = getBaseFolder() + BundleFiles.tempAudienceFolder + File.separator;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        return path;
    }

    /**
     * Names temp.mp3 inside the same temp audio folder that prepareLegacyMusic writes to;
     * useSelectedMusic deletes and rewrites this file on every use.
     */
    public String getTempFilePath() {
        return getMusicFolder() + "/temp.mp3";
    }

    /**
     * Returns appDataDir's absolute path with a trailing separator and creates the directory if it
     * is missing.
     */
    public final String getBaseFolder() {
        String path = MyApplication.appDataDir.getAbsolutePath() + File.separator;
        if (!MyApplication.appDataDir.exists()) {
            MyApplication.appDataDir.mkdirs();
        }

        return path;
    }

    /**
     * Reads a whole asset as UTF-8 text, sizing the buffer from available(); returns null when the
     * asset cannot be opened or read.
     */
    public String readAssetText(String fileName) {
        String result = null;

        try {
            InputStream is = activity.getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            new DataInputStream(is).readFully(buffer);
            is.close();
            result = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Runs an FFmpeg command on a worker thread, then on the UI thread passes the produced file to
     * Unity if it exists and is non-empty. The command and output path are fixed at construction.
     */
    public class MusicConvertTask extends AsyncTask<Void, Void, Void> {
        public String[] command;
        public String outputPath;

        public MusicConvertTask(String[] command, String outputPath) {
            this.command = command;
            this.outputPath = outputPath;
        }

        /**
         * exec receives the argument array directly, without a shell, so each argument goes
         * through as is and paths with spaces need no quoting.
         */
        @Override
        public Void doInBackground(Void... params) {
            Logger.debug("FROMSDDDD", "MusicConvertTask");

            Process process = null;
            try {
                process = Runtime.getRuntime().exec(this.command);

                // Polls for completion while reading stderr. The inner loop reads to the end of
                // the stream, so FFmpeg's log output is drained and logged rather than filling the
                // pipe.
                while (!ProcessUtil.isProcessCompleted(process)) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        Logger.info("FROMSDDDD", "line : " + line);
                    }
                }
                Logger.debug("FROMSDDDD", "isProcessCompleted");

            } catch (IOException e) {
                Logger.debug("FROMSDDDD", "IOException : " + e.toString());
                e.printStackTrace();
            } finally {
                // The finally block runs either way, so ProcessUtil.closeProcess also receives a
                // null process when exec throws.
                Logger.debug("FROMSDDDD", "finally");
                ProcessUtil.closeProcess(process);
            }
            return null;
        }

        /**
         * The output counts as usable only when the file exists with a length above zero;
         * otherwise the user sees "File not supported!".
         */
        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (MusicAdapter.this.progressDialog != null && MusicAdapter.this.progressDialog.isShowing()) {
                    MusicAdapter.this.progressDialog.dismiss();
                }
                if (new File(this.outputPath).exists() && new File(this.outputPath).length() > 0) {

                    // Seconds from the play position to the end, which is the length of the
                    // trimmed clip: totalDuration 180000 and playPosition 45000 give 135. The clip
                    // already begins at the chosen point, so the messages below send 0 as the
                    // start.
                    long endTime = TimeUnit.MILLISECONDS.toSeconds(getActivity(MusicAdapter.this).totalDuration - getActivity(MusicAdapter.this).playPosition);

                    Logger.debug("SongTest", "Second : " + endTime);

                    // Audio story mode sends path?0?end?lastArtist, where lastArtist holds the
                    // bundle cache path stored during preparation. From preview it also sends the
                    // watermark flag and reloads templates on the Unity activity. Otherwise, only
                    // when the Unity activity is registered, it resets that activity to the audio
                    // story layout and sets the native ad id. Both branches finish the registered
                    // home, picker, song and video creation activities.
                    if (SongActivity.isFromAudioStory) {
                        UnityPlayer.UnitySendMessage("AudioStory", "LoadSongFromLocal", SongActivity.isFromPreview ? this.outputPath + "?0?" + endTime + "?" + MyApplication.getInstance().lastArtist : this.outputPath + "?0?" + endTime + "?" + MyApplication.getInstance().lastArtist);
                        if (SongActivity.isFromPreview) {
                            UnityPlayer.UnitySendMessage("ExportController", "isWatermarkRemovable", MyApplication.removeWatermarkFlag);
                            if (MyApplication.homeActivity != null) {
                                MyApplication.homeActivity.finish();
                            }

                            MyApplication.unityPlayerActivity.showAudioStoryBar(false);
                            MyApplication.unityPlayerActivity.firstLaunch = false;
                            MyApplication.unityPlayerActivity.loadAudioStoryTemplates();

                            if (MyApplication.localMusicActivity != null) {
                                MyApplication.localMusicActivity.finish();
                            }
                            if (MyApplication.songActivity != null) {
                                MyApplication.songActivity.finish();
                            }
                            if (MyApplication.videoCreationActivity != null) {
                                MyApplication.videoCreationActivity.finish();
                            }
                        } else {
                            if (MyApplication.unityPlayerActivity != null) {
                                MyApplication.unityPlayerActivity.resetVideoTemplateTabs();
                                MyApplication.unityPlayerActivity.showOverlayLayouts();
                                MyApplication.unityPlayerActivity.showAudioStoryBar(false);
                                MyApplication.unityPlayerActivity.firstLaunch = false;
                                MyApplication.unityPlayerActivity.loadAudioStoryTemplates();
                                MyApplication.unityPlayerActivity.applyDefaultStyle();
                                MyApplication.unityPlayerActivity.loadFilters();

                                MyApplication.getInstance().homeNativeAdId = "Audio_Story_Video_Create";

                                if (MyApplication.homeActivity != null) {
                                    MyApplication.homeActivity.finish();
                                }
                                if (MyApplication.localMusicActivity != null) {
                                    MyApplication.localMusicActivity.finish();
                                }
                                if (MyApplication.songActivity != null) {
                                    MyApplication.songActivity.finish();
                                }
                                if (MyApplication.videoCreationActivity != null) {
                                    MyApplication.videoCreationActivity.finish();
                                }
                            }
                        }
                    } else {
                        // Outside audio story mode the message has three fields, path?0?end, sent
                        // to the video editor loader or the slideshow loader.
                        if (SongActivity.isFromEditor) {
                            UnityPlayer.UnitySendMessage("SelectMusic", "LoadVideoEditMusic", this.outputPath + "?0?" + endTime);
                        } else {
                            UnityPlayer.UnitySendMessage("SelectMusic", "LoadSlideshowMusic", this.outputPath + "?0?" + endTime);
                        }
                    }
                    // Resets the shared static playback markers and finishes the picker screens;
                    // errors here are only logged.
                    try {
                        playState = 0;
                        pendingPosition = -1;
                        lastPosition = -1;
                        if (getActivity(MusicAdapter.this) != null) {
                            getActivity(MusicAdapter.this).finish();
                        }
                        if (MyApplication.localMusicActivity != null) {
                            MyApplication.localMusicActivity.finish();
                        }
                        if (MyApplication.songActivity != null) {
                            MyApplication.songActivity.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getActivity(MusicAdapter.this), "File not supported!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Shows a non-cancelable "please wait" dialog built from the adapter's context before the
         * command starts, storing it on the adapter so onPostExecute can dismiss it. A failure
         * while building it is logged and the task still runs.
         */
        @Override
        public void onPreExecute() {
            Logger.debug("FROMSDDDD", "PRE");
            super.onPreExecute();

            try {
                MusicAdapter.this.progressDialog = new Dialog(context, R.style.DialogTheme_dark);

                MusicAdapter.this.progressDialog.setContentView(R.layout.auto_crop_dialog);
                MusicAdapter.this.progressDialog.setCancelable(false);

                MusicAdapter.this.progressText = (TextView) MusicAdapter.this.progressDialog.findViewById(R.id.tv_progress_msg);

                MusicAdapter.this.progressText.setText(context.getString(R.string.please_wait_msg));
                if (MusicAdapter.this.progressDialog != null && !MusicAdapter.this.progressDialog.isShowing()) {
                    MusicAdapter.this.progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decrypts the bundle of entry 1 of asset_audio_story.json and, while lastArtist is empty,
     * stores its cache path there, as prepareLegacyMusic does below API 24, so that
     * LoadSongFromLocal gets the bundle path as its fourth field on every API level.
     */
    public void prepareAudioStoryBundle() {
        List<ParticalModel> particles = new ArrayList<>();
        particles.addAll(ThemeFileStore.parseParticalModels(this.readAssetText("asset_audio_story.json")));
        // get(1) needs the JSON to hold at least two entries. A decryption failure is logged, and
        // the cache path is still stored below.
        if (particles.get(1).isFromAsset()) {
            try {
                decryptAsset(activity, particles.get(1).getBundleLocalPath(), new File(particles.get(1).getBundleCatchPath()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (MyApplication.getInstance().lastArtist.equals("")) {
            MyApplication.getInstance().lastArtist = particles.get(1).getBundleCatchPath();
        }
    }

    /**
     * The API 24 and later route. It needs a song to be playing, otherwise it shows the
     * select-music toast. Start and end are absolute seconds within the whole copied file and are
     * read on the UI thread before the copy: playPosition 45000 and totalDuration 180000 give
     * "temp.mp3?45?180".
     */
    public void useSelectedMusic(final int position) {
        if (visibleMusic != null && activity.isMusicPlaying()) {
            final long startTrackTime = TimeUnit.MILLISECONDS.toSeconds(getActivity(this).playPosition);
            final long endTrackTime = TimeUnit.MILLISECONDS.toSeconds(getActivity(this).totalDuration);

            new AsyncTask<Void, Void, Void>() {
                @Override
                public Void doInBackground(Void... params) {
                    // Bundle decryption also runs on the worker thread, before the copy, so
                    // lastArtist is set by the time onPostExecute builds the message.
                    prepareAudioStoryBundle();
                    try {
                        // Deleting first means a failed copy leaves no song from an earlier pick;
                        // onPostExecute then rejects the missing or empty file.
                        File file = new File(getTempFilePath());
                        file.delete();
                        // Copies through the content resolver using the song's URI rather than a
                        // file path.
                        copyUriToFile(visibleMusic.get(position).getMusicNativePath(), file);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    File copied = new File(getTempFilePath());
                    if (!copied.exists() || copied.length() == 0) {
                        Toast.makeText(context, "File not supported!", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The message carries four '?'-separated fields: file path, start seconds, end
                    // seconds and lastArtist. The preview and non-preview branches then update the
                    // Unity activity as MusicConvertTask.onPostExecute does.
                    if (SongActivity.isFromAudioStory) {
                        UnityPlayer.UnitySendMessage("AudioStory", "LoadSongFromLocal", SongActivity.isFromPreview ? getTempFilePath() + "?" + startTrackTime + "?" + endTrackTime + "?" + MyApplication.getInstance().lastArtist : getTempFilePath() + "?" + startTrackTime + "?" + endTrackTime + "?" + MyApplication.getInstance().lastArtist);
                        if (SongActivity.isFromPreview) {
                            UnityPlayer.UnitySendMessage("ExportController", "isWatermarkRemovable", MyApplication.removeWatermarkFlag);
                            MyApplication.unityPlayerActivity.showAudioStoryBar(false);
                            MyApplication.unityPlayerActivity.firstLaunch = false;
                            MyApplication.unityPlayerActivity.loadAudioStoryTemplates();

                            if (MyApplication.homeActivity != null) {
                                MyApplication.homeActivity.finish();
                            }

                            if (MyApplication.localMusicActivity != null) {
                                MyApplication.localMusicActivity.finish();
                            }
                            if (MyApplication.songActivity != null) {
                                MyApplication.songActivity.finish();
                            }
                            if (MyApplication.videoCreationActivity != null) {
                                MyApplication.videoCreationActivity.finish();
                            }
                        } else {
                            if (MyApplication.unityPlayerActivity != null) {
                                MyApplication.unityPlayerActivity.resetVideoTemplateTabs();
                                MyApplication.unityPlayerActivity.showOverlayLayouts();
                                MyApplication.unityPlayerActivity.showAudioStoryBar(false);
                                MyApplication.unityPlayerActivity.firstLaunch = false;
                                MyApplication.unityPlayerActivity.loadAudioStoryTemplates();
                                MyApplication.unityPlayerActivity.applyDefaultStyle();
                                MyApplication.unityPlayerActivity.loadFilters();

                                MyApplication.getInstance().homeNativeAdId = "Audio_Story_Video_Create";
                                if (MyApplication.homeActivity != null) {
                                    MyApplication.homeActivity.finish();
                                }
                                if (MyApplication.localMusicActivity != null) {
                                    MyApplication.localMusicActivity.finish();
                                }
                                if (MyApplication.songActivity != null) {
                                    MyApplication.songActivity.finish();
                                }
                                if (MyApplication.videoCreationActivity != null) {
                                    MyApplication.videoCreationActivity.finish();
                                }
                            }
                        }
                    } else {
                        if (SongActivity.isFromEditor) {
                            UnityPlayer.UnitySendMessage("SelectMusic", "LoadVideoEditMusic", getTempFilePath() + "?" + startTrackTime + "?" + endTrackTime);
                        } else {
                            UnityPlayer.UnitySendMessage("SelectMusic", "LoadSlideshowMusic", getTempFilePath() + "?" + startTrackTime + "?" + endTrackTime);
                        }
                        // Only this route records the temp file as MyApplication.videoPath and
                        // clears musicFolderPath, and only outside audio story mode.
                        MyApplication.musicFolderPath = "";

                        MyApplication.videoPath = getTempFilePath();
                    }

                    try {
                        playState = 0;
                        pendingPosition = -1;
                        lastPosition = -1;
                        if (getActivity(MusicAdapter.this) != null) {
                            getActivity(MusicAdapter.this).finish();
                        }
                        if (MyApplication.localMusicActivity != null) {
                            MyApplication.localMusicActivity.finish();
                        }
                        if (MyApplication.songActivity != null) {
                            MyApplication.songActivity.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.execute();
        } else {
            Toast.makeText(context, context.getString(R.string.first_sel_music), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Logs the folder's size but reports the visible, possibly filtered, count.
     */
    @Override
    public int getItemCount() {
        Logger.debug("EPEP", "MusicDatas.size() = " + musicList.size());
        return visibleMusic.size();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Returning the position makes every row its own view type, so RecyclerView only reuses a
     * holder for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public Filter getFilter() {
        // performFiltering runs on a worker thread and only builds the result list there.
        // publishResults then assigns visibleMusic on the UI thread and rebinds.
        return new Filter() {
            // The query matches case-insensitively as a substring of the song name, so "love"
            // matches "Lovely Day". An empty query returns this folder's musicList itself, while
            // any other query scans allMusic.
            @Override
            public FilterResults performFiltering(CharSequence string) {
                String pattern = string.toString();
                List<MusicResNew> result;
                if (pattern.isEmpty()) {
                    result = musicList;
                } else {
                    List<MusicResNew> filtered = new ArrayList<>();
                    for (MusicResNew music : allMusic) {
                        if (music.getMusicName().toLowerCase().contains(pattern.toLowerCase())) {
                            filtered.add(music);
                        }
                    }
                    result = filtered;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;

                return filterResults;
            }

            @Override
            public void publishResults(CharSequence string, FilterResults filterResults) {
                visibleMusic = (ArrayList<MusicResNew>) filterResults.values;
                MusicAdapter.this.notifyDataSetChanged();
            }
        };
    }


    /**
     * Rebinds the whole row each time, because its selection, icons and click listeners depend on
     * static state outside the holder.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final MusicViewHolder viewHolder = (MusicViewHolder) holder;
        final MusicResNew music = visibleMusic.get(position);

        viewHolder.durationText.setText(formatDuration(music.getMusicTotalTime()));

        // Search rows show a fixed icon and title and get no click listeners here.
        if (music.isSearch()) {
            requestManager.load(R.drawable.ic_search).into(viewHolder.thumbnail);
            viewHolder.thumbnail.setBackground(ContextCompat.getDrawable(activity, R.drawable.search_background_music));
            viewHolder.titleText.setText("Search");
        } else {
            viewHolder.titleText.setText(music.getMusicName());

            // The label follows the static Unity flag as it stands at bind time.
            if (UnityPlayerActivity.isMusicAdding) {
                viewHolder.useText.setText("Use Song");
            } else {
                viewHolder.useText.setText("Use Lyrics");
            }

            requestManager.load(music.getThumbNailPath()).apply(new RequestOptions().placeholder(R.drawable.music_icon_selector)).into(viewHolder.thumbnail);
            if (!music.isSearch()) {
                // On the first tab, while selectedMusicId is 0, the id of the first visible song
                // is adopted, so one row starts highlighted.
                if (this.tab.getTabIndex() == 0 && LocalMusicPagerActivity.selectedMusicId == 0) {
                    LocalMusicPagerActivity.selectedMusicId = visibleMusic.get(0).getMusicId();
                }

                // A row whose id differs shows the play icon and the plain thumbnail; the matching
                // row shows pause, the selected thumbnail and a selected use button.
                if (LocalMusicPagerActivity.selectedMusicId != visibleMusic.get(position).getMusicId()) {
                    viewHolder.thumbnail.setSelected(false);

                    Logger.debug("checkkkkk", "setSelected(false)");
                    viewHolder.useButtonLayout.setSelected(false);
                    viewHolder.playPauseButton.setImageResource(R.drawable.ic_new_play);
                    viewHolder.thumbnail.setImageResource(R.drawable.icon_song_thumb);
                } else {
                    Logger.debug("checkkkkk", "setSelected(true)");
                    viewHolder.useButtonLayout.setSelected(true);
                    viewHolder.playPauseButton.setImageResource(R.drawable.ic_new_pause);
                    viewHolder.thumbnail.setImageResource(R.drawable.icon_song_thumb_select);
                    viewHolder.thumbnail.setSelected(true);
                }
            }

            // Remaining length uses whole seconds of each value. totalDuration 180900 and
            // playPosition 175100 give 180 - 175 = 5, which passes; playPosition 176000 gives 4
            // and shows the minimum-5-seconds toast.
            viewHolder.useText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.getInstance().clickCount++;

                    long currentDuration = TimeUnit.MILLISECONDS.toSeconds(getActivity(MusicAdapter.this).playPosition);
                    long finalDuration = TimeUnit.MILLISECONDS.toSeconds(getActivity(MusicAdapter.this).totalDuration);
                    long finalRestDuration = finalDuration - currentDuration;

                    if (finalRestDuration >= 5) {
                        // From API 24 (N) the song is copied whole through its content URI; on
                        // older versions its file path is trimmed with FFmpeg instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            useSelectedMusic(position);
                        } else {
                            prepareLegacyMusic(position);
                        }
                    } else {
                        Toast.makeText(context, "Please select minimum 5 seconds", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // A thumbnail already marked selected toggles playback through the activity and
            // redraws from the resulting play state.
            viewHolder.thumbnailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.getInstance().clickCount++;

                    if (!music.isSearch()) {
                        if (viewHolder.thumbnail.isSelected()) {
                            getActivity(MusicAdapter.this).togglePlayback();
                            if (getActivity(MusicAdapter.this).isMusicPlaying()) {
                                viewHolder.useButtonLayout.setSelected(true);
                                viewHolder.playPauseButton.setImageResource(R.drawable.ic_new_pause);
                                viewHolder.thumbnail.setImageResource(R.drawable.icon_song_thumb_select);
                            } else {
                                viewHolder.useButtonLayout.setSelected(false);
                                viewHolder.playPauseButton.setImageResource(R.drawable.ic_new_play);
                                viewHolder.thumbnail.setImageResource(R.drawable.icon_song_thumb);
                            }
                        } else {
                            // For an unselected thumbnail, when the activity already records this
                            // tab and position as selected, the row only redraws with the play
                            // icon and returns without starting playback.
                            viewHolder.thumbnail.setSelected(true);
                            if (LocalMusicPagerActivity.selectedTabIndex == MusicAdapter.this.tab.getTabIndex() && LocalMusicPagerActivity.selectedItemPosition == position) {
                                viewHolder.thumbnail.setSelected(true);
                                viewHolder.useButtonLayout.setSelected(true);
                                viewHolder.playPauseButton.setImageResource(R.drawable.ic_new_play);
                                viewHolder.thumbnail.setImageResource(R.drawable.icon_song_thumb);
                                return;
                            }

                            // Otherwise the previous selection's view is reset, the activity
                            // starts this song, and every row is rebound so each redraws its
                            // selected state.
                            getActivity(MusicAdapter.this).resetSelectedItemView();
                            getActivity(MusicAdapter.this).playMusic(visibleMusic.get(position), position);
                            MusicAdapter.this.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }

    /**
     * Every row uses row_online_music_item whatever the view type; null is returned when inflation
     * fails.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_online_music_item, parent, false);
            return new MusicViewHolder(itemView);
        } catch (Exception error) {
            error.printStackTrace();
            return null;
        }
    }

    /**
     * The route for versions below API 24. It prepares the bundle inline, deletes any old
     * temp.mp3, then has FFmpeg cut from the current play position to the end. It needs a song to
     * be playing, otherwise it shows the select-music toast.
     */
    public void prepareLegacyMusic(final int position) {
        if (visibleMusic != null && activity.isMusicPlaying()) {
            List<ParticalModel> particles = new ArrayList<>();
            String jsonString = this.readAssetText("asset_audio_story.json");
            particles.addAll(ThemeFileStore.parseParticalModels(jsonString));

            if (particles.get(1).isFromAsset()) {
                try {
                    decryptAsset(activity, particles.get(1).getBundleLocalPath(), new File(particles.get(1).getBundleCatchPath()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (MyApplication.getInstance().lastArtist.equals("")) {
                MyApplication.getInstance().lastArtist = particles.get(1).getBundleCatchPath();
            }

            // The folder is created before the delete and the FFmpeg run so that the output
            // directory exists.
            File musicFolder = new File(MyApplication.appDataDir + File.separator + BundleFiles.tempAudienceFolder);
            if (!musicFolder.exists()) {
                musicFolder.mkdirs();
            }

            outputPath = MyApplication.appDataDir + File.separator + BundleFiles.tempAudienceFolder + File.separator + "temp.mp3";
            File outFile = new File(outputPath);
            if (outFile.exists()) {
                outFile.delete();
            }

            String videoFilePath = visibleMusic.get(position).getRealPath();
            String inputFile = new File(videoFilePath).getAbsolutePath();

            // An exact lowercase ".mp3" suffix is cut with "-acodec copy", keeping the audio
            // stream without re-encoding; any other path, ".MP3" included, goes through
            // extractAudio and is converted. playPosition 45000 and totalDuration 180000 give "-ss
            // 00:00:45 -t 00:02:15".
            if (inputFile.endsWith(".mp3")) {
                ffmpegCommand = new String[]{FFmpegPathProvider.getFFmpegPath(context), "-i", inputFile, "-ss", formatDuration(LocalMusicPagerActivity.playPosition), "-t", formatDuration(LocalMusicPagerActivity.totalDuration - LocalMusicPagerActivity.playPosition), "-acodec", "copy", "-y", outputPath};
                Logger.debug("tag", "Path : " + outputPath);

                // MusicTrimTask takes no arguments and reads ffmpegCommand and outputPath from the
                // adapter, which is why both are assigned before it starts.
                MusicTrimTask runner = new MusicTrimTask();
                runner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                extractAudio(inputFile, LocalMusicPagerActivity.playPosition, LocalMusicPagerActivity.totalDuration);
            }
        } else {
            Logger.debug("DDD", "this.musicRes == null");
            Toast.makeText(context, context.getString(R.string.first_sel_music), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs the shared ffmpegCommand and, when the adapter's outputPath holds a non-empty file,
     * sends it to Unity with the same messages and activity handling as MusicConvertTask.
     */
    public class MusicTrimTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... params) {
            Process process = null;
            try {
                process = Runtime.getRuntime().exec(MusicAdapter.this.ffmpegCommand);

                while (!ProcessUtil.isProcessCompleted(process)) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                    // drain the process output so it does not block
                    while (reader.readLine() != null) {
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closed in finally whether exec succeeded or threw.
                ProcessUtil.closeProcess(process);
            }

            Logger.error("onPostExecute", "doInBack comp");
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                Logger.error("onPostExecute", "onPostExecute");
                if (MusicAdapter.this.progressDialog != null && MusicAdapter.this.progressDialog.isShowing()) {
                    MusicAdapter.this.progressDialog.dismiss();
                }
                // Checks the adapter's outputPath as it is now, not a copy taken when the task
                // started.
                if (new File(MusicAdapter.this.outputPath).exists() && new File(MusicAdapter.this.outputPath).length() > 0L) {

                    long endTime = TimeUnit.MILLISECONDS.toSeconds(getActivity(MusicAdapter.this).totalDuration - getActivity(MusicAdapter.this).playPosition);
                    Logger.debug("SongTest", "Second : " + endTime);
                    if (SongActivity.isFromAudioStory) {
                        UnityPlayer.UnitySendMessage("AudioStory", "LoadSongFromLocal", SongActivity.isFromPreview ? MusicAdapter.this.outputPath + "?0?" + endTime + "?" + MyApplication.getInstance().lastArtist : MusicAdapter.this.outputPath + "?0?" + endTime + "?" + MyApplication.getInstance().lastArtist);
                        if (SongActivity.isFromPreview) {
                            UnityPlayer.UnitySendMessage("ExportController", "isWatermarkRemovable", MyApplication.removeWatermarkFlag);
                            if (MyApplication.homeActivity != null) {
                                MyApplication.homeActivity.finish();
                            }

                            MyApplication.unityPlayerActivity.showAudioStoryBar(false);
                            MyApplication.unityPlayerActivity.firstLaunch = false;
                            MyApplication.unityPlayerActivity.loadAudioStoryTemplates();

                            if (MyApplication.localMusicActivity != null) {
                                MyApplication.localMusicActivity.finish();
                            }
                            if (MyApplication.songActivity != null) {
                                MyApplication.songActivity.finish();
                            }
                            if (MyApplication.videoCreationActivity != null) {
                                MyApplication.videoCreationActivity.finish();
                            }
                        } else {
                            if (MyApplication.unityPlayerActivity != null) {
                                MyApplication.unityPlayerActivity.resetVideoTemplateTabs();
                                MyApplication.unityPlayerActivity.showOverlayLayouts();
                                MyApplication.unityPlayerActivity.showAudioStoryBar(false);
                                MyApplication.unityPlayerActivity.firstLaunch = false;
                                MyApplication.unityPlayerActivity.loadAudioStoryTemplates();
                                MyApplication.unityPlayerActivity.applyDefaultStyle();
                                MyApplication.unityPlayerActivity.loadFilters();

                                MyApplication.getInstance().homeNativeAdId = "Audio_Story_Video_Create";

                                if (MyApplication.homeActivity != null) {
                                    MyApplication.homeActivity.finish();
                                }
                                if (MyApplication.localMusicActivity != null) {
                                    MyApplication.localMusicActivity.finish();
                                }
                                if (MyApplication.songActivity != null) {
                                    MyApplication.songActivity.finish();
                                }
                                if (MyApplication.videoCreationActivity != null) {
                                    MyApplication.videoCreationActivity.finish();
                                }
                            }
                        }
                    } else {
                        if (SongActivity.isFromEditor) {
                            UnityPlayer.UnitySendMessage("SelectMusic", "LoadVideoEditMusic", MusicAdapter.this.outputPath + "?0?" + endTime);
                        } else {
                            UnityPlayer.UnitySendMessage("SelectMusic", "LoadSlideshowMusic", MusicAdapter.this.outputPath + "?0?" + endTime);
                        }
                    }
                    try {
                        playState = 0;
                        pendingPosition = -1;
                        lastPosition = -1;
                        if (getActivity(MusicAdapter.this) != null) {
                            getActivity(MusicAdapter.this).finish();
                        }
                        if (MyApplication.localMusicActivity != null) {
                            MyApplication.localMusicActivity.finish();
                        }
                        if (MyApplication.songActivity != null) {
                            MyApplication.songActivity.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getActivity(MusicAdapter.this), "File not supported!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Logger.error("onPostExecute", "getMessage : " + e.getMessage());
                e.printStackTrace();
            }
        }

        /**
         * Same dialog setup as MusicConvertTask.onPreExecute, built from the adapter's stored
         * context.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                MusicAdapter.this.progressDialog = new Dialog(MusicAdapter.this.context, R.style.DialogTheme_dark);

                MusicAdapter.this.progressDialog.setContentView(R.layout.auto_crop_dialog);
                MusicAdapter.this.progressDialog.setCancelable(false);

                MusicAdapter.this.progressText = (TextView) MusicAdapter.this.progressDialog.findViewById(R.id.tv_progress_msg);

                MusicAdapter.this.progressText.setText(MusicAdapter.this.context.getString(R.string.please_wait_msg));
                if (MusicAdapter.this.progressDialog != null && !MusicAdapter.this.progressDialog.isShowing()) {
                    MusicAdapter.this.progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds each row's views, looked up once from row_online_music_item when the holder is
     * created.
     */
    public static class MusicViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView durationText;
        public TextView useText;
        public ImageView thumbnail;
        public ImageView playPauseButton;
        public LinearLayout thumbnailLayout;
        public RelativeLayout useButtonLayout;

        public MusicViewHolder(View view) {
            super(view);
            this.titleText = view.findViewById(R.id.tvMusicName);
            this.useText = view.findViewById(R.id.tvUseMusic);
            this.durationText = view.findViewById(R.id.tvMusicEndTime);
            this.thumbnail = view.findViewById(R.id.image_content);
            this.thumbnailLayout = view.findViewById(R.id.image_layout);
            this.useButtonLayout = view.findViewById(R.id.llUseMusic);
            this.playPauseButton = view.findViewById(R.id.ivPopularPlayPause);
        }
    }
}
