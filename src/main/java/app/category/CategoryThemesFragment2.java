/*
 * Shows one category's themes in a two-column grid, filled lazily from theme JSON stored through
 * ThemeFileStore: the "newRelease" file (key "WhatsNew") for page 0, otherwise the file named
 * after the category (key "data"). Each theme is then marked as favorite from the database and as
 * available offline from files on disk. Scrolling to the end can request more themes from the
 * server; these are appended to the stored category and "searchlist" JSON, and the list is re-read
 * and redrawn. Outside download callbacks update the matching model's flags and any bound row's
 * views.
 */
package app.category;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import com.example.beely.drafdatabase.DBHelper;
import com.example.beely.model.CategoryModel;
import com.example.beely.model.OnlineThemeModel;
import com.example.beely.retrofit.APIClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.bundle.ThemeFileStore;
import app.log.DisplayUtils;
import app.log.Logger;
import app.particle.ThemeAdapter2;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lifecycle order matters: onAttach supplies context and dbHelper, and onCreateView finds the
 * views. Both must have run before onLazyLoad binds data, because the loading paths use all of
 * them.
 */
public class CategoryThemesFragment2 extends LazyFragment {

    private Context context;

    private GridLayoutManager gridLayoutManager;
    private ThemeAdapter2 adapter;
    private RecyclerView recyclerView;
    private DBHelper dbHelper;
    private RelativeLayout loadingLayout;
    /**
     * categoryId and themeCount come from arguments; categoryId -1 disables paging in the scroll
     * listener, and themeCount -1 marks the total as unknown.
     */
    int categoryId, themeCount, gridType;
    /**
     * Stays -1 when no arguments were set, which sends showThemes to the category path rather than
     * new releases.
     */
    private int page = -1;
    private String categoryName;
    /**
     * Rows indexed by the download callbacks and the scroll threshold; updateFavorites replaces it
     * with a new list built from themeList.
     */
    public ArrayList<OnlineThemeModel> themes = new ArrayList<>();
    /**
     * Themes as last parsed from stored JSON; its size is compared with themeCount to decide
     * whether a further page is requested.
     */
    private ArrayList<OnlineThemeModel> themeList = new ArrayList<>();
    /**
     * isLoading is true while a load-more request is pending. loadFailed is set by a network
     * failure and cleared by a successful response.
     */
    public boolean hasMoreThemes = true, isLoading = false, loadFailed = false;

