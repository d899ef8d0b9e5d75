/*
 * Lets the user pick images from device albums and hands them on either to a crop screen or to a
 * Unity player. onCreateView binds the views, reads limits from the launching intent and starts
 * LoadImagesTask, which loads media on a worker thread and then builds the album strip, image grid
 * and selected strip adapters and wires their listeners. The selection is read from the
 * MyApplication singleton through app.getAllImages(), MyApplication.allImages and
 * MyApplication.cropPathMaps, so the adapters and this fragment all see the same lists. The Done
 * button runs proceedWithSelection, which splits the selection into already-cropped and uncropped
 * images. Uncropped images go through the ratio dialog to SlideshowCropper or the crop activity,
 * and a fully cropped selection goes straight to Unity. onPause and onResume together trigger one
 * RefreshAlbumTask, which rebuilds the folder list after the user returns.
 */
package app.imageselect;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import com.example.beely.foldergallery.activity.SampleCropActivityold;
import com.example.beely.model.CropPathMap;
import com.example.beely.model.ImageData;
import com.unity3d.player.UnityPlayer;

import app.bundle.PrefsHelper;
import app.dialogs.LoadingDialog;
import app.log.ConnectionChecker;
import app.log.Logger;
import app.slideshow.SlideshowCropper;
import gallery.FolderAdapter;
import gallery.GalleryImageAdapter;
import gallery.OnItemClickListener;
import gallery.SelectedImageAdapter;
import nativeads.AdEventListener;
import nativeads.DialogAdTemplate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageSelectFragment extends Fragment {

    /**
     * Set in onAttach; loadNativeAd, showRatioDialog, sendAllPaths and sendImagesToUnity read it,
     * so those calls need the fragment to be attached.
     */
    public Context context;
    /**
     * Taken from the "NoOfImages" extra, which may arrive either as a string or as an int (see
     * onCreateView).
     */
    public int maxImages;
    /**
     * Forwarded unchanged to the crop activity in openCropActivity.
     */
    public boolean isFromPreview = false;
    /**
     * Filled only in initAdapters, and only when MyApplication.adCounter is 1, as a copy of the
     * shared selection at that moment.
     */
    public ArrayList<ImageData> selectedImages = new ArrayList<>();
    public ArrayList<CropPathMap> selectedCropPaths = new ArrayList<>();
    /**
     * Raised in onPause and cleared in onResume, so the album reload runs once per return to the
     * screen.
     */
    public boolean needsRefresh = false;
    /**
     * Static, so the flag is shared by every instance; sendAllPaths clears it before it builds the
     * path list.
     */
    public static boolean isPathsPending;
    public RecyclerView albumRecyclerView, imageAlbumRecyclerView, imagesRecyclerView;
    public FolderAdapter albumAdapter;
    public GalleryImageAdapter imageAdapter;
    public SelectedImageAdapter selectedAdapter;
    public LoadingDialog loadingDialog;
    public RelativeLayout rootLayout;
    public DialogAdTemplate nativeAdManager;
    public MyApplication app;
    public AppCompatButton doneButton;
    public View rootView;
    /**
     * Height and width come from the "hight" and "width" extras (defaults 640 and 520) and reach
     * the crop activity as the "hw" array, height first.
     */
    public int height;
    public int width;
    /**
     * Built by proceedWithSelection from the uncropped images only, joined with
     * MyApplication.unknownFolderId; null or empty means every selected image already has a crop.
     */
    public String imagePath;
    /**
     * Only the values 0 and 1 let proceedWithSelection continue; any other value leaves the Done
     * click with no effect.
     */
    public int isCutMode;
    /**
     * Holds the positions of the uncropped images within the selection, in the same order and with
     * the same separator as imagePath.
     */
    public String imageSequnce;
    public TextView titleText;
    public Toolbar toolbar;

    public static ImageSelectFragment newInstance() {
        return new ImageSelectFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       // bindViews must run before LoadImagesTask starts, because the task's onPostExecute fills
       // the recycler views it finds.
       rootView = inflater.inflate(R.layout.image_select_activity, container, false);

        ConnectionChecker connectionChecker = new ConnectionChecker();
        // The ad loads only when the connectivity check passes; without a connection its container
        // is hidden so it takes no space.
        boolean isConnected = connectionChecker.checkConnectivity2(getActivity(), false) ;
        if (isConnected) {
            loadNativeAd();
        } else {
            ((LinearLayout) rootView.findViewById(R.id.llNativeAdContainerChild)).setVisibility(View.GONE);
        }

        app = MyApplication.getInstance();

        bindViews(rootView);
        // Registers this fragment on MyApplication, where it stays until something replaces it or
        // this fragment is destroyed.
        MyApplication.adConfigHelper = this;

        // When the extra was stored as an int, getStringExtra returns null and parseInt throws, so
        // the catch reads it as an int instead, defaulting to 1.
        try {
            maxImages = Integer.parseInt(getActivity().getIntent().getStringExtra("NoOfImages"));
        } catch (Exception e) {
            maxImages = getActivity().getIntent().getIntExtra("NoOfImages", 1);
        }

        // Sets the maximum selection size that proceedWithSelection accepts and the number of
        // placeholder slots that initAdapters creates (6).
        MyApplication.activeSessionCount = 6;
        isFromPreview = getActivity().getIntent().getBooleanExtra("extra_from_preview", false);
        height = getActivity().getIntent().getIntExtra("hight", 640);
        width = getActivity().getIntent().getIntExtra("width", 520);
        isCutMode = getActivity().getIntent().getIntExtra("isCut", 0);

        // Loading runs asynchronously, so the adapters and listeners exist only after the task's
        // onPostExecute; until then the Done button has no listener.
        new LoadImagesTask().execute();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the registration only if it still points here, so a newer fragment that has
        // already replaced it keeps its own.
        if (MyApplication.adConfigHelper == this) {
            MyApplication.adConfigHelper = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow is routed through the activity's back handling; the superclass
        // result is still returned.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // This only raises the flag. onResume consumes it, so the next onResume reloads the media once.
        needsRefresh = true;  // Set the flag to true
    }

    public void loadNativeAd() {
        try {
            // At most one ad manager is created per fragment instance, so repeated calls reuse it.
            if (nativeAdManager == null) {
                try {
                    Integer.parseInt(PrefsHelper.get(getActivity()).getString("tag_bly_blk_bg_home_big_native", "2"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Both ad unit ids are read from preferences, with the string resources as
                // defaults when the keys are absent.
                nativeAdManager = new DialogAdTemplate(
                        getActivity(), 2,
                        PrefsHelper.get(context).getString(
                                "admob_native_id_for_gellary_new",
                                context.getString(R.string.admob_native_id_for_gellary_new)
                        ),
                        PrefsHelper.get(context).getString(
                                "admob_native_ad_id_for_home_big",
                                context.getString(R.string.admob_native_ad_id_for_home_big)
                        ),
                        new AdEventListener() {
                            @Override
                            public void onLoaded(String s) {
                                LinearLayout container = rootView.findViewById(R.id.llNativeAdContainerChild);
                                // The loaded ad view is taken out of the manager and placed in the
                                // container; removeAllViews first keeps a second load from
                                // stacking views.
                                View adView = (nativeAdManager != null) ? nativeAdManager.detachView() : null;
                                if (adView != null) {
                                    container.setVisibility(View.VISIBLE);
                                    container.removeAllViews();
                                    container.addView(adView);
                                } else {
                                    container.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onFailed(String s) {
                                rootView.findViewById(R.id.llNativeAdContainerChild).setVisibility(View.GONE);
                            }

                            @Override
                            public void onClicked(String s) {}
                        }
                );
            }
        } catch (Exception e) {
            // Any failure during ad setup is only logged, so the screen goes on without an ad.
            e.printStackTrace();
        }
    }

    public void openCropActivity() {
        // Passes the joined uncropped paths and their selection positions, built by
        // proceedWithSelection, so the crop screen can place each result back.
        Intent s = new Intent(getActivity(), SampleCropActivityold.class);
        s.putExtra("path", this.imagePath);
        s.putExtra("seq", this.imageSequnce);
        Logger.info("VVBB", "imagePath : " + this.imagePath);
        Logger.info("VVBB", "imageSequnce : " + this.imageSequnce);
        s.putExtra("isNew", "0");
        s.putExtra("hw", new int[]{this.height, this.width});
        s.putExtra("extra_from_preview", isFromPreview);
        s.putExtra("extra_from_preview", isFromPreview);
        // When a Unity activity is registered, the intent goes to it as action "2" rather than
        // being started here; otherwise the crop screen starts and the host activity finishes.
        if (MyApplication.unityPlayerActivity != null) {
            MyApplication.unityPlayerActivity.handleGalleryAction(getActivity(), "", "2", s);
        } else {
            startActivity(s);
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(imagesRecyclerView != null) {
            // Stops any running fling before a possible reload changes the data underneath it.
            imagesRecyclerView.stopScroll();
        }
        if (needsRefresh) {
            // Clear the flag before starting the task so repeated onResume calls do not start a second
            // reload.
            needsRefresh = false;  // Reset the flag
            new RefreshAlbumTask().execute();
        }
    }

    /**
     * Must run after initAdapters, because it sets listeners on the three adapters, and after
     * bindViews for the button and toolbar.
     */
    public final void setupListeners() {
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                // initAdapters may have padded the list with null-path placeholders, so a size
                // above zero does not guarantee a real image; proceedWithSelection skips those
                // entries.
                if (app.getAllImages().size() <= 0) {
                    Toast.makeText(getActivity(), getString(R.string.msg_atleast_one_img), Toast.LENGTH_SHORT).show();
                } else {
                    Logger.error("checkdoneclick", "else call : " + app.getAllImages().size());
                    proceedWithSelection();
                }
            }
        });

        albumAdapter.setListener(new OnItemClickListener<Object>() {
            @Override
            public void onItemClick(View view, Object data) {
                Logger.error("albunClick", "" + data);
                // An album tap redraws the grid and makes sure it is visible.
                imageAdapter.notifyDataSetChanged();
                titleText.setSelected(false);
                imageAlbumRecyclerView.setVisibility(View.VISIBLE); // SHOW RV
            }
        });

        imageAdapter.setListener(new OnItemClickListener<Object>() {
            @Override
            public void onItemClick(View view, Object data) {
                // The grid and the selected strip each refresh the other on a click, so both show
                // the same shared selection.
                selectedAdapter.notifyDataSetChanged();
            }
        });

        selectedAdapter.setListener(new OnItemClickListener<Object>() {
            @Override
            public void onItemClick(View view, Object data) {
                imageAdapter.notifyDataSetChanged();
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Joins every non-null path in MyApplication.allImages with MyApplication.unknownFolderId and
     * passes the result to SlideshowCropper, with this fragment as the caller. For example, the
     * entries a, null and c give "a", the separator, then "c". If the list is not empty but every
     * path is null, an empty string is still passed; only an empty list shows the toast.
     */
    public void sendAllPaths() {
        isPathsPending = false;
        String mAllPath = "";
        if (MyApplication.allImages.size() > 0) {
            for (int i = 0; i < MyApplication.allImages.size(); i++) {
                if ((MyApplication.allImages.get(i)).getImagePath() != null) {
                    // The first path starts the string so that no separator comes before it.
                    if (mAllPath.isEmpty()) {
                        mAllPath = (MyApplication.allImages.get(i)).getImagePath().toString();
                    } else {
                        mAllPath = mAllPath + MyApplication.unknownFolderId + (MyApplication.allImages.get(i)).getImagePath();
                    }
                }
            }
            SlideshowCropper slideshowCropper = new SlideshowCropper();
            Logger.info("VVB", "mAllPath : " + mAllPath);
            slideshowCropper.initialize(this, mAllPath);
            return;
        }
        Toast.makeText(context, getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
    }

    public final void bindViews(View rootView) {
        albumRecyclerView = rootView.findViewById(R.id.rvAlbum);
        imageAlbumRecyclerView = rootView.findViewById(R.id.rvImageAlbum);
        imagesRecyclerView = rootView.findViewById(R.id.rvImages);
        rootLayout = rootView.findViewById(R.id.root_layout);
        doneButton = rootView.findViewById(R.id.btnDone);
        titleText = rootView.findViewById(R.id.tvCatText);
        toolbar = rootView.findViewById(R.id.toolbarImageSelection);
        // The toolbar is found so setupListeners can attach to it, but it stays hidden on this
        // screen.
        toolbar.setVisibility(View.GONE);
    }

    /**
     * First load: it shows a non-cancelable wait dialog, fills the MediaStore data in
     * MyApplication on a worker thread, then builds the adapters, or leaves the screen if no
     * folders were found.
     */
    public class LoadImagesTask extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog is reused if one already exists; onPostExecute always nulls it, so the
            // next task creates a fresh one.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getActivity());
                loadingDialog.setCancelable(false);
                loadingDialog.setMessage(getString(R.string.please_wait));
            }
            loadingDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            app.loadImagesFromMediaStore();
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // The fragment may have been detached during the background load; in that case
                // only the dialog is closed and no views are touched.
                if(getContext() == null || !isAdded()){
                    dismissLoadingDialog();
                    return;
                }

                // Listeners are attached only after initAdapters, because setupListeners needs the
                // adapters.
                if (app.getFolderImagesMap() != null && app.getFolderImagesMap().size() > 0) {
                    initAdapters();
                    setupListeners();
                } else {
                    Toast.makeText(getActivity(), "No Images Found!", Toast.LENGTH_SHORT).show();
                    getActivity().onBackPressed();
                }

            }catch (Exception e){
                e.printStackTrace();
            }
            // The dialog is nulled in finally, so a failed dismiss still leaves the field ready
            // for the next task.
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                loadingDialog = null;
            }
        }
    }

    /**
     * Reload after the user returns: the media is read again, then the existing adapters are
     * updated in place instead of being rebuilt.
     */
    public class RefreshAlbumTask extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getActivity());
                loadingDialog.setCancelable(false);
                loadingDialog.setMessage(getString(R.string.please_wait));
            }
            loadingDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            app.loadImagesFromMediaStore();
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if(imagesRecyclerView != null) {
                imagesRecyclerView.stopScroll();
            }
            try {
                if(getContext() == null || !isAdded()){
                    dismissLoadingDialog();
                    return;
                }

                if (albumAdapter != null) {
                    // Rebuilds the folder list from the reloaded map, sorts it without regard to
                    // case, then lets the adapter move its special folders.
                    albumAdapter.folderNames = new ArrayList<>(app.getFolderImagesMap().keySet());
                    Collections.sort(albumAdapter.folderNames, new Comparator<String>() {
                        @Override
                        public int compare(String s1, String s2) {
                            // A null name compares as equal to anything, so sorting never throws
                            // on it.
                            if(s1 == null || s2 == null){
                                return 0;
                            }

                            try {
                                return s1.compareToIgnoreCase(s2);
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                            return 0;
                        }
                    });
                    albumAdapter.sortSpecialFolders();
                    // If the previously selected folder no longer exists, the first folder becomes
                    // selected; on an empty list get(0) throws, the exception is logged and the
                    // old selection stays.
                    if (!albumAdapter.folderNames.contains(app.getSelectedPath())) {
                        try {
                            app.setSelectedPath(albumAdapter.folderNames.get(0));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    albumAdapter.notifyDataSetChanged();
                }

            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                if (imageAdapter != null) {
                    imageAdapter.notifyDataSetChanged();
                } else {
                    // When no grid adapter exists yet, a new one is created with the Done button,
                    // as in initAdapters.
                    imageAdapter = new GalleryImageAdapter(getActivity(), doneButton);
                    imageAdapter.notifyDataSetChanged();
                }

                if (selectedAdapter != null) {
                    selectedAdapter.notifyDataSetChanged();
                }else{
                    if(selectedAdapter != null){
                        selectedAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                Logger.error("ImageSelectionActivity", "errorCode : " + e.getMessage());
                e.printStackTrace();
            }
            try {
                // As in LoadImagesTask, the dialog field is always reset so the next task can show
                // a new dialog.
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                loadingDialog = null;
            }
        }
    }

    /**
     * Bottom sheet for choosing the output ratio, stored under "pref_key_crop_ratio". Continue
     * hands the uncropped images to sendAllPaths, and Do Later opens the crop screen instead.
     */
    public final void showRatioDialog() {
        final com.google.android.material.bottomsheet.BottomSheetDialog dialog = new com.google.android.material.bottomsheet.BottomSheetDialog(context, R.style.bottomDialog);

        View sheetView = getLayoutInflater().inflate(R.layout.cs_ratio_dialog, null);
        dialog.setContentView(sheetView);
        TextView tvMainTitle = (TextView) sheetView.findViewById(R.id.txtMainTitle);
        final RelativeLayout btninstagram = (RelativeLayout) sheetView.findViewById(R.id.btninstagram);
        final RelativeLayout btnstatus = (RelativeLayout) sheetView.findViewById(R.id.btnStatus);
        final RelativeLayout btnyoutube = (RelativeLayout) sheetView.findViewById(R.id.btnYoutube);
        Button btnContinue = (Button) sheetView.findViewById(R.id.btnContinue);
        Button btnDoLatter = (Button) sheetView.findViewById(R.id.btnDoLatter);
        applyFont(context, tvMainTitle);
        // Reads 1:1 when the key is unset; any stored value other than 1:1 or 9:16 highlights the
        // third option, which stores 16:9.
        String ratio = PrefsHelper.obtain(context).getString("pref_key_crop_ratio", "1:1");
        if (ratio.equals("1:1")) {
            btnstatus.setSelected(false);
            btnyoutube.setSelected(false);
            btninstagram.setSelected(true);
            // Writes the default back, so the key is set once the dialog has shown;
            // sendImagesToUnity's own default of 16:9 then no longer applies.
            PrefsHelper.obtain(context).putStringChecked("pref_key_crop_ratio", "1:1");
        } else if (ratio.equals("9:16")) {
            btnstatus.setSelected(true);
            btnyoutube.setSelected(false);
            btninstagram.setSelected(false);
        } else {
            btnstatus.setSelected(false);
            btnyoutube.setSelected(true);
            btninstagram.setSelected(false);
        }
        btninstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                // Each option saves its ratio at once and moves the highlight, so the choice stays
                // even if the sheet is closed without Continue.
                PrefsHelper.obtain(context).putStringChecked("pref_key_crop_ratio", "1:1");
                btnstatus.setSelected(false);
                btnyoutube.setSelected(false);
                btninstagram.setSelected(true);
            }
        });
        btnstatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                PrefsHelper.obtain(context).putStringChecked("pref_key_crop_ratio", "9:16");
                btnstatus.setSelected(true);
                btnyoutube.setSelected(false);
                btninstagram.setSelected(false);
            }
        });
        btnyoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                PrefsHelper.obtain(context).putStringChecked("pref_key_crop_ratio", "16:9");
                btnstatus.setSelected(false);
                btnyoutube.setSelected(true);
                btninstagram.setSelected(false);
            }
        });
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                sendAllPaths();
                dialog.dismiss();
            }
        });
        btnDoLatter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                openCropActivity();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sends the crop results to Unity as JSON, with "imagesPath" as an array of every crop path
     * and "videoSize" as the code from ratioToCode. For example, a stored "9:16" gives
     * "videoSize":"0". It needs proceedWithSelection to have rebuilt MyApplication.cropPathMaps
     * first.
     */
    public final void sendImagesToUnity(){
        String mAllPath = null;
        JSONObject folderPath = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // Unlike showRatioDialog, a missing preference counts as 16:9 here.
        String ratio = PrefsHelper.obtain(getActivity()).getString("pref_key_crop_ratio", "16:9");
        if (MyApplication.cropPathMaps.size() != 0) {
            for(int i = 0; i < MyApplication.cropPathMaps.size(); i++){
                jsonArray.put(MyApplication.cropPathMaps.get(i).getCropPath());
            }
            Logger.error("ArraySeq", "as : "+ mAllPath);
            Logger.debug("Theme", "Path : " + mAllPath);
            try {
                folderPath.put("imagesPath", jsonArray);
                folderPath.put("videoSize", ratioToCode(ratio));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A registered Unity activity gets action "4": the whole JSON when more than one image
            // is selected, otherwise only the first crop path as a plain string.
            if (MyApplication.unityPlayerActivity != null) {
                if (app.getAllImages().size() > 1) {
                    MyApplication.unityPlayerActivity.handleGalleryAction(this.context, folderPath.toString(), "4", null);
                } else {
                    MyApplication.unityPlayerActivity.handleGalleryAction(this.context, MyApplication.cropPathMaps.get(0).getCropPath(), "4", null);
                }
            } else {
                // Without that activity the message goes straight to the "SelectImage" object:
                // LoadNewImages with the JSON, or ReceiveSelectedSingleImagePath for exactly one
                // image. The gallery activity is finished in either case.
                if (app.getAllImages().size() > 1) {
                    UnityPlayer.UnitySendMessage("SelectImage", "LoadNewImages", folderPath.toString());
                } else if (app.getAllImages().size() == 1) {
                    try {
                        UnityPlayer.UnitySendMessage("SelectImage", "ReceiveSelectedSingleImagePath", MyApplication.cropPathMaps.get(0).getCropPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                MyApplication.lyricsGallaryActivity.finish();
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks the selection size against MyApplication.activeSessionCount, then splits the
     * selection into images that already have a crop and images that still need one. Cropped
     * entries are kept in MyApplication.cropPathMaps, while uncropped ones are collected into
     * imagePath and imageSequnce for the ratio dialog or the crop screen.
     */
    public void proceedWithSelection() {
        Logger.error("checkdoneclick", "" + app.getAllImages().size());
        if (app.getAllImages().size() != 0) {
            if (app.getAllImages().size() <= MyApplication.activeSessionCount) {
                // Both fields are reset so that paths from an earlier Done click do not carry
                // over.
                this.imagePath = null;
                this.imageSequnce = null;
                // cropPathMaps is copied, cleared and then refilled in selection order, so crops
                // of images no longer selected are dropped and the order follows the current
                // selection.
                ArrayList<CropPathMap> tempCropPathMaps = new ArrayList<>(MyApplication.cropPathMaps);
                MyApplication.cropPathMaps.clear();
                int i = 0;

                // Entries with a null path, such as the placeholders from initAdapters, are
                // skipped and do not advance i, so i counts real images only.
                for(ImageData imageData : app.getAllImages()) {
                    if (imageData.getImagePath() != null) {
                        boolean isCropped = false;
                        int index = -1;

                        for(int j = 0; j < tempCropPathMaps.size(); ++j) {
                            CropPathMap cropPathMap = tempCropPathMaps.get(j);
                            // The first crop whose selection path equals the image's path is used;
                            // any later duplicates are ignored.
                            if (imageData.getImagePath().equals(cropPathMap.getSelectionPath())) {
                                isCropped = true;
                                index = j;
                                break;
                            }
                        }

                        Logger.error("isCropped", "  " + isCropped);
                        // For example, a selection of A (cropped), B and C gives cropPathMaps [A's
                        // crop], imagePath "B", separator, "C", and imageSequnce "1", separator,
                        // "2".
                        if (!isCropped) {
                            if (this.imagePath == null) {
                                this.imageSequnce = "" + i;
                                this.imagePath = imageData.getImagePath().toString();
                            } else {
                                StringBuilder sequenceBuilder = (new StringBuilder()).append(this.imageSequnce);
                                String separator = MyApplication.unknownFolderId;
                                this.imageSequnce = sequenceBuilder.append(separator).append(i).toString();
                                this.imagePath = this.imagePath + separator + imageData.getImagePath();
                            }
                        } else {
                            MyApplication.cropPathMaps.add(tempCropPathMaps.get(index));
                        }

                        ++i;
                    }
                }

                if (isCutMode == 0 || isCutMode == 1) {
                    // An empty imagePath means every image already has a crop, so Unity gets them
                    // directly; otherwise the user picks a ratio first.
                    if (this.imagePath == null || this.imagePath.equals("")) {
                        this.sendImagesToUnity();
                    } else {
                        showRatioDialog();
                    }
                }

            } else if (app.getAllImages().size() > MyApplication.activeSessionCount) {
                int selectedCount = app.getAllImages().size();
                int maxCount = MyApplication.activeSessionCount;
            } else {
                Toast.makeText(getActivity(), getString(R.string.selected) + MyApplication.activeSessionCount + getString(R.string.img), Toast.LENGTH_SHORT).show();

            }
        } else {
            Toast.makeText(context, getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Maps a stored ratio to the size code that Unity receives: "1:1" gives "2", "9:16" gives "0",
     * and any other string, including "16:9", gives "1".
     */
    public String ratioToCode(String ratio)
    {
        if (ratio.equals("1:1"))
        {
            return "2";
        }

        else if (ratio.equals("9:16"))
        {
            return "0";
        }

        else
        {
            return "1";
        }
    }
    /**
     * Creates the three adapters and their layouts: a horizontal strip for the selected images, a
     * horizontal strip for the albums and a three-column grid for an album's images. The grid
     * adapter gets the Done button.
     */
    public final void initAdapters() {
        Logger.error("printdata", "" + app.getAllImages().size());
        albumAdapter = new FolderAdapter(getActivity());
        imageAdapter = new GalleryImageAdapter(getActivity(), doneButton);
        selectedAdapter = new SelectedImageAdapter(getActivity());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        imagesRecyclerView.setLayoutManager(linearLayoutManager);
        imagesRecyclerView.setAdapter(selectedAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        albumRecyclerView.setLayoutManager(layoutManager);
        albumRecyclerView.setItemAnimator(new DefaultItemAnimator());
        albumRecyclerView.setAdapter(albumAdapter);

        // The selected strip always opens scrolled to its first slot.
        imagesRecyclerView.getLayoutManager().scrollToPosition(0);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 3);
        imageAlbumRecyclerView.setLayoutManager(gridLayoutManager);
        imageAlbumRecyclerView.setItemAnimator(new DefaultItemAnimator());
        imageAlbumRecyclerView.setAdapter(imageAdapter);

        // An empty selection is padded with activeSessionCount placeholder entries (6) whose paths
        // are null; later path handling skips them.
        if (app.getAllImages().size() <= 0) {
            for (int i = 0; i < MyApplication.activeSessionCount; i++) {
                ImageData imageData = new ImageData();
                imageData.setImagePath(null);
                app.addImage(imageData);
            }
        }

        // Copies the shared selection and crop lists into this fragment only when
        // MyApplication.adCounter is 1; otherwise both fields keep their earlier contents.
        if (MyApplication.adCounter == 1) {
            selectedImages = new ArrayList<>();
            if(MyApplication.allImages.size() > 0) {
                selectedImages.addAll(MyApplication.allImages);
            }
            selectedCropPaths = new ArrayList<>();
            if(MyApplication.cropPathMaps != null && MyApplication.cropPathMaps.size() > 0) {
                selectedCropPaths.addAll(MyApplication.cropPathMaps);
            }
        }
    }

    public void applyFont(Context activity, TextView textView) {
        // The font file is loaded from assets again on each call.
        Typeface face = Typeface.createFromAsset(activity.getAssets(), "fonts/rubik_light.ttf");
        textView.setTypeface(face);
    }

    /**
     * Used on the detached paths of both tasks; the field is nulled even when dismiss throws.
     */
    private void dismissLoadingDialog() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            loadingDialog = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so that code running after a click or a task can reach resources and preferences
        // through a stored Context.
        this.context = context;
    }
}
