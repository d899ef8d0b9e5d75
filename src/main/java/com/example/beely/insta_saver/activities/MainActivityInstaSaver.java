/*
 * Lets the user fetch a shared post from a link (typed, or found on the clipboard), preview it,
 * download every photo and video into a folder on external storage, and keep a history of saved
 * posts in a SQLite table. fetchPost parses the JSON response into currentPost and shows
 * PostPreviewDialog. Its download callback starts the downloadMedia chain, which fetches one file
 * at a time. When the chain ends, savePost writes the row, and loadPostsFromDatabase refills posts
 * and allMedia and notifies the adapter that matches viewMode. One RecyclerView is shared by the
 * home (list or grid), settings and help tabs. Each tab swaps the layout manager, adapter and
 * padding. onCreate must load prefs before anything calls getDownloadFolder.
 */
package com.example.beely.insta_saver.activities;

import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.BannerAdController;
import app.bundle.PrefsHelper;
import ads.interstitial.InterstitialMediator;
import ads.interstitial.AdEventListener;
import com.beely.Lyrics.videomaker.videoeditor.R;
import app.download.DownloadError;
import app.download.DownloadProgress;
import app.download.DownloadProgressListener;
import app.download.DownloadRequest;
import app.download.DownloadResultListener;
import app.download.DownloadStartListener;
import app.download.DownloaderConfig;
import app.download.FileDownloader;
import com.example.beely.activity.MainActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.insta_saver.adapters.HelpAdapter;
import com.example.beely.insta_saver.adapters.PostGridAdapter;
import com.example.beely.insta_saver.adapters.PostListAdapter;
import com.example.beely.insta_saver.adapters.SettingsAdapter;
import com.example.beely.insta_saver.classes.ClipBoardService;
import com.example.beely.insta_saver.database.PostDatabaseHelper;
import com.example.beely.insta_saver.dialogs.DownloadProgressDialog;
import app.dialogs.LoadingDialog;
import com.example.beely.insta_saver.dialogs.PostPreviewDialog;
import com.example.beely.insta_saver.models.HelpItem;
import com.example.beely.insta_saver.models.MediaItem;
import com.example.beely.insta_saver.models.PostItem;
import com.example.beely.insta_saver.utils.MediaScanner;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivityInstaSaver extends AppCompatActivity {
    /**
     * The same list object is handed to both post adapters. loadPostsFromDatabase clears and
     * refills it in place rather than replacing it.
     */
    public ArrayList<PostItem> posts = new ArrayList<>();
    public PostListAdapter postAdapter;
    public PostGridAdapter gridAdapter;
    public RecyclerView postRecycler;
    /**
     * 0 means list mode and 1 means grid mode. loadPostsFromDatabase uses it to decide which
     * adapter to notify, so it must match the adapter currently attached.
     */
    public int viewMode;
    public LinearLayout emptyView;
    public CardView cardMain;
    public RelativeLayout homeTab, settingsTab, helpTab;
    public TextView homeText, settingsText, helpText;
    public EditText urlInput;
    /**
     * Starts as text that no real link equals, so the first matching clipboard link is always
     * fetched. After that it holds the last trimmed link that was fetched.
     */
    public String lastDownloadedUrl = "last item downloaded";
    public View homeTabView, settingsTabView, helpTabView;
    public RelativeLayout downloadButton;
    public PostPreviewDialog previewDialog;
    public DownloadProgressDialog downloadProgressDialog;
    public ImageView listToggleIcon;
    public ArrayList<HelpItem> helpItems = new ArrayList<>();
    public HelpAdapter helpAdapter;
    public ImageView instagramIcon;
    public SettingsAdapter settingsAdapter;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
    public LoadingDialog loadingDialog;
    public InterstitialMediator interstitialAd;
    /**
     * Flattened media of every post, in the same newest-first order as posts. It feeds the grid
     * adapter alongside posts.
     */
    public ArrayList<MediaItem> allMedia = new ArrayList<>();
    /**
     * A single instance that fetchPost fills on each successful response and hands to the preview
     * dialog.
     */
    public PostItem currentPost = new PostItem();

    /**
     * The measured height of the top card in pixels. It is 0 until the first global layout pass
     * sets it, so padding computed earlier is based on 0.
     */
    public int cardHeight;
    /**
     * Opened and closed again inside each method that uses it. It is not kept open between calls.
     */
    public SQLiteDatabase database;

    /**
     * Returns false at the first permission that is not granted. It returns true when all are
     * granted, and also when context or permissions is null or the list is empty.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A preference value of "off" disables the interstitial. Any other value is parsed as an int
     * and passed to the mediator. A non-numeric value throws, is caught, and leaves interstitialAd
     * null, so back navigation goes straight to MainActivity.
     */
    public void loadInterstitialAd() {
        String id = PrefsHelper.getInstance(MainActivityInstaSaver.this).getString("tag_insta_int_ad", "0");
        if (!id.equalsIgnoreCase("off")) {
            try {
                int vc = Integer.parseInt(id);
                interstitialAd = new InterstitialMediator(this, getString(R.string.admob_interstitial_insta_saver_id), getString(R.string.fb_interstitial_insta_saver_id), vc, new AdEventListener() {
                    @Override
                    public void onAdDismissed() {
                        // Closing the interstitial is what navigates away, so the exit happens
                        // only after the ad is dismissed.
                        startActivity(new Intent(MainActivityInstaSaver.this, MainActivity.class));
                        finish();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With an ad loaded, navigation is deferred to the ad's dismiss callback. Without one, the
     * activity opens MainActivity and finishes immediately.
     */
    public void showInterstitialThenExit() {
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    /**
     * Rebuilds the home tab for mode 0 (list) or any other value (grid). Each adapter's
     * mode-switch callback calls back in with the other mode, so the adapters can toggle the
     * layout themselves.
     */
    public void switchLayoutMode(final int mode) {
        if (mode == 0) {
            // List
            postRecycler.setPadding(0, cardHeight - (int) dpToPx(40.0f), 0, (int) dpToPx(6.0f));
            postRecycler.setLayoutManager(new LinearLayoutManager(MainActivityInstaSaver.this));
            postAdapter = new PostListAdapter(posts);
            postAdapter.setOnModeSwitchListener(new PostListAdapter.OnModeSwitchListener() {
                @Override
                public void onModeSwitch() {
                    switchLayoutMode(1);
                }
            });
            postRecycler.setAdapter(postAdapter);
            // viewMode is set after the adapter is attached and before loading, because
            // loadPostsFromDatabase notifies whichever adapter viewMode selects.
            viewMode = 0;

            loadPostsFromDatabase();

            postRecycler.smoothScrollToPosition(0);

            // posts has just been reloaded from the table, so the empty view reflects whether any
            // saved post exists.
            if (posts.size() <= 0 || posts == null) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }

        } else {
            // Grid
            postRecycler.setPadding(0, cardHeight - (int) dpToPx(40.0f), (int) dpToPx(16.0f), (int) dpToPx(6.0f));

            GridLayoutManager gridLayoutManager = new GridLayoutManager(MainActivityInstaSaver.this, 2);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Item 0 spans both columns and every later item takes one column. Positions 1
                    // and 2 share the second row, 3 and 4 the third, and so on.
                    return position == 0 ? 2 : 1;
                }
            });
            postRecycler.setLayoutManager(gridLayoutManager);

            // loadPostsFromDatabase below clears allMedia and rebuilds it from the table, so what
            // is added here is replaced once that call runs.
            for (int i = 0; i < posts.size(); i++) {
                allMedia.addAll(posts.get(i).getMedia());
            }

            gridAdapter = new PostGridAdapter(posts, allMedia);
            gridAdapter.setOnGridModeListener(new PostGridAdapter.OnGridModeListener() {
                @Override
                public void onModeSwitch() {
                    switchLayoutMode(0);
                }
            });
            postRecycler.setAdapter(gridAdapter);
            viewMode = 1;

            // Runs after gridAdapter is attached and viewMode is 1, so the grid adapter is the one
            // that gets notified.
            loadPostsFromDatabase();

            postRecycler.smoothScrollToPosition(0);

            if (posts.size() <= 0 || posts == null) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resets all three tabs to the unselected background and text colour. Each caller then
     * highlights one tab on top of this.
     */
    public void applyTabColors() {
        homeTabView.setBackgroundColor(getResources().getColor(R.color.app_bg_color));
        settingsTabView.setBackgroundColor(getResources().getColor(R.color.app_bg_color));
        helpTabView.setBackgroundColor(getResources().getColor(R.color.app_bg_color));

        homeText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_home));
        settingsText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_home));
        helpText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_home));
    }

    /**
     * Safe to call when the dialog was never created or is already closed. Both cases are skipped.
     */
    public void dismissDownloadDialog() {
        if (downloadProgressDialog != null && downloadProgressDialog.isShowing()) {
            downloadProgressDialog.dismiss();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Downloads one file per call and continues from the completion callback. currentItem indexes
     * post.getMedia(), preview selects a video's thumbnail, and currentFileNumber counts finished
     * files for the progress message. Example for [photo, video], 3 files in all: (0,false,0)
     * saves the photo .jpg, (1,false,1) the .mp4, (1,true,2) the -preview.jpg, and (2,false,3)
     * saves the post.
     */
    public void downloadMedia(final PostItem post, int currentItem, Boolean preview, final int currentFileNumber) {

        // Once the index passes the last media item, the chain ends by saving the post. An empty
        // media list is saved at once, with no downloads.
        if (currentItem > (post.getMedia().size() - 1)) {
            savePost((post));
        } else {

            // A video counts twice: its preview image and the video file
            int totalFiles = 0;
            for (int i = 0; i < post.getMedia().size(); i++) {
                if (post.getMedia().get(i).isVideo()) {
                    totalFiles += 2;
                } else {
                    totalFiles += 1;
                }
            }

            // The "n/total" message is only updated while the dialog is showing. Progress is reset
            // to 0 for each new file.
            if (downloadProgressDialog != null) {
                if (downloadProgressDialog.isShowing()) {
                    downloadProgressDialog.setMessage(getString(R.string.downloading_files) + " " + (currentFileNumber + 1) + "/" + totalFiles);
                    downloadProgressDialog.show();
                    downloadProgressDialog.setProgress(0);
                }
            }

            String downloadUrl;
            final String filename;
            // A photo always downloads its image URL. The preview flag only chooses between a
            // video's thumbnail and its video file.
            if (!post.getMedia().get(currentItem).isVideo()) {
                // Photo
                downloadUrl = post.getMedia().get(currentItem).getImageUrl();
                filename = (post.getMedia().get(currentItem).getId()) + ".jpg";
            } else {
                if (preview) {
                    downloadUrl = post.getMedia().get(currentItem).getThumbnailUrl();
                    filename = (post.getMedia().get(currentItem).getId()) + "-preview.jpg";
                } else {
                    downloadUrl = post.getMedia().get(currentItem).getVideoUrl();
                    filename = (post.getMedia().get(currentItem).getId()) + ".mp4";
                }
            }

            DownloadRequest request = FileDownloader.download(downloadUrl, getDownloadFolder(), filename)
                    .build();

            request.setOnStartListener(new DownloadStartListener() {
                @Override
                public void onStart() {

                }
            });

            request.setOnProgressListener(new DownloadProgressListener() {
                @Override
                public void onProgress(DownloadProgress progress) {
                    // Converts bytes to a whole percentage, for example 512 of 2048 bytes gives
                    // 25. When the total size is unknown (0 or less), it shows 0.
                    downloadProgressDialog.setProgress((int) (progress.totalBytes > 0 ? (progress.currentBytes * 100) / progress.totalBytes : 0));
                }
            });

            request.start(new DownloadResultListener() {
                @Override
                public void onDownloadComplete() {
                    // A thumbnail only records its path. A main file also records its path, is
                    // passed to MediaScanner, and hides the empty view.
                    if (preview) {
                        post.getMedia().get(currentItem).setThumbnailPath(getDownloadFolder() + "/" + filename);
                    } else {
                        post.getMedia().get(currentItem).setFilePath(getDownloadFolder() + "/" + filename);
                        new MediaScanner(MainActivityInstaSaver.this, new File(getDownloadFolder() + "/" + filename));
                        setEmptyViewVisible(false);
                    }

                    // After a video's main file, the same item is fetched again as its preview.
                    // Any other completion moves on to the next item with preview off.
                    if (post.getMedia().get(currentItem).isVideo() && !preview) {
                        downloadMedia(post, currentItem, true, currentFileNumber + 1);
                    } else {
                        downloadMedia(post, currentItem + 1, false, currentFileNumber + 1);
                    }
                }

                @Override
                public void onError(DownloadError error) {
                    Toast.makeText(MainActivityInstaSaver.this, getString(R.string.download_files_failed), Toast.LENGTH_SHORT).show();
                    dismissDownloadDialog();
                }
            });
        }
    }

    /**
     * Stores the post as one row. The media list becomes a Gson JSON array, the caption is Base64
     * of its UTF-8 bytes, and time is the current epoch milliseconds. A row that conflicts on a
     * unique key is replaced rather than duplicated.
     */
    public final void savePost(PostItem post) {
        Gson gson = new GsonBuilder().create();
        JsonArray jsonArray = gson.toJsonTree(post.getMedia()).getAsJsonArray();

        byte[] data;
        // Base64 keeps any caption text, including newlines and emoji, as plain ASCII in the
        // column. loadPostsFromDatabase reverses this.
        data = post.getCaption().getBytes(StandardCharsets.UTF_8);

        database = new PostDatabaseHelper(this).getWritableDatabase();
        database.execSQL("INSERT or replace INTO posts (id, profile_pic_url, username, caption, media, time) " + "VALUES(?, ?, ?, ?, ?, ?)",
                new Object[]{String.valueOf(post.getId()), String.valueOf(post.getProfilePicUrl()), String.valueOf(post.getUsername()), Base64.encodeToString(data, Base64.DEFAULT), jsonArray.toString(), String.valueOf(System.currentTimeMillis())});
        database.close();

        dismissDownloadDialog();
        // Reloading sorts by time, newest first, so the post just saved appears at position 0,
        // which is where the list is then scrolled.
        loadPostsFromDatabase();
        postRecycler.smoothScrollToPosition(0);
    }

    /**
     * Scales by the display density. For example, 40dp at density 2.0 returns 80.0 pixels.
     */
    public float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getApplicationContext().getResources().getDisplayMetrics());
    }

    /**
     * Fetches the first clipboard item when it is plain text matching a /p/ or /reel/ post link
     * and differs from lastDownloadedUrl. This means the same copied link is not fetched again on
     * every resume. Exceptions, including a null text item, propagate to the caller.
     */
    public final void checkClipboard() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (clipboard != null && clipboard.hasPrimaryClip() && Objects.requireNonNull(clipboard.getPrimaryClipDescription()).hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            CharSequence charSequence = Objects.requireNonNull(clipboard.getPrimaryClip()).getItemAt(0).getText().toString();
            // matches requires the whole untrimmed text to fit the pattern, so text with anything
            // before the link is ignored.
            if (charSequence.toString().matches("https://www.instagram.com/p/(.*)") || charSequence.toString().matches("https://www.instagram.com/reel/(.*)")) {

                Log.i("VVV", "lastItemDownloaded : " + lastDownloadedUrl);
                Log.i("VVV", "charSequence.trim() : " + charSequence.toString().trim());

                if (!lastDownloadedUrl.equals(charSequence.toString().trim())) {

                    // The link is remembered before the fetch starts, so a link whose fetch fails
                    // is also not retried on later resumes.
                    lastDownloadedUrl = charSequence.toString().trim();
                    fetchPost(normalizeUrl(charSequence.toString().trim()));
                }
            }
        }
    }

    /**
     * Rebuilds posts and allMedia from the table, newest first. It decodes the Base64 caption and
     * turns the media JSON back into MediaItem objects. The adapter selected by viewMode must
     * already exist, because it is notified at the end.
     */
    public final void loadPostsFromDatabase() {
        posts.clear();
        allMedia.clear();

        database = new PostDatabaseHelper(this).getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM posts ORDER BY time DESC", null);
        while (cursor.moveToNext()) {
            PostItem p = new PostItem();
            p.setId(cursor.getString(cursor.getColumnIndex("id")));
            p.setProfilePicUrl(cursor.getString(cursor.getColumnIndex("profile_pic_url")));
            p.setUsername(cursor.getString(cursor.getColumnIndex("username")));
            p.setCaption(new String(Base64.decode(cursor.getString(cursor.getColumnIndex("caption")), Base64.DEFAULT), StandardCharsets.UTF_8));

            Gson gson = new GsonBuilder().create();
            java.lang.reflect.Type listType = new TypeToken<ArrayList<MediaItem>>() {
            }.getType();
            p.setMedia(gson.fromJson(cursor.getString(cursor.getColumnIndex("media")), listType));

            posts.add(p);
            allMedia.addAll(p.getMedia());
        }
        cursor.close();
        database.close();

        if (viewMode == 0) {
            postAdapter.notifyDataSetChanged();
        } else {
            gridAdapter.notifyDataSetChanged();
        }
    }

    public String getDownloadFolder() {
        // The path is the external storage root, then a fixed parent folder, then the
        // "app_folder_path" preference, which falls back to a default name. prefs must already be
        // loaded by onCreate.
        String downloadFolderPath = Environment.getExternalStorageDirectory() + "/Vidora/" + prefs.getString("app_folder_path", "VidoraInstaSaver");
        File appDirectory = new File(downloadFolderPath);

        if (appDirectory.exists()) {
            return appDirectory.getAbsolutePath();
        } else {
            // Created with its parents; if that fails, the toast is shown and null is returned.
            if (appDirectory.mkdirs()) {
                return appDirectory.getAbsolutePath();
            } else {
                Toast.makeText(MyApplication.getAppContext(), MyApplication.getAppContext().getString(R.string.create_folder_failed), Toast.LENGTH_SHORT).show();
            }
        }
        // null is returned only when the folder is missing and mkdirs fails.
        return null;
    }

    /**
     * Requests the post JSON and, when a post object is found, fills currentPost and shows the
     * preview dialog. Each field is read in its own try block, so a missing key only leaves that
     * one field unset. Without a network connection it only shows a toast and sends no request.
     */
    public void fetchPost(String url) throws Exception {
        if (!isNetworkAvailable()) {
            Toast.makeText(MainActivityInstaSaver.this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        } else {
            // Request the post's data as JSON
            String urlWithParam;
            if (url.endsWith("/")) {
                urlWithParam = url + "?__a=1";
            } else {
                urlWithParam = url + "/?__a=1";
            }

            loadingDialog = new LoadingDialog(this);
            if (!isFinishing()) {
                loadingDialog.show();
            }

            asyncHttpClient.get(urlWithParam, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {

                    dismissLoadingDialog();

                    // A failed request whose body contains "Page Not Found" is reported as a
                    // private page. Anything else, including a null body, is reported as an
                    // invalid link.
                    if (res != null && res.contains("Page Not Found")) {
                        Toast.makeText(MainActivityInstaSaver.this, getString(R.string.private_page), Toast.LENGTH_SHORT).show();
                    } else {
                        showInvalidLinkToast();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String res) {

                    JSONObject response = null;
                    try {
                        // A body that is not JSON shows the private-page toast. response then
                        // stays null, so post is also null, and the invalid-link toast at the end
                        // is shown as well.
                        response = new JSONObject(res);
                    } catch (Throwable e) {
                        Toast.makeText(MainActivityInstaSaver.this, getString(R.string.private_page), Toast.LENGTH_SHORT).show();
                    }

                    JSONObject post = null;
                    if (response != null) {
                        try {
                            // The post lives under graphql.shortcode_media. If either key is
                            // missing, post stays null.
                            post = response.getJSONObject("graphql").getJSONObject("shortcode_media");
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                            showInvalidLinkToast();
                        }
                    }

                    if (post != null) {
                        JSONObject owner = null;
                        try {
                            owner = post.getJSONObject("owner");
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }

                        try {
                            currentPost.setId(post.getString("id"));
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }

                        try {
                            if (owner != null) {
                                currentPost.setProfilePicUrl(owner.getString("profile_pic_url"));
                            }
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }

                        try {
                            if (owner != null) {
                                currentPost.setUsername(owner.getString("username"));
                            }
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }

                        JSONArray captions = null;
                        try {
                            captions = post.getJSONObject("edge_media_to_caption").getJSONArray("edges");
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                        // An empty or missing caption list stores "" as the caption, so savePost
                        // always has a string to encode.
                        if (captions != null && captions.length() > 0) {
                            try {
                                currentPost.setCaption(captions.getJSONObject(0).getJSONObject("node").getString("text"));
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                            }
                        } else {
                            currentPost.setCaption("");
                        }

                        ArrayList<MediaItem> media = new ArrayList<>();
                        JSONArray items = null;

                        // A post with edge_sidecar_to_children holds several media items, one per
                        // edge node. Otherwise the post object itself describes its single item.
                        if (post.has("edge_sidecar_to_children")) {

                            try {
                                items = post.getJSONObject("edge_sidecar_to_children").getJSONArray("edges");
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                            }

                            for (int i = 0; items != null && i < items.length(); i++) {
                                JSONObject node = null;
                                try {
                                    node = items.getJSONObject(i).getJSONObject("node");
                                } catch (JSONException e2) {
                                    e2.printStackTrace();
                                }
                                // An edge without a node is skipped, so the media list can be
                                // shorter than the edges array.
                                if (node == null) {
                                    continue;
                                }
                                JSONArray resources = null;
                                try {
                                    resources = node.getJSONArray("display_resources");
                                } catch (JSONException e2) {
                                    e2.printStackTrace();
                                }
                                MediaItem item = new MediaItem();
                                try {
                                    item.setId(node.getString("id"));
                                } catch (JSONException e2) {
                                    e2.printStackTrace();
                                }
                                try {
                                    item.setPostId(post.getString("id"));
                                } catch (JSONException e2) {
                                    e2.printStackTrace();
                                }
                                try {
                                    item.setVideo(node.getBoolean("is_video"));
                                } catch (JSONException e2) {
                                    e2.printStackTrace();
                                }
                                try {
                                    // The first display_resources entry becomes the thumbnail and
                                    // the last entry becomes the photo URL. With three entries,
                                    // index 0 is the thumbnail and index 2 is the image.
                                    item.setThumbnailUrl(resources.getJSONObject(0).getString("src"));
                                } catch (JSONException e2) {
                                    e2.printStackTrace();
                                }
                                // isVideo is read before this branch, so a node whose is_video
                                // lookup failed is treated as a photo.
                                if (item.isVideo()) { // Video
                                    try {
                                        item.setVideoUrl(node.getString("video_url"));
                                    } catch (JSONException e2) {
                                        e2.printStackTrace();
                                    }
                                } else { // Photo
                                    try {
                                        item.setImageUrl(resources.getJSONObject(resources.length() - 1).getString("src"));
                                    } catch (JSONException e2) {
                                        e2.printStackTrace();
                                    }
                                }
                                item.setSelected(false);
                                media.add(item);
                            }
                        } else {
                            JSONArray resources = null;
                            try {
                                resources = post.getJSONArray("display_resources");
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                            }
                            // A single-media post reuses the post id as the media id. Downloaded
                            // files are named after that id.
                            MediaItem item = new MediaItem();
                            try {
                                item.setId(post.getString("id"));
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                            }
                            try {
                                item.setPostId(post.getString("id"));
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                            }
                            try {
                                item.setVideo(post.getBoolean("is_video"));
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                            }
                            try {
                                item.setThumbnailUrl(resources.getJSONObject(0).getString("src"));
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                            }
                            if (item.isVideo()) { // Video
                                try {
                                    item.setVideoUrl(post.getString("video_url"));
                                } catch (JSONException e2) {
                                    e2.printStackTrace();
                                }
                            } else { // Photo
                                try {
                                    item.setImageUrl(resources.getJSONObject(resources.length() - 1).getString("src"));
                                } catch (JSONException e2) {
                                    e2.printStackTrace();
                                }
                            }
                            item.setSelected(false);
                            media.add(item);
                        }
                        // Replaces the media list from any earlier fetch, since currentPost is
                        // reused.
                        currentPost.setMedia(media);

                        previewDialog = new PostPreviewDialog(MainActivityInstaSaver.this, currentPost);
                        previewDialog.setPreviewListener(new PostPreviewDialog.PreviewListener() {
                            @Override
                            public void onDownload(PostItem post) {
                                urlInput.getText().clear();
                                downloadProgressDialog = new DownloadProgressDialog(MainActivityInstaSaver.this);
                                if (!isFinishing()) {
                                    downloadProgressDialog.show();
                                }
                                downloadMedia(post, 0, false, 0);
                            }
                        });
                        if (!isFinishing()) {
                            previewDialog.show();
                        }

                    } else {
                        showInvalidLinkToast();
                    }

                    // Runs on every success path, after the preview is shown or after an error
                    // toast.
                    dismissLoadingDialog();
                }
            });
        }
    }

    public String normalizeUrl(String url) throws URISyntaxException {
        URI oldUri = new URI(url);
        URI newUri = new URI(oldUri.getScheme(), oldUri.getAuthority(), oldUri.getPath(), null, oldUri.getFragment());

        return newUri.toString();
    }

    /**
     * Closes both dialogs before the activity goes away, so no dialog window outlives it.
     */
    @Override

    public void onDestroy() {
        dismissLoadingDialog();
        dismissDownloadDialog();
        super.onDestroy();
    }

    /**
     * Binds the views and starts the home tab in grid mode. It then measures the card to set the
     * recycler padding and wires up the tab, download, toggle and input listeners. It must run
     * after setContentView and after prefs is loaded.
     */
    public final void initViews() {
        cardMain = (CardView) findViewById(R.id.cardMain);
        homeTab = (RelativeLayout) findViewById(R.id.llHome);
        settingsTab = (RelativeLayout) findViewById(R.id.llSettings);
        helpTab = (RelativeLayout) findViewById(R.id.llHelp);

        downloadButton = (RelativeLayout) findViewById(R.id.layoutDownload);

        homeText = (TextView) findViewById(R.id.txtHome);
        settingsText = (TextView) findViewById(R.id.txtSettings);
        helpText = (TextView) findViewById(R.id.txtHelp);
        urlInput = (EditText) findViewById(R.id.edtPostUrl);
        postRecycler = (RecyclerView) findViewById(R.id.rvPosts);
        instagramIcon = (ImageView) findViewById(R.id.imgInstagram);
        homeTabView = findViewById(R.id.vew_download);
        settingsTabView = findViewById(R.id.vew_setting);
        helpTabView = findViewById(R.id.vew_help);
        listToggleIcon = (ImageView) findViewById(R.id.imglist);
        emptyView = (LinearLayout) findViewById(R.id.rl_novideo_general);

        // Runs before the card has been measured, so cardHeight is still 0 here. The layout
        // listener below corrects the padding.
        switchLayoutMode(1);

        // Before API 21 the card's layout params are replaced with negative margins of 10dp on the
        // sides and 50dp on top.
        if (Build.VERSION.SDK_INT < 21) {
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            relativeParams.setMargins(-(int) dpToPx(10), -(int) dpToPx(50), -(int) dpToPx(10), 0);
            cardMain.setLayoutParams(relativeParams);
        }

        cardMain.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on the first call, so the measurement and padding
                // run only once.
                cardMain.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                cardHeight = cardMain.getHeight();
                // Uses the grid padding, with a 16dp right inset, because the home tab starts in
                // grid mode.
                postRecycler.setPadding(0, cardHeight - (int) dpToPx(40.0f), (int) dpToPx(16.0f), (int) dpToPx(6.0f));
            }
        });


        // The home tab starts highlighted.
        applyTabColors();
        homeTabView.setBackgroundColor(getResources().getColor(R.color.centre_button_color));
        homeText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorHomeTab));

        homeTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                applyTabColors();
                homeTabView.setBackgroundColor(getResources().getColor(R.color.centre_button_color));
                homeText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorHomeTab));

                // Returning to home restores whichever mode was last in use and reloads the posts.
                switchLayoutMode(viewMode);
            }
        });

        instagramIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the "instagram_opened" flag. It then launches the app package named in
                // the code, or opens the website in a browser when that app is not installed.
                prefsEditor.putBoolean("instagram_opened", true).apply();
                Intent instagram = getPackageManager().getLaunchIntentForPackage("com.instagram.android");
                if (instagram != null) {
                    startActivity(instagram);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/")));
                }
            }
        });

        settingsAdapter = new SettingsAdapter(MainActivityInstaSaver.this);
        settingsTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                applyTabColors();
                settingsTabView.setBackgroundColor(getResources().getColor(R.color.colorHomeTab));
                settingsText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorHomeTab));

                // Settings reuses the shared recycler with its own adapter. The padding has no
                // bottom inset, and the list is never reloaded here.
                postRecycler.setPadding(0, cardHeight - (int) dpToPx(40.0f), 0, 0);
                postRecycler.setLayoutManager(new LinearLayoutManager(MainActivityInstaSaver.this));
                postRecycler.setAdapter(settingsAdapter);
            }
        });

        helpAdapter = new HelpAdapter(helpItems);
        helpTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                applyTabColors();
                helpTabView.setBackgroundColor(getResources().getColor(R.color.centre_button_color));
                helpText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorHomeTab));

                // Subtracting 0dp makes the top padding equal to the full card height, so help
                // items start below the card.
                postRecycler.setPadding(0, cardHeight - (int) dpToPx(0.0f), 0, (int) dpToPx(11));
                postRecycler.setLayoutManager(new LinearLayoutManager(MainActivityInstaSaver.this));

                // The list is cleared before refilling, so repeated taps do not stack duplicates.
                // helpAdapter was built on this same list object.
                helpItems.clear();
                HelpItem item;
                item = new HelpItem();
                item.setImage(R.drawable.img_info_one);
                item.setText(getString(R.string.help1));
                helpItems.add(item);
                item = new HelpItem();
                item.setImage(R.drawable.img_info_two);
                item.setText(getString(R.string.help1));
                helpItems.add(item);

                postRecycler.setAdapter(helpAdapter);

                // Help content is never empty, so the empty view is hidden even when no posts
                // exist.
                emptyView.setVisibility(View.GONE);

            }
        });

        // Detect when download button is clicked
        downloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An empty field shows the invalid-link toast. Text that is not a valid URI is
                // only logged, with no toast.
                try {
                    if (urlInput.getText().toString().isEmpty()) {
                        showInvalidLinkToast();
                    } else {
                        fetchPost(normalizeUrl(urlInput.getText().toString()));
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Handle list or grid view mode
        listToggleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Flips viewMode, rebuilds the home tab in the new mode, and switches the
                    // icon: ic_grid after moving to grid, ic_list after moving to list. The home
                    // tab is highlighted either way.
                    if (viewMode == 0) {
                        applyTabColors();
                        homeTabView.setBackgroundColor(getResources().getColor(R.color.centre_button_color));
                        homeText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorHomeTab));

                        viewMode = 1;
                        switchLayoutMode(viewMode);
                        listToggleIcon.setImageResource(R.drawable.ic_grid);
                    } else {
                        applyTabColors();
                        homeTabView.setBackgroundColor(getResources().getColor(R.color.centre_button_color));
                        homeText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorHomeTab));

                        viewMode = 0;
                        switchLayoutMode(viewMode);
                        listToggleIcon.setImageResource(R.drawable.ic_list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        urlInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The button background shows the active state whenever the field holds any text.
                if (editable.length() > 0) {
                    downloadButton.setBackgroundResource(R.drawable.bg_download_btn_active);
                } else {
                    downloadButton.setBackgroundResource(R.drawable.bg_download_btn_inactive);
                }
            }
        });

    }

    /**
     * Returns false when there is no active network or it is not connected. A missing
     * ConnectivityManager throws instead.
     */
    public final boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) Objects.requireNonNull(getSystemService(CONNECTIVITY_SERVICE));
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void setEmptyViewVisible(boolean visible) {
        emptyView.setVisibility((visible) ? View.VISIBLE : View.GONE);
    }

    public void startClipboardService() {
        startService(new Intent(MainActivityInstaSaver.this, ClipBoardService.class));
    }

    public void stopClipboardService() {
        stopService(new Intent(MainActivityInstaSaver.this, ClipBoardService.class));
    }

    public void showInvalidLinkToast() {
        Toast.makeText(MainActivityInstaSaver.this, getString(R.string.invalid_post_link), Toast.LENGTH_SHORT).show();
    }

    /**
     * Without an interstitial, super.onBackPressed runs and then showInterstitialThenExit also
     * opens MainActivity and finishes. With one, the ad is shown and navigation waits for its
     * dismissal.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAd == null) {
            super.onBackPressed();
        }
        showInterstitialThenExit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ClipboardManager clipBoard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        prefs = PrefsHelper.obtain(this).getPreferences();
        prefsEditor = prefs.edit();
        prefsEditor.apply();

        setTheme(R.style.AppTheme);
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        // Forces English resources whatever the device locale, before setContentView inflates the
        // layout.
        configuration.setLocale(new Locale("en".toLowerCase()));
        resources.updateConfiguration(configuration, metrics);

        setContentView(R.layout.activity_main_insta_saver);
        loadInterstitialAd();

        try {
            // With banner method "0", a banner is built from the "tag_banner_insta_saver" id, or
            // the container is hidden when that id is "off". Any other method reuses the banner
            // view held by the application object and replaces the container's contents, or leaves
            // the container as is when that view is null.
            if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                String id = PrefsHelper.getInstance(MainActivityInstaSaver.this).getString("tag_banner_insta_saver", "0");
                if (!id.equalsIgnoreCase("off")) {
                    ((FrameLayout) findViewById(R.id.ad_view_container)).addView(new BannerAdController(MainActivityInstaSaver.this, MyApplication.bannerAdId, getString(R.string.fb_banner_ad_id), id).detachBannerView());
                } else {
                    ((FrameLayout) findViewById(R.id.ad_view_container)).setVisibility(View.GONE);
                }
            } else if (!MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                View adView = MyApplication.getInstance().facebookBannerAd.detachBannerView();
                FrameLayout adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
                if (adView != null) {
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This local shadows the prefs field; both are the app's one store, which the settings
        // tab (SettingsAdapter) writes auto_download to.
        SharedPreferences prefs = PrefsHelper.obtain(this).getPreferences();
        String permissions[] = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 1);
        }

        initViews();

        // auto_download defaults to true, so the clipboard service runs unless the setting was
        // turned off.
        if (prefs.getBoolean("auto_download", true)) {
            startClipboardService();
        } else {
            stopClipboardService();
        }

        Context applicationContext = getApplicationContext();
        DownloaderConfig.Builder configBuilder = DownloaderConfig.newBuilder();
        // Database support is enabled in the downloader config before FileDownloader.initialize,
        // because the config is fixed at initialisation.
        configBuilder.setDatabaseEnabled(true);
        FileDownloader.initialize(applicationContext, configBuilder.build());

        Bundle bundle = getIntent().getExtras();
        // When launched by the clipboard service with "from_service", the clipboard link is
        // fetched at once, as long as auto_download is still on.
        if (bundle != null && bundle.getBoolean("from_service", false)) {
            if (prefs.getBoolean("auto_download", true)) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                if (clipboard != null && clipboard.hasPrimaryClip() && Objects.requireNonNull(clipboard.getPrimaryClipDescription()).hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    CharSequence charSequence = Objects.requireNonNull(clipboard.getPrimaryClip()).getItemAt(0).getText().toString();

                    if (charSequence.toString().matches("https://www.instagram.com/p/(.*)") || charSequence.toString().matches("https://www.instagram.com/reel/(.*)")) {
                        try {
                            fetchPost(normalizeUrl(charSequence.toString().trim()));
                            // Setting lastDownloadedUrl to the same trimmed link means the
                            // checkClipboard call in onResume does not fetch it a second time.
                            lastDownloadedUrl = charSequence.toString().trim();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // An open preview is dismissed when the activity pauses. lastDownloadedUrl still matches
        // the link, so resuming does not bring it back; the link must be entered again to fetch
        // it.
        if (previewDialog != null) {
            if (previewDialog.isShowing()) {
                previewDialog.dismiss();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 comes from onCreate. The loop checks grantResults[0] on every pass, so
        // the activity finishes when the first requested permission was denied.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0) {
                    for (String permission : permissions) {
                        if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                            finish();
                        }
                    }
                }
                return;

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this activity with the application object as the current one on every resume.
        MyApplication.setCurrentActivity(MainActivityInstaSaver.this);

        // The clipboard is not checked while a fetch's loading dialog is showing, so a fetch
        // already in progress is not started again.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            try {
                checkClipboard();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
