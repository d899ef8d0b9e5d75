/*
 * Lists the app's saved videos found through MediaStore in a two-column grid and sends the user on
 * to playback, sharing, deletion or a new creation flow. onCreate binds the views and scans videos
 * on the main thread. It then rescans on a background AsyncTask, and only that task's completion
 * builds the adapter and attaches the click listeners, so anything that touches the adapter must
 * run after it. videoDatas is the shared list: scanVideos replaces it, deleteVideo removes
 * entries, and shareVideoTo and indexOfVideo read it. sourceType picks the empty-state text and
 * the screen navigateByType opens, and the activity registers itself in
 * MyApplication.videoCreationActivity while it is alive.
 */
package com.example.beely.general_my_creation.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.log.Logger;
import app.log.MediaDeleter;
import app.slideshow.select.ImageSelectionFragment;
import app.videolist.VideoListAdapter;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.HomeActivity;
import com.example.beely.activity.SongActivity;
import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.foldergallery.activity.SlideshowGallaryActivity;
import com.example.beely.model.VideoData;
import com.root.bridge.AndroidPluginClass;


import base.BaseActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * View references are public fields filled by bindViews; they stay null until onCreate has called
 * it, and VideoListAdapter receives this activity itself.
 */
public class VideoCreationActivity extends BaseActivity {

    public Toolbar toolbar;
    public TextView titleText, subtitleText;
    public ImageView createNowIcon;
    public LinearLayout emptyLayout;
    public RecyclerView videoRecycler;


    public VideoListAdapter adapter;

    /**
     * Position sent to MyCreationPlayer as video_index; openPlayerAt sets it just before
     * openPlayer reads it.
     */
    public int selectedIndex;
    /**
     * scanVideos assigns a new list here rather than clearing this one, so a reference taken
     * earlier still sees the old entries.
     */
    public ArrayList<VideoData> videoDatas = new ArrayList<>();
    public Button createButton;
    /**
     * Starts empty and is not assigned in this class, so navigateByType and setupRecyclerView take
     * their default branch unless other code sets it first.
     */
    public String sourceType = "";


    /**
     * Bound to createButton in setupListeners, so that button behaves exactly like the back key.
     */
    private void onBackButtonClicked(View v){
        onBackPressed();
    }


