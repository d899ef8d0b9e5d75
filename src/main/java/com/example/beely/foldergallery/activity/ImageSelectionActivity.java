/*
 * Lets the user fill a fixed row of image slots, kept in the shared MyApplication state, from
 * device albums and then routes the selection onward. onCreate loads images from the media store,
 * reads the intent extras, binds views and, when albums exist, builds three recyclers (album
 * strip, image grid, selected strip) whose listeners refresh one another. On done, onDoneClick
 * splits the filled slots into ones that already have a crop, kept in MyApplication.cropPathMaps,
 * and ones that still need one. It then sends the cropped list to the Unity scene, opens
 * SampleCropActivity, or first asks for an aspect ratio. After a pause, onResume reloads the
 * images in a background task and refreshes the adapters.
 */
package com.example.beely.foldergallery.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;

import ads.BannerAdController;
import app.bundle.PrefsHelper;
import gallery.FolderAdapter;
import gallery.GalleryImageAdapter;
import gallery.OnItemClickListener;
import gallery.SelectedImageAdapter;
import app.log.Logger;
import com.example.beely.model.CropPathMap;
import com.example.beely.model.ImageData;
import app.slideshow.SlideshowCropper;
import app.dialogs.LoadingDialog;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.MainActivity;
import com.example.beely.application.MyApplication;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageSelectionActivity extends AppCompatActivity {

    /**
     * Filled only in setupRecyclers when MyApplication.selectionMode is 1, as a snapshot of
     * MyApplication.allImages taken at that moment.
     */
    public ArrayList<ImageData> selectedImages = new ArrayList<>();

    /**
     * Snapshot of MyApplication.cropPathMaps, taken in setupRecyclers under the same selectionMode
     * 1 condition.
     */
    public ArrayList<CropPathMap> croppedImages = new ArrayList<>();

    public Toolbar toolbar;

    public Button doneButton;

    public MyApplication myApplication;

    public GalleryImageAdapter selectionAdapter;

    public SelectedImageAdapter selectedImagesAdapter;

    public RecyclerView selectedImagesRecycler;

    public RecyclerView imageAlbumRecycler;

    public RecyclerView albumRecycler;

    public RelativeLayout rootLayout;

    public LoadingDialog loadingDialog;

    public FrameLayout adContainer;

    public FolderAdapter albumAdapter;

    public TextView categoryText;
    /**
     * Paths of the filled slots that have no crop yet, joined by MyApplication.unknownFolderId;
     * null when every filled slot already has a crop.
     */
    public String selectedPaths;
    /**
     * Positions among the filled slots that match selectedPaths one for one, joined by the same
     * separator.
     */
    public String selectedSeqs;
    /**
     * Read from the "isCut" extra with default 0; onDoneClick moves on only when it is 0 or 3.
     */
    public int cutMode;
    /**
     * Read from the "extra_from_preview" extra; when true, done goes straight to cropping and back
     * sends a Unity message and closes the screen.
     */
    public boolean fromPreview = false;

    public ImageSelectionActivity() {
        new ArrayList<>();
    }

    /**
     * Picks the system UI flag by API level and does nothing below API 12.
     */
    public void showNavBarAndStatBar() {
        View decorView;
        int flags;
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {

            decorView = getWindow().getDecorView();
            flags = 8;

        } else if (Build.VERSION.SDK_INT >= 19) {

            decorView = getWindow().getDecorView();
            flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            return;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * Hands the uncropped paths and their positions to SampleCropActivity, with the crop size
     * packed as {height, width}, then finishes so back does not return to this screen.
     */
    public void PathSetForImageSelection() {
        Intent intent = new Intent(this, SampleCropActivity.class);
        intent.putExtra("path", this.selectedPaths);
        intent.putExtra("seq", this.selectedSeqs);
        intent.putExtra("hw", new int[]{this.cropHeight, this.cropWidth});
        intent.putExtra("extra_from_preview", this.fromPreview);
        intent.putExtra("extra_from_preview", this.fromPreview);

        startActivity(intent);
        finish();
    }


    /**
     * Must run after setupRecyclers, because it calls setListener on the three adapters that
     * method creates and would throw on null fields otherwise.
     */
    public final void setListeners() {
        this.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The done button needs at least three filled slots; with two or fewer only a
                // toast shows. The menu button in onCreateOptionsMenu skips this check.
                if (countSelected() <= 2) {
                    Toast.makeText(ImageSelectionActivity.this, getString(R.string.msg_atleast_one_img), Toast.LENGTH_SHORT).show();
                    return;
                }
                Logger.debug("checkdoneclick", "else call : " + countSelected());
                ImageSelectionActivity.this.onDoneClick();
            }
        });

        // Tapping an album rebinds the image grid and makes it visible.
        albumAdapter.setListener(new OnItemClickListener<Object>() {
            @Override
            public void onItemClick(View view, Object obj) {
                Logger.debug("albunClick", "" + obj);
                selectionAdapter.notifyDataSetChanged();
                categoryText.setSelected(false);
                imageAlbumRecycler.setVisibility(View.VISIBLE);
            }
        });

        // A grid tap changes the slots, so the strip is redrawn and scrolled to index
        // countSelected() - 1; with four filled slots that is index 3.
        selectionAdapter.setListener(new OnItemClickListener<Object>() {
            @Override
            public void onItemClick(View view, Object obj) {
                selectedImagesAdapter.notifyDataSetChanged();
                selectedImagesRecycler.getLayoutManager().scrollToPosition(countSelected() - 1);
            }
        });

        // After a tap in the selected strip, the grid is redrawn so both lists show the same
        // slots.
        selectedImagesAdapter.setListener(new OnItemClickListener<Object>() {
            @Override
            public void onItemClick(View view, Object obj) {
                selectionAdapter.notifyDataSetChanged();
            }
        });
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageSelectionActivity.this.onBackPressed();
            }
        });
    }



    /**
     * Joins every selected path with unknownFolderId, for example "a" + separator + "b", and
     * starts the slideshow. An empty selection only shows a toast.
     */
    public void ShowDialog() {
        // Clearing the static flag makes a later back press take the preview or default path
        // instead of reopening MainActivity.
        returnToMain = false;
        if (countSelected() > 0) {
            String paths = "";
            for (int i = 0; i < MyApplication.allImages.size(); i++) {
                String next;
                // Empty slots hold no image
                if (MyApplication.allImages.get(i).getImagePath() == null) {
                    continue;
                } else if (paths.isEmpty()) {
                    next = MyApplication.allImages.get(i).getImagePath().toString();
                } else {
                    next = paths + MyApplication.unknownFolderId + MyApplication.allImages.get(i).getImagePath();
                }
                paths = next;
            }
            new SlideshowCropper().initialize(this, paths);
        } else {
            Toast.makeText(this, getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Static, so one value is shared by every instance. When true, back sends
     * "ReturnWithoutAnyChanges" to Unity, finishes and opens MainActivity. It is only ever set to
     * false in this class.
     */
    public static boolean returnToMain = false;
    public static boolean isSelecting = false;

    // The selection is a row of slots, and empty ones hold no image
    public int countSelected() {
        int count = 0;
        for (ImageData image : myApplication.getAllImages()) {
            if (image.getImagePath() != null) count++;
        }
        return count;
    }

    static {
        new ArrayList<>();
    }

    /**
     * Builds {"imagesPath": [crop paths], "videoSize": code} from MyApplication.cropPathMaps and
     * the stored ratio. With more than one filled slot it sends the JSON to Unity's LoadNewImages;
     * with exactly one it calls ReceiveSelectedSingleImagePath with a null payload. It then
     * finishes the registered activity. An empty crop list only shows a toast.
     */
    public final void DoneWithSelection() {
        JSONObject json = new JSONObject();
        JSONArray croppedPaths = new JSONArray();
        // A missing preference falls back to "16:9", which getVideoSizeCode turns into "1".
        String ratio = PrefsHelper.getInstance(this).getString("pref_key_crop_ratio", "16:9");
        if (MyApplication.cropPathMaps.size() != 0) {
            for (int i = 0; i < MyApplication.cropPathMaps.size(); i++) {
                croppedPaths.put(MyApplication.cropPathMaps.get(i).getCropPath());
            }

            Logger.debug("ArraySeq", "as : " + null);
            Logger.error("Theme", "Path : " + null);
            try {
                json.put("imagesPath", croppedPaths);
                json.put("videoSize", getVideoSizeCode(ratio));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Counts filled slots rather than crop paths. When reached from onDoneClick every
            // filled slot contributed one crop entry, so the two counts agree.
            if (countSelected() > 1) {
                String payload = json.toString();
                Logger.info("VVV", "isSlideshowGallry :  getSelectedImages ");
                UnityPlayer.UnitySendMessage("SelectImage", "LoadNewImages", payload);
            } else if (countSelected() == 1) {
                UnityPlayer.UnitySendMessage("SelectImage", "ReceiveSelectedSingleImagePath", null);
                Logger.info("VVV", "isSlideshowGallry :  ReceiveSelectedSingleImagePath ");

            }
            // Uses the static reference that onCreate sets to the latest instance, not necessarily
            // this.
            MyApplication.imageSelectionActivity.finish();
        } else {
            Toast.makeText(this, getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks the count against activeSessionCount, rebuilds the shared crop list in slot order,
     * collects the uncropped paths, and then picks a route: Unity, the crop screen, or the ratio
     * dialog. Zero filled slots shows the please-select toast.
     */
    public void onDoneClick() {

        String message;
        int i = 0;
        Logger.debug("checkdoneclick", "" + countSelected());
        if (countSelected() != 0) {
            // onCreate fixes activeSessionCount at 50. A larger count asks the user to remove the
            // excess; with 53 filled slots the toast says to remove 3.
            if (countSelected() <= MyApplication.activeSessionCount) {
                boolean isCropped;
                // Copies the earlier crops before clearing the shared list, so matches can still
                // be looked up while the list is rebuilt. Crops for images no longer in a slot are
                // dropped.
                ArrayList<CropPathMap> earlierCrops = new ArrayList<>(MyApplication.cropPathMaps);
                MyApplication.cropPathMaps.clear();
                this.selectedPaths = null;
                this.selectedSeqs = null;
                for (ImageData imageItem : myApplication.getAllImages()) {
                    if (imageItem.getImagePath() == null) continue;
                    isCropped = false;
                    int cropIndex = 0;
                    // Linear search on the selection path, where the first matching crop wins.
                    while (cropIndex < earlierCrops.size()) {
                        CropPathMap croppedImage = earlierCrops.get(cropIndex);
                        if (imageItem.getImagePath().equals(croppedImage.getSelectionPath())) {
                            isCropped = true;
                            break;
                        }
                        cropIndex++;
                    }
                    // -1 marks no match and is only read when isCropped is true.
                    if (!isCropped) {
                        cropIndex = -1;
                    }
                    Logger.debug("isCropped", "  " + isCropped);
                    if (isCropped) {
                        MyApplication.cropPathMaps.add(earlierCrops.get(cropIndex));
                    } else {
                        // i counts every filled slot, cropped or not. With slots A (cropped), B
                        // and C, seqs becomes "1" + separator + "2" and paths becomes "B" +
                        // separator + "C".
                        if (this.selectedPaths == null) {
                            this.selectedSeqs = "" + i;
                            this.selectedPaths = imageItem.getImagePath().toString();
                        } else {
                            this.selectedSeqs += MyApplication.unknownFolderId + i;
                            this.selectedPaths += MyApplication.unknownFolderId + imageItem.getImagePath();
                        }
                    }
                    i++;
                }
                // Any other cutMode returns here with the crop list rebuilt but nothing shown.
                if (this.cutMode == 0 || this.cutMode == 3) {
                    // Nothing left to crop, so the already cropped paths go straight to Unity.
                    if (this.selectedPaths == null || this.selectedPaths.equals("")) {
                        DoneWithSelection();
                        return;
                    } else if (this.fromPreview) {
                        Logger.debug("mCropPathMap", "" + MyApplication.cropPathMaps.size());
                        PathSetForImageSelection();
                        return;
                    } else {
                        createRatioDialog();
                        return;
                    }
                }
                return;
            } else if (countSelected() > MyApplication.activeSessionCount) {
                message = "Please Remove " + (countSelected() - MyApplication.activeSessionCount) + " Images";
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                return;
            } else {
                message = getString(R.string.selected) + MyApplication.activeSessionCount + getString(R.string.img);
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        message = getString(R.string.please_select_image);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Maps "1:1" to "2" and "9:16" to "0"; any other ratio, including the default "16:9", gives
     * "1".
     */
    public String getVideoSizeCode(String ratio) {
        if (ratio.equals("1:1")) {
            return "2";
        }
        return ratio.equals("9:16") ? "0" : "1";
    }

    /**
     * Needs bindViews first, since it uses the recycler fields and doneButton. It sets up the
     * selected strip and the album strip as horizontal lists and the image grid with three
     * columns.
     */
    @SuppressLint("NewApi")
    public final void setupRecyclers() {
        Logger.debug("printdata", "" + countSelected());
        this.albumAdapter = new FolderAdapter(this);
        this.selectionAdapter = new GalleryImageAdapter(this, this.doneButton);
        this.selectedImagesAdapter = new SelectedImageAdapter(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);

        this.selectedImagesRecycler.setLayoutManager(linearLayoutManager);
        this.selectedImagesRecycler.setAdapter(this.selectedImagesAdapter);
        LinearLayoutManager albumLayoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false);
        this.albumRecycler.setLayoutManager(albumLayoutManager);
        this.albumRecycler.setItemAnimator(new DefaultItemAnimator());
        this.albumRecycler.setAdapter(this.albumAdapter);
        this.selectedImagesRecycler.getLayoutManager().scrollToPosition(0);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        this.imageAlbumRecycler.setLayoutManager(gridLayoutManager);
        this.imageAlbumRecycler.setItemAnimator(new DefaultItemAnimator());
        this.imageAlbumRecycler.setAdapter(this.selectionAdapter);
        // The image grid fills the first empty slot, so an empty selection gets its slots here
        if (myApplication.getAllImages().size() <= 0) {
            // With activeSessionCount at 50, as onCreate sets it, fifty empty ImageData slots are
            // added.
            for (int i = 0; i < MyApplication.activeSessionCount; i++) {
                myApplication.addImage(new ImageData());
            }
        }
        // In selection mode 1, takes copies of the current slots and crops into this activity's
        // lists.
        if (MyApplication.selectionMode == 1) {
            this.selectedImages = new ArrayList<>();
            if (MyApplication.allImages.size() > 0) {
                this.selectedImages.addAll(MyApplication.allImages);
            }
            this.croppedImages = new ArrayList<>();
            if (MyApplication.cropPathMaps != null && MyApplication.cropPathMaps.size() > 0) {
                this.croppedImages.addAll(MyApplication.cropPathMaps);
            }
        }
    }

    /**
     * Loads the typeface from assets on every call.
     */
    public void setTitleFont(Context context, TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/museosans_thik.otf"));
    }


    /**
     * Must run after setContentView, or every lookup returns null.
     */
    public final void bindViews() {
        this.albumRecycler = (RecyclerView) findViewById(R.id.rvAlbum);
        this.imageAlbumRecycler = (RecyclerView) findViewById(R.id.rvImageAlbum);
        this.selectedImagesRecycler = (RecyclerView) findViewById(R.id.rvImages);
        this.rootLayout = (RelativeLayout) findViewById(R.id.root_layout);

        this.doneButton = (Button) findViewById(R.id.btnDone);
        this.categoryText = (TextView) findViewById(R.id.tvCatText);
        this.toolbar = (Toolbar) findViewById(R.id.toolbarImageSelection);
    }

    /**
     * Preselects the card that matches the stored ratio. Each card tap writes its ratio to
     * preferences at once, so the last tap persists even if the dialog is left without a button.
     * Continue runs ShowDialog, and later opens the crop screen through PathSetForImageSelection.
     */
    public final void createRatioDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppAlertDialogExit);
        View dialogView = getLayoutInflater().inflate(R.layout.custom_ratio_dialog, null);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        final TextView textView = (TextView) dialogView.findViewById(R.id.tvMainTitle);
        final CardView squareCard = (CardView) dialogView.findViewById(R.id.btninstagram);
        final CardView portraitCard = (CardView) dialogView.findViewById(R.id.btnStatus);
        final CardView landscapeCard = (CardView) dialogView.findViewById(R.id.btnYoutube);
        Button continueButton = (Button) dialogView.findViewById(R.id.btnContinue);
        Button laterButton = (Button) dialogView.findViewById(R.id.btnDoLatter);
        setTitleFont(this, textView);
        String ratio = PrefsHelper.getInstance(this).getString("pref_key_crop_ratio", "16:9");
        // Any stored value other than "1:1" and "9:16" selects the landscape card, matching the
        // fallback in getVideoSizeCode.
        if (ratio.equals("1:1")) {
            portraitCard.setSelected(false);
            landscapeCard.setSelected(false);
            squareCard.setSelected(true);
        } else {
            if (ratio.equals("9:16")) {
                portraitCard.setSelected(true);
                landscapeCard.setSelected(false);
            } else {
                portraitCard.setSelected(false);
                landscapeCard.setSelected(true);
            }
            squareCard.setSelected(false);
        }
        View.OnClickListener instagramListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrefsHelper.getInstance(ImageSelectionActivity.this).putString("pref_key_crop_ratio", "1:1");
                portraitCard.setSelected(false);
                landscapeCard.setSelected(false);
                squareCard.setSelected(true);
            }
        };
        squareCard.setOnClickListener(instagramListener);
        portraitCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrefsHelper.getInstance(ImageSelectionActivity.this).putString("pref_key_crop_ratio", "9:16");
                portraitCard.setSelected(true);
                landscapeCard.setSelected(false);
                squareCard.setSelected(false);
            }
        });
        landscapeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrefsHelper.getInstance(ImageSelectionActivity.this).putString("pref_key_crop_ratio", "16:9");
                portraitCard.setSelected(false);
                landscapeCard.setSelected(true);
                squareCard.setSelected(false);
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowDialog();
                dialog.dismiss();
            }
        });
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PathSetForImageSelection();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The default back action runs only when neither returnToMain nor fromPreview is set; each set
     * flag sends "ReturnWithoutAnyChanges" to Unity and finishes.
     */
    @Override
    public void onBackPressed() {
        if (returnToMain) {
            UnityPlayer.UnitySendMessage("LoadTemplate", "ReturnWithoutAnyChanges", "");
            finish();
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        if (fromPreview) {
            UnityPlayer.UnitySendMessage("LoadTemplate", "ReturnWithoutAnyChanges", "");
            finish();
        }
        if (!returnToMain && !fromPreview) {
            super.onBackPressed();
        }
    }

    /**
     * Filled from the "hight" and "width" extras with defaults 640 and 520, and passed on as
     * {cropHeight, cropWidth}.
     */
    public int cropHeight;
    public int cropWidth;

    @Override
    public void onCreate(Bundle bundle) {
        // Sets the system UI flags before super.onCreate and again on every onResume.
        showNavBarAndStatBar();
        super.onCreate(bundle);
        setContentView(R.layout.image_select_activity);
        this.adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        try {
            // The inline banner is added only when bannerMethod is "0" and the screen's banner
            // preference is not "off"; any exception here is printed and the screen carries on
            // without an ad.
            if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                String bannerSetting = PrefsHelper.getInstance(this).getString("tag_banner_img_selection", "0");
                if (!bannerSetting.equalsIgnoreCase("off")) {
                    ((FrameLayout) findViewById(R.id.ad_view_container)).setVisibility(View.VISIBLE);
                    ((FrameLayout) findViewById(R.id.ad_view_container)).addView(new BannerAdController(this, MyApplication.bannerAdId, getString(R.string.fb_banner_ad_id), bannerSetting).detachBannerView());
                } else {
                    ((FrameLayout) findViewById(R.id.ad_view_container)).setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Loads the media store on the calling thread, so the folder map checked below is
        // populated before the recyclers are built.
        MyApplication.getInstance().loadImagesFromMediaStore();
        // Registers this instance so DoneWithSelection can finish it through the static field.
        MyApplication.imageSelectionActivity = this;
        this.myApplication = MyApplication.getInstance();

        try {
            String MaxNoOfImg = getIntent().getStringExtra("NoOfImages");
            Integer.parseInt(MaxNoOfImg);
        } catch (Exception e) {
            getIntent().getIntExtra("NoOfImages", 1);
        }
        // Fixes the slot limit used by setupRecyclers and onDoneClick at 50.
        MyApplication.activeSessionCount = 50;
        fromPreview = getIntent().getBooleanExtra("extra_from_preview", false);
        Logger.info("VVV", "isFromPreview Image onCreate: " + this.fromPreview);
        cropHeight = getIntent().getIntExtra("hight", 640);
        cropWidth = getIntent().getIntExtra("width", 520);
        this.cutMode = getIntent().getIntExtra("isCut", 0);
        // Views must be bound before setupRecyclers and setListeners use them.
        bindViews();
        // With no albums, the recyclers and listeners are never set up, and onBackPressed closes
        // the screen.
        if (myApplication.getFolderImagesMap() == null || myApplication.getFolderImagesMap().size() <= 0) {
            Toast.makeText(this, "No Images Found!", Toast.LENGTH_SHORT).show();
            onBackPressed();
        } else {
            setupRecyclers();
            setListeners();
        }
    }

    /**
     * The menu's Done action view calls onDoneClick directly, so it does not apply the three-image
     * minimum of the done button.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_selection, menu);
        Button button = (Button) MenuItemCompat.getActionView(menu.findItem(R.id.menu_done));
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageSelectionActivity.this.onDoneClick();
            }
        });
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home arrow runs the same back logic as the system back button.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Set in onPause, so the first onResume after onCreate skips the reload and only a return from
     * a pause triggers LoadImagesTask.
     */
    public boolean wasPaused = false;

    @Override
    public void onPause() {
        super.onPause();
        wasPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        showNavBarAndStatBar();
        try {
            // When bannerMethod is not "0", the view from the app-wide banner's detachBannerView
            // replaces whatever the container held. A null view leaves the container visible but
            // unchanged.
            if (!MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                View bannerView = MyApplication.getInstance().facebookBannerAd.detachBannerView();
                this.adContainer.setVisibility(View.VISIBLE);
                if (bannerView != null) {
                    this.adContainer.removeAllViews();
                    this.adContainer.addView(bannerView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (wasPaused) {
            wasPaused = false;
            new LoadImagesTask().execute(new Void[0]);
        }
    }

    /**
     * onPreExecute shows a non-cancelable loading dialog, creating it only once. doInBackground
     * reloads the media store off the UI thread. onPostExecute rebuilds and sorts the album names,
     * refreshes both image adapters and then dismisses the dialog.
     */
    public class LoadImagesTask extends AsyncTask<Void, Void, Void> {
        public LoadImagesTask() {
        }

        @Override
        public Void doInBackground(Void... params) {
            ImageSelectionActivity.this.myApplication.loadImagesFromMediaStore();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (ImageSelectionActivity.this.albumAdapter != null) {
                    // Rebuilds the album list from the reloaded folder map's keys, so albums added
                    // or removed while paused appear.
                    ImageSelectionActivity.this.albumAdapter.folderNames = new ArrayList<>(ImageSelectionActivity.this.myApplication.getFolderImagesMap().keySet());
                    Collections.sort(ImageSelectionActivity.this.albumAdapter.folderNames, new Comparator<String>() {
                        @Override
                        public int compare(String lhs, String rhs) {
                            // A null name compares equal to anything, so it stays wherever the
                            // sort leaves it.
                            if (lhs == null || rhs == null) {
                                return 0;
                            }
                            try {

                                return lhs.compareToIgnoreCase(rhs);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                                return 0;
                            }
                        }
                    });

                    // Runs after the case-insensitive sort, so the adapter's own ordering of
                    // special folders gets the final say.
                    ImageSelectionActivity.this.albumAdapter.sortSpecialFolders();
                    // If the previously selected album has vanished, the first album becomes
                    // selected. With no albums, get(0) throws, the exception is caught, and the
                    // old path stays.
                    if (!ImageSelectionActivity.this.albumAdapter.folderNames.contains(ImageSelectionActivity.this.myApplication.getSelectedPath())) {
                        try {
                            ImageSelectionActivity.this.myApplication.setSelectedPath(ImageSelectionActivity.this.albumAdapter.folderNames.get(0));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    ImageSelectionActivity.this.albumAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (ImageSelectionActivity.this.selectionAdapter != null) {
                    ImageSelectionActivity.this.selectionAdapter.notifyDataSetChanged();
                } else {
                    ImageSelectionActivity.this.selectionAdapter = new GalleryImageAdapter(ImageSelectionActivity.this, ImageSelectionActivity.this.doneButton);
                    ImageSelectionActivity.this.selectionAdapter.notifyDataSetChanged();
                }
                if (ImageSelectionActivity.this.selectedImagesAdapter != null) {
                    ImageSelectionActivity.this.selectedImagesAdapter.notifyDataSetChanged();
                } else if (ImageSelectionActivity.this.selectedImagesAdapter != null) {
                    ImageSelectionActivity.this.selectedImagesAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                Logger.debug("ImageSelectionActivity", "errorCode : " + e.getMessage());
                e.printStackTrace();
            }
            // onPreExecute always creates the dialog before this runs, so it is never null here.
            ImageSelectionActivity.this.loadingDialog.dismiss();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (ImageSelectionActivity.this.loadingDialog == null) {
                ImageSelectionActivity.this.loadingDialog = new LoadingDialog(ImageSelectionActivity.this);
                ImageSelectionActivity.this.loadingDialog.setCancelable(false);
                ImageSelectionActivity.this.loadingDialog.setMessage(ImageSelectionActivity.this.getString(R.string.please_wait));
            }
            ImageSelectionActivity.this.loadingDialog.show();
        }
    }
}
