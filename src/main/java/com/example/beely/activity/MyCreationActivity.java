/*
 * Lists the videos this app has made: it queries MediaStore for videos under the app's output
 * directory, keeps those whose title starts with the prefix in videos for a two-column grid driven
 * by VideoAdapter, and collects a separate path list for the player. onCreate requests a media
 * scan, resets several MyApplication flags and then binds views; setupToolbar calls loadVideos,
 * which must run before setupRecyclerView because that method reads videos.size(). Removing a
 * video updates the empty-state views and starts LoadVideosTask, which drops hidden items off the
 * main thread and refreshes the adapter. Picking an item stores its position and opens
 * MyCreationPlayer.
 */
package com.example.beely.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.beely.adapter.VideoAdapter;
import com.example.beely.model.VideoItem;
import app.log.Logger;
import app.log.NetworkUtil;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;

import java.io.File;
import java.util.ArrayList;

public class MyCreationActivity extends AppCompatActivity {
    /**
     * Shown when videos is empty; every visibility update in this class sets it and recyclerView
     * to opposite states.
     */
    public LinearLayout noVideoLayout;
    public RecyclerView recyclerView;

    public ImageView createButton;
    /**
     * Null until loadVideos runs, and replaced with a new list on each call, so it must not be
     * read before setupToolbar.
     */
    public ArrayList<VideoItem> videos;
    public VideoAdapter videoAdapter;
    public Toolbar toolbar;
    /**
     * Only MediaStore titles starting with this prefix enter videos.
     */
    public String videoFilePrefix = "Beely_Lyrics";

    /**
     * Static accessors that let LoadVideosTask reach the outer fields.
     */
    public static LinearLayout getNoVideoLayout(MyCreationActivity myCreationActivity) {
        return myCreationActivity.noVideoLayout;
    }

    public static RecyclerView getRecyclerView(MyCreationActivity myCreationActivity) {
        return myCreationActivity.recyclerView;
    }

    public static VideoAdapter getVideoAdapter(MyCreationActivity myCreationActivity) {
        return myCreationActivity.videoAdapter;
    }

    /**
     * Set by playVideo just before openPlayer reads it.
     */
    public int videoIndex;
    /** The paths of MyCreationPlayer's list, whose index Play hands it. */
    public final ArrayList<String> playerList = new ArrayList<>();

    /**
     * Filters hidden videos in the background and refreshes the list afterwards.
     */
    public class LoadVideosTask extends AsyncTask<Void, Void, Void> {
        /**
         * Not cancelable, so it blocks the screen until onPostExecute dismisses it.
         */
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(MyCreationActivity.this);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.setMessage("Loading Videos, please wait...");
            this.progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... voidArr) {
            // Runs removeHiddenVideos on a worker thread; the views are only touched afterwards in
            // onPostExecute.
            MyCreationActivity.this.removeHiddenVideos();
            return null;
        }