    /**
     * Read only in onResume; it defaults to false, and while false no banner is attached.
     */
    public boolean displaySingleBanner;
    public FrameLayout adContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycreations);

        // Stored in the static slot so that openPlayer can finish this instance through
        // MyApplication; onDestroy clears the slot again.
        MyApplication.videoCreationActivity=this;

        adContainer = (FrameLayout) findViewById(R.id.ad_view_container);

        // Hidden on start; onResume may still place a banner inside it, but the container stays
        // GONE unless other code shows it.
        adContainer.setVisibility(View.GONE);
        bindViews();

        // The first scan fills videoDatas on the main thread. The background pass then replaces
        // the list with a fresh scan, and only its onPostExecute builds the grid.
        loadVideos();
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voidArr) {
                loadVideos();
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Adapter and listeners are created only here, so taps on the toolbar or the
                // create icon do nothing until the background scan has finished.
                setupRecyclerView();
                setupListeners();
            }
        }.execute(new Void[0]);

    }


    /**
     * Packs is_from_preview false and the current selectedIndex into a bundle under video_info. It
     * then finishes whatever activity sits in MyApplication.videoCreationActivity, normally this
     * one, so back from the player does not land here.
     */
    public void openPlayer() {
        Intent intent = new Intent(VideoCreationActivity.this, MyCreationPlayer.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_from_preview", false);
        bundle.putInt("video_index", selectedIndex);
        intent.putExtra("video_info", bundle);
        startActivity(intent);

        Activity creationActivity = MyApplication.videoCreationActivity;
        if (creationActivity != null) {
            creationActivity.finish();
        }

    }

    /**
     * Records the tapped position first, so for example openPlayerAt(3) starts the player with
     * video_index 3.
     */
    public void openPlayerAt(int position) {
        selectedIndex = position;
        openPlayer();
    }


    public final void setupListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        createNowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each create tap raises the shared clickCount, the same counter onBackPressed
                // compares against clickAdThreshold.
                MyApplication.getInstance().clickCount=MyApplication.getInstance().clickCount+1;
                navigateByType();
            }
        });
        createButton.setOnClickListener(view->onBackButtonClicked(view));
    }

    public final void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        titleText = findViewById(R.id.tvone);
        subtitleText = findViewById(R.id.tvtwo);
        createNowIcon = findViewById(R.id.iv_create_now);
        emptyLayout = findViewById(R.id.rl_novideo);
        videoRecycler = findViewById(R.id.rvAlubmPhotos);
        createButton = findViewById(R.id.btnCreateNewVideo);

        // llAdContainer is a separate view from ad_view_container; both are hidden at start.
        findViewById(R.id.llAdContainer).setVisibility(View.GONE);

    }

    /**
     * Registered as a field initializer so the launcher exists before the activity starts, as the
     * Activity Result API requires. requestDelete passes it to MediaDeleter, and the outcome
     * arrives in onDeleteResult.
     */
    public final ActivityResultLauncher<IntentSenderRequest> deleteLauncher = registerForActivityResult(
            new ActivityResultContracts.StartIntentSenderForResult(),
            this::onDeleteResult);

    private void onDeleteResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            // Delete successful, show success message
            Toast.makeText(this, "deleted", Toast.LENGTH_SHORT).show();
        } else {
            // Declined: the row that DeleteVideoTask removed comes back from storage.
            loadVideos();
            // LoadVideosTask only redraws from videoDatas, so it is the loadVideos call above, run
            // on the main thread, that actually rereads storage.
            new LoadVideosTask().execute();
        }
    }

    /**
     * The row is removed by DeleteVideoTask at once; a declined system confirmation reloads it.
     */
    public void requestDelete(Uri uri) {
        MediaDeleter.create()
                .setAppContext(this)
                .deleteMedia(deleteLauncher, uri);
    }



    /**
     * Builds a new list of VideoData for the videos in the app's Movies subfolder, newest
     * DATE_TAKEN first. On Android 10 and later it matches RELATIVE_PATH; earlier versions match
     * the absolute DATA path under external storage. If the query returns null, videoDatas stays
     * as the new empty list.
     */
    public void scanVideos() {
        videoDatas = new ArrayList<>();
        Uri contentUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentUri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        } else {
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }

        String[] projection = new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.SIZE
        };

        String selection;
        String[] selectionArgs;
        String targetFolder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            targetFolder = Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName;
            selection = MediaStore.Video.Media.RELATIVE_PATH + " like ? ";
        } else {
            targetFolder = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName;
            selection = MediaStore.Video.Media.DATA + " like ? ";
        }
        // The surrounding % make this a substring match. With appFolderName X on Android 10 the
        // pattern is %Movies/X%, so any path containing it, including deeper subfolders, is
        // accepted.
        selectionArgs = new String[]{"%" + targetFolder + "%"};

        Cursor cursor = getContentResolver().query(contentUri, projection, selection, selectionArgs, MediaStore.Video.Media.DATE_TAKEN + " DESC");

        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }

        try {
            Logger.error("contentUri", "" + cursor.getCount());

            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
            int nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
            int durationColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
            cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);

            while (cursor.moveToNext()) {
                long id = cursor.getLong(idColumn);
                String name = cursor.getString(nameColumn);
                int duration = cursor.getInt(durationColumn);

                String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                // The content Uri, not the file path, is stored as videoFullPath; shareVideoTo
                // sends it as EXTRA_STREAM.
                Uri videoUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);


                File videoFile = new File(filePath);
                // Rows whose DATA file no longer exists on disk are skipped, so stale MediaStore
                // entries never reach the grid.
                if (videoFile.exists()) {
                    long dateTaken = 0;

                    VideoData videoData = new VideoData();
                    videoData.videoDuration = duration;
                    videoData.videoFullPath = videoUri;
                    videoData.videoName = name;
                    videoData.dateTaken = dateTaken;
                    Logger.error("contentUri", "" + videoUri);
                    videoDatas.add(videoData);
                }
            }
        } finally {
            // Runs even when getColumnIndexOrThrow throws for a missing column, so the cursor is
            // always closed.
            cursor.close();
        }
    }

    /**
     * Searches a copy of videoDatas with the entries flagged isEetraNative removed, so the index
     * counts only real videos: with [video, native, target] it returns 1, not 2. The test uses ==,
     * so only the very Uri object stored in the list matches. The last match wins, and -1 means
     * none.
     */
    public int indexOfVideo(Uri video) {
        ArrayList<VideoData> videoDatas = new ArrayList<>();
        videoDatas.addAll(this.videoDatas);
        for (int i = 0; i < videoDatas.size(); i++) {
            if (videoDatas.get(i).isEetraNative) {
                videoDatas.remove(i);
                // i is stepped back after a removal because the next element shifts into slot i
                // and would otherwise be skipped.
                i--;
            }
        }


        int index = -1;
        for (int i = 0; i < videoDatas.size(); i++) {
            if (videoDatas.get(i).getVideoFullPath() == video) {
                Logger.debug("VIndex", "Index Found : " + i);
                index = i;
            }
        }

        return index;
    }

    /**
     * A NameNotFoundException means not installed; the PackageInfo returned on success is not
     * used.
     */
    public final boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Changes only the in-memory list and the UI; nothing is deleted from storage here. With a
     * non-empty list, an index outside it throws IndexOutOfBoundsException. The method then
     * toggles the empty state and starts LoadVideosTask on the thread pool.
     */
    public void deleteVideo(int index) {
        if (videoDatas != null && videoDatas.size() > 0) {


            Logger.info("VVb", " mVideoDatasTemp : " + videoDatas.get(index).videoFullPath);

            videoDatas.remove(index);

        }

        // adapter is set only by setupRecyclerView, so this needs the background scan from
        // onCreate to have finished.
        adapter.notifyDataSetChanged();

        if (videoDatas.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            videoRecycler.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            videoRecycler.setVisibility(View.GONE);
        }

        new LoadVideosTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Picks the next screen from sourceType. Beely_Slideshow and Beely_VideoEdit open
     * SlideshowGallaryActivity, Audio_Story opens SongActivity, and anything else returns to
     * HomeActivity. Each creation branch first clears the shared selection state in MyApplication
     * so the new flow starts empty.
     */
    public final void navigateByType() {
        if (sourceType.equals("Beely_Slideshow")) {


            // Exceptions from the shared player activity are printed and ignored, so navigation
            // still goes ahead.
            try {
                if (MyApplication.unityPlayerActivity != null)
                {
                    MyApplication.unityPlayerActivity.loadAdBanner();
                    MyApplication.unityPlayerActivity.mainLayout.setVisibility(View.GONE);
                    MyApplication.unityPlayerActivity.resetEditorState();
                    UnityPlayerActivity.selectedIndex = -1;
                    MyApplication.unityPlayerActivity.showCropInterstitialAd();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            MyApplication.getInstance().getAllImages().clear();
            MyApplication.selectedImageUris.clear();
            MyApplication.cropPathMaps.clear();
            ImageSelectionFragment.isSelectionDone = true;
            MyApplication.isCropping = false;
            Intent slideshowGallery = new Intent(VideoCreationActivity.this, SlideshowGallaryActivity.class).putExtra("extra_from_home", true);
            startActivity(slideshowGallery);
            finish();

            // MyApplication.mainActivity is finished too, so back from the gallery does not return
            // to it.
            Activity slideshowPlayer = MyApplication.mainActivity;
            if (slideshowPlayer != null) {
                slideshowPlayer.finish();
            }


        } else if (sourceType.equals("Audio_Story")) {
            try {

                if (MyApplication.unityPlayerActivity != null) {
                    MyApplication.unityPlayerActivity.loadAdBanner();
                    MyApplication.unityPlayerActivity.mainLayout.setVisibility(View.GONE);
                    MyApplication.unityPlayerActivity.resetEditorState();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            MyApplication.getInstance().getAllImages().clear();
            MyApplication.selectedImageUris.clear();
            MyApplication.cropPathMaps.clear();
            ImageSelectionFragment.isSelectionDone = true;
            UnityPlayerActivity.selectedIndex = -1;
            MyApplication.isCropping = false;

        // Audio_Story keeps this activity open and returns early, which also skips
        // overridePendingTransition at the end.
        startActivity(new Intent(this, SongActivity.class).putExtra("extra_from_AudioStory", true)
                .putExtra("extra_from_preview", false));
            return;

        } else if (sourceType.equals("Beely_VideoEdit")) {

            try {
                if (MyApplication.unityPlayerActivity != null)
                {
                    MyApplication.unityPlayerActivity.loadAdBanner();
                    MyApplication.unityPlayerActivity.mainLayout.setVisibility(View.GONE);
                    MyApplication.unityPlayerActivity.resetEditorPanels();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            MyApplication.getInstance().isTimerRunning=true;
            MyApplication.getInstance().isLoadingFirstTime=false;

            MyApplication.getInstance().logAnalyticsEvent("videoeditor_click",new Bundle());

            // Repeats the panel reset and banner load, and adds the selectedIndex reset and the
            // interstitial. Each block has its own catch, so a failure in the first does not stop
            // the second.
            try {
                if (MyApplication.unityPlayerActivity != null)
                {
                    MyApplication.unityPlayerActivity.mainLayout.setVisibility(View.GONE);
                    MyApplication.unityPlayerActivity.resetEditorPanels();
                    UnityPlayerActivity.selectedIndex = -1;
                    MyApplication.unityPlayerActivity.loadAdBanner();
                    MyApplication.unityPlayerActivity.showCropInterstitialAd();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }



        MyApplication.getInstance().getAllImages().clear();
        MyApplication.selectedImageUris.clear();
        MyApplication.cropPathMaps.clear();
        ImageSelectionFragment.isSelectionDone = true;
        MyApplication.isCropping = false;

        // extra_from_Editor tells this launch apart from the slideshow branch, which sends only
        // extra_from_home.
        startActivity(new Intent(this, SlideshowGallaryActivity.class).putExtra("extra_from_home", true)
                .putExtra("extra_from_Editor", true));
            finish();
            Activity slideshowPlayer = MyApplication.mainActivity;
            if (slideshowPlayer != null) {
                slideshowPlayer.finish();
            }

        } else {
            Intent intent=new Intent(VideoCreationActivity.this, HomeActivity.class);
            // CLEAR_TOP removes the activities above an existing HomeActivity in the task instead
            // of stacking a new one on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

        // Zero resources turn off the transition animation; every branch except Audio_Story
        // reaches this line.
        overridePendingTransition(0, 0);
    }

    /**
     * Copies videoDatas, clears it and refills it from the copy, so contents and order stay the
     * same while the list instance is kept.
     */
    public void refreshVideoList() {
        ArrayList<VideoData> videoData = new ArrayList<>();
        videoData.addAll(videoDatas);
        videoDatas.clear();
        for (int i = 0; i < videoData.size(); i++) {
            videoDatas.add(videoData.get(i));
        }
    }

    /**
     * Sets the empty-state icon and texts for sourceType, shows either the empty layout or the
     * grid, then creates the adapter and a two-column grid. Calling it a second time would add
     * another SpacingDecoration on top of the first.
     */
    public final void setupRecyclerView() {
        if (sourceType.equals("Beely_Slideshow")) {
            createNowIcon.setImageResource(R.drawable.btn_home_slideshow_selector);
            titleText.setText("Ohh!! You haven't create any slideshow yet !!!");
            subtitleText.setText("Tap on above icon to create one");
        } else if (sourceType.equals("Audio_Story")) {
            createNowIcon.setImageResource(R.drawable.btn_home_audiostory_selector);
            titleText.setText("Ohh!! You haven't create any audio story yet !!!");
            subtitleText.setText("Tap on above icon to create one");
        } else if (sourceType.equals("Beely_VideoEdit")) {
            createNowIcon.setImageResource(R.drawable.btn_home_videoeditor_selector);
            titleText.setText("Ohh!! You haven't edited any video yet !!!");
            subtitleText.setText("Tap on above icon to create one");
        } else {
            createNowIcon.setImageResource(R.drawable.create_mycreation_image);
            titleText.setText("Create New Video!");
            subtitleText.setText("Click on theme to create new video!");
        }


        if(videoDatas!=null)
        {
            if (videoDatas.size() > 0) {
                emptyLayout.setVisibility(View.GONE);
                videoRecycler.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                videoRecycler.setVisibility(View.GONE);
            }
        }


        adapter = new VideoListAdapter(this, this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        videoRecycler.setLayoutManager(gridLayoutManager);

        // 20 is raw pixels, not dp, so the gap looks smaller on denser screens.
        int spacingInPixels = 20;
        videoRecycler.addItemDecoration(new SpacingDecoration(spacingInPixels));

        videoRecycler.setAdapter(adapter);


        // View type 0 takes one column, view type 1 spans the full row
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (adapter.getItemViewType(position)) {
                    case 0:
                        return 1;
                    case 1:
                        return 2;
                    default:
                        return -1;
                }
            }
        });

    }

    /**
     * Gives the outer edges the full spacing and each item half of it toward the middle. With 20,
     * a left item gets left 20 and right 10, and its neighbour gets left 10 and right 20, so the
     * middle gap also totals 20.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {
        public int spacing;
        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // getChildAdapterPosition returns NO_POSITION, -1, for a view being removed; -1 % 2 is
            // -1 in Java, so such a view takes the right-column branch.
            int position = parent.getChildAdapterPosition(view);

            // Set the bottom spacing for all items
            outRect.bottom = spacing;

            // Set the left and right spacing based on the item position
            if (position % 2 == 0) { // Left column
                outRect.left = spacing;
                outRect.right = spacing / 2;
            } else { // Right column
                outRect.left = spacing / 2;
                outRect.right = spacing;
            }
        }
    }

    /**
     * With packageName null the share goes through a general chooser. Otherwise it is limited to that
     * package, and if the package is missing a toast with appName is shown and nothing is shared.
     */
    public void shareVideoTo(int position, String packageName, String appName) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.get_free_) + "  Beely™ : Black BG Lyrical Video Status \uD83C\uDDEE\uD83C\uDDF3 - Made in India - \uD83C\uDDEE\uD83C\uDDF3 https://play.google.com/store/apps/details?id=" + getPackageName());
        shareIntent.putExtra(Intent.EXTRA_TITLE, "Beely Music : Particle.ly Video Status Maker");
        // position indexes videoDatas directly, so it must be a valid position in that list;
        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app open the content Uri.
        shareIntent.putExtra(Intent.EXTRA_STREAM, videoDatas.get(position).videoFullPath);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        if (packageName != null) {
            boolean installed = isPackageInstalled(packageName, this);
            if (installed) {
                shareIntent.setPackage(packageName);
            } else {
                Toast.makeText(this, getString(R.string.please_install) + appName, Toast.LENGTH_LONG).show();
                return;
            }
        }
        // The chooser wraps the intent in both cases; once setPackage has run, it lists only
        // targets from that app.
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_vdo)));
    }

    /**
     * doInBackground returns at once, so the visible work happens on the main thread: a progress
     * dialog shows in onPreExecute, then onPostExecute refreshes the list, hides the dialog,
     * toggles the empty state and notifies the adapter.
     */
    public class LoadVideosTask extends AsyncTask<Void, Void, Void> {

        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(VideoCreationActivity.this);
            // The dialog cannot be dismissed by back or an outside touch, so it stays until
            // onPostExecute closes it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Loading Videos, please wait...");
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            refreshVideoList();

            // The dialog is dismissed only if it is still showing.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (videoDatas.size() > 0) {
                emptyLayout.setVisibility(View.GONE);
                videoRecycler.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                videoRecycler.setVisibility(View.GONE);
            }

            // Needs the adapter from setupRecyclerView; the task runs only from deleteVideo and
            // onDeleteResult, not from onCreate.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Always counts a click. An ad path is tried only when the launching intent carries
     * is_from_preview and clickCount exceeds clickAdThreshold; with a threshold of 3, that means a
     * count of 4 or more. Sources are tried in order: the player activity's interstitialAd, then
     * AndroidPluginClass.interstitialAd, then homeScreenInterstitialAd. With none of them, or
     * outside that case, it opens HomeActivity without animation and finishes.
     */
    @Override
    public void onBackPressed() {
        MyApplication.getInstance().clickCount=MyApplication.getInstance().clickCount+1;
        if (getIntent().hasExtra("is_from_preview") && MyApplication.getInstance().clickCount > MyApplication.getInstance().clickAdThreshold) {

            if (MyApplication.unityPlayerActivity != null && MyApplication.unityPlayerActivity.interstitialAd != null) {
                Logger.debug("IntMediation","adsObjForCreationback Ads Show");
                MyApplication.unityPlayerActivity.showAdThenHome(this);
            } else if (AndroidPluginClass.interstitialAd != null) {
                Logger.debug("IntMediation","Video Creation Ads Show");
                AndroidPluginClass.ShowIntAdFromCreation(this, "yes");
            } else if (MyApplication.unityPlayerActivity != null && MyApplication.unityPlayerActivity.homeScreenInterstitialAd != null) {
                Logger.debug("IntMediation","Theme Click Ads Show");
                MyApplication.unityPlayerActivity.navigateAfterExport("", this,11);

            } else {
                Logger.debug("IntMediation","No Any Ads Show");
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(0,0);
            }
        } else {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(0,0);
        }
    }
    /**
     * When displaySingleBanner is true, moves the view detached from MyApplication's shared banner
     * object into adContainer, replacing anything already there. Any exception is printed and
     * ignored, so resuming goes on.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            Logger.log("BannerAd", "isDisplaySingleBanner : " + displaySingleBanner);

            if (displaySingleBanner) {
                Logger.log("BannerAd", "isDisplaySingleBanner : " + displaySingleBanner);
                View adptiveBannerObj = MyApplication.getInstance().facebookBannerAd.detachBannerView();
                if (adptiveBannerObj != null) {
                    Logger.log("BannerAd", "adptiveBannerObj : Not Null");
                    adContainer.removeAllViews();
                    adContainer.addView(adptiveBannerObj);

                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static slot only if it still points here, so an older instance being
        // destroyed does not wipe a newer one registered in onCreate.
        if (MyApplication.videoCreationActivity == this) {
            MyApplication.videoCreationActivity = null;
        }
    }

    /**
     * Thin wrapper over scanVideos. It runs twice from onCreate, once on the main thread and once
     * in the background, and again from onDeleteResult when a delete is declined.
     */
    public final void loadVideos() {
        scanVideos();
    }

}