    /**
     * Integer.parseInt throws NumberFormatException if the model's id or total-count string is not
     * a plain integer, so bad model data fails here rather than later.
     */
    public static CategoryThemesFragment2 newInstance(CategoryModel model, int position, int gridType) {
        CategoryThemesFragment2 f = new CategoryThemesFragment2();
        Bundle args = new Bundle();
        args.putString("CategoryName", model.getCat_Name());
        args.putInt("CategoryId", Integer.parseInt(model.getId()));
        args.putInt("CategoryThemeCount", Integer.parseInt(model.getThemes_total_count()));
        // The pager position becomes page in onCreate; position 0 selects the new-releases list.
        args.putInt("ThisPage", position);
        args.putInt("gridType", gridType);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            categoryName = getArguments().getString("CategoryName");
            categoryId = getArguments().getInt("CategoryId");
            themeCount = getArguments().getInt("CategoryThemeCount");
            page = getArguments().getInt("ThisPage");
            gridType = getArguments().getInt("gridType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only view lookups happen here; data binding waits for onLazyLoad, so loadingLayout stays
        // visible until a list is bound.
        View rootView = getLayoutInflater().inflate(R.layout.fragment_grid, container, false);
        loadingLayout = rootView.findViewById(R.id.rl_loading_pager);

        recyclerView = rootView.findViewById(R.id.rv_recycler_view);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void showThemes() {
        // New releases are reloaded each time page 0 is lazily loaded. Other pages read their
        // stored file only while themes is still empty, and otherwise rebind the list already
        // held.
        if (page == 0) {

            loadNewReleases();
        } else if (themes != null && themes.size() == 0) {
            loadOfflineCategory();
        } else {
            setupAdapter();
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLazyLoad() {
        showThemes();
    }


    /**
     * Load more
     */
    public void loadMoreThemes() {
        // Set before enqueueing so the scroll listener cannot start a second request while this
        // one is pending.
        isLoading = true;
        Logger.error("RetrofitResponce", "loadMore");
        APIClient.ApiInterface apiService = APIClient.createV4Client().create(APIClient.ApiInterface.class);
        Logger.error("CategoryId", " " + categoryId);
        String widget_caregory_id = "58";
        String api_type = "1";
        String theme_type = "186";

        // The three fixed strings and the category id as text are the request parameters; the call
        // runs asynchronously and both callbacks below run later.
        apiService.loadMoreList(widget_caregory_id, api_type, theme_type, categoryId + "").enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The callback can run after this screen no longer needs it; nothing is touched
                // when context was never set or isAdded() is false.
                if (context == null || !isAdded()) {
                    return;
                }
                if (response.isSuccessful()) {
                    try {
                        loadFailed = false;
                        // The Gson JsonObject is turned back into text so org.json can walk it. A
                        // null body becomes the text "null", which JSONObject rejects with
                        // JSONException, and that clears isLoading.
                        String json = new Gson().toJson(response.body());
                        JSONObject mJsonObject = new JSONObject(json);
                        appendMoreThemes(mJsonObject);
                        Logger.error("RetrofitResponce", mJsonObject.toString());
                    } catch (JSONException e) {
                        isLoading = false;
                        e.printStackTrace();
                    }
                } else {
                    // A non-2xx response only clears isLoading; hasMoreThemes and loadFailed stay
                    // as they were.
                    isLoading = false;
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (context == null || !isAdded()) {
                    return;
                }
                Toast.makeText(context, "No internet connection !!!", Toast.LENGTH_SHORT).show();
                isLoading = false;
                // With isLoading false and hasMoreThemes false, the scroll listener's condition
                // holds again, so the next scroll that reaches the end retries the request.
                hasMoreThemes = false;
                loadFailed = true;
                // Refreshes position themes.size(), one past the last theme, so whatever the
                // adapter shows there can react to loadFailed.
                adapter.notifyItemChanged(themes.size());
            }
        });
    }

    /*Load all themes*/
    private void loadOfflineCategory() {
        Logger.debug("WWW", "manageOfflineCatData() called");
        String json = ThemeFileStore.loadLyricalAnimationJson(categoryName);
        // With no stored file nothing changes, and loadingLayout stays visible.
        if (json != null) {
            themeList = new ArrayList<>();
            ArrayList<OnlineThemeModel> parsed = ThemeFileStore.parseOnlineThemesByBundle(json,"data");
            if (parsed != null) themeList.addAll(parsed);
            // For example, themeCount 40 with 20 stored themes gives false, which is what lets the
            // scroll listener request more. themeCount -1 or an exact match gives true, and no
            // request is made.
            hasMoreThemes = themeCount == -1 || themeList.size() == themeCount;
            updateFavorites();
            loadingLayout.setVisibility(View.GONE);
            setupAdapter();
        }
    }

    /**
     * Insets each grid cell so outer edges get full spacing and inner edges half. Two neighbouring
     * half gaps add up to one full gap between columns.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;

        public GridSpacingItemDecoration(int spacing, int spanCount) {
            this.spacing = spacing;
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every cell gets a bottom gap, and only the first row also gets a top gap, so all
            // rows are evenly separated.
            outRect.bottom = spacing;
            int position = parent.getChildAdapterPosition(view);
            // With spacing 4 and two spans, position 2 (2 % 2 == 0) gets left 4 and right 2, and
            // position 3 gets left 2 and right 4. With one span every position is a first column.
            if (spanCount <= 2) {
                if (position == 0 || position % spanCount == 0) {
                    outRect.left = spacing;
                    outRect.right = spacing / 2;
                } else {
                    outRect.left = spacing / 2;
                    outRect.right = spacing;
                }
            } else {
                if (position == 0 || position % spanCount == 0) {
                    outRect.left = spacing;
                    outRect.right = spacing / 2;
                } else if (position % spanCount == spanCount - 1) {
                    outRect.left = spacing / 2;
                    outRect.right = spacing;
                } else {
                    outRect.left = spacing / 2;
                    outRect.right = spacing / 2;
                }
            }

            // For example, with two spans positions 0 and 1 get top = spacing and position 2
            // onward gets 0.
            if (position < spanCount)
                outRect.top = spacing;
            else
                outRect.top = 0;
        }
    }

    /**
     * Scans all themes, because the removed theme may be off screen. Entries where isEetraNative()
     * is true are skipped, and the name match ignores case.
     */
    public void onOfflineRemoved(String theme) {
        if (gridLayoutManager != null && adapter != null && recyclerView != null) {
            for (int i = 0; i < themes.size(); i++) {
                if (i <= themes.size() - 1)
                    if (!themes.get(i).isEetraNative() && themes.get(i).getUniqueName().equalsIgnoreCase(theme)) {
                        themes.get(i).setDownloading(false);
                        themes.get(i).setAvailableOffline(false);
                        // The result is null when no bound view holder is at that position. Only
                        // the model flags change then, and the visible icons are left alone.
                        ThemeAdapter2.ThemeViewHolder holder = (ThemeAdapter2.ThemeViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                        if (holder != null) {
                            holder.downloadProgress.setVisibility(View.GONE);
                            holder.downloadMask.setVisibility(View.GONE);
                            holder.downloadIcon.setVisibility(View.VISIBLE);
                            holder.useThemeIcon.setVisibility(View.GONE);
                        }
                    }
            }
        }
    }

    /**
     * Same scan as onOfflineRemoved, but the matching theme ends marked offline-ready and its row
     * shows the use icon in place of the download icon.
     */
    public void onDownloadComplete(String theme) {
        if (gridLayoutManager != null && adapter != null && recyclerView != null) {
            for (int i = 0; i < themes.size(); i++) {
                if (i <= themes.size() - 1)
                    if (!themes.get(i).isEetraNative() && themes.get(i).getUniqueName().equalsIgnoreCase(theme)) {
                        themes.get(i).setDownloading(false);
                        themes.get(i).setAvailableOffline(true);
                        ThemeAdapter2.ThemeViewHolder holder = (ThemeAdapter2.ThemeViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                        if (holder != null) {
                            holder.downloadProgress.setVisibility(View.GONE);
                            holder.downloadMask.setVisibility(View.GONE);
                            holder.downloadIcon.setVisibility(View.GONE);
                            holder.useThemeIcon.setVisibility(View.VISIBLE);
                        }
                    }
            }
        }

    }

    /**
     * A theme counts as offline when either its cache-path zip or its local-path zip exists. Every
     * theme's flag is recomputed, so stale true values are cleared.
     */
    private void updateOfflineStatus() {
        for (int i = 0; i < themes.size(); i++) {
            File file = new File(themes.get(i).getZipCatchPath());
            File file2 = new File(themes.get(i).getZipLocalPath());
            if (file.exists() || file2.exists()) {
                themes.get(i).setAvailableOffline(true);
            } else {
                themes.get(i).setAvailableOffline(false);
            }
            Logger.debug("TTT", "isAvailableOffline : " + themes.get(i).isAvailableOffline());
        }
    }

    /*Load new releases*/
    private void loadNewReleases() {
        Logger.debug("EEE", "CategoryName = " + categoryName);
        // New releases are read from the stored "newRelease" JSON under the "WhatsNew" key, not
        // from categoryName.
        String json = ThemeFileStore.loadLyricalAnimationJson("newRelease");
        if (json != null) {

            themeList = new ArrayList<>();
            ArrayList<OnlineThemeModel> data = ThemeFileStore.parseOnlineThemesByBundle(json, "WhatsNew");
            // If parsing yields null, loadingLayout stays visible and no adapter is set.
            if (data != null) {
                Logger.debug("EEE", "NTRead!=null " + data.size());
                themeList.addAll(data);
                updateFavorites();
                loadingLayout.setVisibility(View.GONE);
                setupAdapter();
            }
        } else {
            // Shown when the stored new-releases JSON is missing; uses context, which onAttach
            // sets.
            Toast.makeText(context, context.getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
        }
    }

    /**Setting adapter*/
    private void setupAdapter() {
        Logger.debug("TTT", "settingAdapter() called");
        // With no themes nothing is bound, and no scroll listener is added.
        if (themes.size() == 0) {
            return;
        }
        updateOfflineStatus();
        Logger.debug("TTT", "settingAdapter -->> mMusicDatas Loop");


        gridLayoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // 2 dp is converted to pixels for the current density, and the span count of 2 matches the
        // layout manager above.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(DisplayUtils.dpToPx(context, 2), 2));

        // The adapter is given this fragment rather than a list.
        adapter = new ThemeAdapter2(context, CategoryThemesFragment2.this, 0);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                GridLayoutManager mLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                if (mLayoutManager != null) {
                    // Records the last visible position under this category's name in a shared
                    // application map on every scroll.
                    MyApplication.songIndexMap.put(categoryName, mLayoutManager.findLastVisibleItemPosition());
                }
                Logger.error("metchList", themeCount + "    " + themeList.size());
                // Request the next page once the last theme (or the loading row below it) is fully seen
                if (!isLoading && (!hasMoreThemes) && (categoryId) != -1 && themeCount != themeList.size()) {
                    if (mLayoutManager != null) {
                        // With 20 themes, a last fully visible position of 19 or more triggers the
                        // request, once the other conditions above also hold.
                        if (mLayoutManager.findLastCompletelyVisibleItemPosition() >= (themes.size() - 1)) {

                            loadMoreThemes();
                        }
                    }
                }
            }
        });
    }


    /**
     * Copies themeList into themes and marks the themes stored as favorites in the database.
     */
    private void updateFavorites() {
        try {
            // themes becomes a new list holding the same model objects as themeList, so flag
            // changes show in both. Any exception, for example dbHelper still null before onAttach, is
            // swallowed and leaves themes partly filled.
            themes = new ArrayList<>();
            themes.clear();
            // IDs stored under "statusId" in the database; a theme is marked favorite when its id
            // is in this list, and unmarked otherwise.
            ArrayList<Integer> data = dbHelper.getData("statusId");
            for (int i = 0; i < themeList.size(); i++) {
                themes.add(themeList.get(i));

                if (data.contains(themes.get(i).getId())) {
                    themes.get(i).setFavorite(true);
                    Logger.info("All Id", "All Id==>   " + themes.get(i).getId());

                } else {
                    themes.get(i).setFavorite(false);

                }
                Logger.info("Data Array", "Data Array==>" + new Gson().toJson(data));
                Logger.info("Favorite", "Array id==>" + new Gson().toJson(data) + "Theme ID==>" + themes.get(i).getId() + "Favorite ==>" + themes.get(i).isFavorite());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Unlike the other download callbacks, only the visible range is scanned. An off-screen
     * theme's model gets no progress update until a later call finds it on screen.
     */
    public void onDownloadProgress(String uniqueName, float partProgress) {
        if (gridLayoutManager != null && adapter != null) {
            int firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();

            if (firstVisibleItem != -1 && lastVisibleItem != -1) {
                if (recyclerView != null) {

                    for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                        // Keeps i a valid index into themes, because positions come from the
                        // layout manager rather than the list.
                        if (i <= themes.size() - 1)
                            if (!themes.get(i).isEetraNative() && themes.get(i).getUniqueName().equalsIgnoreCase(uniqueName)) {
                                themes.get(i).setDownloading(true);
                                themes.get(i).setAvailableOffline(false);
                                // Fractional progress is truncated, so 42.9 is stored as 42.
                                themes.get(i).setProgress((int) (partProgress));
                                ThemeAdapter2.ThemeViewHolder holder = (ThemeAdapter2.ThemeViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                                if (holder != null) {
                                    holder.downloadProgress.setVisibility(View.VISIBLE);
                                    holder.downloadProgress.setProgress(((int) partProgress));
                                    holder.downloadMask.setVisibility(View.VISIBLE);
                                    holder.downloadIcon.setVisibility(View.GONE);
                                    holder.useThemeIcon.setVisibility(View.GONE);
                                }
                            }
                    }
                }
            }
        }
    }

    /**
     * Resets the matching theme to downloading at progress 0 and shows the progress bar and mask
     * on its bound row, if there is one.
     */
    public void onDownloadStart(String uniqueName) {
        Logger.debug("BF", "onProgress() called AnimFileName = " + uniqueName);
        if (gridLayoutManager != null && adapter != null) {
            for (int i = 0; i < themes.size(); i++) {
                if (i <= themes.size() - 1)
                    if (!themes.get(i).isEetraNative() && themes.get(i).getUniqueName().equalsIgnoreCase(uniqueName)) {
                        themes.get(i).setDownloading(true);
                        themes.get(i).setAvailableOffline(false);
                        themes.get(i).setProgress(0);
                        ThemeAdapter2.ThemeViewHolder holder = (ThemeAdapter2.ThemeViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                        if (holder != null) {
                            holder.downloadProgress.setVisibility(View.VISIBLE);
                            holder.downloadProgress.setProgress(0f);
                            holder.downloadMask.setVisibility(View.VISIBLE);
                            holder.downloadIcon.setVisibility(View.GONE);
                            holder.useThemeIcon.setVisibility(View.GONE);
                        }
                    }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // dbHelper must exist before updateFavorites runs; without it updateFavorites fails inside
        // its catch block.
        this.dbHelper = new DBHelper(this.context);
    }

    private void appendMoreThemes(JSONObject results) {

        themes.size();
        if (results != null) {
            try {
                JSONObject dataprofile = results;
                // Each path is a prefix joined to the bare file names in every new theme.
                // getString throws JSONException if any key is missing, and that stops the whole
                // append.
                String category_path = dataprofile.getString("category_path");
                String bundle_path = dataprofile.getString("bundle_path");
                String thumb_big_path = dataprofile.getString("thumb_big_path");
                String thumb_small_path = dataprofile.getString("thumb_small_path");
                String sound_path = dataprofile.getString("sound_path");

                JSONArray data = dataprofile.getJSONArray("data");

                // Only the first element of "data" is read; its "themes" array holds the new page.
                JSONArray newJsonArray = data.getJSONObject(0).getJSONArray("themes");

                String categoryRawName = categoryName;
                String categorySearchName = "searchlist";
                String newThemesArrya = ThemeFileStore.loadLyricalAnimationJson(categoryRawName);
                String newSearchThemesArrya = ThemeFileStore.loadLyricalAnimationJson(categorySearchName);


                Logger.error("loadMoreData", newJsonArray.length() + "");

                // The stored category and search files must hold JSON array text. Anything else
                // throws JSONException, which only clears isLoading.
                JSONArray oldJsonArray = new JSONArray(newThemesArrya);
                JSONArray newSearchArray = new JSONArray(newSearchThemesArrya);

                Logger.error("loadMoreData", oldJsonArray.length() + "");
                for (int i = 0; i < newJsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) newJsonArray.getJSONObject(i);
                    String theme_bundle = jsonObject.getString("Theme_Bundle");
                    String thumnail_big = jsonObject.getString("Thumnail_Big");
                    String thumnail_small = jsonObject.getString("Thumnail_Small");
                    String sound_file = jsonObject.getString("SoundFile");
                    // Rewrites each file field in place to a full path, for example bundle_path
                    // "b/" and Theme_Bundle "x.zip" give "b/x.zip".
                    jsonObject.put("Theme_Bundle", bundle_path + theme_bundle);
                    jsonObject.put("Thumnail_Big", thumb_big_path + thumnail_big);
                    jsonObject.put("Thumnail_Small", thumb_small_path + thumnail_small);
                    jsonObject.put("SoundFile", sound_path + sound_file);
                    // get(i) returns the object just rewritten above, so both stored arrays
                    // receive the prefixed entry.
                    oldJsonArray.put(newJsonArray.get(i));
                    newSearchArray.put(newJsonArray.get(i));

                }

                Logger.error("loadMoreData", oldJsonArray.length() + "");

                // The file is written and then read back, so themeList is rebuilt from exactly
                // what was saved.
                ThemeFileStore.saveLyricalAnimationJson(oldJsonArray.toString(), categoryRawName);
                ThemeFileStore.saveLyricalAnimationJson(newSearchArray.toString(), categorySearchName);

                String newThemesArrya2 = ThemeFileStore.loadLyricalAnimationJson(categoryRawName);

                Logger.error("loadMoreData", newThemesArrya2);

                // isLoading is cleared only on this path or on JSONException; a null read-back
                // leaves it true, which blocks further scroll requests.
                if (newThemesArrya2 != null) {
                    if (themeList != null) {
                        themeList.clear();
                    }
                    themeList = new ArrayList<>();
                    ArrayList<OnlineThemeModel> parsed = ThemeFileStore.parseOnlineThemesByBundle(newThemesArrya2,"data");
                    if (parsed != null) themeList.addAll(parsed);
                    updateFavorites();
                    updateOfflineStatus();
                    // The whole data set is refreshed, because updateFavorites replaced themes
                    // with a new list that includes both old and new entries.
                    adapter.notifyDataSetChanged();

                    // hasMoreThemes true makes the scroll listener's condition false, so no
                    // further page is requested until hasMoreThemes becomes false again.
                    hasMoreThemes = true;
                    isLoading = false;


                    Logger.error("afterAddData", themes.size() + "");

                }

                Logger.error("newJsonArray", oldJsonArray.toString() + "");

            } catch (JSONException e) {
                isLoading = false;
                e.printStackTrace();
            }
        }
    }
}
