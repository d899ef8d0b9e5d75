/*
 * Lets the user pick images from the device's albums for a slideshow, then sends the choice on to
 * a crop screen, a ratio dialog or the Unity player. onCreateView shows a loading dialog and loads
 * the media store on a background thread. Only after that does it read the host intent, bind the
 * views and build three lists: an album strip, a three-column image grid and a strip of selected
 * images. The selection and its crop results live in MyApplication statics that the adapters and
 * validateAndProceed share. initViews must run before setupRecycler, and setupRecycler before
 * setClickListeners, because each step dereferences fields the one before it assigns. onPause and
 * onResume reload the albums when the user comes back to the screen.
 */
package app.slideshow.select;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import com.example.beely.foldergallery.activity.SampleCropActivityold;
import com.example.beely.model.CropPathMap;
import com.example.beely.model.ImageData;
import com.example.beely.support.WrapContentLinearLayoutManager;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.unity3d.player.UnityPlayer;

import app.slideshow.SlideshowCropper;
import app.bundle.PrefsHelper;
import app.dialogs.LoadingDialog;
import app.log.ConnectionChecker;
import app.log.Logger;
import nativeads.AdEventListener;
import nativeads.DialogAdTemplate;
import media.MediaLoader;
import gallery.FolderAdapter;
import gallery.GalleryImageAdapter;
import gallery.OnItemClickListener;
import gallery.SelectedImageAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state is held in public fields. The selected images and their crop results are kept in
 * static fields of MyApplication, not in this fragment.
 */
public class ImageSelectionFragment extends Fragment {

    /**
     * imageAdapter drives the album grid in imageAlbumList. selectedAdapter drives the horizontal
     * strip of chosen images, which is bound to imagesList despite that list's name.
     */
    public GalleryImageAdapter imageAdapter;
    public SelectedImageAdapter selectedAdapter;
    public RecyclerView imagesList, albumList, imageAlbumList;
    public RelativeLayout rootLayout;
    public ImageButton doneButton;
    public FolderAdapter albumAdapter;
    public TextView categoryText;

    /**
     * Both strings join entries with MyApplication.unknownFolderId. selectedPath holds the images
     * that still need cropping, and selectedSequence holds their positions in the selection.
     * validateAndProceed builds them and openCropActivity sends them on; null means nothing has
     * been collected yet.
     */
    public String selectedPath, selectedSequence;
    public Context context;
    /**
     * Read from the host intent extras "hight", "width" and "isCut", with defaults 640, 520 and 0.
     * Only a cutMode of 0 or 3 lets validateAndProceed go past its checks.
     */
    public int imageHeight, imageWidth, cutMode;
    /**
     * These are static, so every instance shares them. validateAndProceed keeps earlier crop
     * results only while fromPreview is true and isSelectionDone is false.
     */
    public static boolean fromPreview, isSelectionDone;
    public View rootView;


    public Toolbar toolbar;

    public MediaLoader mediaLoader;
    public MyApplication application;
    public PrefsHelper prefs;
    /**
     * onPause sets this to true and onResume clears it, so a reload runs at most once per return
     * to the screen.
     */
    public boolean  needsRefresh = false;

    /**
     * Filled in setupRecycler only when MyApplication.editMode is 1, as copies of the shared
     * selection and crop lists taken at that moment.
     */
    public ArrayList<ImageData> selectedImages = new ArrayList<ImageData>();
    public ArrayList<CropPathMap> selectedCropPaths = new ArrayList<CropPathMap>();

    /**
     * launchCount mirrors the "KEY_COUNT" preference after the initial load. noOfImages comes from
     * the "NoOfImages" intent extra.
     */
    public int launchCount = 0, noOfImages;
    public LoadingDialog loadingDialog;
    public DialogAdTemplate nativeAdLoader;

