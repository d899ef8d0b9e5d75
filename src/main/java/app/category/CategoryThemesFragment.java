/*
 * Shows one category's themes in a two-column grid and loads them only when the tab first becomes
 * visible. Page 0 reads the stored "newRelease" JSON, and other pages read the category's stored
 * JSON through ThemeFileStore. Both paths fill fetchedThemes, copy it into themes, and then build
 * the RecyclerView. Scrolling can call loadMoreThemes, whose response is appended to the stored
 * category and "searchlist" files before the category file is read again. Download callbacks find
 * themes by unique name and update their flags and any bound view holder, using the context saved
 * in onAttach.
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

import app.bundle.ThemeFileStore;
import app.log.DisplayUtils;
import app.log.Logger;
import app.particle.ThemeAdapter;

import com.example.beely.application.MyApplication;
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

public class CategoryThemesFragment extends LazyFragment {

    public Context context;
    public String categoryName;
    /**
     * pageIndex 0 selects the What's New list in loadContent. A categoryId of -1 stops the scroll
     * listener from requesting more pages, and totalThemeCount is compared with
     * fetchedThemes.size() to decide whether more exist.
     */
    public int categoryId, totalThemeCount, pageIndex = -1;
    /**
     * themes is the list the download callbacks and scroll logic index by adapter position.
     * syncThemesFromFetched replaces it with a new list, so an earlier reference to it stops
     * seeing changes.
     */
    public ArrayList<OnlineThemeModel> themes = new ArrayList<>();
    public ArrayList<OnlineThemeModel> fetchedThemes = new ArrayList<>();
    public RelativeLayout loadingLayout;
    public RecyclerView recyclerView;
    public ThemeAdapter themeAdapter;
    public GridLayoutManager gridLayoutManager;
    /**
     * loading blocks a second request while one is running. hasMore and loadFailed are set from
     * request results and from the stored theme count.
     */
    public boolean hasMore = true, loading = false, loadFailed = false;

    /**
     * Category id and theme count are kept as strings in the model and parsed with
     * Integer.parseInt, so a non-numeric value throws NumberFormatException here. itemCount is
     * stored as "ThisPage" and later becomes pageIndex.
     */
    public static CategoryThemesFragment newInstance(CategoryModel theme, int itemCount, int gridType) {
        CategoryThemesFragment fragment = new CategoryThemesFragment();
        Bundle bundle = new Bundle();
        bundle.putString("CategoryName", theme.getCat_Name());
        bundle.putInt("CategoryId", Integer.parseInt(theme.getId()));
        bundle.putInt("CategoryThemeCount", Integer.parseInt(theme.getThemes_total_count()));
        bundle.putInt("ThisPage", itemCount);
        bundle.putInt("gridType", gridType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When getArguments() returns null, the fields keep their defaults, e.g. pageIndex stays -1.
        if (getArguments() != null) {
            categoryName = getArguments().getString("CategoryName");
            categoryId = getArguments().getInt("CategoryId");
            totalThemeCount = getArguments().getInt("CategoryThemeCount");
            pageIndex = getArguments().getInt("ThisPage");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(com.beely.Lyrics.videomaker.videoeditor.R.layout.fragment_grid, container, false);
        loadingLayout = view.findViewById(com.beely.Lyrics.videomaker.videoeditor.R.id.rl_loading_pager);
        recyclerView = view.findViewById(com.beely.Lyrics.videomaker.videoeditor.R.id.rv_recycler_view);
        recyclerView.setHasFixedSize(true);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Called when the user first views this tab.
     */
    @Override
    public void onLazyLoad() {
        loadContent();

    }

    public final void loadContent() {
        // Index 0 is the What's New page. Every other index shows the category's own stored
        // themes.
        if (pageIndex == 0) {
            loadWhatsNew();
        } else {
            // LazyFragment resets on onDestroyView, so onLazyLoad can run again on a recreated
            // view. In that case themes is already filled, and only the grid is rebuilt and the
            // loading layout hidden.
            if(themes!=null && themes.size() == 0) {
                loadOfflineThemes();
            } else {
                setupRecyclerView();
                loadingLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Copies fetchedThemes into a fresh themes list, which is what the adapter shows.
     */
    public final void syncThemesFromFetched() {

        try {
            // Building a new list, rather than clearing the old one, keeps fetchedThemes and
            // themes as separate lists holding the same theme objects.
            themes = new ArrayList<>();
            themes.clear();
            for (int i = 0; i < fetchedThemes.size(); i++) {
                themes.add(fetchedThemes.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads more themes of this category from the API.
     */
    public void loadMoreThemes() {

        // Set before the request is queued, so scroll events during the call fail the !loading
        // check and cannot start a second request.
        loading = true;
        Logger.error("RetrofitResponce", "loadMore");

        APIClient.ApiInterface api = APIClient.createV4Client().create(APIClient.ApiInterface.class);
        Logger.error("CategoryId",  " "+categoryId);
        Call<JsonObject> call = api.loadMoreList("67", "1", "197", ""+categoryId);
        call.enqueue(new Callback<JsonObject>() {

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Callbacks can arrive after the fragment is detached, so they return before
                // touching context or views.
                if (context == null || !isAdded()) return;
                Toast.makeText(context, "No internet connection !!!", Toast.LENGTH_SHORT).show();
                loading = false;
                hasMore = false;
                loadFailed = true;
                // Position themes.size() is the row after the last theme, redrawn so it can
                // reflect loadFailed.
                themeAdapter.notifyItemChanged(themes.size());
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Ignore the result when the fragment is no longer attached
                if (context == null || !isAdded()) return;
                if (response.isSuccessful()) {
                    try {
                        loadFailed = false;
                        Gson gson = new Gson();
                        // The Gson JsonObject body is written back to JSON text and parsed as an
                        // org.json JSONObject, because onLoadMoreSuccess reads it with the
                        // org.json API.
                        JSONObject object = new JSONObject(gson.toJson(response.body()));
                        onLoadMoreSuccess(object);
                        Logger.error("RetrofitResponce", object.toString());
                    } catch (JSONException e) {
                        loading = false;
                        e.printStackTrace();
                    }
                } else {
                    // An unsuccessful HTTP status only clears loading, while hasMore and
                    // loadFailed keep their values.
                    loading = false;
                }
            }
        });
    }

    /**
     * Prefixes the new themes' file names with the server paths, appends them to the
     * stored category and search lists and reloads the themes from the category list.
     */
    public final void onLoadMoreSuccess(JSONObject object) {
        themes.size();
        if (object != null) {
            try {
                object.getString("category_path");
                // These server path prefixes are joined to each theme's file names below. For
                // example, a bundle_path of "p/" and a Theme_Bundle of "a.zip" give "p/a.zip".
                String themeBundle = object.getString("bundle_path");
                String thumbBig = object.getString("thumb_big_path");
                String thumbSmall = object.getString("thumb_small_path");
                String songFile = object.getString("sound_path");
                JSONArray jasonarray = object.getJSONArray("data");
                // Only the first element of "data" is read. A missing key or an empty array throws
                // JSONException, which the catch below handles by clearing loading.
                JSONObject finaldata=jasonarray.getJSONObject(0);
                JSONArray jasonarray1=finaldata.getJSONArray("themes");
                String fetchedRawJson = ThemeFileStore.loadAudioStatusJsonFromFolder(categoryName);
                String RawJson=ThemeFileStore.loadAudioStatusJsonFromFolder("searchlist");
                Logger.error("loadMoreData", "" + jasonarray1.length());
                // Both stored texts must parse as JSON arrays. Otherwise JSONException skips the
                // merge and nothing is saved.
                JSONArray fetchedRawJsonArray1 = new JSONArray(fetchedRawJson);
                JSONArray RawJsonArray = new JSONArray(RawJson);
                Logger.error("loadMoreData", "" + fetchedRawJsonArray1.length());
                for (int i = 0; i < jasonarray1.length(); i++) {
                    JSONObject jsonObject = jasonarray1.getJSONObject(i);

                    String tb = jsonObject.getString("Theme_Bundle");
                    String th = jsonObject.getString("Thumnail_Big");
                    String ts = jsonObject.getString("Thumnail_Small");
                    String sf = jsonObject.getString("SoundFile");
                    // put replaces the values inside the same object that jasonarray1.get(i)
                    // returns, so the arrays below receive the prefixed names.
                    jsonObject.put("Theme_Bundle",themeBundle + tb);
                    jsonObject.put("Thumnail_Big", thumbBig + th);
                    jsonObject.put("Thumnail_Small", thumbSmall + ts);
                    jsonObject.put("SoundFile",songFile + sf);

                    fetchedRawJsonArray1.put(jasonarray1.get(i));
                    RawJsonArray.put(jasonarray1.get(i));

                }
                Logger.error("loadMoreData", "" + fetchedRawJsonArray1.length());
                // Both files are saved before the category file is read back, so the list shown
                // comes from the merged stored copy rather than the response alone.
                ThemeFileStore.saveAudioStatusJson(fetchedRawJsonArray1.toString(), categoryName);
                ThemeFileStore.saveAudioStatusJson(RawJsonArray.toString(), "searchlist");
                fetchedRawJson = ThemeFileStore.loadAudioStatusJsonFromFolder(categoryName);
                Logger.error("loadMoreData", fetchedRawJson);
                if (fetchedRawJson != null) {
                    if (fetchedThemes != null) {
                        fetchedThemes.clear();
                    }
                    fetchedThemes = new ArrayList<>();
                    ArrayList<OnlineThemeModel> parsed = ThemeFileStore.parseOnlineThemesByBundle(fetchedRawJson, "data");
                    if (parsed != null) fetchedThemes.addAll(parsed);
                    syncThemesFromFetched();
                    // Offline flags are recomputed on the new objects before the adapter is
                    // notified, so rows redraw with the right download state.
                    refreshOfflineStatus();
                    themeAdapter.notifyDataSetChanged();
                    hasMore = true;
                    loading = false;
                    Logger.error("afterAddData", themes.size() + "");
                }
                Logger.error("newJsonArray", fetchedRawJsonArray1.toString());
            } catch (JSONException e) {
                loading = false;
                e.printStackTrace();
            }
        }
    }

    /** Loads the stored themes of this category. */
    public final void loadOfflineThemes() {
        Logger.debug("WWW", "manageOfflineCatData() called");
        String AudioDetailContent = ThemeFileStore.loadAudioStatusJsonFromFolder(categoryName);
        if (AudioDetailContent != null) {
            fetchedThemes = new ArrayList<>();
            ArrayList<OnlineThemeModel> parsed = ThemeFileStore.parseOnlineThemesByBundle(AudioDetailContent, "data");
            if (parsed != null) fetchedThemes.addAll(parsed);
            // With a total of 40 and 20 stored themes, hasMore is false. A total of -1 or an exact
            // match (40 of 40) makes it true. When AudioDetailContent is null, nothing changes and
            // the loading layout stays visible.
            hasMore = (totalThemeCount == -1 || fetchedThemes.size() == totalThemeCount);
            syncThemesFromFetched();
            loadingLayout.setVisibility(View.GONE);
            setupRecyclerView();
        }
    }

    /**
     * Marks each theme whose unique name matches fileName, ignoring case and skipping
     * isEetraNative entries, as downloaded and offline. Only rows with a bound holder are redrawn
     * here, and other rows keep just the updated flags.
     */
    public void onThemeDownloaded(String fileName) {
        if (gridLayoutManager != null && themeAdapter != null && recyclerView != null) {
            for (int i = 0; i < themes.size(); i++) {
                if (i <= themes.size() - 1 && !themes.get(i).isEetraNative() && themes.get(i).getUniqueName().equalsIgnoreCase(fileName)) {
                    themes.get(i).setDownloading(false);
                    themes.get(i).setAvailableOffline(true);
                    ThemeAdapter.ThemeViewHolder holder = (ThemeAdapter.ThemeViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                    if (holder != null) {
                        holder.donutProgress.setVisibility(View.GONE);
                        holder.downloadMaskLayout.setVisibility(View.GONE);
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.useThemeButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * The same name match as onThemeDownloaded, but it marks the theme as not offline and shows
     * the download icon again instead of the use button.
     */
    public void onThemeDownloadFailed(String fileName) {
        if (gridLayoutManager != null && themeAdapter != null && recyclerView != null) {
            for (int i = 0; i < themes.size(); i++) {
                if (i <= themes.size() - 1 && !themes.get(i).isEetraNative() && themes.get(i).getUniqueName().equalsIgnoreCase(fileName)) {
                    themes.get(i).setDownloading(false);
                    themes.get(i).setAvailableOffline(false);
                    ThemeAdapter.ThemeViewHolder holder = (ThemeAdapter.ThemeViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                    if (holder != null) {
                        holder.donutProgress.setVisibility(View.GONE);
                        holder.downloadMaskLayout.setVisibility(View.GONE);
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        holder.useThemeButton.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    public final void refreshOfflineStatus() {
        for (int i = 0; i < themes.size(); i++) {
            // A theme counts as offline when either its cached zip path or its local zip path
            // exists as a file.
            if (new File(themes.get(i).getZipCatchPath()).exists() || new File(themes.get(i).getZipLocalPath()).exists()) {
                themes.get(i).setAvailableOffline(true);
            } else {
                themes.get(i).setAvailableOffline(false);
            }
            Logger.debug("TTT", "isAvailableOffline : " + themes.get(i).isAvailableOffline());
        }
    }

    public final void loadWhatsNew() {
        Logger.debug("EEE", "CategoryName = " + categoryName);
        // The stored "newRelease" text is parsed with the "WhatsNew" key. A null parse result
        // leaves the loading layout visible, and only a missing file shows the no-connection
        // toast.
        String newRelease = ThemeFileStore.loadAudioStatusJsonFromFolder("newRelease");
        if (newRelease != null) {
            fetchedThemes = new ArrayList<>();
            ArrayList<OnlineThemeModel> details = ThemeFileStore.parseOnlineThemesByBundle(newRelease, "WhatsNew");
            if (details != null) {
                Logger.debug("EEE", "NTRead!=null");
                fetchedThemes.addAll(details);
                syncThemesFromFetched();
                loadingLayout.setVisibility(View.GONE);
                setupRecyclerView();
            }
        } else {
            Toast.makeText(context, context.getString(com.beely.Lyrics.videomaker.videoeditor.R.string.no_internet_con), Toast.LENGTH_SHORT).show();
        }
    }

    public final void setupRecyclerView() {
        Logger.debug("TTT", "settingAdapter() called");
        // With no themes, no layout manager or adapter is created, so gridLayoutManager and
        // themeAdapter stay null and the download callbacks skip their work.
        if (themes.size() == 0) {
            return;
        }
        refreshOfflineStatus();
        Logger.debug("TTT", "settingAdapter -->> mMusicDatas Loop");
        // Each call creates a new layout manager and adapter and adds a decoration and a scroll
        // listener to the same RecyclerView.
        gridLayoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // 2 dp is converted to pixels for the current screen density and passed as the spacing
        // between grid cells.
        int halfSpacing = DisplayUtils.dpToPx(context, 2.0F);
        recyclerView.addItemDecoration(new SpacingDecoration(halfSpacing, 2));
        themeAdapter = new ThemeAdapter(context, this, 0);
        recyclerView.setAdapter(themeAdapter);
        // Scroll listener that saves the scroll position and triggers loadMore
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                           @Override
                           public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                               super.onScrolled(recyclerView, dx, dy);
                               // GridLayoutManager extends LinearLayoutManager, so the cast gives
                               // access to the find-visible-position methods.
                               final LinearLayoutManager linearLayoutManager = ((GridLayoutManager) recyclerView.getLayoutManager());
                               if (linearLayoutManager != null) {
                                   // The last visible position is stored per category name and
                                   // read back further down to restore the scroll position when
                                   // the grid is rebuilt.
                                   MyApplication.lyricIndexMap.put(categoryName, linearLayoutManager.findLastVisibleItemPosition());
                               }
                               Logger.error("metchList", totalThemeCount + "    " + fetchedThemes.size());
                               // A further page is requested only when no request is running,
                               // hasMore is false, the category id is not -1, the fetched count
                               // differs from the total, and the last theme or the loading row is fully seen.
                               if (!loading && hasMore == false && categoryId != -1 && totalThemeCount != fetchedThemes.size()) {
                                   // With 20 themes, a request is sent once the last completely
                                   // visible position reaches 19 or more.
                                   if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() >= themes.size() - 1) {
                                       loadMoreThemes();
                                   }
                               }
                           }
                       }
        );
        try {
            // Any exception from the stored-position lookup or the scroll falls back to the top of
            // the list.
            recyclerView.scrollToPosition(MyApplication.lyricIndexMap.get(categoryName));
        }
        catch (Exception e){
            recyclerView.scrollToPosition(0);
            e.printStackTrace();
        }
    }
    /**
     * Progress arrives as a float and is truncated by the (int) casts below, so 42.9 is shown as
     * 42.
     */
    public void updateDownloadProgress(String fileName, float progress) {
        if (gridLayoutManager != null && themeAdapter != null) {
            // Only the first to last visible positions are checked, e.g. 4 to 9. If either is -1, nothing
            // is updated.
            int firstItem = gridLayoutManager.findFirstVisibleItemPosition();
            int lastItem = gridLayoutManager.findLastVisibleItemPosition();
            if (firstItem != -1 && lastItem != -1 && recyclerView != null) {
                for (int i = firstItem; i <= lastItem; i++) {
                    // Unlike the other callbacks, this one only checks the visible range, so
                    // off-screen matches keep their previous progress until a later update reaches
                    // them.
                    if (i <= themes.size() - 1 && !themes.get(i).isEetraNative() && themes.get(i).getUniqueName().equalsIgnoreCase(fileName)) {
                        themes.get(i).setDownloading(true);
                        themes.get(i).setAvailableOffline(false);
                        themes.get(i).setProgress((int) progress);
                        ThemeAdapter.ThemeViewHolder holder = (ThemeAdapter.ThemeViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                        if (holder != null) {
                            holder.donutProgress.setVisibility(View.VISIBLE);
                            holder.donutProgress.setProgress((int) progress);
                            holder.downloadMaskLayout.setVisibility(View.VISIBLE);

                            holder.downloadIcon.setVisibility(View.GONE);
                            holder.useThemeButton.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Scans the whole list rather than just the visible range, and puts every matching theme into
     * the downloading state at progress 0.
     */
    public void onThemeDownloadStarted(String fileName) {
        Logger.debug("BF", "onProgress() called AnimFileName = " + fileName);
        if (gridLayoutManager != null && themeAdapter != null) {
            for (int i = 0; i < themes.size(); i++) {
                if (i <= themes.size() - 1 && !themes.get(i).isEetraNative() && themes.get(i).getUniqueName().equalsIgnoreCase(fileName)) {
                    themes.get(i).setDownloading(true);
                    themes.get(i).setAvailableOffline(false);
                    themes.get(i).setProgress(0);
                    ThemeAdapter.ThemeViewHolder holder = (ThemeAdapter.ThemeViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                    if (holder != null) {
                        holder.donutProgress.setVisibility(View.VISIBLE);
                        holder.donutProgress.setProgress(0.0F);
                        holder.downloadMaskLayout.setVisibility(View.VISIBLE);

                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.useThemeButton.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This context is used later for toasts, the layout manager, dp conversion and the
        // adapter.
        this.context = context;
    }

    /**
     * Splits spacing so that outer edges get the full value and the gap between two cells adds up
     * to it. With spacing 6 in two columns, column 0 gets left 6 and right 3, and column 1 gets
     * left 3 and right 6, so the middle gap is 6. Integer halving makes spacing 5 give a middle
     * gap of 4.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {
        public int spacing, spanCount;

        public SpacingDecoration(int spacing, int spanCount) {
            this.spacing = spacing;
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = spacing;
            // getChildAdapterPosition can return -1 for a view being removed. -1 % 2 is -1, so
            // that view takes the second-column offsets, and because -1 is below spanCount it also
            // gets top spacing.
            int position = parent.getChildAdapterPosition(view);
            if (spanCount <= 2) {
                if (position == 0 || position % spanCount == 0) {
                    outRect.left = spacing;
                    outRect.right = spacing / 2;
                } else {
                    outRect.left = spacing / 2;
                    outRect.right = spacing;
                }
            } else {
                // With more than two columns, the first column gets a full left edge, the last
                // gets a full right edge, and middle columns get half spacing on both sides.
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

            // Only the first row (positions below spanCount) gets top spacing, and every cell gets
            // bottom spacing, so rows are spaced once.
            outRect.top = (position < spanCount) ? spacing : 0;
        }
    }


}
