/*
 * Shows one category's songs as a scrolling list and keeps each row's download and offline state
 * current. Song data comes from stored JSON read through ThemeFileStore: page index 0 reads the
 * "newRelease" entry and every other page reads the entry named after its category.
 * AudioPlayer.parseMusicList turns that JSON into MyDataSet, which setupAdapter marks for
 * favourites and offline files and then hands to a new SongListAdapter. Scrolling to the end can
 * call loadMore, whose server reply is merged into the stored JSON and parsed again. Download
 * callbacks find rows by display name. onAttach and onCreateView must run before refreshView,
 * because the list code uses context, loadingLayout and recyclerView.
 */
package app.category;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bundle.BundleFiles;
import app.bundle.PrefsHelper;
import app.bundle.ThemeFileStore;
import app.download.DownloadCancelListener;
import app.download.DownloadError;
import app.download.DownloadPauseListener;
import app.download.DownloadProgress;
import app.download.DownloadProgressListener;
import app.download.DownloadResultListener;
import app.download.DownloadStartListener;
import app.download.FileDownloader;
import app.log.Logger;
import app.media.AudioPlayer;
import app.media.PlaybackHolder;
import app.particle.SongListAdapter;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.SongActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.model.CategoryModel;
import com.example.beely.model.MusicData;
import com.example.beely.retrofit.APIClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategorySongFragment extends LazyFragment {

    public static int lastSelectedIndex = -1;
    public View rootView;
    /**
     * Index of this page among the categories; 0 selects the new-releases source in refreshView.
     */
    public int categoryIndex = -1;
    public SongListAdapter songAdapter;
    public Context context;
    public RecyclerView recyclerView;
    public SongActivity activity;
    /**
     * Shared by the load, download and scroll callbacks. setupAdapter and appendLoadMoreData
     * replace it with a new list object, so code should read the field again rather than keep an
     * old reference.
     */
    public ArrayList<MusicData> MyDataSet = new ArrayList<>();
    public RelativeLayout loadingLayout;
    private String categoryname;
    private int CategoryId;
    /**
     * A value of -1 is treated as an unknown total, and the list then counts as complete.
     * Otherwise it is compared with the list size to decide whether more pages exist.
     */
    private int totalThemesOfCategory;
    public int currentPage = 0;
    /**
     * Starts true, so no paging happens until a load finds fewer songs than the category total.
     */
    public boolean isLastPage = true;
    /**
     * Set while a loadMore request is in flight, so further scroll events do not send duplicate
     * requests.
     */
    private boolean isLoading = false;
    /**
     * Set true when a page request fails and false when one succeeds.
     */
    public boolean resetNoInterNet = false;

    public LinearLayoutManager layoutManager;
    /**
     * Used only for parseMusicList, which turns stored category JSON into MusicData rows.
     */
    public AudioPlayer songParser = new AudioPlayer();
    public PlaybackHolder songMapper = new PlaybackHolder();
    public PrefsHelper utils;

    /**
     * The framework recreates fragments through this no-argument constructor; onCreate then takes
     * the category back from the arguments.
     */
    public CategorySongFragment(){
        currentPage=0;
    }

    /**
     * Takes the category at catIndex from the list. Integer.parseInt throws NumberFormatException
     * if the id or theme count is not a plain integer.
     */
    public CategorySongFragment(ArrayList<CategoryModel> categoryNames, int catIndex) {
        this();

        categoryname = categoryNames.get(catIndex).getCat_Name();
        categoryIndex = catIndex;
        CategoryId = Integer.parseInt(categoryNames.get(catIndex).getId());
        totalThemesOfCategory = Integer.parseInt(categoryNames.get(catIndex).getThemes_total_count());
        // Kept in the arguments too, so a page that the framework restores gets them back.
        Bundle args = new Bundle();
        args.putString("CategoryName", categoryname);
        args.putInt("CategoryId", CategoryId);
        args.putInt("CategoryThemeCount", totalThemesOfCategory);
        args.putInt("ThisPage", categoryIndex);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            categoryname = getArguments().getString("CategoryName");
            CategoryId = getArguments().getInt("CategoryId");
            totalThemesOfCategory = getArguments().getInt("CategoryThemeCount");
            categoryIndex = getArguments().getInt("ThisPage");
        }
        // The cast assumes the host is a SongActivity. refreshOfflineStatus later reads its
        // tagList.
        activity = (SongActivity) getActivity();

        // Get preferences instance
        utils = PrefsHelper.obtain(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onLazyLoad() {
        refreshView();
    }

    /*************download song*************/
    public void downloadSong(MusicData data) {
        // Rows are matched by display name rather than by position, because the list can be
        // rebuilt while the download runs. Every non-placeholder row with that name is updated.
        final String songName = data.track_displayName;
        Logger.info("VVV", "URI : " + data.SongDownloadUri);
        // Saves into the bundle data directory, using only the file-name part of the song's zip
        // local path.
        FileDownloader.download(data.SongDownloadUri,
                new BundleFiles().getDataDirPath(),
                MyApplication.getFileNameFromPath(data.getZipLocalPath()))
                .build()
                .setOnStartListener(new DownloadStartListener() {
                    @Override
                    public void onStart() {
                        // Application-wide flag, cleared again on completion or error.
                        MyApplication.isTrackDownloading = true;
                        markDownloading(songName);
                    }
                })
                .setOnPauseListener(new DownloadPauseListener() {
                    @Override
                    public void onPause() {

                    }
                })
                .setOnCancelListener(new DownloadCancelListener() {
                })
                .setOnProgressListener(new DownloadProgressListener() {
                    @Override
                    public void onProgress(DownloadProgress progress) {
                        final long currentBytes = progress.currentBytes;
                        final long totalBytes = progress.totalBytes;
                        // An unknown or zero total would cause a division by zero, so the update
                        // is skipped.
                        if (totalBytes <= 0) return;
                        // The long arithmetic gives a whole percentage. For example, 2,500,000 of
                        // 10,000,000 bytes gives 250,000,000 / 10,000,000 = 25.
                        final long prg = (currentBytes * 100) / totalBytes;
                        setDownloadProgress(songName, prg);
                        Logger.error("OnProgressListener", "currentBytes :-  " + currentBytes + "  totalBytes :-  " + totalBytes);
                    }
                })
                .start(new DownloadResultListener() {
                    @Override
                    public void onDownloadComplete() {
                        Logger.error("OnProgressListener", "Complete");
                        MyApplication.isTrackDownloading = false;
                        markAvailableOffline(songName);
                    }

                    @Override
                    public void onError(DownloadError downloadError) {
                        Logger.error("OnProgressListener", "Error");
                        MyApplication.isTrackDownloading = false;
                        markOfflineRemoved(songName);
                    }
                });
    }

    /**
     * The new-releases page reloads its data every time. Any other page loads only when its list
     * is empty and otherwise rebinds the songs it already holds, so returning to a page with 20
     * songs keeps those 20.
     */
    public void refreshView() {
        if (categoryIndex == 0) {
            loadNewReleases();
        } else {
            if (MyDataSet != null && MyDataSet.size() == 0) {
                loadOfflineCategory();
            } else {
                setupAdapter();
                loadingLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main, viewGroup, false);

        loadingLayout = rootView.findViewById(R.id.rl_loading_pager);
        recyclerView = rootView.findViewById(R.id.rv_recycler_view);
        recyclerView.setHasFixedSize(true);
        return rootView;
    }

    public void loadMore() {
        // The flag is set before the request is queued, so a scroll event arriving before the
        // reply does not start a second request.
        isLoading = true;
        Logger.error("RetrofitResponce", "loadMore");
        APIClient.ApiInterface apiInterface = APIClient.createV4Client().create(APIClient.ApiInterface.class);
        Logger.error("CategoryId", " " + CategoryId);
        // Falls back to BundleFiles.indexList when no language preference is stored.
        String languageWithNode = PrefsHelper.obtain(getContext()).getString("pref_key_language_list", BundleFiles.indexList);
        Call<JsonObject> call = apiInterface.loadMoreList(BundleFiles.numericCode, "1", languageWithNode, CategoryId + "");
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Cleared on every reply, successful or not, so paging can be tried again.
                isLoading = false;

                // The reply can arrive after the fragment is detached. Without this check the list
                // and toast code would run with no host.
                if (context != null && isAdded()) {
                    if (response.isSuccessful()) {
                        try {

                            resetNoInterNet = false;
                            Gson gson = new Gson();
                            // The Gson JsonObject is serialised and parsed again as org.json, the
                            // form appendLoadMoreData reads.
                            String json = gson.toJson(response.body());
                            JSONObject jObj = new JSONObject(json);
                            appendLoadMoreData(jObj);
                            Logger.error("RetrofitResponce", jObj.toString());
                        } catch (JSONException e) {
                            isLoading = false;
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                if (context != null && isAdded()) {
                    Toast.makeText(context, "No internet connection !!!", Toast.LENGTH_SHORT).show();
                    isLoading = false;
                    // Setting isLastPage to false lets the next scroll to the end retry the
                    // request.
                    isLastPage = false;
                    resetNoInterNet = true;
                    // Refreshes the adapter position just past the last song, so that row can
                    // redraw for the failed request.
                    songAdapter.notifyItemChanged(MyDataSet.size());
                }
            }
        });

    }

    private void loadNewReleases() {
        Logger.debug("EEE", "CategoryName = " + categoryname);

        // If nothing is stored under "newRelease", the method does nothing and the loading view
        // stays visible.
        String jsonString = ThemeFileStore.loadAssetThemeJson("newRelease");

        if (jsonString != null) {
            if (MyDataSet == null)
                MyDataSet = new ArrayList<>();

            MyDataSet.clear();
            ArrayList<MusicData> parsed = songParser.parseMusicList(jsonString);
            if (parsed != null) MyDataSet.addAll(parsed);

            // With a total of 40, a list of 40 songs makes this the last page and 25 songs leaves
            // paging enabled. A total of -1 always counts as the last page.
            isLastPage = totalThemesOfCategory == -1 || MyDataSet.size() == totalThemesOfCategory;
            loadingLayout.setVisibility(View.GONE);

            setupAdapter();
        }
    }

    /**
     * Same flow as loadNewReleases, but keyed by the category name.
     */
    public void loadOfflineCategory() {

        Logger.debug("WWW", "manageOfflineCatData() called");

        String cetegoryJsonStr = ThemeFileStore.loadAssetThemeJson(categoryname);

        if (cetegoryJsonStr != null) {

            if (MyDataSet == null) {
                MyDataSet = new ArrayList<>();
            }

            MyDataSet.clear();
            ArrayList<MusicData> parsed = songParser.parseMusicList(cetegoryJsonStr);
            if (parsed != null) MyDataSet.addAll(parsed);

            isLastPage = totalThemesOfCategory == -1 || MyDataSet.size() == totalThemesOfCategory;
            loadingLayout.setVisibility(View.GONE);
            setupAdapter();
        }
    }

    /**
     * The four row-update methods share one pattern: skip ad placeholder rows, match by display
     * name, set the flags, and notify the adapter for each match.
     */
    private void markAvailableOffline(final String songName) {
        for (int i = 0; i < MyDataSet.size(); i++) {
            if (!MyDataSet.get(i).isEetraNative()) {
                if (MyDataSet.get(i).track_displayName.equals(songName)) {
                    MyDataSet.get(i).isAvailableOffline = true;
                    MyDataSet.get(i).isDownloading = false;
                    songAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void markOfflineRemoved(final String songName) {
        for (int i = 0; i < MyDataSet.size(); i++) {
            if (!MyDataSet.get(i).isEetraNative()) {
                if (MyDataSet.get(i).track_displayName.equals(songName)) {
                    MyDataSet.get(i).isAvailableOffline = false;
                    MyDataSet.get(i).isDownloading = false;
                    songAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Also clears the offline flag, because a partly downloaded song is not yet usable offline.
     */
    private void setDownloadProgress(final String songName, final long prg) {
        for (int i = 0; i < MyDataSet.size(); i++) {
            if (!MyDataSet.get(i).isEetraNative()) {
                if (MyDataSet.get(i).track_displayName.equals(songName)) {
                    MyDataSet.get(i).isAvailableOffline = false;
                    MyDataSet.get(i).isDownloading = true;
                    MyDataSet.get(i).down_prg = prg;
                    songAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void markDownloading(final String songName) {
        for (int i = 0; i < MyDataSet.size(); i++) {
            if (!MyDataSet.get(i).isEetraNative()) {
                if (MyDataSet.get(i).track_displayName.equals(songName)) {
                    MyDataSet.get(i).isAvailableOffline = false;
                    MyDataSet.get(i).isDownloading = true;
                    songAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Favourite flags change only when the host's tagList has entries. With an empty or null
     * tagList, each row keeps its earlier flag.
     */
    public void refreshOfflineStatus() {

        for (int j = 0; j < MyDataSet.size(); j++) {
            if (activity.tagList != null && activity.tagList.size() != 0) {
                if (activity.tagList != null && activity.tagList.contains(MyDataSet.get(j).track_displayName)) {
                    MyDataSet.get(j).setFaverite(true);
                } else {
                    MyDataSet.get(j).setFaverite(false);
                }
            }

            // Each row's playable path is the song.mp3 inside its unzip folder.
            MyDataSet.get(j).track_data = MyDataSet.get(j).getUnZipPath() + File.separator + "song.mp3";

            MyDataSet.get(j).track_data = MyDataSet.get(j).getUnZipPath() + File.separator + "song.mp3";
            MusicData mainData = MyDataSet.get(j);
            // A row counts as offline when either its cached zip or its local zip exists on disk.
            if (new File(mainData.getZipCatchPath()).exists()) {
                mainData.isAvailableOffline = true;

            } else if (new File(mainData.getZipLocalPath()).exists()) {
                mainData.isAvailableOffline = true;
            } else {
                mainData.isAvailableOffline = false;
            }
        }
    }

    /**
     * Refreshes the offline and favourite flags first. It then copies the rows into a new list
     * without placeholders and builds a new adapter and layout manager around that list.
     */
    public void setupAdapter() {

        refreshOfflineStatus();

        ArrayList<MusicData> nativeAddedList = new ArrayList<>();

        for (int j = 0; j < MyDataSet.size(); j++) {

            nativeAddedList.add(MyDataSet.get(j));

        }
        Logger.debug("SongNativeAd", "before clear MusicData Size : " + MyDataSet.size());
        MyDataSet.clear();
        Logger.debug("SongNativeAd", "after clear MusicData Size : " + MyDataSet.size());
        MyDataSet = nativeAddedList;
        Logger.debug("SongNativeAd", "after add MusicData Size : " + MyDataSet.size());
        songAdapter = new SongListAdapter(MyDataSet, context, CategorySongFragment.this);
        songAdapter.setCurrentTrack(categoryname, categoryIndex);
        recyclerView.setAdapter(songAdapter);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Remember the scroll position of this category
                if (layoutManager != null) {
                    // Stores the first visible row for this category in MyApplication.indexMap.
                    MyApplication.indexMap.put(categoryname, layoutManager.findFirstVisibleItemPosition());
                }
                // Load the next page when the last item becomes visible
                if (!isLoading && !isLastPage) {
                    // A category id of -1 turns paging off.
                    if (CategoryId != -1) {
                        if (totalThemesOfCategory != MyDataSet.size()) {
                            // With a total of 60 and 40 rows loaded, showing row index 39 triggers
                            // loadMore.
                            if (layoutManager != null && layoutManager.findLastVisibleItemPosition() == (MyDataSet.size() - 1)) {

                                loadMore();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Merges the themes from the first element of the reply's "data" array into the stored
     * category JSON and the stored "searchlist" JSON. It saves both, parses the category list
     * again, inserts ad placeholders and notifies the adapter. A missing key or an empty "data"
     * array throws JSONException, which is caught at the end, leaving the list unchanged.
     */
    private void appendLoadMoreData(JSONObject jObj) {
        int totalSize = MyDataSet.size();
        if (jObj != null) {
            try {
                String category = jObj.getString("category_path");
                String catPath = jObj.getString("bundle_path");
                String thumbnailBigPath = jObj.getString("thumb_big_path");
                String thumbnailSmallPath = jObj.getString("thumb_small_path");
                String soundPath = jObj.getString("sound_path");

                JSONArray jsonArray = jObj.getJSONArray("data");

                JSONObject firstData = jsonArray.getJSONObject(0);

                JSONArray themesArray = firstData.getJSONArray("themes");

                String categoryJson = ThemeFileStore.loadAssetThemeJson(categoryname);
                String allThemeJson = ThemeFileStore.loadAssetThemeJson("searchlist");

                Logger.error("loadMoreData", themesArray.length() + "");


                JSONArray newJsonArray = new JSONArray(categoryJson);
                JSONArray allNewJSONArray = new JSONArray(allThemeJson);


                Logger.error("loadMoreData", newJsonArray.length() + "");

                for (int j = 0; j < themesArray.length(); j++) {

                    JSONObject jsonObjectcatthemes = themesArray.getJSONObject(j);
                    try {
                        // Thumbnail names are made absolute by adding the path prefixes from the
                        // reply. A prefix "P" with the name "a.jpg" gives "Pa.jpg". A theme
                        // missing either name is appended unchanged.
                        String bigThumbName = jsonObjectcatthemes.getString("Thumnail_Big");
                        String smallThumbName = jsonObjectcatthemes.getString("Thumnail_Small");
                        jsonObjectcatthemes.put("Thumnail_Big", thumbnailBigPath + bigThumbName);
                        jsonObjectcatthemes.put("Thumnail_Small", thumbnailSmallPath + smallThumbName);
                    } catch (Exception e) {
                        Logger.info("VVV", "E : " + e.getMessage());
                    }
                    // The same theme object goes into both arrays, so both saved copies carry the
                    // prefixed thumbnail names.
                    newJsonArray.put(themesArray.get(j));
                    allNewJSONArray.put(themesArray.get(j));

                }

                Logger.error("loadMoreData", newJsonArray.length() + "");

                ThemeFileStore.saveAssetJson(newJsonArray.toString(), categoryname);
                ThemeFileStore.saveAssetJson(allNewJSONArray.toString(), "searchlist");

                // Reads back the category JSON just saved, so the list is built from the full
                // stored set and not only the new page.
                String newjsonString = ThemeFileStore.loadAssetThemeJson(categoryname);

                Logger.error("loadMoreData", newjsonString);

                if (newjsonString != null) {

                    if (MyDataSet != null)
                        MyDataSet.clear();


                    MyDataSet = new ArrayList<>();
                    ArrayList<MusicData> parsed = songParser.parseMusicList(newjsonString);
                    if (parsed != null) MyDataSet.addAll(parsed);

                    refreshOfflineStatus();

                    ArrayList<MusicData> nativeAddedList = new ArrayList<>();

                    // Insert native ad placeholders after positions 1, 16 and 32
                    for (int a = 0; a < MyDataSet.size(); a++) {

                        nativeAddedList.add(MyDataSet.get(a));

                        // With 40 songs the result has 43 entries, with placeholders at positions
                        // 2, 18 and 35. A list of two songs gets just one placeholder, at position
                        // 2.
                        if(a == 1) {
                            MusicData nativeAd = new MusicData();
                            nativeAd.setEetraNative(true);
                            nativeAddedList.add(nativeAd);
                        }else if(a ==  16) {
                            MusicData nativeAd = new MusicData();
                            nativeAd.setEetraNative(true);
                            nativeAddedList.add(nativeAd);
                        }

                        if (a == 32) {
                            MusicData nativeAd = new MusicData();
                            nativeAd.setEetraNative(true);
                            nativeAddedList.add(nativeAd);

                        }

                    }

                    Logger.debug("SongNativeAd", "before clear MusicData Size : " + MyDataSet.size());
                    MyDataSet.clear();
                    Logger.debug("SongNativeAd", "after clear MusicData Size : " + MyDataSet.size());
                    MyDataSet = nativeAddedList;
                    Logger.debug("SongNativeAd", "after add MusicData Size : " + MyDataSet.size());

                    songAdapter.notifyDataSetChanged();

                    // After one extra page the list is treated as complete, so scrolling does not
                    // request more.
                    isLastPage = true;
                    isLoading = false;
                    Logger.error("afterAddData", MyDataSet.size() + "");

                }
                Logger.error("newJsonArray", newJsonArray.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for building the adapter and layout manager and for toasts; the network callbacks
        // check it before touching the UI.
        this.context = context;
    }
}