        @Override
        public void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            // Checked because dismissing a dialog that is no longer showing is unnecessary.
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            if (MyCreationActivity.this.videos.size() > 0) {
                MyCreationActivity.getNoVideoLayout(MyCreationActivity.this).setVisibility(View.GONE);
                MyCreationActivity.getRecyclerView(MyCreationActivity.this).setVisibility(View.VISIBLE);
            } else {
                MyCreationActivity.getNoVideoLayout(MyCreationActivity.this).setVisibility(View.VISIBLE);
                MyCreationActivity.getRecyclerView(MyCreationActivity.this).setVisibility(View.GONE);
            }
            // Refreshed after the visibility switch so the grid shows the filtered list.
            MyCreationActivity.getVideoAdapter(MyCreationActivity.this).refresh();
        }
    }

    /**
     * Packs the position into a bundle under "video_info" with is_from_preview false, then
     * finishes this screen so it leaves the back stack.
     */
    public void openPlayer() {
        Intent intent = new Intent(this, MyCreationPlayer.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_from_preview", false);
        bundle.putInt("video_index", this.videoIndex);
        intent.putExtra("video_info", bundle);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycreations);
        // Failures here are only printed, so the screen still builds if the scan cannot be
        // requested.
        try {
            MyApplication.screenFlag = 0;
            MyApplication.updateData();
            // Asks the media scanner to scan the files in the output directory so that newly written
            // videos can appear in the MediaStore query in loadVideos.
            File[] files = NetworkUtil.appDataFile.listFiles();
            // listFiles returns null when the directory is missing or unreadable, in which case no
            // scan is requested.
            if (files != null) {
                String[] paths = new String[files.length];
                for (int i = 0; i < files.length; i++) {
                    paths[i] = files[i].getAbsolutePath();
                }
                // Null MIME types and no callback let the scanner infer types and report nothing
                // back; the scan is asynchronous, so it may still be running when loadVideos
                // queries.
                MediaScannerConnection.scanFile(this, paths, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MyApplication.isKiller = false;
        MyApplication.isEntered = false;
        MyApplication.isPermissionSet = false;
        MyApplication.permission = "";
        // Order matters: initViews fills the fields setupToolbar uses, and setupToolbar loads
        // videos before setupRecyclerView checks the count.
        initViews();
        setupToolbar();
        setupRecyclerView();
        setCreateButtonListener();
    }

    public final void initViews() {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.createButton = (ImageView) findViewById(R.id.iv_create_now);
        this.noVideoLayout = (LinearLayout) findViewById(R.id.rl_novideo);
        this.recyclerView = (RecyclerView) findViewById(R.id.rvAlubmPhotos);
    }

    public void hideSystemUi() {
        // API 12 to 18 only hides the navigation bar, 19 and up adds sticky immersive mode, and
        // older versions change nothing.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    public void onBackPressed() {
        // Goes back to MainActivity explicitly rather than relying on the back stack, since
        // openPlayer and this method both finish the screen.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    public void playVideo(int position) {
        this.videoIndex = position;
        openPlayer();
    }

    /**
     * Rebuilds both videos and playerList from scratch on each call.
     */
    public final void loadVideos() {
        videos = new ArrayList<>();
        playerList.clear();
        String[] strArr = new String[]{"_data", "_id", "bucket_display_name", "duration", "title", "datetaken", "_display_name"};
        ContentResolver contentResolver = getContentResolver();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // Only videos stored inside the app's output directory, newest first
        Cursor cursor = contentResolver.query(uri, strArr, "_data like ?",
                new String[]{"%" + NetworkUtil.appDataFile.getAbsolutePath() + "%"}, "datetaken DESC");

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // The indices come from columns requested in the projection above, so they are
                // resolved once before the loop.
                int SeekBarDuration = cursor.getColumnIndex("duration");
                int path = cursor.getColumnIndex("_data");
                int titleIndex = cursor.getColumnIndex("title");
                int timestampIndex = cursor.getColumnIndex("datetaken");

                do {
                    VideoItem player = new VideoItem();
                    player.duration = cursor.getLong(SeekBarDuration);
                    player.path = cursor.getString(path);
                    player.title = cursor.getString(titleIndex);
                    cursor.getLong(timestampIndex);
                    // The existence check skips MediaStore rows whose files were deleted without a
                    // rescan.
                    File file = new File(player.path);
                    // The player lists every creation but the community and saver ones, in this order.
                    if (file.exists() && !player.path.contains("VideoCommunityDir") && !player.path.contains("BeelyInstaSaver") && !player.path.contains("Beely Status Saver")) {
                        playerList.add(player.path);
                    }
                    // For example, a file in a BeelyInstaSaver folder titled Beely_Lyrics_1 enters
                    // videos but not playerList, and a non-prefixed file elsewhere in the
                    // directory enters playerList only.
                    if (file.exists() && !player.title.startsWith("game_capturing") && !player.path.contains("VideoCommunityDir") && player.title.startsWith(videoFilePrefix)) {
                        this.videos.add(player);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Returns the position of the video with the given key among the non-hidden videos, or -1.
     */
    public int findVideoIndex(String key) {
        // Works on a copy so videos is not changed; i is stepped back after each removal so the
        // next item, which has moved into slot i, is still checked.
        int i;
        ArrayList arrayList = new ArrayList();
        arrayList.addAll(this.videos);
        for (i = 0; i < arrayList.size(); i++) {
            if (((VideoItem) arrayList.get(i)).hidden) {
                arrayList.remove(i);
                i--;
            }
        }
        // The scan does not stop at a match, so the last match wins. For example, with videos [A
        // hidden, B, C] and C's key, A is dropped and the result is 1.
        i = -1;
        int i2 = 0;
        while (i2 < arrayList.size()) {
            if (((VideoItem) arrayList.get(i2)).getKey().equals(key)) {
                Logger.log("VIndex", "Index Found : " + i2);
                i = i2;
            }
            i2++;
        }
        return i;
    }

    public final void setupToolbar() {
        // The title font is applied after setSupportActionBar, because applyTitleFont looks for
        // the TextView that shows the toolbar title.
        setSupportActionBar(this.toolbar);
        applyTitleFont();
        ImageView btnDone = (ImageView) findViewById(R.id.ivFreeApps);
        btnDone.setImageResource(R.drawable.ad_more_vd);
        Logger.debug("btnDone", "" + btnDone);
        Drawable ivIcon = btnDone.getDrawable();
        // The icon is animated only if its drawable supports Animatable.
        if (ivIcon instanceof Animatable) {
            ((Animatable) ivIcon).start();
        }
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCreationActivity.this.startActivity(new Intent(MyCreationActivity.this, OnlineAdsActivity.class));
            }
        });
        // Loads the list here, so videos is filled before onCreate calls setupRecyclerView.
        loadVideos();
    }

    /**
     * Reports whether the package is installed by looking it up and treating NameNotFoundException
     * as false.
     */
    public final boolean isPackageInstalled(String packageName, Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * index must be a valid position in videos; when the list is empty the removal is skipped, but
     * the adapter and views are still updated.
     */
    public void removeVideo(int index) {
        if (this.videos != null && this.videos.size() > 0) {
            this.videos.remove(index);
        }
        this.videoAdapter.refresh();
        if (this.videos.size() <= 0) {
            this.noVideoLayout.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
        } else {
            this.noVideoLayout.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.VISIBLE);
        }
        // Runs on the thread pool rather than the default serial executor, so it can run alongside
        // other AsyncTasks.
        new LoadVideosTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Removes hidden items in place, stepping i back after each removal so adjacent hidden items
     * are not skipped; the copy-and-refill that follows keeps the same items in the same order.
     */
    public void removeHiddenVideos() {
        int i;
        for (i = 0; i < this.videos.size(); i++) {
            if (this.videos.get(i).hidden) {
                this.videos.remove(i);
                i--;
            }
        }
        ArrayList arrayList = new ArrayList();
        arrayList.addAll(this.videos);
        this.videos.clear();
        for (i = 0; i < arrayList.size(); i++) {
            this.videos.add((VideoItem) arrayList.get(i));
        }
    }

    /**
     * Styles only the first child TextView whose text equals the toolbar title; if none matches,
     * nothing changes.
     */
    public void applyTitleFont() {
        for (int i = 0; i < this.toolbar.getChildCount(); i++) {
            View view = this.toolbar.getChildAt(i);
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                if (textView.getText().equals(this.toolbar.getTitle())) {
                    textView.setTextSize(18.0f);
                    applyFont(this, textView);
                    return;
                }
            }
        }
    }

    public void applyFont(Context context, TextView textView) {
        // Loads the typeface from assets on every call; createFromAsset throws a RuntimeException
        // if the asset is missing.
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/museosans_thik.otf"));
    }

    /**
     * Depends on videos already being loaded; the grid has two columns with 20-pixel spacing.
     */
    public final void setupRecyclerView() {
        if (this.videos.size() <= 0) {
            this.noVideoLayout.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
        } else {
            this.noVideoLayout.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.VISIBLE);
        }
        this.videoAdapter = new VideoAdapter(this);
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        this.recyclerView.addItemDecoration(new SpacingItemDecoration(20));
        this.recyclerView.setAdapter(this.videoAdapter);
    }

    public final void setCreateButtonListener() {
        this.createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint({"NewApi"})
            public void onClick(View view) {
                // The button currently has no action
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        hideSystemUi();
    }

    /**
     * position indexes videos, not playerList, and the FileProvider authority is the package name,
     * so getUriForFile fails unless a provider is declared with that authority.
     */
    public void shareVideo(int position, String packageName, String appName) {
        File file = new File(this.videos.get(position).path);
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("video/*");
        intent.putExtra("android.intent.extra.SUBJECT", getString(R.string.app_name));
        String name = getString(R.string.get_free_);
        intent.putExtra("android.intent.extra.TEXT", name + " " + "Beely : Lyrical Video Status" + " " + "https://play.google.com/store/apps/details?id=" + getPackageName());
        intent.putExtra("android.intent.extra.TITLE", "Beely Music : Particle.ly Video Status Maker");
        intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this, getPackageName(), file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A null packageName opens a chooser over all apps; a named app restricts the intent to
        // it, and if that app is missing a toast is shown and nothing is shared.
        if (packageName != null) {
            if (isPackageInstalled(packageName, this)) {
                intent.setPackage(packageName);
            } else {
                Toast.makeText(this, getString(R.string.please_install) + appName, Toast.LENGTH_LONG).show();
                return;
            }
        }
        startActivity(Intent.createChooser(intent, getString(R.string.share_vdo)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Treats the toolbar's up arrow the same as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds spacing around the items of a two-column grid.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public SpacingItemDecoration(int i) {
            this.spacing = i;
        }

        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildLayoutPosition(view);
            int rightOffset = this.spacing;
            rect.bottom = this.spacing;
            if (position % 2 == 0) {
                rect.left = this.spacing;
                rightOffset = this.spacing / 2;
            } else {
                rect.left = this.spacing / 2;
            }
            rect.right = rightOffset;
        }
    }
}
