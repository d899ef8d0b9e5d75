/*
 * Plays a picked video in a custom FrameLayout, lets the user pick a start and end time on a
 * two-thumb range bar, and hands the chosen range to the Unity host when export ends. setVideoURI
 * loads the video. When it is prepared, adjustVideoSize fits it to the surface, reads the duration
 * and places a default window of maxDurationMs. During playback PlaybackHandler polls every 10 ms
 * and feeds the position to the progress listeners, which pause at endMs. exportVideo copies the
 * source to a local temp file and in some modes cuts an mp3 with ffmpeg, then goes through the
 * host's ad flow to exportListener.onAdDismissed, which sends the path and millisecond range to
 * Unity and finishes the open activities. startMs, endMs and durationMs are shared by all of these
 * paths.
 */
package com.example.beely.Trimer.videotrimer;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.Trimer.activity.VideoTrimActivityByTime;
import com.example.beely.Trimer.videotrimer.view.ProgressBarView;
import com.example.beely.Trimer.videotrimer.view.RangeSeekBarView;
import com.example.beely.Trimer.videotrimer.view.TimeLineView;
import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.foldergallery.activity.SlideshowGallaryActivity;
import com.unity3d.player.UnityPlayer;

import ads.interstitial.AdEventListener;

import app.bundle.BundleFiles;
import app.bundle.PrefsHelper;
import app.log.Logger;

import ffmpeg.FFmpegPathProvider;
import ffmpeg.ProcessUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.StringTokenizer;

import listener.ProgressListener;
import listener.RangeSeekListener;
import listener.TrimVideoListener;
import listener.VideoLoadListener;

import thumb.RangeThumb;

import org.json.JSONObject;

import assets.AssetCopyHelper;

/**
 * Positions are int milliseconds from the start of the video. The range bar works in percent of
 * durationMs and the scrub SeekBar in thousandths of it, so every conversion below goes through
 * durationMs and yields 0 until the video is prepared.
 */
public class VideoTrimmerByTime extends FrameLayout {

    public static final String TAG = VideoTrimmerByTime.class.getSimpleName();

    private RelativeLayout surfaceLayout;
    private VideoView videoView;
    private ImageView playIcon;
    private ProgressBarView progressBarView;
    private RangeSeekBarView rangeSeekBar;
    private SeekBar seekBar;
    private View videoInfoView;

    private TextView sizeTextView, selectionTextView, timeTextView;
    private TimeLineView timeLineView;

    private Uri videoUri;

    /**
     * Video length in ms, read from the VideoView in adjustVideoSize. It stays 0 until then, and
     * setProgressBarPosition and notifyRangeListeners check for 0 to avoid dividing by it.
     */
    private int durationMs = 0;
    /**
     * startMs and endMs bound the selection. setSeekBarPosition sets them on prepare and
     * onRangeChanged sets them as the thumbs move; playback, exportVideo and exportListener all
     * read them.
     */
    private int startMs = 0;
    private int endMs = 0;
    /**
     * Default selection length in ms from setMaxDuration. It is 0 if that setter was not called
     * before the video was prepared.
     */
    private int maxDurationMs;

    /**
     * Source file size in bytes, computed once by the first setVideoURI call and then kept.
     */
    private long videoSize;
    private String destinationPath;

    private TrimVideoListener trimVideoListener;
    private VideoLoadListener videoLoadListener;

    /**
     * Filled by initListeners in a fixed order: index 0 drives onPlaybackProgress and index 1 is
     * progressBarView. notifyRangeListeners(false) relies on that index.
     */
    private List<ProgressListener> progressListeners;

    /**
     * When true, the next play first seeks back to startMs. It starts true, so the first play
     * begins at the selection, and onPlaybackProgress sets it again when playback reaches endMs.
     */
    private boolean needsSeek = true;
    Context context;
    /**
     * Built in exportVideo just before FFmpegTask starts; doInBackground runs exactly this array
     * as a process.
     */
    private String[] ffmpegCommand;

    /**
     * Output path of the ffmpeg cut, set only in the export branches that run FFmpegTask.
     * Elsewhere it keeps any earlier value or stays null, and org.json's put with a null value
     * leaves the Song key out.
     */
    private String audioPath;
    /**
     * Blocking dialog shown by FFmpegTask while ffmpeg runs and dismissed in its onPostExecute.
     */
    private Dialog progressDialog;

    /**
     * Created on the thread that builds the view, so polls are handled on that thread and may
     * touch views directly.
     */
    private final PlaybackHandler handler = new PlaybackHandler(this);


    /**
     * Inflation constructor. It delegates to the three-argument constructor with style 0, which
     * inflates the layout and wires the listeners.
     */
    public VideoTrimmerByTime(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

        MyApplication.unityPlayerActivity.adCallbackHandler = exportListener;
        this.context = context;
    }

