/*
 * Shows the statuses held in the static statusList as a horizontal list that moves one item per
 * swipe. It starts at the index passed in the launch intent and offers save/delete, send-to-app
 * and share actions for the status on screen. currentFile and position track the visible item:
 * they come from the intent at start and are recomputed in the scroll listener. isDownloaded
 * decides whether the left action saves a copy or deletes one, and updateDownloadButton recomputes
 * it by matching file names and updates the icon and label. Deleting finishes with RESULT_OK and
 * the index under "pos".
 */
package com.example.beely.wsstatus.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.PagerSnapHelper;

import ads.BannerAdController;
import app.bundle.PrefsHelper;
import core.media.app.status.adapter.StatusRecyclerAdapter;
import core.media.app.status.model.StatusItem;
import core.media.app.status.storage.StatusFileHelper;
import core.media.app.status.util.StoragePermissions;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import com.example.beely.wsstatus.fragments.ImageFragment;
import com.example.beely.wsstatus.fragments.SavedFragment;

import java.io.File;
import java.util.ArrayList;

public class VideoPlayerActivityNew extends AppCompatActivity {
    /**
     * Static and read by index in both the adapter and onScrolled, so it must hold the statuses
     * before this activity starts. position is an index into this list.
     */
    public static ArrayList<StatusItem> statusList = new ArrayList<>();
    public File currentFile;
    public Toolbar toolbar;
    public int position = 0;
    public ImageView deleteButton, shareButton, whatsappShareButton;
    public Intent launchIntent;
    /**
     * True when a file with currentFile's name was found in the saved folder, or when the launch
     * intent has "isDownload". It decides whether the left button saves or deletes.
     */
    public boolean isDownloaded = false;
    /**
     * Set only from the "isDownload" extra. In that case currentFile is itself the saved copy, so
     * delete removes it directly instead of the file at downloadedPath.
     */
    public boolean isFromDownload = false;
    /**
     * Absolute path of the saved file whose name matched currentFile; only the name scans assign
     * it.
     */
    public String downloadedPath;
    public RecyclerView recyclerView;
    public TextView deleteLabel;
    private StatusFileHelper fileHelper;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        MyApplication.currentActivity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        try{
            // Follows the same banner rule as the status screen, but reads the
            // "tag_banner_video_viewer" preference. Otherwise the application's shared banner is
            // attached at once. Exceptions are caught so the views below are still bound.
            if(MyApplication.bannerMethod.equalsIgnoreCase("0")){
                String val = PrefsHelper.getInstance(this).getString("tag_banner_video_viewer","0");
                if(!val.equalsIgnoreCase("off")){
                    BannerAdController bannerAdLoader = new BannerAdController(this, MyApplication.bannerAdId, getString(R.string.fb_banner_ad_id), val);
                    ((FrameLayout) findViewById(R.id.ad_view_container)).addView(bannerAdLoader.detachBannerView());

                }else {
                    FrameLayout adcontainer = (FrameLayout)findViewById(R.id.ad_view_container);
                    adcontainer.setVisibility(View.GONE);
                }
            }else{
                if(!MyApplication.bannerMethod.equalsIgnoreCase("0")){
                    View ad = MyApplication.getInstance().facebookBannerAd.detachBannerView();
                    FrameLayout adcontainer = (FrameLayout)findViewById(R.id.ad_view_container);
                    if (ad != null) {
                        adcontainer.removeAllViews();
                        adcontainer.addView(ad);

                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        // The order matters. initRecycler calls updateDownloadButton, which needs the views from
        // initViews. initRecycler also creates fileHelper, which the save handler set up in
        // setupClickListeners uses.
        initViews();
        initRecycler();
        setupClickListeners();
    }

    public final void setupClickListeners() {
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Save path: copy the current file into the saved folder, then list that
                    // folder to find the copy by name, so that the next press deletes it. In the
                    // loop each non-matching name sets isDownloaded to false, and a match sets it
                    // to true and stops, so the final value is true only if some file matched.
                    if(!isDownloaded) {

                            fileHelper.saveFile(new File(currentFile.getAbsolutePath()));
                            deleteButton.setImageResource(R.drawable.delete);
                            deleteButton.setTag(R.drawable.delete);

                            String fullPath = Environment.getExternalStorageDirectory().toString() + "/Lumora/Lumora Status Saver";


                            File directory = new File(fullPath);

                            File[] files = directory.listFiles();
                            for (int i = 0; files != null && i < files.length; i++) {

                                if (files[i].getName().equals(currentFile.getName())) {
                                    downloadedPath = files[i].getAbsolutePath();
                                    isDownloaded = true;
                                    break;
                                } else {
                                    isDownloaded = false;
                                }
                            }
                            Toast.makeText(VideoPlayerActivityNew.this, "Successfully Download", Toast.LENGTH_SHORT).show();
                            deleteLabel.setText(getResources().getString(R.string.del_btn));

                    }else{

                        AlertDialog.Builder builder = new AlertDialog.Builder(VideoPlayerActivityNew.this, R.style.AppAlertDialogExit);
                        LayoutInflater inflater = getLayoutInflater();
                        View dialogView = inflater.inflate(R.layout.custom_delete_dialog, null);

                        builder.setView(dialogView);
                        final AlertDialog dialog = builder.create();
                        Button delete = (Button) dialogView.findViewById(R.id.delete);
                        Button cancel = (Button) dialogView.findViewById(R.id.Cancel);

                        delete.setOnClickListener(new View.OnClickListener() {
                                                      @Override
                                                      public void onClick(View view) {
                                                          try {
                                                              // A status opened from the saved list is the saved
                                                              // file itself. Otherwise the copy at downloadedPath
                                                              // is deleted and the original status stays.
                                                              if(isFromDownload){
                                                                  deleteFile(currentFile);

                                                              }else{
                                                                  deleteFile(new File(downloadedPath));
                                                              }

                                                          } catch (Exception e) {
                                                              e.printStackTrace();
                                                          }
                                                          dialog.dismiss();
                                                      }
                                                  }
                        );
                        cancel.setOnClickListener(new View.OnClickListener() {
                                                      @Override
                                                      public void onClick(View view) {
                                                          dialog.dismiss();
                                                      }
                                                  }
                        );
                        dialog.show();

                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        whatsappShareButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    final Uri imageUri = FileProvider.getUriForFile(getApplicationContext(), new StringBuffer().append(getPackageName()).toString(), currentFile);
                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType(currentFile.getAbsolutePath().endsWith(".mp4") ? "video/*" : "image/*");
                        // setPackage limits the intent to one app. If that app is not installed,
                        // startActivity throws ActivityNotFoundException and a message is shown
                        // instead.
                        intent.setPackage("com.whatsapp");
                        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(getApplicationContext(), R.string.wa_not_found_msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Uri imageUri = Uri.parse(new StringBuffer().append("file://").append(currentFile.getAbsolutePath()).toString());
                    try {
                        Intent waIntent = new Intent(Intent.ACTION_SEND);
                        waIntent.setType(currentFile.getAbsolutePath().endsWith(".mp4") ? "video/*" : "image/*");
                        waIntent.setPackage("com.whatsapp");
                        waIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        startActivity(waIntent);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(getApplicationContext(), R.string.wa_not_found_msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early with a message when the file no longer exists, for example after
                // it has been deleted.
                if (!currentFile.exists()) {
                    Toast.makeText(VideoPlayerActivityNew.this, "No Video Available!", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType(currentFile.getAbsolutePath().endsWith(".mp4") ? "video/*" : "image/*");
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.get_free_)+"  Lumora™ : Black BG Lyrical Video Status \uD83C\uDDEE\uD83C\uDDF3 - Made in India - \uD83C\uDDEE\uD83C\uDDF3 https://play.google.com/store/apps/details?id=" + getPackageName());
                // Uses the FileProvider URI on every API level, with the package name as
                // authority. The chooser lets the user pick the target app.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                        VideoPlayerActivityNew.this,
                        new StringBuffer().append(getPackageName()).toString(),
                        new File(currentFile.getAbsolutePath())));

                startActivity(Intent.createChooser(intent, getString(R.string.share_img)));
            }
        });
    }


    public final void initViews() {
        toolbar = findViewById(R.id.toolbar);
        deleteButton = findViewById(R.id.ivDeleteStatus);
        deleteLabel = findViewById(R.id.tvDelete);
        whatsappShareButton= findViewById(R.id.ivSetStatus);
        shareButton=findViewById(R.id.ivShareStatus);
        recyclerView=findViewById(R.id.rvVideo);
    }

    /**
     * The result is set even if the file did not exist, so the caller always gets RESULT_OK and
     * the index under "pos". finish() does not end this method, so the refresh of the saved and
     * image lists below still runs. Each static adapter is refreshed only if it is non-null.
     */
    public void deleteFile(File file) {

        if (file.exists()) {
            file.delete();
            Toast.makeText(getApplicationContext(), "Successfully Delete", Toast.LENGTH_SHORT).show();
        }
        Intent intent = new Intent();
        intent.putExtra("pos", position);
        setResult(RESULT_OK, intent);
        this.finish();
        try {

            if (SavedFragment.savedAdapter != null) {
                SavedFragment.savedAdapter.refresh();
            }
            if (ImageFragment.imageAdapter != null) {
                ImageFragment.imageAdapter.refresh();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void initRecycler() {
        StoragePermissions.prepare(this);
        fileHelper = new StatusFileHelper(this);

        setSupportActionBar(toolbar);
        toolbar.bringToFront();
        setupToolbarTitle();


        try {
            launchIntent = getIntent();
            if (launchIntent != null) {
                // The extra keyed "pos" carries the file path string, while "position" carries the
                // list index. If the extras bundle is missing, the exception is caught below and
                // the list is left without a layout manager or adapter.
                currentFile = new File(launchIntent.getExtras().getString("pos"));



                position = launchIntent.getExtras().getInt("position");
                // "isDownload" marks a file opened from the saved list, so no name lookup is done.
                // Otherwise updateDownloadButton decides between save and delete.
                if (launchIntent.hasExtra("isDownload")) {

                    isDownloaded = true;
                    isFromDownload=true;
                }else{
                    updateDownloadButton();
                }
            }
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            // PagerSnapHelper makes each fling stop on a single item, so the list pages one status
            // at a time. scrollToPosition opens at the index taken from the intent.
            PagerSnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(recyclerView);
            recyclerView.setAdapter(new StatusRecyclerAdapter(this, statusList));
            recyclerView.scrollToPosition(position);

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // follow the status that is shown after scrolling
                    LinearLayoutManager layoutManager = (LinearLayoutManager) VideoPlayerActivityNew.this.recyclerView.getLayoutManager();
                    // findFirstVisibleItemPosition returns the leftmost item with any part on
                    // screen. During a swipe from index 2 to 3, position stays 2 until item 2
                    // leaves the screen. This runs on every scroll callback, so the saved folder
                    // is listed many times per swipe.
                    VideoPlayerActivityNew.this.position = layoutManager.findFirstVisibleItemPosition();
                    currentFile = new File(statusList.get(VideoPlayerActivityNew.this.position).getPath());
                    if(getIntent()!=null) {
                        if (getIntent().hasExtra("isDownload")) {
                            isDownloaded = true;
                        } else {
                            updateDownloadButton();
                        }
                    }

                   }
                });



               } catch(Exception e){
                e.printStackTrace();
            }

    }

    /**
     * Only names are compared: a status named "abc.mp4" counts as downloaded whenever the saved
     * folder holds a file named "abc.mp4". The folder is created if it is missing. When listFiles
     * returns null or nothing, the button shows the download state and isDownloaded is left as it
     * was.
     */
    public final void updateDownloadButton() {
        String fullPath = Environment.getExternalStorageDirectory().toString() + "/Lumora/Lumora Status Saver";
        File directory = new File(fullPath);
        if (!directory.exists()) {
            directory.mkdir();
        }
        File[] files = directory.listFiles();
        if(files != null && files.length>0){
            for (int i = 0; i < files.length; i++) {

                if (files[i].getName().equals(currentFile.getName())) {
                    downloadedPath = files[i].getAbsolutePath();
                    isDownloaded = true;
                    break;
                } else {
                    isDownloaded = false;
                }
            }
        if (isDownloaded) {

            deleteButton.setImageResource(R.drawable.delete);
            deleteLabel.setText(getResources().getString(R.string.del_btn));
            // The view's tag mirrors the icon's drawable id, so the current state can be read from
            // the view itself.
            deleteButton.setTag(R.drawable.delete);
        }else{
            deleteButton.setImageResource(R.drawable.download);
            deleteLabel.setText(getResources().getString(R.string.down_btn));
            deleteButton.setTag(R.drawable.download);
        }
        }else{
            deleteButton.setImageResource(R.drawable.download);
            deleteLabel.setText(getResources().getString(R.string.down_btn));
            deleteButton.setTag(R.drawable.download);
        }
    }


    //Typeface
    public void setupToolbarTitle() {
        // Finds the toolbar's title TextView by comparing its text with the title, then sets 18sp
        // and the asset font. Only the first match changes.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                if (textView
                        . getText().equals(
                                toolbar.getTitle())) {
                    textView.setTextSize(18f);

                    applyTypeface(this, textView);

                    break;
                }
            }
        }
    }

    public void applyTypeface(Context context, TextView view) {
        // Loads the font from assets on every call. createFromAsset fails if the file is missing
        // from the assets fonts folder.
        Typeface customTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/museosans_thik.otf");
        view.setTypeface(customTypeface);
    }



    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity. The caller gets RESULT_CANCELED here and
        // RESULT_OK only from deleteFile.
        super.onBackPressed();
        Intent returnIntent = new Intent();

        setResult(RESULT_CANCELED, returnIntent);
        this.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow takes the same path as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
