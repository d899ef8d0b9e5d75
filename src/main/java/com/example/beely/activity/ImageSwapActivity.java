/*
 * Lets the user reorder the cropped images held in MyApplication.cropPathMaps by dragging them in
 * a two-column grid, then hands the new order to the Unity player. onCreate fills a banner slot,
 * binds the views, copies every entry that has a crop path into selectedImages and installs the
 * drag callback. The done button writes that list back to the shared field and sends it as JSON,
 * while back sends a no-change message instead. Views must be bound before the grid and listeners
 * are set up, since both use them.
 */
package com.example.beely.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import com.example.beely.model.CropPathMap;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import ads.BannerAdController;
import app.particle.ImageSwapAdapter;
import base.BaseActivity;
import app.log.Logger;
import app.bundle.PrefsHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageSwapActivity extends BaseActivity {

    public RecyclerView imagesRecycler;
    public Toolbar toolbar;
    public ImageSwapAdapter adapter;
    /**
     * Working copy of the shared images, reordered by the drag callback through the adapter; the
     * done button makes this very list the new MyApplication.cropPathMaps.
     */
    public ArrayList<CropPathMap> selectedImages = new ArrayList<>();
    public ImageButton doneButton;

    public FrameLayout adContainer;
    /**
     * True when loadBanner leaves the banner to the app-wide Facebook banner, so onResume moves
     * that shared view into this screen's container each time the screen comes back.
     */
    public boolean adRefreshPending;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_swap);
        adRefreshPending = false;
        loadBanner();
        findViews();
        loadImages();
        setupClickListeners();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Exceptions here are only printed, so a failed ad attach never stops the screen from
        // resuming.
        try {
            if (adRefreshPending) {
                View detachedView = MyApplication.getInstance().facebookBannerAd.detachBannerView();
                if (detachedView != null) {
                    adContainer.removeAllViews();
                    adContainer.addView(detachedView);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public final void setupClickListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount++;
                JSONObject exportData = new JSONObject();
                JSONArray fileNames = new JSONArray();
                String cropRatio = PrefsHelper.obtain(ImageSwapActivity.this).getString("pref_key_crop_ratio" , "1:1");
                // From here the shared field and selectedImages are the same list, so the dragged
                // order is what later readers of cropPathMaps see.
                MyApplication.cropPathMaps = selectedImages;
                // With no images nothing is sent and the screen stays open.
                if (MyApplication.cropPathMaps.size() != 0) {
                    // Entries without a crop path are skipped, so the array can be shorter than
                    // the list.
                    for (int i = 0; i < MyApplication.cropPathMaps.size(); i++) {
                        if (MyApplication.cropPathMaps.get(i).getCropPath() != null) {
                            fileNames.put(MyApplication.cropPathMaps.get(i).getCropPath());
                        }
                    }

                    try {
                        exportData.put("imagesPath" , fileNames);
                        // For example, a stored ratio of "9:16" gives
                        // {"imagesPath":[...],"videoSize":"0"}; with no stored ratio it defaults
                        // to "1:1" and so to "2".
                        exportData.put("videoSize" , getVideoSizeCode(cropRatio));
                        Logger.info("SwipArray" , "SwipArray==>" + new Gson().toJson(fileNames));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Only two or more images are sent to Unity; with exactly one the screen just
                    // closes and Unity gets no message.
                    if (MyApplication.getInstance().cropPathMaps.size() > 1) {
                        MyApplication.tempPath = String.valueOf(fileNames);
                        MyApplication.backgroundPath = getVideoSizeCode(cropRatio);
                        UnityPlayer.UnitySendMessage("SelectImage" , "LoadNewImages" , exportData.toString());

                    }
                    finish();
                }
            }
        });
    }

    public final void findViews() {
        imagesRecycler = findViewById(R.id.rvImages);
        toolbar = findViewById(R.id.toolbar);
        doneButton = findViewById(R.id.btnDone);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Maps the crop ratio to the video size code.
     */
    public String getVideoSizeCode(String cropRatio) {
        if (cropRatio.equals("1:1")) {
            return "2";
        } else if (cropRatio.equals("9:16")) {
            return "0";
        } else {
            return "1";
        }
    }

    public void loadBanner() {
        try {
            adContainer = findViewById(R.id.ad_view_container);

            // The default "0" shows the banner; only "off", in any letter case, hides it.
            String adHide = PrefsHelper.obtain(this).getString("tag_bly_blk_bg_img_seletion_bnr" ,
                    "0");
            if (!adHide.equalsIgnoreCase("off")) {

                View detachedView = null;
                // Method "0" builds a fresh banner for this screen and attaches it now; any other
                // method defers the attach to onResume through adRefreshPending.
                if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                    Logger.debug("BannerAd" , "Screen Wise Load : " + MyApplication.bannerMethod);

                    detachedView = new BannerAdController(
                            this ,
                            PrefsHelper.getInstance(this).getString("admob_adptive_bnr_id_for_all" , getString(R.string.admob_adptive_bnr_id_for_all)) ,
                            getString(R.string.fb_banner_ad_id) ,
                            adHide
                    ).detachBannerView();

                    if (detachedView != null) {
                        adContainer.removeAllViews();
                        adContainer.addView(detachedView);
                    }
                } else if (!MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                    Logger.debug("BannerAd" , "MyApplication.bannerMethod : " + MyApplication.bannerMethod);
                    adRefreshPending = true;

                }
            } else {
                // Both the outer layout and the container are hidden so no empty ad space is left
                // on screen.
                findViewById(R.id.llAdContainer).setVisibility(View.GONE);
                adContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setupRecyclerView() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        adapter = new ImageSwapAdapter(this);
        imagesRecycler.setLayoutManager(layoutManager);
        imagesRecycler.setItemAnimator(new DefaultItemAnimator());
        imagesRecycler.setAdapter(adapter);
    }

    public final void loadImages() {
        setupRecyclerView();
        // Clearing first keeps a repeated call from adding the same images twice.
        if(selectedImages.size() > 0)
        {
            selectedImages.clear();
        }
        for (int i = 0; i < MyApplication.cropPathMaps.size(); i++) {
            if (MyApplication.cropPathMaps.get(i).getCropPath() != null) {
                selectedImages.add(MyApplication.cropPathMaps.get(i));
            }
        }
        // Attaching to imagesRecycler relies on findViews having run before this method.
        ItemTouchHelper touchHelper = new ItemTouchHelper(swipeCallback);
        touchHelper.attachToRecyclerView(imagesRecycler);
    }

    @Override
    public void onBackPressed() {
        // Back leaves cropPathMaps untouched and tells Unity's LoadTemplate object that nothing
        // changed, so any drag done here is dropped.
        MyApplication.getInstance().clickCount++;
        UnityPlayer.UnitySendMessage("LoadTemplate" , "ReturnWithoutAnyChanges" , "");
        finish();
    }

    public ItemTouchHelper.Callback
            swipeCallback = new ItemTouchHelper.Callback() {

        // Only drag flags are set, so swiping is never enabled and onSwiped stays empty.
        @Override
        public int getMovementFlags(RecyclerView rv , RecyclerView.ViewHolder vh) {
            // Items can be dragged in every direction
            return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG ,
                    ItemTouchHelper.UP
                            | ItemTouchHelper.DOWN
                            | ItemTouchHelper.START
                            | ItemTouchHelper.END);
        }

        @Override
        public boolean onMove(RecyclerView rv , RecyclerView.ViewHolder vh , RecyclerView.ViewHolder vh1) {
            // Every drop target is accepted; the actual reorder happens in onMoved.
            return true;
        }

        @Override
        public void onMoved(@NonNull RecyclerView recyclerView , @NonNull RecyclerView.ViewHolder viewHolder , int startPosition , @NonNull RecyclerView.ViewHolder target , int targetPosition , int startX , int startY) {
            // Positions are read from the holders at the moment of the move and passed to the
            // adapter's moveItem, which does the reorder.
            adapter.moveItem(viewHolder.getAdapterPosition() , target.getAdapterPosition());
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder , int actionState) {
            // Refresh the grid once the drag has ended
            if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                // Posting runs the full refresh after the drag callback has returned, rather than
                // while the grid is still settling from the drop.
                imagesRecycler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder , int swipeDir) {

        }
    };

}