    /**
     * Installed as the host activity's adCallbackHandler. onAdDismissed finishes the export and is
     * called either by the host or directly when there is no host. It reads startMs, endMs,
     * audioPath and the temp copy that exportVideo makes, so it must only run after that copy
     * succeeded.
     */
    AdEventListener exportListener = new AdEventListener() {
        @Override
        public void onAdDismissed() {

            // Top-level split on app-wide flags: the first-load flag, then the timer flag, then
            // slideshow mode, and otherwise the lyrics flow at the end.
            if (MyApplication.getInstance().isLoadingFirstTime) {

                // Passes the watermark flag to the Unity ExportController before any video data is
                // sent.
                UnityPlayer.UnitySendMessage("ExportController", "isWatermarkRemovable", MyApplication.removeWatermarkFlag);
                // Below API 29 the ffmpeg cut has run, so audioPath points at the trimmed mp3.
                if (Build.VERSION.SDK_INT < 29) {

                    if (MyApplication.getInstance().isLoadingFirstTime) {

                        // Preview flow: sends the trimmed-video data for editing and closes the
                        // gallery and home screens without opening a template panel.
                        if (SlideshowGallaryActivity.isPreview) {
                            Log.i("TAG","isVideoTemplate Else");
                            JSONObject jsonObject = new JSONObject();
                            try {
                                // VideoPath packs the temp copy and the range in ms with "?"
                                // separators, e.g. ".../temp.mp4?22500?37500".
                                jsonObject.put("VideoPath", getTempFilePath(Uri.parse(VideoTrimActivityByTime.path)) + "?" + startMs + "?" + endMs);
                                jsonObject.put("Song", audioPath);
                            } catch (Exception e) {
                            }
                            UnityPlayer.UnitySendMessage("SelectVideo", "VideoEditingData", jsonObject.toString());
                            Log.i("templateAllunitysendpath", "templateAllunitysendpath==>2" + getTempFilePath(Uri.parse(VideoTrimActivityByTime.path)) + "?" + startMs + "?" + endMs + "?" + MyApplication.getInstance().lastTitle + "?" + audioPath);

                            // Each activity reference is checked for null before finish, since any
                            // of these screens may not be open.
                            if (MyApplication.slideshowGallaryActivity != null) {
                                MyApplication.slideshowGallaryActivity.finish();
                            }
                            if (MyApplication.lyricsGallaryActivity != null) {
                                MyApplication.lyricsGallaryActivity.finish();
                            }
                            if (MyApplication.homeActivity != null) {
                                MyApplication.homeActivity.finish();
                            }
                            if (MyApplication.favoriteVideoActivity != null) {
                                MyApplication.favoriteVideoActivity.finish();
                            }

                            if (MyApplication.favoriteSlideshowActivity != null) {
                                MyApplication.favoriteSlideshowActivity.finish();
                            }
                            // The trim screen is finished last, and returning when it is absent
                            // just ends the callback.
                            if (MyApplication.videoTrimActivity == null) {
                                return;
                            }
                            MyApplication.videoTrimActivity.finish();
                        } else {
                            Log.i("TAG","isVideoTemplate isHome");

                            // lastTitle must hold at least two "?"-separated tokens; for "a?b" the
                            // second token "b" becomes the template name.
                            String templateName = "";
                            if (MyApplication.getInstance().lastTitle != null) {
                                StringTokenizer st = new StringTokenizer(MyApplication.getInstance().lastTitle, "?");
                                st.nextToken();
                                templateName = st.nextToken();
                            }


                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("VideoPath", getTempFilePath(Uri.parse(VideoTrimActivityByTime.path)) + "?" + startMs + "?" + endMs);
                                // LoadVideoTemplete gets the template name and the ffmpeg mp3 as
                                // Song, with an empty VideoOrignalSong.
                                jsonObject.put("VideoTemplete", templateName);
                                jsonObject.put("Song", audioPath);
                                jsonObject.put("VideoOrignalSong", "");
                            } catch (Exception e) {
                            }

                            Log.i("videopath", "videopath==>" + jsonObject.toString());

                            UnityPlayer.UnitySendMessage("SelectVideo", "LoadVideoTemplete", jsonObject.toString());

                            MyApplication.fontPath = templateName;
                            // Here trimPath has five "?" fields: path, start, end, the full
                            // lastTitle and the audio path.
                            MyApplication.trimPath = getTempFilePath(Uri.parse(VideoTrimActivityByTime.path)) + "?" + startMs + "?" + endMs + "?" + MyApplication.getInstance().lastTitle + "?" + audioPath;
                            Log.i("templateAllunitysendpath", "templateAllunitysendpath==>1" + getTempFilePath(Uri.parse(VideoTrimActivityByTime.path)) + "?" + startMs + "?" + endMs + "?" + MyApplication.getInstance().lastTitle + "?" + audioPath);
                            // Clears the music and temp paths so an earlier selection does not
                            // leak into this template run.
                            MyApplication.musicPath = "";
                            MyApplication.tempPath = "";
                            Log.i("pass template", "pass template==>" + getTempFilePath(Uri.parse(VideoTrimActivityByTime.path)) + "?" + startMs + "?" + endMs + "?" + MyApplication.getInstance().lastTitle + "?" + audioPath);


                            // Switches the host UI to the template panel and loads its theme
                            // categories before the other screens close.
                            if (MyApplication.unityPlayerActivity != null) {
                                MyApplication.unityPlayerActivity.showOverlayLayouts();
                                MyApplication.unityPlayerActivity.showVideoTemplatePanel();
                                MyApplication.unityPlayerActivity.loadThemeCategories();
                            }

                            if (MyApplication.slideshowGallaryActivity != null) {
                                MyApplication.slideshowGallaryActivity.finish();
                            }
                            if (MyApplication.lyricsGallaryActivity != null) {
                                MyApplication.lyricsGallaryActivity.finish();
                            }
                            if (MyApplication.homeActivity != null) {
                                MyApplication.homeActivity.finish();
                            }
                            if (MyApplication.favoriteVideoActivity != null) {
                                MyApplication.favoriteVideoActivity.finish();
                            }

                            if (MyApplication.favoriteSlideshowActivity != null) {
                                MyApplication.favoriteSlideshowActivity.finish();
                            }
                            if (MyApplication.videoTrimActivity == null) {
                                return;
                            }
                            MyApplication.videoTrimActivity.finish();
                        }
                    } else if (SlideshowGallaryActivity.isFromHome) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("VideoPath", getTempFilePath(Uri.parse(VideoTrimActivityByTime.path)) + "?" + startMs + "?" + endMs);
                            jsonObject.put("Song", "2");
                        } catch (Exception e) {
                        }

                        UnityPlayer.UnitySendMessage("SelectVideo", "VideoEditingData", jsonObject.toString());
                        Log.i("templateAllunitysendpath", "templateAllunitysendpath==>3" + getTempFilePath(Uri.parse(VideoTrimActivityByTime.path)) + "?" + startMs + "?" + endMs + "?" + MyApplication.getInstance().lastTitle + "?" + audioPath);
                        PrefsHelper.obtain(context).putStringChecked("pref_key_crop_ratio", "1:1");

                        if (MyApplication.unityPlayerActivity != null) {
                            MyApplication.unityPlayerActivity.showVideoEditorPanel();
                            MyApplication.unityPlayerActivity.loadParticleCategories();
                            MyApplication.unityPlayerActivity.showOverlayLayouts();
                            MyApplication.videoTrimActivity.finish();
                        }

                        if (MyApplication.slideshowGallaryActivity != null) {
                            MyApplication.slideshowGallaryActivity.finish();
                        }
                        if (MyApplication.lyricsGallaryActivity != null) {
                            MyApplication.lyricsGallaryActivity.finish();
                        }
                        if (MyApplication.favoriteVideoActivity != null) {
                            MyApplication.favoriteVideoActivity.finish();
                        }

                        if (MyApplication.favoriteSlideshowActivity != null) {
                            MyApplication.favoriteSlideshowActivity.finish();
                        }
                        if (MyApplication.homeActivity == null) {
                            return;
                        }
                        MyApplication.homeActivity.finish();
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("VideoPath", getTempFilePath(Uri.parse(VideoTrimActivityByTime.path)) + "?" + startMs + "?" + endMs);
                            jsonObject.put("Song", audioPath);
                        } catch (Exception e) {
                        }

                        UnityPlayer.UnitySendMessage("SelectVideo", "VideoEditingData", jsonObject.toString());
                        PrefsHelper.obtain(context).putStringChecked("pref_key_crop_ratio", "1:1");

                        if (MyApplication.videoTrimActivity != null) {
                            MyApplication.videoTrimActivity.finish();
                        }

                        if (MyApplication.slideshowGallaryActivity != null) {
                            MyApplication.slideshowGallaryActivity.finish();
                        }
                        if (MyApplication.lyricsGallaryActivity != null) {
                            MyApplication.lyricsGallaryActivity.finish();
                        }
                        if (MyApplication.favoriteVideoActivity != null) {
                            MyApplication.favoriteVideoActivity.finish();
                        }

                        if (MyApplication.favoriteSlideshowActivity != null) {
                            MyApplication.favoriteSlideshowActivity.finish();
                        }
                        if (MyApplication.homeActivity == null) {
                            return;
                        }
                        MyApplication.homeActivity.finish();
                    }
                } else {
                    // API 29 and up on first load: no ffmpeg cut was made, so the paths below do
                    // not use audioPath.
                    Log.i("TAG","isVideoTemplate");
                    if (SlideshowGallaryActivity.isPreview) {
                        Log.i("TAG","isVideoTemplate Else");
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("VideoPath", getTempFilePath(Uri.parse(VideoTrimActivityByTime.path)) + "?" + startMs + "?" + endMs);
                            // Song is the literal "SongPath" in this preview branch.
                            jsonObject.put("Song", "SongPath");
                        } catch (Exception e) {
                        }


                        Log.i("videopath", "videopath==>" + jsonObject.toString());
                        UnityPlayer.UnitySendMessage("SelectVideo", "VideoEditingData", jsonObject.toString());
                        Log.i("templateAllunitysendpath", "templateAllunitysendpath==>6" + getTempFilePath(Uri.parse(VideoTrimActivityByTime.path)) + "?" + startMs + "?" + endMs + "?" + MyApplication.getInstance().lastTitle + "?" + audioPath);

                        // Here trimPath carries only path, start and end, unlike the five-field
                        // form in the branch below API 29.
                        MyApplication.trimPath = getTempFilePath(Uri.parse(VideoTrimActivityByTime.path)) + "?" + startMs + "?" + endMs;
                        if (MyApplication.slideshowGallaryActivity != null) {
                            MyApplication.slideshowGallaryActivity.finish();
                        }
                        if (MyApplication.lyricsGallaryActivity != null) {
                            MyApplication.lyricsGallaryActivity.finish();
                        }
                        if (MyApplication.homeActivity != null) {
                            MyApplication.homeActivity.finish();
                        }
                        if (MyApplication.favoriteVideoActivity != null) {
                            MyApplication.favoriteVideoActivity.finish();
                        }

                        if (MyApplication.favoriteSlideshowActivity != null) {
                            MyApplication.favoriteSlideshowActivity.finish();
                        }
                        if (MyApplication.videoTrimActivity == null) {
                            return;
                        }
                        MyApplication.videoTrimActivity.finish();
                    } else {
                        Log.i("TAG","isVideoTemplate isHome");
                        String song = "";
                        String templateName = "";
                        if (MyApplication.getInstance().lastTitle != null) {
                            StringTokenizer st = new StringTokenizer(MyApplication.getInstance().lastTitle, "?");
                            // The first token of lastTitle is sent as the Song and the second as
                            // the template name.
                            song = st.nextToken();
                            templateName = st.nextToken();
                        }


                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("VideoPath", getTempFilePath(Uri.parse(VideoTrimActivityByTime.path)) + "?" + startMs + "?" + endMs);
                            jsonObject.put("VideoTemplete", templateName);
                            jsonObject.put("Song", song);
                            jsonObject.put("VideoOrignalSong", "");
                        } catch (Exception e) {
                        }

                        Log.i("videopath", "videopath==>" + jsonObject.toString());

                        // Same Unity method as the template branch below API 29, but with the song
                        // token from lastTitle instead of an ffmpeg output.
                        UnityPlayer.UnitySendMessage("SelectVideo", "LoadVideoTemplete", jsonObject.toString());

                        MyApplication.fontPath = templateName;
                        MyApplication.trimPath = getTempFilePath(Uri.parse(VideoTrimActivityByTime.path)) + "?" + startMs + "?" + endMs;
                        Log.i("templateAllunitysendpath", "templateAllunitysendpath==>5" + getTempFilePath(Uri.parse(VideoTrimActivityByTime.path)) + "?" + startMs + "?" + endMs + "?" + MyApplication.getInstance().lastTitle);
                        MyApplication.musicPath = "";
                        MyApplication.tempPath = "";


                        if (MyApplication.unityPlayerActivity != null) {
                            MyApplication.unityPlayerActivity.showOverlayLayouts();
                            MyApplication.unityPlayerActivity.showVideoTemplatePanel();
                            MyApplication.unityPlayerActivity.loadThemeCategories();
                        }

                        if (MyApplication.slideshowGallaryActivity != null) {
                            MyApplication.slideshowGallaryActivity.finish();
                        }
                        if (MyApplication.lyricsGallaryActivity != null) {
                            MyApplication.lyricsGallaryActivity.finish();
                        }
                        if (MyApplication.homeActivity != null) {
                            MyApplication.homeActivity.finish();
                        }
                        if (MyApplication.favoriteVideoActivity != null) {
                            MyApplication.favoriteVideoActivity.finish();
                        }

                        if (MyApplication.favoriteSlideshowActivity != null) {
                            MyApplication.favoriteSlideshowActivity.finish();
                        }
                        if (MyApplication.videoTrimActivity == null) {
                            return;
                        }
                        MyApplication.videoTrimActivity.finish();

                    }
                }


            } else {

                // Timer flow: the video goes to the editor panel rather than to a template.
                if (MyApplication.getInstance().isTimerRunning) {

                    if (Build.VERSION.SDK_INT >= 29) {

                        // Copies the bundled song.mp3 asset off the main thread; the Unity message
                        // waits for onPostExecute so it carries the copied path.
                        AsyncTask<Void, Void, Void> prepareLoading = new AsyncTask<Void, Void, Void>() {

                            String assetDir;
                            String songPath;

                            @Override
                            protected Void doInBackground(Void... voids) {

                                assetDir = MyApplication.mainFolderPath + File.separator + ".asset_bundle";
                                // songPath is whatever copyAsset returns for the asset placed
                                // under the hidden .asset_bundle folder.
                                songPath = AssetCopyHelper.copyAsset("song.mp3", assetDir, context);

                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);

                                // Coming from home: the copied song is sent along and the host
                                // opens the editor with particle categories.
                                if (SlideshowGallaryActivity.isFromHome) {
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("VideoPath", getTempFilePath(Uri.parse(VideoTrimActivityByTime.path)) + "?" + startMs + "?" + endMs);
                                        jsonObject.put("Song", songPath);
                                    } catch (Exception e) {
                                    }

                                    Log.i("videopath", "videopath==>" + jsonObject.toString());
                                    UnityPlayer.UnitySendMessage("SelectVideo", "VideoEditingData", jsonObject.toString());
                                    Log.i("templateAllunitysendpath", "templateAllunitysendpath==>10" + getTempFilePath(Uri.parse(VideoTrimActivityByTime.path)) + "?" + startMs + "?" + endMs + "?" + songPath);
                                    MyApplication.trimPath = getTempFilePath(Uri.parse(VideoTrimActivityByTime.path)) + "?" + startMs + "?" + endMs;
                                    // Clears videoPath so only trimPath describes the current
                                    // clip.
                                    MyApplication.videoPath = "";
                                    // Resets the stored crop ratio to 1:1 for the editor that
                                    // opens next.
                                    PrefsHelper.obtain(context).putStringChecked("pref_key_crop_ratio", "1:1");

                                    if (MyApplication.unityPlayerActivity != null) {
                                        MyApplication.unityPlayerActivity.showVideoEditorPanel();
                                        MyApplication.unityPlayerActivity.loadParticleCategories();
                                        MyApplication.unityPlayerActivity.showOverlayLayouts();
                                    }
                                    if (MyApplication.videoTrimActivity != null) {
                                        MyApplication.videoTrimActivity.finish();
                                    }

                                    if (MyApplication.slideshowGallaryActivity != null) {
                                        MyApplication.slideshowGallaryActivity.finish();
                                    }
                                    if (MyApplication.lyricsGallaryActivity != null) {
                                        MyApplication.lyricsGallaryActivity.finish();
                                    }
                                    if (MyApplication.homeActivity != null) {
                                        MyApplication.homeActivity.finish();
                                    }
                                    if (MyApplication.favoriteVideoActivity != null) {
                                        MyApplication.favoriteVideoActivity.finish();
                                    }

                                    if (MyApplication.favoriteSlideshowActivity != null) {
                                        MyApplication.favoriteSlideshowActivity.finish();
                                    }

                                } else {
                                    // Other entry points send the literal "2" as Song.
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("VideoPath", getTempFilePath(Uri.parse(VideoTrimActivityByTime.path)) + "?" + startMs + "?" + endMs);
                                        jsonObject.put("Song", "2");
                                    } catch (Exception e) {
                                    }

                                    UnityPlayer.UnitySendMessage("SelectVideo", "VideoEditingData", jsonObject.toString());
                                    Log.i("templateAllunitysendpath", "templateAllunitysendpath==>11" + getTempFilePath(Uri.parse(VideoTrimActivityByTime.path)) + "?" + startMs + "?" + endMs + "?" + MyApplication.getInstance().lastTitle + "?" + audioPath);
                                    PrefsHelper.obtain(context).putStringChecked("pref_key_crop_ratio", "1:1");

                                    if (MyApplication.videoTrimActivity != null) {
                                        MyApplication.videoTrimActivity.finish();
                                    }

                                    if (MyApplication.slideshowGallaryActivity != null) {
                                        MyApplication.slideshowGallaryActivity.finish();
                                    }
                                    if (MyApplication.lyricsGallaryActivity != null) {
                                        MyApplication.lyricsGallaryActivity.finish();
                                    }
                                    if (MyApplication.homeActivity != null) {
                                        MyApplication.homeActivity.finish();
                                    }
                                    if (MyApplication.favoriteVideoActivity != null) {
                                        MyApplication.favoriteVideoActivity.finish();
                                    }

                                    if (MyApplication.favoriteSlideshowActivity != null) {
                                        MyApplication.favoriteSlideshowActivity.finish();
                                    }

                                }
                            }
                        };
                        // Plain execute, so this task runs on AsyncTask's default serial executor.
                        prepareLoading.execute();


                    } else {

                        // Below API 29 in the timer flow, the ffmpeg mp3 exists and is passed as
                        // Song in both branches below.
                        UnityPlayer.UnitySendMessage("ExportController", "isWatermarkRemovable", MyApplication.removeWatermarkFlag);
                        if (MyApplication.getInstance().isLoadingFirstTime) {

                            if (SlideshowGallaryActivity.isPreview) {
                                Log.i("TAG","isVideoTemplate Else");

                                JSONObject jsonObject = new JSONObject();
                                try {

                                    jsonObject.put("VideoPath", getTempFilePath(Uri.parse(VideoTrimActivityByTime.path)) + "?" + startMs + "?" + endMs);
                                    jsonObject.put("Song", audioPath);
                                } catch (Exception e) {
                                }

                                UnityPlayer.UnitySendMessage("SelectVideo", "VideoEditingData", jsonObject.toString());
                                Log.i("templateAllunitysendpath", "templateAllunitysendpath==>8" + getTempFilePath(Uri.parse(VideoTrimActivityByTime.path)) + "?" + startMs + "?" + endMs + "?" + MyApplication.getInstance().lastTitle + "?" + audioPath);

                                if (MyApplication.slideshowGallaryActivity != null) {
                                    MyApplication.slideshowGallaryActivity.finish();
                                }
                                if (MyApplication.lyricsGallaryActivity != null) {
                                    MyApplication.lyricsGallaryActivity.finish();
                                }
                                if (MyApplication.homeActivity != null) {
                                    MyApplication.homeActivity.finish();
                                }
                                if (MyApplication.favoriteVideoActivity != null) {
                                    MyApplication.favoriteVideoActivity.finish();
                                }

                                if (MyApplication.favoriteSlideshowActivity != null) {
                                    MyApplication.favoriteSlideshowActivity.finish();
                                }
                                if (MyApplication.videoTrimActivity == null) {
                                    return;
                                }
                                MyApplication.videoTrimActivity.finish();
                            } else {
                                Log.i("TAG","isVideoTemplate isHome");

                                String templateName = "";
                                if (MyApplication.getInstance().lastTitle != null) {
                                    StringTokenizer st = new StringTokenizer(MyApplication.getInstance().lastTitle, "?");
                                    st.nextToken();
                                    templateName = st.nextToken();
                                }


                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("VideoPath", getTempFilePath(Uri.parse(VideoTrimActivityByTime.path)) + "?" + startMs + "?" + endMs);
                                    jsonObject.put("VideoTemplete", templateName);
                                    jsonObject.put("Song", audioPath);
                                    jsonObject.put("VideoOrignalSong", "");
                                } catch (Exception e) {
                                }

                                UnityPlayer.UnitySendMessage("SelectVideo", "LoadVideoTemplete", jsonObject.toString());
                                MyApplication.trimPath = getTempFilePath(Uri.parse(VideoTrimActivityByTime.path)) + "?" + startMs + "?" + endMs + "?" + MyApplication.getInstance().lastTitle + "?" + audioPath;
                                MyApplication.fontPath = templateName;
                                Log.i("templateAllunitysendpath", "templateAllunitysendpath==>7" + getTempFilePath(Uri.parse(VideoTrimActivityByTime.path)) + "?" + startMs + "?" + endMs + "?" + MyApplication.getInstance().lastTitle + "?" + audioPath);
                                MyApplication.musicPath = "";
                                MyApplication.tempPath = "";


                                if (MyApplication.unityPlayerActivity != null) {
                                    MyApplication.unityPlayerActivity.showOverlayLayouts();
                                    MyApplication.unityPlayerActivity.showVideoTemplatePanel();
                                    MyApplication.unityPlayerActivity.loadThemeCategories();
                                }

                                if (MyApplication.slideshowGallaryActivity != null) {
                                    MyApplication.slideshowGallaryActivity.finish();
                                }
                                if (MyApplication.lyricsGallaryActivity != null) {
                                    MyApplication.lyricsGallaryActivity.finish();
                                }
                                if (MyApplication.homeActivity != null) {
                                    MyApplication.homeActivity.finish();
                                }
                                if (MyApplication.favoriteVideoActivity != null) {
                                    MyApplication.favoriteVideoActivity.finish();
                                }

                                if (MyApplication.favoriteSlideshowActivity != null) {
                                    MyApplication.favoriteSlideshowActivity.finish();
                                }
                                if (MyApplication.videoTrimActivity == null) {
                                    return;
                                }
                                MyApplication.videoTrimActivity.finish();

                            }
                        } else {
                            // From home: the editor panel opens with the trimmed mp3 as the song.
                            if (SlideshowGallaryActivity.isFromHome) {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("VideoPath", getTempFilePath(Uri.parse(VideoTrimActivityByTime.path)) + "?" + startMs + "?" + endMs);
                                    jsonObject.put("Song", audioPath);
                                } catch (Exception e) {
                                }

                                UnityPlayer.UnitySendMessage("SelectVideo", "VideoEditingData", jsonObject.toString());
                                Log.i("templateAllunitysendpath", "templateAllunitysendpath==>8" + getTempFilePath(Uri.parse(VideoTrimActivityByTime.path)) + "?" + startMs + "?" + endMs + "?" + MyApplication.getInstance().lastTitle + "?" + audioPath);
                                PrefsHelper.obtain(context).putStringChecked("pref_key_crop_ratio", "1:1");

                                if (MyApplication.unityPlayerActivity != null) {
                                    MyApplication.unityPlayerActivity.showVideoEditorPanel();
                                    MyApplication.unityPlayerActivity.loadParticleCategories();
                                    MyApplication.unityPlayerActivity.showOverlayLayouts();
                                }
                                if (MyApplication.videoTrimActivity != null) {
                                    MyApplication.videoTrimActivity.finish();
                                }

                                if (MyApplication.slideshowGallaryActivity != null) {
                                    MyApplication.slideshowGallaryActivity.finish();
                                }
                                if (MyApplication.lyricsGallaryActivity != null) {
                                    MyApplication.lyricsGallaryActivity.finish();
                                }

                                if (MyApplication.favoriteVideoActivity != null) {
                                    MyApplication.favoriteVideoActivity.finish();
                                }

                                if (MyApplication.favoriteSlideshowActivity != null) {
                                    MyApplication.favoriteSlideshowActivity.finish();
                                }
                                if (MyApplication.homeActivity == null) {
                                    return;
                                }
                                MyApplication.homeActivity.finish();
                            } else {

                                // Other entry points: same data, but the host panel is not
                                // switched here.
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("VideoPath", getTempFilePath(Uri.parse(VideoTrimActivityByTime.path)) + "?" + startMs + "?" + endMs);
                                    jsonObject.put("Song", audioPath);
                                } catch (Exception e) {
                                }

                                UnityPlayer.UnitySendMessage("SelectVideo", "VideoEditingData", jsonObject.toString());
                                Log.i("templateAllunitysendpath", "templateAllunitysendpath==>9" + getTempFilePath(Uri.parse(VideoTrimActivityByTime.path)) + "?" + startMs + "?" + endMs + "?" + MyApplication.getInstance().lastTitle + "?" + audioPath);
                                PrefsHelper.obtain(context).putStringChecked("pref_key_crop_ratio", "1:1");

                                if (MyApplication.videoTrimActivity != null) {
                                    MyApplication.videoTrimActivity.finish();
                                }

                                if (MyApplication.slideshowGallaryActivity != null) {
                                    MyApplication.slideshowGallaryActivity.finish();
                                }
                                if (MyApplication.lyricsGallaryActivity != null) {
                                    MyApplication.lyricsGallaryActivity.finish();
                                }
                                if (MyApplication.homeActivity != null) {
                                    MyApplication.homeActivity.finish();
                                }
                                if (MyApplication.favoriteVideoActivity != null) {
                                    MyApplication.favoriteVideoActivity.finish();
                                }

                                // The favourite slideshow screen is finished last, and returning
                                // when it is absent ends the callback.
                                if (MyApplication.favoriteSlideshowActivity == null) {
                                    return;
                                }
                                MyApplication.favoriteSlideshowActivity.finish();
                            }
                        }
                    }
                } else if (UnityPlayerActivity.isSlideshowMode) {

                    // In slideshow mode nothing is sent and no screen is closed.
                    return;
                } else {
                    // Lyrics flow: LoadVideoToLyrics takes five "?" fields, with the last two
                    // fixed at "0".
                    UnityPlayer.UnitySendMessage("SelectVideo", "LoadVideoToLyrics", getTempFilePath(Uri.parse(VideoTrimActivityByTime.path)) + "?" + startMs + "?" + endMs + "?0?0");
                    Log.i("templateAllunitysendpath", "templateAllunitysendpath==>4" + getTempFilePath(Uri.parse(VideoTrimActivityByTime.path)) + "?" + startMs + "?" + endMs);
                    MyApplication.trimPath = getTempFilePath(Uri.parse(VideoTrimActivityByTime.path)) + "?" + startMs + "?" + endMs;
                    MyApplication.musicPath = "";
                    MyApplication.tempPath = "";
                    // templatePath "2" is stored before the host shows the lyrics settings panel.
                    MyApplication.templatePath = "2";
                    // If the host activity is missing, the exception is caught and logged, and the
                    // flags and finishes below still run.
                    try {
                        MyApplication.getInstance();
                        MyApplication.unityPlayerActivity.showLyricsSettingPanel();
                        MyApplication.getInstance();
                        MyApplication.unityPlayerActivity.isFilterOrTransitionShown = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Sets the privacy flag to true before the screens close.
                    MyApplication.getInstance().isPrivacyAccepted = true;


                    if (MyApplication.videoTrimActivity != null) {
                        MyApplication.videoTrimActivity.finish();
                    }

                    if (MyApplication.slideshowGallaryActivity != null) {
                        MyApplication.slideshowGallaryActivity.finish();
                    }
                    if (MyApplication.lyricsGallaryActivity != null) {
                        MyApplication.lyricsGallaryActivity.finish();
                    }
                    if (MyApplication.homeActivity != null) {
                        MyApplication.homeActivity.finish();
                    }
                    if (MyApplication.favoriteVideoActivity != null) {
                        MyApplication.favoriteVideoActivity.finish();
                    }

                    if (MyApplication.favoriteSlideshowActivity == null) {
                        return;
                    }
                    MyApplication.favoriteSlideshowActivity.finish();
                }
            }
        }

        // Failure and shown events do nothing, so the export hand-off happens only through
        // onAdDismissed.
        @Override
        public void onAdFailed() {

        }

        @Override
        public void onAdShown() {

        }
    };

    /**
     * Both constructors dereference MyApplication.unityPlayerActivity directly, so the host
     * activity must exist before this view is inflated.
     */
    public VideoTrimmerByTime(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        MyApplication.unityPlayerActivity.adCallbackHandler = exportListener;


        // initView receives the parameter context, since the field is assigned only afterwards.
        // The callbacks that read the field run later.
        initView(context);
        this.context = context;
    }

    /**
     * Truncates to whole seconds and shows hours only when there are any: 3,725,000 ms gives
     * "1:02:05", 65,000 ms gives "01:05", and 999 ms gives "00:00".
     */
    public static String formatTime(int time) {

        final int totalSecs = time / 1000;

        final int seconds = totalSecs % 60;
        final int minutes = (totalSecs / 60) % 60;
        final int hours = totalSecs / 3600;

        final Formatter formatter = new Formatter();

        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Maps a position in ms to SeekBar progress in thousandths; 15,000 ms of a 60,000 ms video
     * gives 250. The 1000L keeps the product in long range.
     */
    private void setProgressBarPosition(int position) {

        if (durationMs > 0) {

            long pos = 1000L * position / durationMs;
            seekBar.setProgress((int) pos);
        }
    }

    /**
     * Shows the current playback position, followed by the short-seconds string.
     */
    private void setTimeVideo(int position) {

        String seconds = getContext().getString(R.string.short_seconds);
        timeTextView.setText(String.format("%s %s", formatTime(position), seconds));
    }

    /**
     * Sets the default selection after the video is prepared. A video at least maxDurationMs long
     * gets a window of that length centred in it; a shorter one is selected whole.
     */
    private void setSeekBarPosition() {

        Log.e("TagonVideoPrepared", "setSeekBarPosition : " + durationMs + ":::: " + maxDurationMs);
        if (durationMs >= maxDurationMs) {

            Log.e("TagonVideoPrepared", "setSeekBarPosition >=");
            // Example: duration 60,000 and max 15,000 give start 22,500 and end 37,500. If
            // maxDurationMs is still 0, start and end both land on the midpoint.
            startMs = (durationMs / 2) - (maxDurationMs / 2);
            endMs = (durationMs / 2) + (maxDurationMs / 2);

            // Thumb values are integer percents, so 22,500 and 37,500 of 60,000 give 37 and 62,
            // and the thumbs sit slightly left of the exact times.
            rangeSeekBar.setThumbValue(0, startMs * 100 / durationMs);
            rangeSeekBar.setThumbValue(1, endMs * 100 / durationMs);

        } else {

            startMs = 0;
            // The whole clip is selected, and the thumb values are not set in this branch.
            endMs = durationMs;
        }

        setProgressBarPosition(startMs);

        // Seeking shows the frame at the selection start before anything plays.
        videoView.seekTo(startMs);

        rangeSeekBar.refreshThumbs();
    }


    /**
     * Renders the range as the formatted start and end, each followed by the short-seconds string.
     */
    private void updateTimeSelectionText() {
        String seconds = getContext().getString(R.string.short_seconds);
        selectionTextView.setText(String.format("%s %s - %s %s", formatTime(startMs), seconds, formatTime(endMs), seconds));
    }

    /**
     * Wires playback, touch, range-bar and scrub-bar events to the methods below. It runs once
     * from initView, after all views are found.
     */
    private void initListeners() {
        progressListeners = new ArrayList<>();

        // Index 0: each poll checks for endMs and updates the scrub bar and time text.
        progressListeners.add((position, length, percent) -> onPlaybackProgress(position));
        // Index 1: progressBarView, which notifyRangeListeners(false) reaches alone by this index.
        progressListeners.add(progressBarView);

        // onSingleTapConfirmed fires only once a double tap is ruled out, so a tap toggles
        // playback with a short delay.
        final GestureDetector gestureDetector = new GestureDetector(getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        togglePlayPause();
                        return true;
                    }
                });

        // Errors reach the trim listener if one is set. Returning false tells VideoView the error
        // is unhandled, so its own handling still runs.
        videoView.setOnErrorListener((mp, what, extra) -> {
            if (trimVideoListener != null) trimVideoListener.onError("Something went wrong reason : " + what);
            return false;
        });

        // Consumes every touch on the video so the gesture detector sees the whole sequence.
        videoView.setOnTouchListener((v, event) -> {
            gestureDetector.onTouchEvent(event);
            return true;
        });

        // Thumb drags update startMs or endMs live through onRangeChanged; grabbing a thumb pauses
        // playback first.
        rangeSeekBar.addOnRangeSeekBarListener(new RangeSeekListener() {
            @Override
            public void onSeek(RangeSeekBarView rangeSeekBar, int index, float value) {
                Log.e("TagSEEEEK", "innnn : " + index + " :: " + value);
                onRangeChanged(index, value);
            }

            @Override
            public void onCreate(RangeSeekBarView rangeSeekBar, int index, float value) {

            }

            @Override
            public void onSeekStop(RangeSeekBarView rangeSeekBar, int index, float value) {

            }

            @Override
            public void onSeekStart(RangeSeekBarView rangeSeekBar, int index, float value) {
                pauseVideo();
            }
        });

        // progressBarView also listens to the range bar, so it can follow thumb moves itself.
        rangeSeekBar.addOnRangeSeekBarListener(progressBarView);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for both user drags and setProgress calls; only user drags are clamped to
                // the selection.
                onSeekProgress(progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touching the scrub bar stops polling and pauses, so the bar is not moved under
                // the finger.
                pauseVideoAndNotify();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release, playback seeks to wherever the bar was left.
                seekFromBar(seekBar);
            }
        });

        // Prepare is asynchronous; sizing, the duration and the default range all wait for this
        // callback.
        videoView.setOnPreparedListener(this::adjustVideoSize);

        // At the end of the video, seeking to startMs makes the next play start from the
        // selection.
        videoView.setOnCompletionListener(mp -> seekToStart());
    }

    /**
     * Insets the bars by the range thumb width so their ends line up with the range bar's track.
     * The scrub bar is inset by half of its own thumb less, so that thumb's centre meets the same
     * edges.
     */
    private void updateMargins() {

        // Reads the width from the first range thumb only, so both thumbs are taken to be the same
        // width.
        int widthBar = ((RangeThumb) rangeSeekBar.getThumbs().get(0)).getThumbWidth();
        int widthThumb = seekBar.getThumb().getMinimumWidth() / 2;

        RelativeLayout.LayoutParams seekParams = (RelativeLayout.LayoutParams) seekBar.getLayoutParams();
        seekParams.setMargins(widthBar - widthThumb, 0, widthBar - widthThumb, 0);
        seekBar.setLayoutParams(seekParams);

        RelativeLayout.LayoutParams timeParams = (RelativeLayout.LayoutParams) timeLineView.getLayoutParams();
        timeParams.setMargins(widthBar, 0, widthBar, 0);
        timeLineView.setLayoutParams(timeParams);

        RelativeLayout.LayoutParams progressParams = (RelativeLayout.LayoutParams) progressBarView.getLayoutParams();
        progressParams.setMargins(widthBar, 0, widthBar, 0);
        progressBarView.setLayoutParams(progressParams);
    }

    /**
     * Called on every poll with the current position. At or past endMs it stops polling and
     * pauses, so playback never runs past the selection.
     */
    private void onPlaybackProgress(int position) {
        if (videoView == null) return;

        if (position >= endMs) {
            handler.removeMessages(MESSAGE_POSITION);
            videoView.pause();
            playIcon.setVisibility(View.VISIBLE);
            // Marks the next play to seek back to startMs instead of resuming at the end point.
            needsSeek = true;
        } else {
            if (seekBar != null) {
                setProgressBarPosition(position);
            }
            setTimeVideo(position);
        }
    }

    /**
     * Returns the temp folder under the app data folder, with a trailing separator, creating it on
     * first use.
     */
    private String getAppTempCropPath() {
        String dirPath = getOutputPath() + BundleFiles.bundleTempFolder + File.separator;
        File dirFile = new File(dirPath);

        if (!dirFile.exists()) dirFile.mkdirs();

        return dirPath;
    }

    /**
     * Returns the app data folder path with a trailing separator, creating the folder if needed.
     */
    private String getOutputPath() {
        String path = MyApplication.appDataDir.getAbsolutePath() + File.separator;
        if (!MyApplication.appDataDir.exists())
            MyApplication.appDataDir.mkdirs();
        return path;
    }

    /**
     * A FileNotFoundException from opening the source is thrown before the target file is created.
     * Later failures are logged and the partial target file is deleted.
     */
    public void copyUriToFile(Uri sourceUri, File targetFile) throws FileNotFoundException {
        // Opening happens before the try, so an unopenable URI throws to the caller without
        // creating the target file.
        InputStream is = context.getContentResolver().openInputStream(sourceUri);
        try (InputStream input = is; OutputStream os = new FileOutputStream(targetFile)) {
            int length;
            byte[] buffer = new byte[4096];

            // read returns -1 at end of stream, which ends the loop.
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
            os.flush();
        } catch (Exception e) {
            // A partial copy is deleted, so the caller's length check then sees 0.
            targetFile.delete();
            Log.e("Save File", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Every export writes to the same "temp" name in the temp folder, with the extension from the
     * MIME type, e.g. ".../temp.mp4", so each copy replaces the last.
     */
    public String getTempFilePath(Uri uri) {
        return getAppTempCropPath() + "/temp" + getFileExtension(uri);
    }


    /**
     * Asks the ContentResolver for the URI's MIME type and maps it to an extension with
     * MimeTypeMap, prefixing the dot.
     */
    private String getFileExtension(Uri uri) {
        ContentResolver contentResolver = context.getContentResolver();
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        String extension = mimeTypeMap.getExtensionFromMimeType(contentResolver.getType(uri));
        Log.i("VVBB", "getfileExtension : " + extension);
        return "." + extension;
    }

    /**
     * Inflates the layout into this FrameLayout and looks up every child once. Listeners and
     * margins need those views, so they come after the lookups.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_time_line, this, true);

        seekBar = findViewById(R.id.handlerTop);
        progressBarView = findViewById(R.id.timeVideoView);
        rangeSeekBar = findViewById(R.id.timeLineBar);
        surfaceLayout = findViewById(R.id.layout_surface_view);
        videoView = findViewById(R.id.video_loader);
        playIcon = findViewById(R.id.icon_video_play);
        videoInfoView = findViewById(R.id.timeText);

        sizeTextView = findViewById(R.id.textSize);
        selectionTextView = findViewById(R.id.textTimeSelection);
        timeTextView = findViewById(R.id.textTime);
        timeLineView = findViewById(R.id.timeLineView);

        initListeners();

        // updateMargins needs both the thumb list of the range bar and the seek bar's layout
        // params, so it must follow inflation.
        updateMargins();
    }

    /**
     * Sends the current position, the duration and a percent to the listeners; e.g. 15,000 of
     * 60,000 ms gives 25. all=false updates only progressBarView and skips the endMs check in
     * index 0.
     */
    private void notifyRangeListeners(boolean all) {
        if (durationMs == 0) return;

        int position = videoView.getCurrentPosition();

        if (all) {
            for (ProgressListener listener : progressListeners)
                listener.updateProgress(position, durationMs, position * 100 / durationMs);
        } else {
            ProgressListener listener = progressListeners.get(1);
            listener.updateProgress(position, durationMs, position * 100 / durationMs);
        }
    }

    /**
     * Pauses if playing; otherwise starts playback, seeks to startMs first when needsSeek is set,
     * and kicks off the position polls.
     */
    private void togglePlayPause() {
        if (videoView.isPlaying()) {
            playIcon.setVisibility(View.VISIBLE);
            handler.removeMessages(MESSAGE_POSITION);
            videoView.pause();
        } else {
            playIcon.setVisibility(View.GONE);

            // needsSeek is cleared before seeking, so resuming after a plain pause continues from
            // the paused frame.
            if (needsSeek) {
                needsSeek = false;
                videoView.seekTo(startMs);
            }

            // The message is handled on this thread after the method returns, by which point
            // start() has been called and the poll chain can continue.
            handler.sendEmptyMessage(MESSAGE_POSITION);
            videoView.start();
        }
    }

    /**
     * Converts bar progress in thousandths back to ms. User drags outside the selection snap the
     * bar back to the nearest bound.
     */
    private void onSeekProgress(int progress, boolean fromUser) {

        // Example: duration 60,000 ms and progress 300 give 18,000 ms. With startMs 22,500 the bar
        // is reset to 375 and the time text shows 22,500.
        int position = (int) ((long) durationMs * progress / 1000L);
        if (fromUser) {
            if (position < startMs) {
                // This setProgress call re-enters onSeekProgress with fromUser false, which then
                // changes nothing.
                setProgressBarPosition(startMs);
                position = startMs;
            } else if (position > endMs) {
                setProgressBarPosition(endMs);
                position = endMs;
            }

            setTimeVideo(position);
        }
    }

    public void setDestinationPath(final String destinationPath) {
        this.destinationPath = destinationPath;
        Log.d(TAG, "Setting custom path " + this.destinationPath);
    }

    /**
     * Takes seconds and stores ms, so 15 becomes 15,000. Call it before the video is prepared so
     * setSeekBarPosition sees it.
     */
    public void setMaxDuration(int maxDuration) {
        maxDurationMs = maxDuration * 1000;
    }

    /**
     * The listener gets onVideoPrepared at the end of adjustVideoSize, after the duration and
     * default range are set.
     */
    public void setOnK4LVideoListener(VideoLoadListener onK4LVideoListener) {
        videoLoadListener = onK4LVideoListener;
    }

    /**
     * The listener receives VideoView playback errors through onError.
     */
    public void setOnTrimVideoListener(TrimVideoListener onTrimVideoListener) {
        trimVideoListener = onTrimVideoListener;
    }

    /**
     * GONE takes the info area out of the layout instead of only hiding it.
     */
    public void setVideoInformationVisibility(boolean visible) {
        videoInfoView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Shows the file size label, applies fixed paddings and starts loading the video. Sizing, the
     * duration and the range come later, in adjustVideoSize.
     */
    public void setVideoURI(final Uri videoURI) {
        videoUri = videoURI;

        // The size is read from the URI's path as a plain file, only while videoSize is still 0.
        if (videoSize == 0) {

            videoSize = new File(videoUri.getPath()).length();
            long size = videoSize / 1024;

            // Sizes over 1000 KB are shown in whole MB: 5,242,880 bytes is 5120 KB and shows as 5
            // MB, while 800 KB stays in KB.
            if (size > 1000) {

                long megaByte = size / 1024;
                sizeTextView.setText(String.format("%s %s",
                        megaByte,
                        getContext().getString(R.string.megabyte)));

            } else {
                sizeTextView.setText(String.format("%s %s",
                        size,
                        getContext().getString(R.string.kilobyte)));
            }
        }
        // Paddings are raw pixel values, not dp, so the spacing changes with screen density.
        sizeTextView.setPadding(30, 0, 0, 0);
        selectionTextView.setPadding(0, 0, 0, 0);
        timeTextView.setPadding(0, 0, 30, 0);
        timeLineView.setPadding(0, 0, 0, 0);
        videoInfoView.setPadding(0, 30, 0, 0);
        seekBar.setPadding(0, 50, 0, 0);

        // Starts asynchronous loading; the prepared listener set in initListeners continues from
        // here.
        videoView.setVideoURI(videoUri);
        videoView.requestFocus();

        timeLineView.setVideo(videoUri);
    }

    /**
     * Used when scrubbing starts: stops polling, pauses and updates only progressBarView with the
     * current position.
     */
    private void pauseVideoAndNotify() {
        handler.removeMessages(MESSAGE_POSITION);
        videoView.pause();
        playIcon.setVisibility(View.VISIBLE);
        notifyRangeListeners(false);
    }

    /**
     * Used when scrubbing ends: pauses, seeks to the bar's position in ms, and updates the time
     * text and progress bar.
     */
    private void seekFromBar(SeekBar sb) {
        handler.removeMessages(MESSAGE_POSITION);
        videoView.pause();
        playIcon.setVisibility(View.VISIBLE);

        // Same thousandths-to-ms mapping as onSeekProgress; progress 375 of a 60,000 ms video
        // gives 22,500.
        int duration = (int) (((long) durationMs * sb.getProgress()) / 1000L);
        videoView.seekTo(duration);
        setTimeVideo(duration);
        notifyRangeListeners(false);
    }

    /**
     * Checks the selection is long enough, pauses playback, installs exportListener as the ad
     * callback, then copies the source in a background task. The rest of the export runs in that
     * task's onPostExecute.
     */
    public void exportVideo() throws IOException {

        Log.e("TAGDuration", "Duration : " + endMs + " :: " + startMs);
        // The selection must span at least 1000 ms; for example, 900..1200 ms gives diff 0. A
        // selection shorter than 1 s shows the toast.
        long diff = endMs > startMs ? (endMs - startMs) / 1000 : 0;

        if (diff > 0) {
            // Playback is paused and polling stopped, so the preview does not keep running during
            // the export.
            if (videoView.isPlaying()) {
                playIcon.setVisibility(View.VISIBLE);
                handler.removeMessages(MESSAGE_POSITION);
                videoView.pause();
            }


            // The watermark flag is sent again from each branch of exportListener below API 29.
            UnityPlayer.UnitySendMessage("ExportController", "isWatermarkRemovable", MyApplication.removeWatermarkFlag);
            // Another screen may have taken the host's ad callback since this view was built
            if (MyApplication.unityPlayerActivity != null) MyApplication.unityPlayerActivity.adCallbackHandler = exportListener;

            // Copies the source on a worker thread; the copy must finish before anything reads the
            // temp path.
            AsyncTask<Void, Void, Void> copyTask = new AsyncTask<Void, Void, Void>() {
                private boolean copied;

                @Override
                protected Void doInBackground(Void... voids) {

                    try {
                        // The picked content URI is copied to a local temp file off the main
                        // thread. getTempFilePath and exportListener both refer to this copy. A
                        // failed copy is logged, and onPostExecute then stops the export.
                        File target = new File(getTempFilePath(Uri.parse(VideoTrimActivityByTime.path)));
                        copyUriToFile(Uri.parse(VideoTrimActivityByTime.path), target);
                        // Success means the target holds at least one byte; a thrown error or an
                        // empty copy leaves copied false.
                        copied = target.length() > 0;
                    } catch (Exception e) {
                        Log.i("VVB", "E : " + e.getMessage());
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);

                    Log.i("VVBB", "getOutFilePath(Uri.parse(VideoTrimActivityByTime.path) : " + getTempFilePath(Uri.parse(VideoTrimActivityByTime.path)));

                    // Without a usable copy the export stops here with a toast, and neither ffmpeg
                    // nor the ad runs.
                    if (!copied) {
                        Toast.makeText(getContext(), "File not supported!", Toast.LENGTH_SHORT).show();
                        return;
                    }


                    // Checks the same app-wide flags in the same order as exportListener, so each
                    // branch here matches a branch there.
                    if (MyApplication.getInstance().isLoadingFirstTime) {

                        // From API 29 no audio is cut; the ad, or a direct call when there is no
                        // host, leads straight to exportListener.
                        if (Build.VERSION.SDK_INT >= 29) {

                            if (MyApplication.unityPlayerActivity != null) {
                                MyApplication.unityPlayerActivity.showAdBeforePreview(context, "0");
                            } else if (exportListener != null) {
                                exportListener.onAdDismissed();
                            }
                        } else {
                            // Below API 29 the temp folder is ensured before ffmpeg writes
                            // temp.mp3 into it.
                            File rootDir = new File(MyApplication.appDataDir + File.separator + BundleFiles.bundleTempFolder);
                            if (!rootDir.exists())
                                rootDir.mkdirs();

                            // Cut the selected range into a temporary mp3 with ffmpeg
                            audioPath = MyApplication.appDataDir + File.separator + BundleFiles.bundleTempFolder + File.separator +"temp.mp3";
                            // Cuts from whole seconds: startMs 22,500 and endMs 37,500 give "-ss
                            // 22 -to 37", dropping fractions. "-y" lets ffmpeg replace any old
                            // temp.mp3.
                            ffmpegCommand = new String[]{FFmpegPathProvider.getFFmpegPath(getContext()), "-i", getTempFilePath(Uri.parse(VideoTrimActivityByTime.path)), "-ss", "" + startMs / 1000, "-to", "" + endMs / 1000, "-y", audioPath};
                            // executeOnExecutor on the thread pool runs the task without queueing
                            // behind tasks on the default serial executor.
                            new FFmpegTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    } else if (MyApplication.getInstance().isTimerRunning) {

                        if (Build.VERSION.SDK_INT >= 29) {

                            if (MyApplication.unityPlayerActivity != null) {
                                MyApplication.unityPlayerActivity.showAdBeforePreview(context, "0");
                            } else if (exportListener != null) {
                                exportListener.onAdDismissed();
                            }
                        } else {
                            File rootDir = new File(MyApplication.appDataDir + File.separator + BundleFiles.bundleTempFolder);
                            if (!rootDir.exists())
                                rootDir.mkdirs();

                            audioPath = MyApplication.appDataDir + File.separator + BundleFiles.bundleTempFolder + File.separator +"temp.mp3";
                            ffmpegCommand = new String[]{FFmpegPathProvider.getFFmpegPath(getContext()), "-i", getTempFilePath(Uri.parse(VideoTrimActivityByTime.path)), "-ss", "" + startMs / 1000, "-to", "" + endMs / 1000, "-y", audioPath};
                            new FFmpegTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        }
                    } else {

                        // In slideshow mode the export ends after the copy, with no ad and no
                        // hand-off.
                        if (UnityPlayerActivity.isSlideshowMode) {
                            return;
                        }


                            // Otherwise the ad is shown straight away, or exportListener is called
                            // directly when there is no host activity.
                            if (MyApplication.unityPlayerActivity != null) {
                                    MyApplication.unityPlayerActivity.showAdBeforePreview(context, "0");
                            } else if (exportListener != null) {
                                exportListener.onAdDismissed();
                            }


                    }

                }
            };
            copyTask.execute();
        } else {
            // Shown for any selection shorter than one whole second, including an end before the
            // start.
            Toast.makeText(getContext(), "Please select atleast 1 sec", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * index 0 is the start thumb and index 1 the end thumb; value is a percent of the duration.
     * Other indexes change neither bound.
     */
    public void onRangeChanged(int index, float value) {

        switch (index) {

            case 0:
                // The multiplication is done in float, so fractional percents keep precision: 25.5
                // of 60,000 ms gives 15,300.
                startMs = (int) (durationMs * value / 100L);
                // Only the start thumb seeks the video, so the preview shows the new first frame.
                videoView.seekTo(startMs);
                break;

            case 1:
                endMs = (int) (durationMs * value / 100L);
                break;
        }

        // The scrub bar is reset to the selection start after either thumb moves.
        setProgressBarPosition(startMs);
        updateTimeSelectionText();
    }

    /**
     * Stops polling before pausing, so no poll sees the paused state halfway.
     */
    private void pauseVideo() {
        handler.removeMessages(MESSAGE_POSITION);
        videoView.pause();
        playIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Seeks only; playback stays stopped until the user taps again.
     */
    private void seekToStart() {
        videoView.seekTo(startMs);
    }

    /**
     * Runs when the video is prepared. It fits the video inside surfaceLayout at its own aspect
     * ratio, then reads the duration and sets the default range and texts.
     */
    private void adjustVideoSize(MediaPlayer mediaPlayer) {


        Log.e("TagonVideoPrepared", "innn");

        float videoWidth = mediaPlayer.getVideoWidth();
        float videoHeight = mediaPlayer.getVideoHeight();
        float videoProportion = videoWidth / videoHeight;

        int screenWidth = surfaceLayout.getWidth();
        int screenHeight = surfaceLayout.getHeight();
        float screenProportion = (float) screenWidth / (float) screenHeight;
        ViewGroup.LayoutParams lp = videoView.getLayoutParams();

        // Example: a 1920x1080 video (1.78) in a 1080x1440 surface (0.75) is wider, so it gets
        // 1080x607. A 1080x1920 video (0.5625) gets 810x1440.
        if (videoProportion > screenProportion) {
            lp.width = screenWidth;
            lp.height = (int) ((float) screenWidth / videoProportion);
        } else {
            lp.width = (int) (videoProportion * (float) screenHeight);
            lp.height = screenHeight;
        }

        videoView.setLayoutParams(lp);
        playIcon.setVisibility(View.VISIBLE);
        // durationMs must be set before setSeekBarPosition, which divides by it.
        durationMs = videoView.getDuration();
        setSeekBarPosition();
        updateTimeSelectionText();
        // The time text starts at 0, even though the video has already seeked to startMs.
        setTimeVideo(0);

        // Notified last, so the listener sees the final duration and range.
        if (videoLoadListener != null) videoLoadListener.onVideoPrepared();
    }

    /**
     * The what code sent by togglePlayPause and removed by each pause path.
     */
    private static final int MESSAGE_POSITION = 2;

    /**
     * Drives the position polls on the view's thread. Each message notifies all progress
     * listeners.
     */
    private static class PlaybackHandler extends Handler {

        /**
         * A weak reference, so queued messages do not keep a detached view alive.
         */
        private final WeakReference<VideoTrimmerByTime> timeRef;

        PlaybackHandler(VideoTrimmerByTime video) {
            timeRef = new WeakReference<>(video);
        }

        @Override
        public void handleMessage(Message msg) {

            VideoTrimmerByTime time = timeRef.get();

            // Drops the poll once the view has been collected or has no video view.
            if (time == null || time.videoView == null) return;

            time.notifyRangeListeners(true);
            // While the video plays, the next poll is queued 10 ms later; once it stops, the chain
            // ends.
            if (time.videoView.isPlaying()) sendEmptyMessageDelayed(0, 10);
        }
    }

    /**
     * Runs the ffmpeg cut described by ffmpegCommand and then continues the export. A blocking
     * dialog covers the screen while the process runs.
     */
    public class FFmpegTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            Logger.debug("FROMSDDDD", "PRE");

            super.onPreExecute();

            try {
                // Uses the dark dialog theme and the auto-crop layout, whose tv_msg text is set to
                // a wait message.
                progressDialog = new Dialog(getContext(), R.style.DialogTheme_dark);
                progressDialog.setContentView(R.layout.auto_crop_dialog);

                TextView tv_msg = progressDialog.findViewById(R.id.tv_msg);
                tv_msg.setText("Please Wait...");
                // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses
                // it.
                progressDialog.setCancelable(false);

                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        protected Void doInBackground(Void... voids) {

            Logger.error("onPostExecute", "doInBack start");

            Process process = null;
            Logger.debug("FROMSDDDD", "back");

            try {

                // Removes any old output first, so the size check in onPostExecute only passes for
                // a file this run wrote.
                new File(audioPath).delete();
                // Runs the ffmpeg binary with the argument array directly, with no shell involved.
                process = Runtime.getRuntime().exec(ffmpegCommand);

                // Reads and logs stderr while the process runs; draining it keeps ffmpeg from
                // stalling on a full pipe.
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
                Logger.debug("FROMSDDDD", "finally");
                // Closes the process in finally, so it runs after an IOException too.
                ProcessUtil.closeProcess(process);
            }
            Logger.error("onPostExecute", "doInBack comp");

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {

                Log.e("onPostExecute", "onPostExecute");

                // The dialog is dismissed before the ad is shown or the toast appears.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Only a non-empty temp.mp3 continues the export; a missing or empty file shows
                // the toast.
                if (new File(audioPath).exists() && new File(audioPath).length() > 0) {

                    // With a host activity the ad is shown; otherwise exportListener is called
                    // directly with the same result.
                    if (MyApplication.unityPlayerActivity != null) {
                        MyApplication.unityPlayerActivity.showAdBeforePreview(context, "0");
                    } else if (exportListener != null) {
                        exportListener.onAdDismissed();
                    }

                } else {
                    Toast.makeText(context, "File not supported!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Logger.error("onPostExecute", "getMessage : " + e.getMessage());
                e.printStackTrace();
            }
        }
    }
}
