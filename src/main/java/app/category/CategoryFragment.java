/*
 * Shows one category's songs in a RecyclerView, pages in more themes from the network, and keeps
 * each row's download and offline state in step with file downloads. When the view is created,
 * loadSongs picks a source: page 0 reads the cached "newRelease" JSON, other pages read the cache
 * named after the category, and refreshAdapter sets offline and favourite flags before building a
 * fresh adapter. Scrolling until the last song is fully visible calls loadMore, whose Retrofit
 * response goes to appendThemes; that method extends the category and "searchlist" caches,
 * reparses the list and ends paging. downloadSong drives the four mark and update methods, which
 * find rows in the shared musicList by display name and notify the adapter.
 */
package app.category;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.MainActivity;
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

import app.bundle.BundleFiles;
import app.bundle.PrefsHelper;
import app.bundle.ThemeFileStore;
import app.log.Logger;
import app.media.AudioPlayer;
import app.media.PlaybackHolder;
import app.particle.SongListAdapter3;
import app.download.DownloadCancelListener;
import app.download.DownloadError;
import app.download.DownloadPauseListener;
import app.download.DownloadProgress;
import app.download.DownloadProgressListener;
import app.download.DownloadResultListener;
import app.download.DownloadStartListener;
import app.download.FileDownloader;

public class CategoryFragment extends Fragment {
    public PrefsHelper prefHelper;
    public MainActivity activity;
    public Context context;
    /**
     * Static, so one value is shared by every instance of this fragment.
     */
    public static int selectedPosition = -1;

    public String categoryName;
    /**
     * totalCount is the category's theme total. A value of -1 makes the cache loaders treat the
     * list as complete, and the scroll listener stops paging once musicList.size() equals it.
     */
    public int categoryId, totalCount;
    /**
     * Page index in the category pager; 0 makes loadSongs read the new-release cache instead of
     * the category cache.
     */
    public int position = -1;

    public View view;
    public SongListAdapter3 songAdapter;
    public RecyclerView recyclerView;

    /**
     * Shared row list for every method here; refreshAdapter and appendThemes replace the reference
     * with a new list rather than editing it in place.
     */
    public ArrayList<MusicData> musicList = new ArrayList<>();
    public LinearLayoutManager layoutManager;

    /**
     * isLastPage starts true, so no page is requested until a cache load has compared the list
     * size with totalCount; isLoading blocks a second request while one is pending.
     */
    public int pageNumber = 0;
    public boolean isLoadingError = false;
    public boolean isLastPage = true;
    public boolean isLoading = false;

    public AudioPlayer audioPlayer = new AudioPlayer();
    public PlaybackHolder playbackHolder = new PlaybackHolder();
    public RelativeLayout loadingLayout;

    /**
     * Android recreates fragments through a public no-argument constructor, which is why the
     * values are also read back from the arguments in onCreate.
     */
    public CategoryFragment() {
        pageNumber = 0;
    }

