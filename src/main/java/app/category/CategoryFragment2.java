/*
 * Shows one category's themes in a two-column grid, loaded when the lazy fragment asks for it.
 * Page 0 reads the stored new-release file and any other page reads the stored JSON file for the
 * category name; parsed items go into loadedThemes, are copied into themes with favorite flags
 * from DBHelper, and each is flagged available offline if one of its zip paths exists on disk.
 * Scrolling records the last visible position and may call loadMore, whose Retrofit callback
 * extends the stored category and search lists, re-reads them and refreshes the adapter. The
 * public flags isLoading, canLoadMore and loadFailed are shared by the scroll listener and the
 * callbacks. Download-state methods find themes by unique name and update both the model and any
 * bound row.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import com.example.beely.drafdatabase.DBHelper;
import com.example.beely.model.CategoryModel;
import com.example.beely.model.OnlineThemeModel;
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

import app.bundle.ThemeFileStore;
import app.log.DisplayUtils;
import app.log.Logger;
import app.particle.ThemeAdapter3;

public class CategoryFragment2 extends LazyFragment {
    Context context;
    /**
     * categoryThemeCount is the expected total passed to newInstance; loadOfflineCategory treats
     * -1 as a special case.
     */
    private int categoryId, categoryThemeCount;
    /**
     * Stays -1 until arguments are read; 0 selects the new-release path in loadContent.
     */
    private int page = -1;
    private String categoryName;
    private RelativeLayout loadingLayout;
    private RecyclerView recyclerView;
    /**
     * Rebuilt as a new list by markFavorites, so a reference to an earlier list is not updated
     * afterwards.
     */
    public ArrayList<OnlineThemeModel> themes = new ArrayList<>();
    /**
     * Parsed themes before favorite marking; themes holds the same model objects.
     */
    private ArrayList<OnlineThemeModel> loadedThemes = new ArrayList<>();
    private DBHelper dbHelper;
    private GridLayoutManager gridLayoutManager;
    private ThemeAdapter3 adapter;
    public boolean canLoadMore = true, isLoading = false, loadFailed = false;

    /**
     * The category id and theme count are parsed with Integer.parseInt, so a non-numeric value
     * throws NumberFormatException here, before the fragment exists.
     */
    public static CategoryFragment2 newInstance(CategoryModel categoryModel, int page, int gridType) {
        CategoryFragment2 mCategoryFragment = new CategoryFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("CategoryName", categoryModel.getCat_Name());
        bundle.putInt("CategoryId", Integer.parseInt(categoryModel.getId()));
        bundle.putInt("CategoryThemeCount",Integer.parseInt(categoryModel.getThemes_total_count()));
        bundle.putInt("ThisPage", page);
        bundle.putInt("gridType", gridType);
        mCategoryFragment.setArguments(bundle);
        return mCategoryFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, page stays -1 and categoryId stays 0, so loadContent takes the
        // stored-category path.
        if (getArguments() != null) {
            categoryName = getArguments().getString("CategoryName");
            categoryId = getArguments().getInt("CategoryId");
            categoryThemeCount = getArguments().getInt("CategoryThemeCount");
            page = getArguments().getInt("ThisPage");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.fragment_grid, container, false);
        loadingLayout = (RelativeLayout) view.findViewById(R.id.rl_loading_pager);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_recycler_view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onLazyLoad() {
        loadContent();
    }

    /**
     * The last branch runs when themes already has items, for example after the view is recreated:
     * the grid is rebuilt from memory and nothing is read again.
     */
    private void loadContent() {
        if (page == 0) {
            loadNewReleaseThemes();
        } else if (themes != null && themes.size() == 0) {
            loadOfflineCategory();
        } else {
            setupAdapter();
            loadingLayout.setVisibility(View.GONE);
        }
    }

    private void loadOfflineCategory() {
        Logger.debug("WWW", "manageOfflineCatData() called");
        String dataJson = ThemeFileStore.loadVideoStoryJsonFile(categoryName);
        // With no stored file, nothing is parsed and the loading layout stays visible.
        if (dataJson != null) {
            loadedThemes = new ArrayList<>();
            ArrayList<OnlineThemeModel> parsed = ThemeFileStore.parseOnlineThemesByBundle(dataJson, "data");
            if (parsed != null) loadedThemes.addAll(parsed);

            // A count of -1 sets canLoadMore to true directly; otherwise it is true only when the
            // stored file already holds the full total.
            if (categoryThemeCount == -1){
                canLoadMore = true;
            } else {
                // Example: total 40 with 40 stored gives true; total 40 with 20 stored gives
                // false, which together with the size check in the scroll listener lets scrolling
                // to the end fetch more.
                canLoadMore = loadedThemes.size() == categoryThemeCount;
            }

            // markFavorites must run before setupAdapter, which returns at once while themes is
            // empty.
            markFavorites();
            loadingLayout.setVisibility(View.GONE);
            setupAdapter();
        }
    }

    private void loadNewReleaseThemes() {
        Logger.debug("EEE", "CategoryName = " + categoryName);
        String dataJson = ThemeFileStore.loadVideoStoryJsonFile("newRelease");
        // The toast reads context, which is set only in onAttach.
        if (dataJson != null) {
            loadedThemes = new ArrayList<>();
            ArrayList<OnlineThemeModel> nTd = ThemeFileStore.parseOnlineThemesByBundle(dataJson, "WhatsNew");
            // If parsing gives null, the loading layout stays visible and no adapter is set.
            if (nTd != null) {
                Logger.debug("EEE", "NTRead!=null");
                loadedThemes.addAll(nTd);
                markFavorites();
                loadingLayout.setVisibility(View.GONE);
                setupAdapter();
            }
        } else {
            Toast.makeText(context, context.getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
        }
    }

    private void markFavorites() {
        // Any exception, such as dbHelper still null before onAttach, leaves themes holding only
        // the items copied so far.
        try {
            themes = new ArrayList<>();
            themes.clear();
            ArrayList<Integer> favoritesList = dbHelper.getData("videoId");
            for (int i = 0; i < loadedThemes.size(); i++) {
                themes.add(loadedThemes.get(i));
                // A theme is a favorite when its id is in the list DBHelper returns for "videoId";
                // every other theme is cleared, so stale flags do not survive.
                if (favoritesList.contains(themes.get(i).getId())) {
                    themes.get(i).setFavorite(true);
                } else {
                    themes.get(i).setFavorite(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupAdapter() {
        Logger.debug("TTT", "settingAdapter() called");
        // With no themes, no layout manager or adapter is set; the download-state methods then do
        // nothing because they check for null.
        if (themes.size() == 0) return;

        // Offline flags are computed before the adapter is created.
        updateAvailableOffline();
        Logger.debug("TTT", "settingAdapter -->> mMusicDatas Loop");
        gridLayoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Each call adds another decoration and scroll listener to the same RecyclerView.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(DisplayUtils.dpToPx(context, 2.0f), 2));
        // The adapter gets this fragment rather than a list.
        adapter = new ThemeAdapter3(context, this, 0);

        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // GridLayoutManager extends LinearLayoutManager, so the visible-position queries
                // below work on the grid.
                LinearLayoutManager linearLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                if (linearLayoutManager != null) {
                    int visiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                    // Saves the last visible position under the category name in
                    // MyApplication.imageIndexMap.
                    MyApplication.imageIndexMap.put(categoryName, visiblePosition);
                }

                Logger.error("metchList", categoryThemeCount +  "    " + loadedThemes.size());
                // A fetch starts only when no request is in flight, canLoadMore is false, the
                // category id is not -1, the stored count differs from the expected total, and
                // the last completely visible row is the last theme's or the loading row below it.
                if (!isLoading && !canLoadMore) {
                    if (categoryId != -1 && categoryThemeCount != loadedThemes.size() ){
                        if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() >= themes.size() - 1) {
                            loadMore();
                        }
                    }
                }
            }
        });

        try {
            recyclerView.scrollToPosition(0);
        } catch (Exception e) {
            recyclerView.scrollToPosition(0);
            e.printStackTrace();
        }
    }

    public void loadMore() {
        // Set before the request so scroll events during the call do not start a second fetch.
        isLoading = true;
        Logger.error("RetrofitResponce", "loadMore");
        APIClient.ApiInterface apiService =  APIClient.createV4Client().create(APIClient.ApiInterface.class);
        Logger.error("CategoryId"," "+categoryId);
        // Fixed string arguments are sent with the category id as a string.
        Call<JsonObject> call = apiService.loadMoreList("61","1","191",""+categoryId);

            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // If the fragment is detached or has no context, the response is ignored and
                    // the flags are left as they are.
                    if (context != null && isAdded()) {
                        if (response.isSuccessful()) {
                            try {
                                loadFailed = false;
                                // The Gson body is serialized again and parsed into an org.json
                                // object for appendThemes.
                                JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                                appendThemes(jsonObject);
                                Logger.error("RetrofitResponce", jsonObject.toString());
                            } catch (JSONException e) {
                                isLoading = false;
                                e.printStackTrace();
                            }

                        } else {
                            // An unsuccessful HTTP status only clears isLoading; canLoadMore and
                            // loadFailed are left unchanged.
                            isLoading = false;
                        }
                    }
                }
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    if (context != null && isAdded()) {
                        Toast.makeText(context, "No internet connection !!!", Toast.LENGTH_SHORT).show();
                        isLoading = false;
                        canLoadMore = false;
                        loadFailed = true;
                        // Refreshes the position just past the last theme, for example position 20
                        // with 20 themes.
                        adapter.notifyItemChanged(themes.size());
                    }
                }
            });
        }

    private void appendThemes(JSONObject jsonObject) {
        int previousDataSize = themes.size();
        if (jsonObject != null ) {
            try {
                // Each getString or getJSONArray throws JSONException when its key is missing; the
                // catch below then clears isLoading and nothing is saved.
                String categoryPath = jsonObject.getString("category_path");
                String bundlePath = jsonObject.getString("bundle_path");
                String thumbBigPath = jsonObject.getString("thumb_big_path");
                String thumbSmallPath = jsonObject.getString("thumb_small_path");
                String soundPath = jsonObject.getString("sound_path");
                JSONArray dataArray = jsonObject.getJSONArray("data");
                // Only the themes array of the first element of "data" is read.
                JSONObject innerObject = dataArray.getJSONObject(0);
                JSONArray themesArray = innerObject.getJSONArray("themes");

                String jsonFile = ThemeFileStore.loadVideoStoryJson(categoryName);
                String jsonSearchFile = ThemeFileStore.loadVideoStoryJson("searchlist");


                Logger.error("loadMoreData",""+themesArray.length());
                // Both stored files must parse as JSON arrays, or a JSONException ends the method
                // before anything is written.
                JSONArray newJsonArray = new JSONArray(jsonFile);

                JSONArray searchArray = new JSONArray(jsonSearchFile);

                Logger.error("loadMoreData", "" + newJsonArray.length());

                // Prefix each theme's file names with the server paths and append it to the stored lists
                for (int i = 0; i < themesArray.length(); i++) {

                    JSONObject jsonObject1 = themesArray.getJSONObject(i);
                    String Theme_Bundle = jsonObject1.getString("Theme_Bundle");
                    String Thumnail_Big = jsonObject1.getString("Thumnail_Big");
                    String Thumnail_Small = jsonObject1.getString("Thumnail_Small");
                    String SoundFile = jsonObject1.getString("SoundFile");
                    // put changes jsonObject1 in place, and themesArray.get(i) returns that same
                    // object, so the prefixed values are what get appended. Example: bundle path
                    // "p/" and Theme_Bundle "a.zip" give "p/a.zip".
                    jsonObject1.put("Theme_Bundle", bundlePath+Theme_Bundle);
                    jsonObject1.put("Thumnail_Big", thumbBigPath+Thumnail_Big);
                    jsonObject1.put("Thumnail_Small", thumbSmallPath+Thumnail_Small);
                    jsonObject1.put("SoundFile", soundPath+SoundFile);

                    newJsonArray.put(themesArray.get(i));
                    searchArray.put(themesArray.get(i));

                }

                Logger.error("loadMoreData", "" + newJsonArray.length());

                // Both files are written before the category file is read back, so the reload
                // includes the new themes.
                ThemeFileStore.saveVideoStoryJson(newJsonArray.toString(), categoryName);
                ThemeFileStore.saveVideoStoryJson(searchArray.toString(),"searchlist");

                String dataJson = ThemeFileStore.loadVideoStoryJson(categoryName);

                Logger.error("loadMoreData",dataJson);

                if (dataJson != null) {

                    if (loadedThemes!= null){
                        loadedThemes.clear();
                    }

                    // loadedThemes is replaced by the full reparsed list, not extended, so the
                    // reload must include the older themes.
                    loadedThemes = new ArrayList<>();
                    ArrayList<OnlineThemeModel> parsed = ThemeFileStore.parseOnlineThemesByBundle(dataJson, "data");
                    if (parsed != null) loadedThemes.addAll(parsed);
                    // Order matters: markFavorites rebuilds themes, updateAvailableOffline then
                    // flags that new list, and only then is the adapter told to redraw.
                    markFavorites();
                    updateAvailableOffline();
                    adapter.notifyDataSetChanged();

                    // Both flags are reset only when the reread file is not null.
                    canLoadMore = true;
                    isLoading = false;
                    Logger.error("afterAddData", "" + themes.size());
                }

                Logger.error("newJsonArray", newJsonArray.toString());
            } catch (JSONException e) {
                isLoading = false;
                e.printStackTrace();
            }
        }
    }

    /**
     * Every theme is checked again on each call, so a zip deleted from disk clears the flag.
     */
    private void updateAvailableOffline() {
        for (int i = 0; i < themes.size(); i++) {
            String zipCachePath = themes.get(i).getZipCatchPath();
            String zipLocalPath = themes.get(i).getZipLocalPath();
            File file = new File(zipCachePath);
            File file1 = new File(zipLocalPath);
            // A theme counts as offline when either its cache zip or its local zip exists.
            if (file.exists() || file1.exists()) {
                themes.get(i).setAvailableOffline(true);
            } else {
                themes.get(i).setAvailableOffline(false);
            }
            Logger.debug("TTT", "isAvailableOffline : " + themes.get(i).isAvailableOffline());
        }
    }

    /**
     * Scans every theme, not only visible rows; matches on unique name ignoring case and skips
     * entries where isEetraNative is true.
     */
    public void markDownloading(String animFileName) {
        Logger.debug("BF", "onProgress() called AnimFileName = " + animFileName);
        if (gridLayoutManager != null && adapter != null) {
            for (int i = 0; i < themes.size(); i++) {
                if (i <= themes.size() - 1) {
                    if (!themes.get(i).isEetraNative()) {
                        if (themes.get(i).getUniqueName().equalsIgnoreCase(animFileName)) {
                            // Model flags are set for every match, so the state is kept even when
                            // no row holder is currently bound.
                            themes.get(i).setDownloading(true);
                            themes.get(i).setAvailableOffline(false);
                            themes.get(i).setProgress(0);
                            // findViewHolderForAdapterPosition returns null for rows that are not
                            // laid out, so only on-screen rows are redrawn here.
                            ThemeAdapter3.ThemeViewHolder holder = (ThemeAdapter3.ThemeViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                            if (holder != null) {
                                holder.downloadProgress.setVisibility(View.VISIBLE);
                                holder.downloadProgress.setProgress(0.0f);
                                holder.downloadMask.setVisibility(View.VISIBLE);
                                holder.downloadIcon.setVisibility(View.GONE);
                                holder.useThemeButton.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }

        }
    }

    public void updateDownloadProgress(String animFileName, float progress) {
        if (gridLayoutManager != null && adapter != null) {
            // Only the first to last visible positions are touched. If either is -1 nothing is updated,
            // and rows outside that range keep their previous progress value.
            int firstVisiblePosition = gridLayoutManager.findFirstVisibleItemPosition();
            int lastVisiblePosition = gridLayoutManager.findLastVisibleItemPosition();
            if (firstVisiblePosition != -1 && lastVisiblePosition != -1 && recyclerView != null) {
                for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                    // Guards against visible positions past the last theme, such as the row after
                    // the list.
                    if (i <= themes.size() - 1) {
                        if (!themes.get(i).isEetraNative()) {
                            if (themes.get(i).getUniqueName().equalsIgnoreCase(animFileName)) {
                                themes.get(i).setDownloading(true);
                                themes.get(i).setAvailableOffline(false);
                                // The float progress is truncated by the int cast, for example
                                // 42.9 becomes 42.
                                themes.get(i).setProgress((int) progress);
                                ThemeAdapter3.ThemeViewHolder holder = (ThemeAdapter3.ThemeViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                                if (holder != null) {
                                    holder.downloadProgress.setVisibility(View.VISIBLE);
                                    holder.downloadProgress.setProgress((int) progress);
                                    holder.downloadMask.setVisibility(View.VISIBLE);
                                    holder.downloadIcon.setVisibility(View.GONE);
                                    holder.useThemeButton.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Called when a theme's file is ready: downloading stops, the theme is offline, and its row
     * shows the use button in place of the progress views.
     */
    public void markAvailableOffline(String animFileName) {
        if (gridLayoutManager != null && adapter != null && recyclerView != null) {
            for (int i = 0; i < themes.size(); i++) {
                if (i <= themes.size() - 1) {
                    if (!themes.get(i).isEetraNative()) {
                        if (themes.get(i).getUniqueName().equalsIgnoreCase(animFileName)) {
                            themes.get(i).setDownloading(false);
                            themes.get(i).setAvailableOffline(true);
                            ThemeAdapter3.ThemeViewHolder holder = (ThemeAdapter3.ThemeViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                            if (holder != null) {
                                holder.downloadProgress.setVisibility(View.GONE);
                                holder.downloadMask.setVisibility(View.GONE);
                                holder.downloadIcon.setVisibility(View.GONE);
                                holder.useThemeButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Resets a matching theme to not downloaded: progress and mask are hidden and the download
     * icon shows again.
     */
    public void markUnavailableOffline(String animFileName) {
        if (gridLayoutManager != null && adapter != null && recyclerView != null) {
            for (int i = 0; i < themes.size(); i++) {
                if (i <= themes.size() - 1) {
                    if (!themes.get(i).isEetraNative()) {
                        if (themes.get(i).getUniqueName().equalsIgnoreCase(animFileName)) {
                            themes.get(i).setDownloading(false);
                            themes.get(i).setAvailableOffline(false);
                            ThemeAdapter3.ThemeViewHolder holder = (ThemeAdapter3.ThemeViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                            if (holder != null) {
                                holder.downloadProgress.setVisibility(View.GONE);
                                holder.downloadMask.setVisibility(View.GONE);
                                holder.downloadIcon.setVisibility(View.VISIBLE);
                                holder.useThemeButton.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets context and dbHelper, which the loading and favorite-marking methods read, so attaching
     * must come before onLazyLoad loads data.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        dbHelper = new DBHelper(this.context);
    }

    /**
     * Spaces grid items so outer edges get full spacing and each inner gap gets two halves that
     * add up to the full spacing.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;

        GridSpacingItemDecoration(int spacing, int spanCount) {
            this.spacing = spacing;
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every item gets full spacing below it.
            outRect.bottom = spacing;

            // getChildAdapterPosition can return -1 (NO_POSITION); -1 % spanCount is -1 in Java,
            // so such a view takes the non-first-column branch.
            int position = parent.getChildAdapterPosition(view); // item position
            // With spacing 4 and two columns, position 2 gets left 4 and right 2, and position 3
            // gets left 2 and right 4, so the middle gap is 2 + 2 = 4.
            if (spanCount <= 2) {
                if (position == 0 || position % spanCount == 0) { // first column
                    outRect.left = spacing;
                    outRect.right = spacing / 2;
                } else {
                    outRect.left = spacing / 2;
                    outRect.right = spacing;
                }
            } else {
                if (position == 0 || position % spanCount == 0) { // first column
                    outRect.left = spacing;
                    outRect.right = spacing / 2;
                } else {
                    // Example with three columns: position 5 gives column 2, the last column, so
                    // it gets left half and right full.
                    int columnNumber = position % spanCount;
                    if (columnNumber == spanCount - 1) { // last column
                        outRect.left = spacing / 2;
                        outRect.right = spacing;
                    } else { // centered column
                        outRect.left = spacing / 2;
                        outRect.right = spacing / 2;
                    }
                }
            }

            // Only the first row, positions 0 to spanCount - 1, gets top spacing; later rows rely
            // on the bottom spacing of the row above.
            outRect.top = position < spanCount ? spacing : 0; // top edge
        }
    }
}
