/*
 * Shows one category of slideshow themes as a two-column grid, loading its data only when the base
 * class calls onLazyLoad. Themes come from JSON saved through ThemeFileStore: page 0 reads the
 * "newRelease" set, other pages read the file named after the category, and both are copied from
 * allThemes into themes with favorite flags taken from DBHelper. Scrolling near the end requests
 * the next page over Retrofit, appends it to the saved category and "searchlist" JSON, and
 * re-reads the category file. Download callbacks find themes by unique name and update both the
 * model and any bound view holder. The layout manager and adapter exist only after setupAdapter
 * runs with a non-empty list, so the download methods return early until then.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bundle.ThemeFileStore;
import app.log.DisplayUtils;
import app.log.Logger;
import app.particle.ThemeAdapter6;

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

public class ThemeGridFragment extends LazyFragment {
    public String categoryName;
    public DBHelper dbHelper;
    /**
     * thisPage starts at -1 while categoryId, gridType and categoryThemeCount stay 0 until
     * onCreate reads the arguments.
     */
    public int categoryId, thisPage = -1, gridType, categoryThemeCount;
    public Context context;
    /**
     * themes is the list the offline, download and paging code walks and indexes by adapter
     * position; markFavorites rebuilds it from allThemes, the parsed source.
     */
    public ArrayList<OnlineThemeModel> themes = new ArrayList<>();
    public ThemeAdapter6 adapter;
    public RecyclerView recyclerView;
    public RelativeLayout loadingView;
    public GridLayoutManager gridLayoutManager;

    public ArrayList<OnlineThemeModel> allThemes = new ArrayList<>();
    /**
     * isLoading keeps a second loadMore from starting while one is in flight; hasMoreData is set
     * by loadOfflineCategory, parseLoadMoreResponse and onFailure and is read by the scroll
     * listener.
     */
    public boolean hasMoreData = true;

    public boolean isLoading = false;
    public boolean isInternetError = false;


    /**
     * Integer.parseInt throws NumberFormatException when the id or total count is not a decimal
     * integer; the argument keys must match the ones onCreate reads.
     */
    public static ThemeGridFragment newInstance(CategoryModel categoryName, int thisPage, int gridType) {
        ThemeGridFragment fragment = new ThemeGridFragment();
        Bundle args = new Bundle();
        args.putString("CategoryName", categoryName.getCat_Name());
        args.putInt("CategoryId", Integer.parseInt(categoryName.getId()));
        args.putInt("CategoryThemeCount", Integer.parseInt(categoryName.getThemes_total_count()));
        args.putInt("ThisPage", thisPage);
        args.putInt("gridType", gridType);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            categoryName = getArguments().getString("CategoryName");
            categoryId = getArguments().getInt("CategoryId");
            categoryThemeCount = getArguments().getInt("CategoryThemeCount");
            thisPage = getArguments().getInt("ThisPage");
            gridType = getArguments().getInt("gridType");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = this.getLayoutInflater().inflate(R.layout.fragment_grid, container, false);
        loadingView = view.findViewById(R.id.rl_loading_pager);
        recyclerView = view.findViewById(R.id.rv_recycler_view);
        recyclerView.setHasFixedSize(true);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onLazyLoad() {
        loadData();
    }

    /**
     * Page 0 always reloads the new-release set; on other pages the first call finds themes empty
     * and reads the saved category, and later calls, with themes already filled, only rebuild the
     * adapter and hide the loading view.
     */
    public final void loadData() {
        if (thisPage == 0) {
            loadNewRelease();
        } else if (themes != null && themes.size() == 0) {
            loadOfflineCategory();
        } else {
            setupAdapter();
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Copies allThemes' elements into a fresh themes list in the same order, so index i in both
     * refers to the same OnlineThemeModel, and flags each one whose id is among the ids DBHelper
     * returns for "slideShowId". Any exception is printed and leaves themes holding only the
     * entries added before it.
     */
    public final void markFavorites() {
        try {
            themes = new ArrayList<>();
            themes.clear();
            ArrayList<Integer> favSlideshowListIDs = dbHelper.getData("slideShowId");
            for (int i = 0; i < allThemes.size(); i++) {
                themes.add(allThemes.get(i));
                if (favSlideshowListIDs.contains(themes.get(i).getId())) {
                    themes.get(i).setFavorite(true);
                } else {
                    themes.get(i).setFavorite(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void loadMore() {


        // Set before the request so scroll events that arrive while it runs do not send another.
        isLoading = true;
        Logger.error("RetrofitResponce", "loadMore");

        APIClient.ApiInterface apiService = APIClient.createV4Client().create(APIClient.ApiInterface.class);
        String catId = String.valueOf(categoryId);
        Logger.error("CategoryId", " " + catId);
        // The category id is sent as the last argument, as a string.
        Call<JsonObject> call = apiService.loadMoreList("59", "1", "187", "" + catId);


        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                // Responses are dropped when context is null or isAdded() returns false, so no view is
                // touched after the fragment has gone.
                if (context != null && isAdded()) {

                    if (response.isSuccessful()) {
                        try {
                            isInternetError = false;
                            Gson gson = new Gson();
                            // The Gson body is written back to a string and parsed into an
                            // org.json JSONObject, the type parseLoadMoreResponse reads.
                            String json = gson.toJson(response.body());
                            JSONObject jsonObject = new JSONObject(json);
                            parseLoadMoreResponse(jsonObject);
                            Logger.error("RetrofitResponce", jsonObject.toString());

                        } catch (JSONException e) {
                            isLoading = false;
                            e.printStackTrace();
                        }
                    } else {
                        // A non-success response only clears isLoading, so a later scroll can try
                        // again; hasMoreData is left unchanged.
                        isLoading = false;
                    }

                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                if (context != null && isAdded()) {
                    // On failure the flags become isLoading false, hasMoreData false and
                    // isInternetError true, and the adapter is asked to rebind position
                    // themes.size(), one past the last theme.
                    Toast.makeText(context, "No internet connection !!!", Toast.LENGTH_SHORT).show();
                    isLoading = false;
                    hasMoreData = false;
                    isInternetError = true;
                    adapter.notifyItemChanged(themes.size());
                }
            }
        });
    }

    /**
     * When nothing is saved under the category name the method returns with the loading view still
     * showing and no adapter built.
     */
    public final void loadOfflineCategory() {
        Logger.debug("WWW", "manageOfflineCatData() called");
        String jsonString = ThemeFileStore.loadSlideshowJson(categoryName);
        if (jsonString != null) {
            allThemes = new ArrayList<>();
            ArrayList<OnlineThemeModel> parsed = ThemeFileStore.parseOnlineThemesByBundle(jsonString, "data");
            if (parsed != null) allThemes.addAll(parsed);

            // For example a stored count of 40 with 40 parsed themes, or a count of -1, gives
            // true; 30 of 40 gives false, which lets the scroll listener request more.
            hasMoreData = categoryThemeCount == -1 || allThemes.size() == categoryThemeCount;

            markFavorites();
            loadingView.setVisibility(View.GONE);
            setupAdapter();
        }


    }


    /**
     * Marks every non-native theme whose unique name matches fileName, ignoring case, as
     * downloaded and offline, and swaps its row to the use button. Returns early until
     * setupAdapter has created the layout manager and adapter.
     */
    public void markDownloaded(String fileName) {
        if (gridLayoutManager == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        if (recyclerView == null) {
            return;
        }
        for (int i = 0; i < themes.size(); i++) {
            if (i <= themes.size() - 1) {
                if (!themes.get(i).isEetraNative()) {
                    if (themes.get(i).getUniqueName().equalsIgnoreCase(fileName)) {
                        themes.get(i).setDownloading(false);
                        themes.get(i).setAvailableOffline(true);
                        // findViewHolderForAdapterPosition returns null for rows not currently
                        // laid out; those rows keep only the model change.
                        ThemeAdapter6.ThemeViewHolder holder = (ThemeAdapter6.ThemeViewHolder)
                                recyclerView.findViewHolderForAdapterPosition(i);
                        if (holder != null) {
                            holder.progressView.setVisibility(View.GONE);
                            holder.downloadMask.setVisibility(View.GONE);
                            holder.downloadButton.setVisibility(View.GONE);
                            holder.useThemeButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirror of markDownloaded: matching themes become not downloading and not offline, and a
     * bound row shows the download button again instead of the use button.
     */
    public void markNotDownloaded(String fileName) {
        if (gridLayoutManager == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        if (recyclerView == null) {
            return;
        }

        for (int i = 0; i < themes.size(); i++) {
            if (i <= themes.size() - 1) {
                if (!themes.get(i).isEetraNative()) {
                    if (themes.get(i).getUniqueName().equalsIgnoreCase(fileName)) {
                        themes.get(i).setDownloading(false);
                        themes.get(i).setAvailableOffline(false);
                        ThemeAdapter6.ThemeViewHolder holder = (ThemeAdapter6.ThemeViewHolder)
                                recyclerView.findViewHolderForAdapterPosition(i);
                        if (holder != null) {
                            holder.progressView.setVisibility(View.GONE);
                            holder.downloadMask.setVisibility(View.GONE);
                            holder.downloadButton.setVisibility(View.VISIBLE);
                            holder.useThemeButton.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }


    /**
     * A theme counts as offline when a file exists at either its zip cache path or its zip local
     * path; every theme in themes is rechecked.
     */
    public final void refreshOfflineStatus() {
        for (int i = 0; i < themes.size(); i++) {
            if (new File(themes.get(i).getZipCatchPath()).exists()
                    || new File(themes.get(i).getZipLocalPath()).exists()) {
                themes.get(i).setAvailableOffline(true);
            } else {
                themes.get(i).setAvailableOffline(false);
            }
            Logger.debug("TTT", "isAvailableOffline : " + themes.get(i).isAvailableOffline());
        }
    }


    /**
     * Reads the saved new-release JSON under the "WhatsNew" key. With no saved file a toast is
     * shown; with a file that parses to null the loading view stays up and no adapter is built.
     */
    public final void loadNewRelease() {
        Logger.debug("EEE", "CategoryName = " + categoryName);
        String jsonString = ThemeFileStore.loadSlideshowJson("newRelease");

        if (jsonString != null) {
            allThemes = new ArrayList<>();
            ArrayList<OnlineThemeModel> allNewReleaseThemes = ThemeFileStore.parseOnlineThemesByBundle(jsonString, "WhatsNew");
            if (allNewReleaseThemes != null) {
                Logger.debug("EEE", "NTRead!=null");
                allThemes.addAll(allNewReleaseThemes);
                markFavorites();
                loadingView.setVisibility(View.GONE);
                setupAdapter();
            }
        } else {
            Toast.makeText(context, context.getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Returns without touching the grid when themes is empty, which leaves gridLayoutManager and
     * adapter as they were, null on a first call. Otherwise offline flags are refreshed before the
     * adapter is created, so rows bind with current file state.
     */
    public final void setupAdapter() {
        Logger.debug("TTT", "settingAdapter() called");
        if (themes.size() == 0) {
            return;
        }
        refreshOfflineStatus();
        Logger.debug("TTT", "settingAdapter -->> mMusicDatas Loop");
        // Two spans; the decoration below gets 2dp converted to pixels for this context and the
        // same span count of 2.
        gridLayoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(DisplayUtils.dpToPx(context, 2.0F), 2));
        adapter = new ThemeAdapter6(context, this, 0);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                GridLayoutManager mLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

                if (mLayoutManager != null) {
                    // Stores the last visible position per category name in the shared videoIndexMap.
                    MyApplication.videoIndexMap.put(categoryName, mLayoutManager.findLastVisibleItemPosition());
                }

                Logger.error("metchList", categoryThemeCount + "    " + allThemes.size());

                // Requests the next page once the last theme (or the loading row below it) is fully seen
                if (!isLoading && !hasMoreData && categoryId != -1 && categoryThemeCount != allThemes.size()) {
                    // With 30 themes this fires once position 29 or any later position is fully
                    // visible, provided the conditions above hold: no request in flight,
                    // hasMoreData false, a category id other than -1 and a stored count that
                    // differs from allThemes.size().
                    if (mLayoutManager != null && mLayoutManager.findLastCompletelyVisibleItemPosition() >= (themes.size() - 1)) {
                        loadMore();
                    }
                }

            }
        });
        try {
            // The grid starts at the top each time the adapter is rebuilt.
            recyclerView.scrollToPosition(0);
        } catch (Exception e) {
            recyclerView.scrollToPosition(0);
            e.printStackTrace();
        }

    }


    /**
     * Unlike markDownloaded, only rows from the first to the last visible position are scanned, so
     * a matching theme off screen keeps its old progress in the model.
     */
    public void updateDownloadProgress(String downloadingFileName, float percent) {
        if (gridLayoutManager == null) {
            return;
        }
        if (adapter == null) {
            return;
        }

        // Only the first to last visible rows are updated. A -1 from either means nothing is laid out,
        // so nothing changes.
        int firstVisible = gridLayoutManager.findFirstVisibleItemPosition();
        int lastVisible = gridLayoutManager.findLastVisibleItemPosition();
        if (firstVisible != -1 && lastVisible != -1) {
            if (recyclerView == null) {
                return;
            }
            for (int i = firstVisible; i <= lastVisible; i++) {
                // Visible positions at or past themes.size() are skipped, so only theme rows are
                // indexed.
                if (i <= themes.size() - 1) {
                    if (!themes.get(i).isEetraNative()) {
                        if (themes.get(i).getUniqueName().equalsIgnoreCase(downloadingFileName)) {
                            themes.get(i).setDownloading(true);
                            themes.get(i).setAvailableOffline(false);
                            // The float percent is truncated for the model and passed as an int to
                            // the view, e.g. 42.7 becomes 42.
                            themes.get(i).setProgress((int) percent);
                            ThemeAdapter6.ThemeViewHolder holder = (ThemeAdapter6.ThemeViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                            if (holder != null) {
                                holder.progressView.setVisibility(View.VISIBLE);
                                holder.progressView.setProgress((int) percent);
                                holder.downloadMask.setVisibility(View.VISIBLE);
                                holder.downloadButton.setVisibility(View.GONE);
                                holder.useThemeButton.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Called when a download starts: every matching non-native theme in the list, visible or not,
     * is set to downloading with progress 0, and a bound row shows the progress view and mask and
     * hides both buttons.
     */
    public void onDownloadProgress(String AnimFileName) {
        Logger.debug("BF", "onProgress() called AnimFileName = " + AnimFileName);
        if (gridLayoutManager == null) {
            return;
        }
        if (adapter == null) {
            return;
        }


        for (int i = 0; i < themes.size(); i++) {
            if (i <= themes.size() - 1) {
                if (!themes.get(i).isEetraNative()) {
                    if (themes.get(i).getUniqueName().equalsIgnoreCase(AnimFileName)) {
                        themes.get(i).setDownloading(true);
                        themes.get(i).setAvailableOffline(false);
                        themes.get(i).setProgress(0);
                        ThemeAdapter6.ThemeViewHolder holder = (ThemeAdapter6.ThemeViewHolder)
                                recyclerView.findViewHolderForAdapterPosition(i);
                        if (holder != null) {
                            holder.progressView.setVisibility(View.VISIBLE);
                            holder.progressView.setProgress(0.0F);
                            holder.downloadMask.setVisibility(View.VISIBLE);
                            holder.downloadButton.setVisibility(View.GONE);
                            holder.useThemeButton.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

    }

    /**
     * Merges one page from the server into the saved category JSON and the saved "searchlist"
     * JSON, then rebuilds allThemes and themes from the re-read category file and refreshes the
     * whole adapter.
     */
    public final void parseLoadMoreResponse(JSONObject jsonObjects) {
        int count = themes.size();
        if (jsonObjects == null) {
            return;
        }
        try {
            // getString and getJSONArray throw JSONException when a key is missing; the catch at
            // the end clears isLoading so paging can be retried.
            String category_path = jsonObjects.getString("category_path");
            String bundle_path = jsonObjects.getString("bundle_path");
            String thumb_big_path = jsonObjects.getString("thumb_big_path");
            String thumb_small_path = jsonObjects.getString("thumb_small_path");
            String sound_path = jsonObjects.getString("sound_path");

            JSONArray dataArray = jsonObjects.getJSONArray("data");
            // Only the first element of "data" is read; its "themes" array holds the new page.
            JSONObject dataOb = dataArray.getJSONObject(0);
            JSONArray JArray = dataOb.getJSONArray("themes");

            String oldJsonString = ThemeFileStore.loadSlideshowJson(categoryName);
            String searchJsonString = ThemeFileStore.loadSlideshowJson("searchlist");

            Logger.error("loadMoreData", "" + JArray.length());
            // Both saved strings must parse as JSON arrays, since new themes are appended to them
            // with put.
            JSONArray mJsonArray = new JSONArray(oldJsonString);
            JSONArray searchJsonArray = new JSONArray(searchJsonString);


            Logger.error("loadMoreData", "" + mJsonArray.length());

            for (int i = 0; i < JArray.length(); i++) {
                JSONObject jsonObject = JArray.getJSONObject(i);
                String Theme_Bundle = jsonObject.getString("Theme_Bundle");
                String Thumnail_Big = jsonObject.getString("Thumnail_Big");
                String Thumnail_Small = jsonObject.getString("Thumnail_Small");
                String SoundFile = jsonObject.getString("SoundFile");
                // put changes the object held inside JArray, so JArray.get(i) below appends the
                // prefixed entry; for example a bundle_path of "bundles/" and a Theme_Bundle of
                // "a.zip" store "bundles/a.zip".
                jsonObject.put("Theme_Bundle", bundle_path + Theme_Bundle);
                jsonObject.put("Thumnail_Big", thumb_big_path + Thumnail_Big);
                jsonObject.put("Thumnail_Small", thumb_small_path + Thumnail_Small);
                jsonObject.put("SoundFile", sound_path + SoundFile);

                mJsonArray.put(JArray.get(i));
                searchJsonArray.put(JArray.get(i));

            }

            Logger.error("loadMoreData", "" + mJsonArray.length());

            // Both files are written before the category file is read back, so the re-read below
            // includes the new page.
            ThemeFileStore.saveSlideshowJson(mJsonArray.toString(), categoryName);
            ThemeFileStore.saveSlideshowJson(searchJsonArray.toString(), "searchlist");

            String newJsonString = ThemeFileStore.loadSlideshowJson(categoryName);
            Logger.error("loadMoreData", newJsonString);

            if (newJsonString != null) {
                if (allThemes != null) {
                    allThemes.clear();
                }

                // The reparsed list replaces allThemes, then markFavorites rebuilds themes and
                // offline flags are refreshed before the adapter is told the whole data set
                // changed.
                allThemes = new ArrayList<>();
                ArrayList<OnlineThemeModel> allThemesTemp = ThemeFileStore.parseOnlineThemesByBundle(newJsonString, "data");
                if (allThemesTemp != null) allThemes.addAll(allThemesTemp);
                markFavorites();
                refreshOfflineStatus();

                adapter.notifyDataSetChanged();

                isLoading = false;
                // After a merged page hasMoreData is true, which stops the scroll listener from
                // requesting another page.
                hasMoreData = true;
                Logger.error("afterAddData", themes.size() + "");
            }

            Logger.error("newJsonArray", mJsonArray.toString());


        } catch (JSONException e) {
            isLoading = false;
            e.printStackTrace();
        }

    }


    /**
     * The context and DBHelper are created here, before onCreate, and markFavorites reads
     * favorites through this helper.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        dbHelper = new DBHelper(this.context);
    }

    /**
     * Gives each grid cell a bottom gap, a top gap in the first row only, and side gaps that place
     * a full gap on the outer edges and half a gap between columns.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        public int spacing;
        public int spanCount;

        public GridSpacingDecoration(int spacing, int spanCount) {
            this.spacing = spacing;
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

            outRect.bottom = spacing;

            int position = parent.getChildAdapterPosition(view);

            // With two spans and a spacing of 4, even positions get left 4 and right 2, and odd
            // positions get left 2 and right 4.
            if (spanCount <= 2) {

                if (position == 0 || position % spanCount == 0) {
                    outRect.left = spacing;
                    outRect.right = spacing / 2;
                } else {
                    outRect.left = spacing / 2;
                    outRect.right = spacing;
                }

            } else {

                // With three spans, position 5 gives 5 % 3 == 2, the last column, so it gets left
                // spacing/2 and right spacing; position 4 is a middle column with half a gap on
                // each side.
                if (position == 0 || position % spanCount == 0) {
                    outRect.left = spacing;
                    outRect.right = spacing / 2;
                } else if (position % spanCount == (spanCount - 1)) {
                    outRect.left = spacing / 2;
                    outRect.right = spacing;
                } else {
                    outRect.left = spacing / 2;
                    outRect.right = spacing / 2;
                }


            }

            // Only positions below spanCount, the first row, get a top gap;
            // getChildAdapterPosition returns -1 for a view with no position, which also falls in
            // this branch.
            if (position < spanCount) {
                outRect.top = spacing;

            } else {

                outRect.top = 0;
            }

        }
    }


}