    /**
     * Takes no arguments. All configuration is read from the host activity's intent once the image
     * load finishes.
     */
    public static ImageSelectionFragment newInstance() {
        ImageSelectionFragment fragment = new ImageSelectionFragment();
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.slideshow_image_selection, container, false);
        ConnectionChecker connectionChecker = new ConnectionChecker();

        // The native ad is requested only when this check passes. Otherwise the ad container is
        // collapsed so it takes no space.
        Boolean isInternetAvailable = connectionChecker.checkConnectivity2(getActivity(), false);
        if (isInternetAvailable) {
            loadNativeAd();
        } else {
            LinearLayout llNativeAdContainerChild = (LinearLayout) rootView.findViewById(R.id.llNativeAdContainerChild);
            llNativeAdContainerChild.setVisibility(View.GONE);
        }
        // onPreExecute runs on the UI thread and shows the dialog. doInBackground loads the images
        // off the main thread. onPostExecute runs the setup that needs those images, so no list is
        // built before the folder map exists.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                MyApplication.getInstance().loadImagesFromMediaStore();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                try {

                    mediaLoader = new MediaLoader(getContext());
                    prefs = PrefsHelper.obtain(getContext());
                    // When the stored count is 0 or missing, it is written as launchCount, which
                    // is still 0 at this point. Otherwise the stored value is read back, and it is
                    // reset to 1 once it reaches 5. For example, a stored 3 gives launchCount 3
                    // and is left as it is, while a stored 5 gives launchCount 5 and stores 1.
                    if (prefs.getInt("KEY_COUNT", 0) == 0) {
                        prefs.putInt("KEY_COUNT", launchCount);
                    } else {
                        launchCount = prefs.getInt("KEY_COUNT", 0);
                        if (launchCount >= 5) {
                            prefs.putInt("KEY_COUNT", 1);
                        }
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    dismissLoadingDialog();
                    return;
                }
                try {
                    // The count may arrive as a String or as an int extra. For an int extra,
                    // getStringExtra yields null and parseInt throws, so the fallback reads the
                    // int instead, with a default of 1. For example, the string "10" and the int
                    // 10 both give 10.
                    noOfImages = Integer.parseInt(getActivity().getIntent().getStringExtra("NoOfImages"));
                } catch (Exception e) {
                    try {
                        noOfImages = getActivity().getIntent().getIntExtra("NoOfImages", 1);;
                    } catch (NullPointerException e1) {
                        e1.printStackTrace();
                        dismissLoadingDialog();
                        return;
                    }
                }
                try {
                    // This sets the selection limit before setupRecycler uses it to size the
                    // placeholder list. validateAndProceed rejects any selection larger than it.
                    MyApplication.activeSessionCount = 50;
                    fromPreview = getActivity().getIntent().getBooleanExtra("extra_from_preview", false);
                    imageHeight = getActivity().getIntent().getIntExtra("hight", 640);
                    imageWidth = getActivity().getIntent().getIntExtra("width", 520);
                    cutMode = getActivity().getIntent().getIntExtra("isCut", 0);
                    // This must run before setupRecycler and setClickListeners, which use the view
                    // fields it assigns.
                    initViews();

                    application = MyApplication.getInstance();

                    // The lists and listeners are set up only when at least one folder was found.
                    // Otherwise a toast is shown and the host screen is popped. The toast uses the
                    // context saved in onAttach.
                    if (application.getFolderImagesMap() != null && application.getFolderImagesMap().size() > 0) {
                        setupRecycler();
                        setClickListeners();
                    } else {

                        Toast.makeText(context, "Images not found!", Toast.LENGTH_SHORT).show();
                        getActivity().onBackPressed();
                    }
                    // The field is reset to null even if dismiss throws, so the next task's
                    // onPreExecute builds a new dialog.
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        loadingDialog = null;
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // An existing dialog is reused. A new one cannot be cancelled, so the user waits
                // until onPostExecute closes it.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(getActivity());
                    loadingDialog.setCancelable(false);
                    loadingDialog.setMessage(getString(R.string.please_wait));
                }
                loadingDialog.show();
            }
        }.execute();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Works when no dialog exists. In every case the field ends up null, so the next load creates
     * a fresh dialog.
     */
    private void dismissLoadingDialog() {
        try {
            if (loadingDialog != null) loadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            loadingDialog = null;
        }
    }



    @Override
    public void onPause() {
        // Only sets the flag. The reload happens in onResume, so album contents are refreshed on the
        // next return to the screen.
        super.onPause();
        // Reload the albums on the next resume
        needsRefresh = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (imagesList != null) {
            // Stops any fling on the selected strip before its data may change.
            imagesList.stopScroll();
        }

        // On the first resume after creation the flag is still false, so the load started in
        // onCreateView is not repeated.
        if (needsRefresh) {
            needsRefresh = false;
            new RefreshAlbumsTask().execute();
        }
    }

    /**
     * Reloads the media store in the same way as the initial load, then rebuilds the album names
     * and refreshes the three lists on the UI thread.
     */
    public class RefreshAlbumsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getActivity());
                loadingDialog.setCancelable(false);
                loadingDialog.setMessage(getString(R.string.please_wait));
            }
            loadingDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            MyApplication.getInstance().loadImagesFromMediaStore();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (imagesList != null) {
                imagesList.stopScroll();
            }

            try {
                // The fragment may have been detached while the load ran. In that case the task
                // only closes the dialog and touches no views.
                if (getContext() == null || !isAdded()) {
                    dismissLoadingDialog();
                    return;
                }

                if (albumAdapter != null) {
                    // The folder names are rebuilt from the reloaded map's keys and sorted
                    // case-insensitively. sortSpecialFolders is then applied on top of that order.
                    // A pair that includes a null name compares as equal, so the sort does not
                    // throw on it.
                    albumAdapter.folderNames = new ArrayList<>(application.getFolderImagesMap().keySet());
                    Collections.sort(albumAdapter.folderNames, new Comparator<String>() {
                        @Override
                        public int compare(String s1, String s2) {
                            // For example, "camera" sorts before "Downloads", because
                            // compareToIgnoreCase ignores case when comparing the letters.
                            if (s1 == null || s2 == null) return 0;
                            try {
                                return s1.compareToIgnoreCase(s2);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return 0;
                            }
                        }
                    });
                    albumAdapter.sortSpecialFolders();

                    // Select the first album if the current one is no longer listed
                    if (!albumAdapter.folderNames.contains(application.getSelectedPath())) {
                        try {
                            // If no folders remain, get(0) throws. The exception is caught and the
                            // selected path is left unchanged.
                            application.setSelectedPath(albumAdapter.folderNames.get(0));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    albumAdapter.notifyDataSetChanged();
                }
            } catch (NullPointerException e) {
                // ignored
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Reload the image grid and the selected strip
                if (imageAdapter != null) {
                    // The grid is told its data changed so it picks up the reloaded folder
                    // contents.
                    imageAdapter.notifyDataSetChanged();
                } else {
                    imageAdapter = new GalleryImageAdapter(getActivity(), doneButton);
                    imageAdapter.notifyDataSetChanged();
                }

                if (selectedAdapter != null) {
                    selectedAdapter.notifyDataSetChanged();
                } else if (selectedAdapter != null) {
                    selectedAdapter.notifyDataSetChanged();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The dialog is closed and cleared as at the end of the initial load, so the next
            // refresh builds a new one.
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
     * Builds the ad loader only once per fragment, then waits for its callbacks to fill or hide
     * the ad container. Both ad unit ids are read from preferences, with string resources as the
     * fallback. It uses the context saved in onAttach.
     */
    public void loadNativeAd() {

        try {
            if (nativeAdLoader == null) {
                try {
                    Integer.parseInt(PrefsHelper.getInstance(getActivity()).getString("tag_bly_blk_bg_home_big_native", "2"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                nativeAdLoader = new DialogAdTemplate(getActivity(), 2,
                        PrefsHelper.getInstance(context).getString("admob_native_id_for_gellary_new", context.getString(R.string.admob_native_id_for_gellary_new)),
                        PrefsHelper.getInstance(context).getString("admob_native_ad_id_for_home_big", context.getString(R.string.admob_native_ad_id_for_home_big))
                        , new AdEventListener() {
                    @Override
                    public void onLoaded(String aa) {
                        // removeAllViews runs before addView, so repeated loads never stack
                        // several ad views. A null view from detachView hides the container
                        // instead.
                        LinearLayout llNativeAdContainerChild = (LinearLayout) rootView.findViewById(R.id.llNativeAdContainerChild);
                        if (nativeAdLoader != null) {
                            View adview = nativeAdLoader.detachView();
                            if (adview != null) {
                                llNativeAdContainerChild.setVisibility(View.VISIBLE);
                                llNativeAdContainerChild.removeAllViews();
                                llNativeAdContainerChild.addView(adview);
                            } else {
                                llNativeAdContainerChild.setVisibility(View.GONE);
                            }
                        } else {
                            llNativeAdContainerChild.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailed(String aa) {
                        // A failed load collapses the container so the layout shows no empty ad
                        // slot.
                        LinearLayout llNativeAdContainerChild = (LinearLayout) rootView.findViewById(R.id.llNativeAdContainerChild);
                        llNativeAdContainerChild.setVisibility(View.GONE);
                    }

                    @Override
                    public void onClicked(String aa) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after setupRecycler, because it dereferences all three adapters. It wires each list
     * so that a change in one makes the others redraw.
     */
    public final void setClickListeners() {


        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                com.example.beely.application.MyApplication.getInstance().clickCount = com.example.beely.application.MyApplication.getInstance().clickCount + 1;
                // The button is disabled for 1000 ms, so a second tap within that time cannot
                // start validateAndProceed again.
                doneButton.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doneButton.setEnabled(true);
                    }
                }, 1000);

                Logger.info("COunterValue", "COunterValue==>" + MyApplication.counterValue);


                validateAndProceed();
            }
        });
        // Besides refreshing the grid, an album tap clears the category label's selected state.
        albumAdapter.setListener(new OnItemClickListener<Object>() {
            @Override
            public void onItemClick(View view, Object obj) {

                Logger.error("albunClick", "" + obj);
                // An album tap calls notifyDataSetChanged() on the image grid adapter and shows the grid.
                imageAdapter.notifyDataSetChanged();
                categoryText.setSelected(false);
                imageAlbumList.setVisibility(View.VISIBLE);
            }
        });

        // A tap in the grid redraws the selected strip, and a tap in the strip redraws the grid.
        // This keeps both views in step after a change made through either one.
        imageAdapter.setListener(new OnItemClickListener<Object>() {
            @Override
            public void onItemClick(View view, Object obj) {
                selectedAdapter.notifyDataSetChanged();
            }
        });

        selectedAdapter.setListener(new OnItemClickListener<Object>() {
            @Override
            public void onItemClick(View view, Object obj) {
                imageAdapter.notifyDataSetChanged();
            }
        });

        // initViews hides the toolbar, so this back handler only has an effect if the toolbar is
        // made visible.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.example.beely.application.MyApplication.getInstance().clickCount = com.example.beely.application.MyApplication.getInstance().clickCount + 1;

                getActivity().onBackPressed();
            }
        });

    }

    /**
     * Looks up the views that the later setup steps use. It must run after onCreateView has
     * assigned rootView.
     */
    public final void initViews() {
        albumList = rootView.findViewById(R.id.rvAlbum);
        imageAlbumList = rootView.findViewById(R.id.rvImageAlbum);
        imagesList = rootView.findViewById(R.id.rvImages);
        rootLayout = rootView.findViewById(R.id.root_layout);
        doneButton = rootView.findViewById(R.id.btnDone);
        categoryText = rootView.findViewById(R.id.tvCatText);

        toolbar = rootView.findViewById(R.id.toolbarImageSelection);
        toolbar.setVisibility(View.GONE);
    }


    /**
     * Joins the paths of MyApplication.allImages with pathSeparator and hands them to
     * SlideshowCropper. It resets isSelectionDone first. An empty list only shows a toast.
     */
    public void sendSelection() {
        isSelectionDone = false;
        if (MyApplication.allImages.size() > 0) {
            String path = "";
            // Placeholder entries with a null path are skipped. For example, the selection [A,
            // null, B] gives "A", the separator, then "B".
            for (int i = 0; i < MyApplication.allImages.size(); i++) {
                if ((MyApplication.allImages.get(i)).getImagePath() != null) {
                    if (path.isEmpty()) {
                        path = (MyApplication.allImages.get(i)).getImagePath().toString();
                    } else {
                        path = path + MyApplication.unknownFolderId + (MyApplication.allImages.get(i)).getImagePath();
                    }
                }
            }
            // The cropper receives this fragment together with the joined path string.
            new SlideshowCropper().initialize(ImageSelectionFragment.this, path);
        } else {
            Toast.makeText(context, getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Passes the pending uncropped paths, their positions and the target size as an int array of
     * height then width. When a Unity activity is registered, the intent goes through its
     * handleGalleryAction with action "2". Otherwise the crop screen is started and the host
     * activity is finished.
     */
    public void openCropActivity() {
        Intent it = new Intent(context, SampleCropActivityold.class);
        it.putExtra("path", selectedPath);
        it.putExtra("seq", selectedSequence);
        it.putExtra("hw", new int[]{imageHeight, imageWidth});
        it.putExtra("isNew", "0");
        it.putExtra("extra_from_preview", fromPreview);
        it.putExtra("extra_from_preview", fromPreview);
        if (MyApplication.unityPlayerActivity != null) {
            MyApplication.unityPlayerActivity.handleGalleryAction(getActivity(), "", "2", it);
        }
        else {
            startActivity(it);

            getActivity().finish();
        }

    }

    public void validateAndProceed() {
        // The previous crop list and pending strings are kept only when coming from preview before
        // the selection is done. In every other case they are cleared.
        if (fromPreview) {
            if (isSelectionDone) {
                com.example.beely.application.MyApplication.cropPathMaps.clear();
                selectedPath = null;
                selectedSequence = null;
            }
        } else {
            com.example.beely.application.MyApplication.cropPathMaps.clear();
            selectedPath = null;
            selectedSequence = null;
        }
        Logger.error("checkdoneclick", "" + application.getAllImages().size());

        // size() counts the null-path placeholders too. That is why the minimum of three below
        // uses imageCount, which counts only real images.
        if (application.getAllImages().size() != 0) {
            if (application.getAllImages().size() > MyApplication.activeSessionCount) {
                if (application.getAllImages().size() > MyApplication.activeSessionCount) {
                    int size = ((application.getAllImages()).size() - MyApplication.activeSessionCount);
                    String selected = getString(R.string.selected);
                    String s = getString(R.string.img);
                    // For example, 55 selected images with a limit of 50 show the limit in a toast
                    // and stop here. Nothing else changes.
                    Toast.makeText(context, selected + MyApplication.activeSessionCount + s, Toast.LENGTH_SHORT).show();
                    return;
                }

            } else {
                // Copies the crop list before clearing it. The loop below refills
                // MyApplication.cropPathMaps in the current selection order, so an image that was
                // moved or dropped loses or moves its crop result with it.
                ArrayList<CropPathMap> tmp = new ArrayList<>(MyApplication.cropPathMaps);
                com.example.beely.application.MyApplication.cropPathMaps.clear();
                int index = 0;
                int imageCount = 0;
                // Builds selectedPath and selectedSequence from images that have no crop result
                // yet. Both are joined with MyApplication.unknownFolderId. Entries with a null path
                // are skipped and do not advance index. For example, with selection [A (cropped),
                // null, B, C], A gets index 0, B gets 1 and C gets 2. That gives selectedPath
                // "B<sep>C" and selectedSequence "1<sep>2".
                for (ImageData item : application.getAllImages()) {
                    if (item.getImagePath() != null) {
                        boolean isCropped = false;
                        int key = -1;

                        // This is a linear search by path against the saved crop list, and the
                        // first match wins. Its cost grows with the selection size times the crop
                        // list size.
                        for (int i = 0; i < tmp.size(); i++) {
                            CropPathMap c = tmp.get(i);
                            if (item.getImagePath().equals(c.getSelectionPath())) {
                                isCropped = true;
                                key = i;

                                break;
                            }
                        }
                        imageCount++;
                        Logger.error("isCropped", "  " + isCropped);

                        if (!isCropped) {
                            if (selectedPath == null) {
                                selectedPath = item.getImagePath().toString();
                                selectedSequence = "" + index;
                            } else {
                                selectedPath = selectedPath + MyApplication.unknownFolderId + item.getImagePath();
                                selectedSequence = selectedSequence + MyApplication.unknownFolderId + index;
                            }
                        } else {
                            // The crop result is put back into the shared list in the current
                            // selection order.
                            MyApplication.cropPathMaps.add(tmp.get(key));
                        }
                        index++;
                    }
                }

                // At least three real images are needed. For example, two chosen images plus 48
                // placeholders only show the minimum-count toast.
                if (imageCount >= 3) {
                    Logger.info("SelectedImageSize", "SelectedImageSize==>" + imageCount);
                    // When cutMode is anything other than 0 or 3, this method returns without any
                    // further action once the checks pass.
                    if (cutMode == 0 || cutMode == 3) {
                        // If every image already has a crop result, the result is sent at once.
                        // Coming from preview before the selection is done opens the crop screen
                        // directly. Every other case asks for a ratio first.
                        if (selectedPath == null || selectedPath.equals("")) {
                            finishWithResult();
                        } else {
                            if (fromPreview && !isSelectionDone) {
                                Logger.error("mCropPathMap", "" + MyApplication.cropPathMaps.size());
                                openCropActivity();
                            } else {
                                showRatioDialog();
                            }
                        }
                    }
                } else {
                    String msg_atleast_three_img = getString(R.string.msg_atleast_three_img);
                    Toast.makeText(context, msg_atleast_three_img, Toast.LENGTH_SHORT).show();
                }
            }

        } else {
            Toast.makeText(context, getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows three ratio buttons that act as a single choice and store it in "pref_key_crop_ratio".
     * Any stored value other than "1:1" or "9:16" selects the landscape button. Continue calls
     * sendSelection and Do Later calls openCropActivity, and both dismiss the dialog after their
     * action.
     */
    public final void showRatioDialog() {
        final BottomSheetDialog dialog;
        dialog = new BottomSheetDialog(context, R.style.bottomDialog);
        View view = getLayoutInflater().inflate(R.layout.cs_ratio_dialog, null);
        dialog.setContentView(view);
        TextView txtMainTitle = view.findViewById(R.id.txtMainTitle);
        final RelativeLayout squareButton = view.findViewById(R.id.btninstagram);
        final RelativeLayout portraitButton = view.findViewById(R.id.btnStatus);
        final RelativeLayout landscapeButton = view.findViewById(R.id.btnYoutube);
        Button doContinueButton = view.findViewById(R.id.btnContinue);
        Button doLaterButton = view.findViewById(R.id.btnDoLatter);

        applyFont(context, txtMainTitle);
        // When nothing is stored, "1:1" is the default. That branch writes the value back, so
        // later readers find it stored.
        String ratio = PrefsHelper.obtain(context).getString("pref_key_crop_ratio", "1:1");
        Logger.error("CHECK:", "ratio" + ratio);
        if (ratio.equals("1:1")) {
            portraitButton.setSelected(false);
            landscapeButton.setSelected(false);
            squareButton.setSelected(true);
            PrefsHelper.obtain(context).putStringChecked("pref_key_crop_ratio", "1:1");
        } else if (ratio.equals("9:16")) {
            portraitButton.setSelected(true);
            landscapeButton.setSelected(false);
            squareButton.setSelected(false);
        } else {
            portraitButton.setSelected(false);
            landscapeButton.setSelected(true);
            squareButton.setSelected(false);
        }

        // Each ratio button writes its value and then updates the selected state of all three
        // buttons, so only one appears chosen at a time.
        squareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                com.example.beely.application.MyApplication.getInstance().clickCount = com.example.beely.application.MyApplication.getInstance().clickCount + 1;

                PrefsHelper.obtain(context).putStringChecked("pref_key_crop_ratio", "1:1");
                portraitButton.setSelected(false);
                landscapeButton.setSelected(false);
                squareButton.setSelected(true);

            }
        });
        portraitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                com.example.beely.application.MyApplication.getInstance().clickCount = com.example.beely.application.MyApplication.getInstance().clickCount + 1;

                PrefsHelper.obtain(context).putStringChecked("pref_key_crop_ratio", "9:16");
                portraitButton.setSelected(true);
                landscapeButton.setSelected(false);
                squareButton.setSelected(false);
            }
        });
        landscapeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                com.example.beely.application.MyApplication.getInstance().clickCount = com.example.beely.application.MyApplication.getInstance().clickCount + 1;

                PrefsHelper.obtain(context).putStringChecked("pref_key_crop_ratio", "16:9");
                portraitButton.setSelected(false);
                landscapeButton.setSelected(true);
                squareButton.setSelected(false);
            }
        });
        doContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                com.example.beely.application.MyApplication.getInstance().clickCount = com.example.beely.application.MyApplication.getInstance().clickCount + 1;

                sendSelection();
                dialog.dismiss();
            }
        });
        doLaterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                com.example.beely.application.MyApplication.getInstance().clickCount = com.example.beely.application.MyApplication.getInstance().clickCount + 1;

                openCropActivity();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds a JSON object whose "imagesPath" holds the crop paths in the current selection order
     * and whose "videoSize" holds the code for the stored ratio. For example, two crops at "9:16"
     * give the paths array and "0". An empty crop list only shows a toast.
     */
    public final void finishWithResult() {
        JSONObject sendObj = new JSONObject();
        JSONArray switchImageArray = new JSONArray();
        String resolution = PrefsHelper.obtain(context).getString("pref_key_crop_ratio", "1:1");
        if (MyApplication.cropPathMaps.size() != 0) {

            for (int i = 0; i < MyApplication.cropPathMaps.size(); i++) {
                switchImageArray.put(MyApplication.cropPathMaps.get(i).getCropPath());
            }
            Logger.error("ArraySeq", "as : " + null);
            Logger.debug("Theme", "Path : " + null);
            try {
                sendObj.put("imagesPath", switchImageArray);
                sendObj.put("videoSize", getVideoSizeCode(resolution));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A registered Unity activity receives action "1", with the JSON only when the
            // selection has more than one entry. Otherwise the message goes straight to the
            // "SelectImage" object through UnitySendMessage, and the gallery activity is finished.
            if (MyApplication.unityPlayerActivity != null) {
                if (application.getAllImages().size() > 1) {
                    MyApplication.unityPlayerActivity.handleGalleryAction(context, sendObj.toString(), "1", null);

                } else {
                    MyApplication.unityPlayerActivity.handleGalleryAction(context, null, "1", null);
                }

            } else {
                if (application.getAllImages().size() > 1) {
                    Logger.info("VVV", "isSlideshowGallry :  getSelectedImages ");
                    UnityPlayer.UnitySendMessage("SelectImage", "LoadNewImages", sendObj.toString());
                } else if (application.getAllImages().size() == 1) {
                    UnityPlayer.UnitySendMessage("SelectImage", "ReceiveSelectedSingleImagePath", null);
                    Logger.info("VVV", "isSlideshowGallry :  ReceiveSelectedSingleImagePath ");
                }
                MyApplication.slideshowGallaryActivity.finish();

            }


        } else {
            Toast.makeText(context, getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Maps "1:1" to "2" and "9:16" to "0". Any other value, such as "16:9", maps to "1".
     */
    public String getVideoSizeCode(String value) {
        if (value.equals("1:1")) {
            return "2";
        } else if (value.equals("9:16")) {
            return "0";
        } else {
            return "1";
        }
    }

    /**
     * Creates the three adapters and binds them. The selected strip uses a horizontal linear
     * layout, the album strip a horizontal wrap-content layout, and the image grid three columns.
     * It then seeds the placeholders and attaches drag support to the strip.
     */
    public final void setupRecycler() {

        Logger.error("printdata", "" + application.getAllImages().size());
        albumAdapter = new FolderAdapter(getActivity());
        imageAdapter = new GalleryImageAdapter(getActivity(), doneButton);
        selectedAdapter = new SelectedImageAdapter(getActivity());

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imagesList.setLayoutManager(layoutManager);
        imagesList.setAdapter(selectedAdapter);

        albumList.setLayoutManager(new WrapContentLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        albumList.setItemAnimator(new DefaultItemAnimator());
        albumList.setAdapter(albumAdapter);


        // The selected strip starts scrolled to its first item.
        imagesList.getLayoutManager().scrollToPosition(0);


        int numberOfColumns = 3;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context.getApplicationContext(), numberOfColumns);
        imageAlbumList.setLayoutManager(gridLayoutManager);
        imageAlbumList.setItemAnimator(new DefaultItemAnimator());

        imageAlbumList.setAdapter(imageAdapter);


        // When the selection is empty, it is filled with activeSessionCount entries whose path is null.
        // This is why the selection walk above skips null paths. It also relies on activeSessionCount
        // being set before this runs.
        if (application.getAllImages() != null && application.getAllImages().size() <= 0) {
            for (int i = 0; i < MyApplication.activeSessionCount; i++) {
                ImageData media = new ImageData();
                media.setImagePath(null);
                application.addImage(media);
            }
        }
        // In edit mode, the current selection and crop results are copied into this fragment's own
        // lists before any changes are made.
        if (MyApplication.editMode == 1) {
            selectedImages = new ArrayList<ImageData>();
            if (com.example.beely.application.MyApplication.allImages.size() > 0) {
                selectedImages.addAll(com.example.beely.application.MyApplication.allImages);
            }
            selectedCropPaths = new ArrayList<CropPathMap>();
            if (com.example.beely.application.MyApplication.cropPathMaps != null && com.example.beely.application.MyApplication.cropPathMaps.size() > 0) {
                selectedCropPaths.addAll(com.example.beely.application.MyApplication.cropPathMaps);
            }
        }

        // Dragging is attached only to the selected strip, so the album grid cannot be reordered.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        itemTouchHelper.attachToRecyclerView(imagesList);
    }

    // Lets the selected images be reordered by dragging
    public ItemTouchHelper.Callback itemTouchCallback = new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // makeFlag with the drag state grants drag in all four directions and sets no swipe
            // flags, so onSwiped is never triggered.
            return ItemTouchHelper.Callback.makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Returning true accepts every hover over another item, so onMoved fires for each step
            // of the drag.
            return true;
        }

        @Override
        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
            // The reorder uses the holders' current adapter positions, not the fromPos and toPos
            // arguments.
            selectedAdapter.moveImage(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int value) {

        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int value) {
        }
    };

    /**
     * A new Typeface is built from the asset on each call. Typeface.createFromAsset throws a
     * RuntimeException if the font file is missing.
     */
    public void applyFont(Context mContext, TextView view) {
        view.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/rubik_light.ttf"));

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context field is set only here. Toasts, dialogs and the ad loader all use it, so it
        // is null until the fragment is attached.
        this.context = context;
    }
}