    /**
     * position must be a valid index into categories, and the id and theme total must be integer
     * strings, or parseInt throws NumberFormatException.
     */
    public CategoryFragment(ArrayList<CategoryModel> categories, int position) {
        this();
        categoryName = categories.get(position).getCat_Name();
        this.position = position;
        categoryId = Integer.parseInt(categories.get(position).getId());
        totalCount = Integer.parseInt(categories.get(position).getThemes_total_count());
        // Kept in the arguments too, so a page that the framework restores gets them back.
        Bundle args = new Bundle();
        args.putString("CategoryName", categoryName);
        args.putInt("CategoryId", categoryId);
        args.putInt("CategoryThemeCount", totalCount);
        args.putInt("ThisPage", position);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the two-argument constructor these values equal the fields already set; after the
        // framework restores the fragment, this is the only place they are filled.
        if (getArguments() != null) {
            categoryName = getArguments().getString("CategoryName");
            categoryId = getArguments().getInt("CategoryId");
            totalCount = getArguments().getInt("CategoryThemeCount");
            position = getArguments().getInt("ThisPage");
        }
        // The cast assumes the host is MainActivity; any other host throws ClassCastException
        // here.
        activity = (MainActivity) getActivity();
        prefHelper = PrefsHelper.obtain(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_main, container, false);
        // Both views must be found before loadSongs runs, because every loading path hides
        // loadingLayout or sets the adapter on recyclerView.
        loadingLayout = view.findViewById(R.id.rl_loading_pager);
        recyclerView = view.findViewById(R.id.rv_recycler_view);
        recyclerView.setHasFixedSize(true);

        loadSongs();

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Saves the item's download to the data directory under the file name taken from its zip local
     * path. Each listener finds rows by the display name captured here, so every row with that
     * name is updated.
     */
    public void downloadSong(MusicData model) {
        String name = model.track_displayName;
        String url = model.SongDownloadUri;
        String path = new BundleFiles().getDataDirPath();
        String filename = MyApplication.getFileNameFromPath(model.getZipLocalPath());
        FileDownloader.download(url, path, filename)
                .build()
                .setOnStartListener(new DownloadStartListener() {
                    @Override
                    public void onStart() {
                        // isTrackDownloading stays true for the whole download and is reset on both
                        // error and completion.
                        MyApplication.isTrackDownloading = true;
                        markAsDownloading(name);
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
                        // An unknown or zero total would divide by zero, so such progress events
                        // are ignored.
                        if (progress.totalBytes <= 0) return;
                        // Multiplying by 100L first keeps the math in long and avoids truncation:
                        // 512 of 2048 bytes gives 51200 / 2048 = 25.
                        long percent = progress.currentBytes * 100L / progress.totalBytes;
                        updateDownloadProgress(name, percent);
                        Logger.error("OnProgressListener", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
                    }
                })
                .start(new DownloadResultListener() {
                    @Override
                    public void onError(DownloadError error) {
                        // The global flag and the row are reset so the row no longer shows as
                        // downloading.
                        MyApplication.isTrackDownloading = false;
                        markAsNotDownloaded(name);
                    }

                    @Override
                    public void onDownloadComplete() {
                        Logger.error("OnProgressListener", "Complete");
                        MyApplication.isTrackDownloading = false;
                        markAsDownloaded(name);
                    }
                });
    }

    /**
     * When musicList already holds rows (the instance kept its list while its view was rebuilt),
     * the rows are rebound without reading the cache. If the chosen cache returns null, the
     * loading layout stays visible.
     */
    public void loadSongs() {
        if (position == 0) {
            loadNewRelease();
        } else if (musicList != null && musicList.size() == 0) {
            loadFromCache();
        } else {
            refreshAdapter();
            loadingLayout.setVisibility(View.GONE);
        }
    }

    public void loadMore() {
        // Set before the request so the scroll listener cannot start a second load; it is cleared
        // on failure or inside appendThemes.
        isLoading = true;
        Logger.error("RetrofitResponce", "loadMore");
        APIClient.ApiInterface apiInterface = APIClient.createV4Client().create(APIClient.ApiInterface.class);
        // The language list comes from preferences, with BundleFiles.indexList as the default.
        String languageList = PrefsHelper.obtain(getContext()).getString("pref_key_language_list", BundleFiles.indexList);
        Call<JsonObject> call = apiInterface.loadMoreList(BundleFiles.numericCode, "1", languageList, "" + categoryId);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Callbacks can arrive after the fragment has left its activity; the check keeps
                // them from touching views or the adapter then.
                if (context != null && isAdded()) {
                    if (response.isSuccessful()) {
                        try {
                            isLoadingError = false;
                            JsonObject bundleJSON = response.body();
                            // The Gson body is serialized and reparsed as an org.json object
                            // because appendThemes reads it through the org.json API.
                            String bodyJson = new Gson().toJson(bundleJSON);
                            JSONObject json = new JSONObject(bodyJson);
                            appendThemes(json);
                        } catch (JSONException e) {
                            isLoading = false;
                            e.printStackTrace();
                        }
                    } else {
                        isLoading = false;
                        isLoadingError = true;
                        // Redraws the adapter item one past the last song, index musicList.size(),
                        // so it can show the error state.
                        songAdapter.notifyItemChanged(musicList.size());
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (context != null && isAdded()) {
                    Toast.makeText(context, "No internet connection !!!", Toast.LENGTH_SHORT).show();
                    isLoading = false;
                    // Unlike a non-success response, a failure leaves paging open, so a later
                    // scroll to the end retries loadMore.
                    isLastPage = false;
                    isLoadingError = true;
                    songAdapter.notifyItemChanged(musicList.size());
                }
            }
        });
    }

    /**
     * Example: with totalCount 40, a cache of 40 entries sets isLastPage to true, while 20 entries
     * leave it false so scrolling can request more.
     */
    public void loadFromCache() {
        String jsonData = ThemeFileStore.loadAssetThemeJson(categoryName);
        if (jsonData != null) {
            if (musicList == null) {
                musicList = new ArrayList<>();
            }
            musicList.clear();
            ArrayList<MusicData> parsed = audioPlayer.parseMusicList(jsonData);
            if (parsed != null) musicList.addAll(parsed);
            isLastPage = totalCount == -1 || musicList.size() == totalCount;
            loadingLayout.setVisibility(View.GONE);
            refreshAdapter();
        }
    }

    /**
     * Placeholder rows are skipped before the name is compared. On a match the host activity's
     * isSongDownloading flag is also cleared, which requires context to be a MainActivity.
     */
    public final void markAsDownloaded(String name) {
        for (int i = 0; i < musicList.size(); i++) {
            if (!musicList.get(i).isEetraNative()) {
                if (musicList.get(i).track_displayName.equals(name)) {
                    musicList.get(i).isAvailableOffline = true;
                    musicList.get(i).isDownloading = false;
                    ((MainActivity) context).isSongDownloading = false;
                    songAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Called from the download error callback; the row returns to not available offline and not
     * downloading.
     */
    public final void markAsNotDownloaded(String name) {
        for (int i = 0; i < musicList.size(); i++) {
            if (!musicList.get(i).isEetraNative()) {
                if (musicList.get(i).track_displayName.equals(name)) {
                    musicList.get(i).isAvailableOffline = false;
                    musicList.get(i).isDownloading = false;
                    songAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * progress is the 0 to 100 percentage from downloadSong; each event also keeps the row marked
     * as downloading.
     */
    public final void updateDownloadProgress(String name, long progress) {
        for (int i = 0; i < musicList.size(); i++) {
            if (!musicList.get(i).isEetraNative()) {
                if (musicList.get(i).track_displayName.equals(name)) {
                    musicList.get(i).isAvailableOffline = false;
                    musicList.get(i).isDownloading = true;
                    musicList.get(i).down_prg = progress;
                    songAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Called once when the download starts, before any progress value arrives.
     */
    public final void markAsDownloading(String name) {
        for (int i = 0; i < musicList.size(); i++) {
            if (!musicList.get(i).isEetraNative()) {
                if (musicList.get(i).track_displayName.equals(name)) {
                    musicList.get(i).isAvailableOffline = false;
                    musicList.get(i).isDownloading = true;
                    songAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Favourite flags change only when the activity's tagList is non-null and non-empty; otherwise
     * each row keeps its previous flag. A row counts as offline when either its zip cache file or
     * its zip local file exists.
     */
    public void refreshOfflineStatus() {
        ArrayList<String> tags;
        for (int i = 0; i < musicList.size(); i++) {
            if (!musicList.get(i).isEetraNative()) {
                tags = activity.tagList;
                if (tags != null) {
                    if (tags.size() != 0) {
                        if (activity.tagList.contains(musicList.get(i).track_displayName)) {
                            musicList.get(i).setFaverite(true);
                        } else {
                            musicList.get(i).setFaverite(false);
                        }
                    }
                }
                // The playable track is expected as song.mp3 inside the row's unzip directory.
                musicList.get(i).track_data = musicList.get(i).getUnZipPath() + File.separator + "song.mp3";
                if (new File(musicList.get(i).getZipCatchPath()).exists() || new File(musicList.get(i).getZipLocalPath()).exists()) {
                    musicList.get(i).isAvailableOffline = true;
                } else {
                    musicList.get(i).isAvailableOffline = false;
                }
            }
        }
    }

    /**
     * Same steps as loadFromCache, but always reads the "newRelease" cache whatever the category.
     */
    public final void loadNewRelease() {
        Logger.debug("EEE", "CategoryName = " + categoryName);
        String jsonData = ThemeFileStore.loadAssetThemeJson("newRelease");
        if (jsonData != null) {
            if (musicList == null) {
                musicList = new ArrayList<>();
            }
            musicList.clear();
            ArrayList<MusicData> parsed = audioPlayer.parseMusicList(jsonData);
            if (parsed != null) musicList.addAll(parsed);
            isLastPage = totalCount == -1 || musicList.size() == totalCount;
            loadingLayout.setVisibility(View.GONE);
            refreshAdapter();
        }
    }

    /**
     * Copies the rows into a new list, clears the old one and keeps the copy. A new adapter and a
     * new LinearLayoutManager are created on each call, so any earlier adapter loses this list.
     */
    public void refreshAdapter() {
        refreshOfflineStatus();
        ArrayList<MusicData> list = new ArrayList<>();
        for (int i = 0; i < musicList.size(); i++) {
            list.add(musicList.get(i));
        }
        Logger.debug("SongNativeAd", "before clear MusicData Size : " + musicList.size());
        musicList.clear();
        Logger.debug("SongNativeAd", "after clear MusicData Size : " + musicList.size());
        musicList = list;
        Logger.debug("SongNativeAd", "after add MusicData Size : " + musicList.size());
        songAdapter = new SongListAdapter3(musicList, context, this);
        songAdapter.setPlayingTrack(categoryName, position);
        recyclerView.setAdapter(songAdapter);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (layoutManager != null) {
                    // Records the last visible index per category name in MyApplication.indexMap.
                    MyApplication.indexMap.put(categoryName, layoutManager.findLastVisibleItemPosition());
                }
                // Load the next page once the last item is visible
                if (!isLoading) {
                    // Example: with totalCount 50 and 30 rows, loadMore runs once row 29 is fully
                    // visible, no load is pending and the category id is not -1.
                    if (!isLastPage) {
                        if (categoryId != -1) {
                            if (totalCount != musicList.size()) {
                                if (layoutManager != null) {
                                    if (layoutManager.findLastCompletelyVisibleItemPosition() == musicList.size() - 1) {
                                        loadMore();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Appends one page of themes to both caches, reloads the list from disk, inserts placeholders
     * and ends paging. A malformed body is logged and ends the pending load.
     */
    public final void appendThemes(JSONObject body) {
        if (body != null) {
            try {
                // Every one of these keys must be present; getString throws JSONException when one
                // is missing, and the outer catch then ends the pending load.
                String category_path = body.getString("category_path");
                String bundle_path = body.getString("bundle_path");
                String thumb_big_path = body.getString("thumb_big_path");
                String thumb_small_path = body.getString("thumb_small_path");
                String sound_path = body.getString("sound_path");
                JSONArray data = body.getJSONArray("data");
                // Only the first entry of data is read; its themes array holds the new page.
                JSONArray themes = data.getJSONObject(0).getJSONArray("themes");
                String savedJson = ThemeFileStore.loadAssetThemeJson(categoryName);
                String searchJson = ThemeFileStore.loadAssetThemeJson("searchlist");
                Logger.error("loadMoreData", "" + themes.length());
                JSONArray newJsonArray = new JSONArray(savedJson);
                JSONArray newJsonArraySearch = new JSONArray(searchJson);

                Logger.error("loadMoreData", "" + newJsonArray.length());
                for (int i = 0; i < themes.length(); i++) {
                    // jo_inside is the same object as themes.get(i), so the rewritten thumbnail
                    // URLs are what gets appended to both caches.
                    JSONObject jo_inside = themes.getJSONObject(i);

                    try {
                        String image_url_big = jo_inside.getString("Thumnail_Big");
                        String image_url_small = jo_inside.getString("Thumnail_Small");

                        // Thumbnail names arrive without their base path and get the matching
                        // prefix; a theme lacking either key keeps its values, is logged and is
                        // still appended.
                        jo_inside.put("Thumnail_Big", thumb_big_path + image_url_big);
                        jo_inside.put("Thumnail_Small", thumb_small_path + image_url_small);
                    } catch (Exception e) {
                        Logger.info("VVV", "E : " + e.getMessage());
                    }
                    newJsonArray.put(themes.get(i));
                    newJsonArraySearch.put(themes.get(i));

                }
                // Both caches are written before the category cache is reread, so the rows are
                // rebuilt from the saved file rather than from the response.
                ThemeFileStore.saveAssetJson(newJsonArray.toString(), categoryName);
                ThemeFileStore.saveAssetJson(newJsonArraySearch.toString(), "searchlist");

                String newJsonData = ThemeFileStore.loadAssetThemeJson(categoryName);
                Logger.error("loadMoreData", newJsonData);
                if (newJsonData != null) {
                    if (musicList != null) {
                        musicList.clear();
                    }
                    musicList = new ArrayList<>();
                    ArrayList<MusicData> parsed = audioPlayer.parseMusicList(newJsonData);
                    if (parsed != null) musicList.addAll(parsed);
                    refreshOfflineStatus();

                    // Insert Native Ad All..............
                    ArrayList<MusicData> list = new ArrayList<>();
                    // Adds a placeholder flagged with setEetraNative(true) after the songs at
                    // indexes 1, 16 and 32. Example: 40 songs give 43 rows with placeholders at
                    // positions 2, 18 and 35; fewer than two songs give none.
                    for (int i = 0; i < musicList.size(); i++) {
                        list.add(musicList.get(i));
                        MusicData m = null;
                        if (i == 1) {
                            m = new MusicData();
                            m.setEetraNative(true);
                            list.add(m);
                        } else if (i == 16) {
                            m = new MusicData();
                            m.setEetraNative(true);
                            list.add(m);
                        }
                        if (i == 32) {
                            m = new MusicData();
                            m.setEetraNative(true);
                            list.add(m);
                        }
                    }
                    Logger.debug("SongNativeAd", "before clear MusicData Size : " + musicList.size());
                    musicList.clear();
                    Logger.debug("SongNativeAd", "after clear MusicData Size : " + musicList.size());
                    musicList = list;
                    Logger.debug("SongNativeAd", "after add MusicData Size : " + musicList.size());
                    songAdapter.notifyDataSetChanged();

                    // Paging ends after this first appended page whatever totalCount is, and the
                    // pending load is cleared.
                    isLastPage = true;
                    isLoading = false;

                    // Insert END Native Ad All..............
                }
                Logger.error("newJsonArray", newJsonArray.toString());

            } catch (JSONException e) {
                // A malformed body only clears isLoading; isLastPage keeps its value.
                isLoading = false;
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored as the host activity; the network callbacks check it for null, and
        // markAsDownloaded casts it to MainActivity.
        this.context = getActivity();
    }
}
