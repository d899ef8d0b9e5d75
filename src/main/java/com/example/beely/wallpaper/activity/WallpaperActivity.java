/*
 * Shows wallpaper categories in a horizontal list and the chosen category's wallpapers in a
 * two-column grid, on top of HomeActivity's layout and bottom tabs. Category and per-category
 * wallpaper JSON are cached through JsonStore. loadCategories uses the cache when it was saved
 * under three hours ago; otherwise fetchCategories downloads, parseCategories rewrites the cache,
 * and loadCategories(false) reads it back. setupCategoryList resets three name-keyed flag maps and
 * shows the first category, and onCategoryClick swaps categories. Reaching the grid's end calls
 * loadMoreWallpapers, whose result mergeMoreWallpapers appends to the cache and shows if that
 * category is still selected.
 */
package com.example.beely.wallpaper.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatDelegate;

import androidx.core.content.ContextCompat;

import app.bundle.PrefsHelper;
import common.editor.app.storage.JsonStore;
import app.log.ConnectionChecker;
import common.editor.app.wallpaper.adapter.CategoryAdapter;
import common.editor.app.wallpaper.adapter.WallpaperAdapter;
import com.example.beely.model.WallpaperCategoryModel;
import com.example.beely.model.WallpaperModel;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.HomeActivity;
import com.example.beely.activity.MainActivity;
import com.example.beely.retrofit.APIClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WallpaperActivity extends HomeActivity implements CategoryAdapter.OnCategoryClickListener {

    static {
        // Runs once at class load, before any instance exists, so AppCompat views may use vector
        // drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Static, so it is shared by every instance. Once created it is cleared and refilled in place
     * rather than reassigned.
     */
    public static ArrayList<WallpaperModel> wallpapers;
    public GridLayoutManager gridLayoutManager;
    /**
     * Index into categories of the shown category. Async callbacks compare their captured index
     * with it to tell whether the user has since switched.
     */
    public int currentCategoryIndex = 0;
    public PrefsHelper prefs;
    public LinearLayout progressLayout;
    public RecyclerView categoryRecyclerView;
    public RecyclerView wallpaperRecyclerView;
    public ArrayList<WallpaperCategoryModel> categories;
    public CategoryAdapter categoryAdapter;
    public WallpaperAdapter wallpaperAdapter;
    /**
     * All three maps are keyed by category name, so two categories with the same name share
     * entries. They are rebuilt by setupCategoryList.
     */
    public HashMap<String, Boolean> hasMoreMap;
    public HashMap<String, Boolean> loadingMap;
    public HashMap<String, Boolean> errorMap;
    public LinearLayout retryLayout;
    public Button retryButton;

    /**
     * Online: the progress view replaces the retry view and a full load that may fetch starts.
     * Offline: the retry view stays up.
     */
    private void setupRetryButton() {
        retryButton.setOnClickListener(v -> {
            if (ConnectionChecker.isOnline(WallpaperActivity.this)) {
                progressLayout.setVisibility(View.VISIBLE);
                retryLayout.setVisibility(View.GONE);
                loadCategories(true);
            } else {
                progressLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void bindScreenViews() {
        progressLayout = (LinearLayout) findViewById(R.id.llProgressbar);
        categoryRecyclerView = (RecyclerView) findViewById(R.id.rvCatList);
        wallpaperRecyclerView = (RecyclerView) findViewById(R.id.rvWallpaper);
        retryLayout = (LinearLayout) findViewById(R.id.llRetry);
        retryButton = (Button) findViewById(R.id.btnRetry);
    }

    /**
     * Layout managers and prefs are set before loadCategories because the load path reads prefs
     * and setupCategoryList uses gridLayoutManager.
     */
    private void initViews() {
        applyTabColors();
        gridLayoutManager = new GridLayoutManager(this, 2);
        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        wallpaperRecyclerView.setLayoutManager(gridLayoutManager);
        prefs = PrefsHelper.getInstance(this);
        categories = new ArrayList<>();
        loadCategories(true);
    }

    /**
     * Chooses the source. With a cache younger than three hours it reads the cache. With an older
     * cache, or none, it fetches only if isFromRetrofit is true, and with no cache it must also be
     * online. Every other case ends on the retry view.
     */
    public final void loadCategories(boolean isFromRetrofit) {
        String offlineCat = JsonStore.getCategoryJson(this);
        Log.e("offlineCat", "offlineCat : " + offlineCat);
        if (offlineCat != null) {
            // A fresh list, so loadOfflineCategories appends into an empty one and never
            // duplicates earlier categories.
            categories = new ArrayList<>();
            categories.clear();
            String curTimeStamp = String.valueOf(System.currentTimeMillis());
            Log.e("curTimeStamp", "" + curTimeStamp);
            // A missing preference falls back to the default in the code, so the age is measured
            // from that value.
            String pref_last_stored_time = prefs.getString("pref_last_load_wallpaper", "1570007491990");
            Date date1 = new Date(Long.parseLong(curTimeStamp));
            Date date2 = new Date(Long.parseLong(pref_last_stored_time));
            long difference = date1.getTime() - date2.getTime();
            // toHours truncates: saved at 10:00 and checked at 12:50 gives 2, so the cache is
            // used; at 13:05 it gives 3 and a refresh is needed. A clock set backwards gives a
            // negative value, which also counts as fresh.
            long hoursInMilli = TimeUnit.MILLISECONDS.toHours(difference);
            Log.e("curTimeStamp", "Difference=>" + hoursInMilli);
            if (hoursInMilli < 3) {
                loadOfflineCategories();
                return;
            }
            progressLayout.setVisibility(View.VISIBLE);
            // False only on the re-entry from fetchCategories. If the cache is still stale then,
            // for example after parseCategories reset the timestamp, no second fetch starts and
            // the retry view is shown.
            if (isFromRetrofit) {
                fetchCategories();
                return;
            }
        } else if (ConnectionChecker.isOnline(this) && isFromRetrofit) {
            fetchCategories();
            return;
        }
        progressLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Name, id and index are captured before the async call so the response updates the category
     * that asked, even if the user switches meanwhile. Marking it loading stops the scroll
     * listener from requesting the same page twice.
     */
    public void loadMoreWallpapers() {
        final String categoryName = categories.get(currentCategoryIndex).getName();
        final int categoryId = categories.get(currentCategoryIndex).getId();
        loadingMap.put(categories.get(currentCategoryIndex).getName(), true);
        final int categoryIndex = currentCategoryIndex;
        Log.e("RetrofitResponce", "loadMore");
        APIClient.ApiInterface apiService = APIClient.createV4Client().create(APIClient.ApiInterface.class);
        prefs.getString("pref_key_language_list", "1,20");
        Log.e("CategoryId", " " + categoryId);
        Call<JsonObject> jsonObjectCall = apiService.loadMoreWallPaper("5", "1", "" + categoryId);
        jsonObjectCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Gson's tree is serialised and reparsed into an org.json object, which
                // mergeMoreWallpapers expects. Any failure clears the loading flag so a later
                // scroll can try again.
                if (response.isSuccessful()) {
                    try {
                        errorMap.put(categories.get(categoryIndex).getName(), false);
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        mergeMoreWallpapers(jsonObject, categoryName, categoryIndex);
                        Log.e("RetrofitResponce", jsonObject.toString());
                    } catch (JSONException e) {
                        loadingMap.put(categories.get(categoryIndex).getName(), false);
                        e.printStackTrace();
                    }
                } else {
                    loadingMap.put(categories.get(categoryIndex).getName(), false);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // The loading flag is cleared and hasMore set to false, which keeps the category
                // eligible for the scroll listener, since it loads only while that entry is false.
                loadingMap.put(categories.get(categoryIndex).getName(), false);
                hasMoreMap.put(categories.get(categoryIndex).getName(), false);
                errorMap.put(categories.get(categoryIndex).getName(), false);
                // Refreshes the adapter position just past the last wallpaper, but only if the
                // failed category is still on screen.
                if (categoryIndex == currentCategoryIndex)
                    wallpaperAdapter.notifyItemChanged(wallpapers.size());
            }
        });
    }

    /**
     * Appends cached categories to the current list and builds the list UI. A cache that parses to
     * null only logs and leaves no list and no retry view. Called from a fetch failure, it shows
     * cached categories however old.
     */
    public final void loadOfflineCategories() {
        String offlineCat = JsonStore.getCategoryJson(this);
        Log.e("offlineCat", "offlineCat : " + offlineCat);
        if (offlineCat != null) {
            ArrayList<WallpaperCategoryModel> tabJsonBeans = JsonStore.readCategories(offlineCat);
            progressLayout.setVisibility(View.GONE);
            if (tabJsonBeans != null) {
                this.categories.addAll(tabJsonBeans);
                setupCategoryList();
            } else {
                Log.e("tabJsonBeans", "tabJsonBeans == null");
            }
        } else {
            progressLayout.setVisibility(View.GONE);
            retryLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On success, the response is parsed into the cache and loadCategories(false) reads it back.
     * An HTTP error shows the retry view and a toast without touching the cache. A network failure
     * shows the same and then falls back to cached categories.
     */
    public final void fetchCategories() {
        APIClient.ApiInterface apiService = APIClient.createV4Client().create(APIClient.ApiInterface.class);
        Call<JsonObject> jsonObjectCall = apiService.getWallPaper("5", "0");
        jsonObjectCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.e("Test", "onResponse");
                Log.e("RetrofitResponce", "" + response.body());
                if (response.isSuccessful()) {
                    Log.e("Test", "onResponse Successful");
                    try {
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        String timeStamp = String.valueOf(System.currentTimeMillis());
                        // The timestamp is saved before loadCategories(false) runs, so after a
                        // complete parse the re-entry finds the data fresh and reads it from the store.
                        prefs.putString("pref_last_load_wallpaper", timeStamp);
                        parseCategories(jsonObject);
                        // With the timestamp just saved, the age is 0 hours, so this normally ends
                        // in loadOfflineCategories, which reads what parseCategories wrote.
                        loadCategories(false);
                        progressLayout.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        Log.e("RetrofitResponce", "" + e.getMessage());
                        e.printStackTrace();
                        progressLayout.setVisibility(View.GONE);
                        retryLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    Log.e("Test", "onResponse Fali");
                    progressLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(WallpaperActivity.this, "Something went wrong try again later", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e("Test", "onFailure");
                progressLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
                Toast.makeText(WallpaperActivity.this, "Something went wrong try again later", Toast.LENGTH_LONG).show();
                Log.e("RetrofitResponce", "Error :  " + t.getMessage());
                loadOfflineCategories();
            }
        });
    }

    /**
     * Splits the response into a slim category array holding id, name and wallpaper_count, plus
     * one wallpaper array per category saved under the category name. The category file is written
     * only after every category is processed. A JSONException part-way therefore leaves the
     * earlier categories' wallpaper files already rewritten and the old category file in place.
     */
    public void parseCategories(JSONObject jsonObject) {
        try {
            String categoryPath = jsonObject.getString("category_image_path");
            String bigImagePath = jsonObject.getString("big_image_path");
            String smallImagePath = jsonObject.getString("small_image_path");
            JSONArray dataJsonArray = jsonObject.getJSONArray("data");
            Log.e("setNewJsonData", dataJsonArray + "");

            JSONArray categoryJsonArray = new JSONArray();

            for (int i = 0; i < dataJsonArray.length(); i++) {
//For categories
                JSONObject categoriesjSONObject = dataJsonArray.getJSONObject(i);
                String id = categoriesjSONObject.getString("id");
                String name = categoriesjSONObject.getString("name");
                int wallpaperCount = categoriesjSONObject.getInt("wallpaper_count");

                JSONObject categoryJSONObject = new JSONObject();
                categoryJSONObject.put("id", id);
                categoryJSONObject.put("name", name);
                categoryJSONObject.put("wallpaper_count", wallpaperCount);

                categoryJsonArray.put(categoryJSONObject);
//For wallpapers
                JSONArray wallpaperArray = categoriesjSONObject.getJSONArray("wallpaper");
                Log.e("TotalTheme", wallpaperArray.toString());
//for each wallpaper path change the path
                for (int j = 0; j < wallpaperArray.length(); j++) {
                    JSONObject wallpaperObjectNew = wallpaperArray.getJSONObject(j);
                    String big_thumb = wallpaperObjectNew.getString("big_thumb");
                    String small_thumb = wallpaperObjectNew.getString("small_thumb");

                    wallpaperObjectNew.put("big_thumb", bigImagePath + big_thumb);
                    wallpaperObjectNew.put("small_thumb", smallImagePath + small_thumb);
                }
                JsonStore.saveWallpaperJson(this, wallpaperArray.toString(), name);
            }
            JsonStore.saveCategoryJson(this, categoryJsonArray.toString());

        } catch (JSONException e) {
            e.printStackTrace();
            // Putting the default timestamp back makes the cache count as stale, so the re-entry
            // in fetchCategories ends on the retry view instead of reading partial data.
            prefs.putString("pref_last_load_wallpaper", "1570007491990");
        }
    }

    /**
     * Highlights the first of the five bottom tabs, text and icon, in the centre button colour and
     * sets the other four to white.
     */
    public void applyTabColors() {

        firstTabText.setTextColor(getResources().getColor(R.color.centre_button_color));
        secondTabText.setTextColor(getResources().getColor(R.color.white));
        thirdTabText.setTextColor(getResources().getColor(R.color.white));
        fourthTabText.setTextColor(getResources().getColor(R.color.white));
        fifthTabText.setTextColor(getResources().getColor(R.color.white));
        firstTabIcon.setColorFilter(ContextCompat.getColor(this, R.color.centre_button_color), PorterDuff.Mode.SRC_IN);
        secondTabIcon.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
        thirdTabIcon.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
        fourthTabIcon.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
        fifthTabIcon.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Every item's flag is set both ways from whether its file exists on disk, so flags left over
     * from an earlier pass are corrected.
     */
    public final void markDownloadedWallpapers() {
        for (int i = 0; i < wallpapers.size(); i++) {
            if (new File(wallpapers.get(i).getFilePath()).exists()) {
                wallpapers.get(i).setDownloaded(true);
            } else {
                wallpapers.get(i).setDownloaded(false);
            }
        }
    }

    @Override
    public void onCategoryClick(View view, int position) {
        // The category list scrolls to the tapped item either way. Without cached JSON the grid
        // and currentCategoryIndex stay unchanged.
        String jsonData = JsonStore.getWallpaperJson(this, categories.get(position).getName());
        if (categoryRecyclerView != null)
            categoryRecyclerView.smoothScrollToPosition(position);
        if (jsonData != null) {
            if (wallpapers == null)
                wallpapers = new ArrayList<>();
            if (wallpapers.size() > 0) {
                wallpapers.clear();
            }
            currentCategoryIndex = position;
            wallpapers.addAll(JsonStore.readWallpapers(jsonData, categories.get(position).getName()));
            // With wallpaper_count 40 and 20 cached, hasMore is false and the scroll listener may
            // fetch more. With 40 cached it is true and no request is made.
            if (wallpapers.size() != categories.get(position).getWallpaperCount()) {
                hasMoreMap.put(categories.get(position).getName(), false);
            } else {
                hasMoreMap.put(categories.get(position).getName(), true);
            }
            markDownloadedWallpapers();
            // A new adapter per click. The scroll listener and span lookup read the
            // wallpaperAdapter field at call time, so they follow the new adapter.
            wallpaperAdapter = new WallpaperAdapter(WallpaperActivity.this, wallpapers);
            wallpaperRecyclerView.setAdapter(wallpaperAdapter);
        }
    }

    /**
     * Requires at least one category, since index 0 is read below. Every call resets all three
     * flag maps, marking each category not loading, no error and hasMore true before the first one
     * is checked.
     */
    public void setupCategoryList() {
        categoryAdapter = new CategoryAdapter(this, categories, this);
        categoryRecyclerView.setAdapter(categoryAdapter);
        this.hasMoreMap = new HashMap<>();
        this.loadingMap = new HashMap<>();
        this.errorMap = new HashMap<>();
        for (WallpaperCategoryModel category : categories) {
            loadingMap.put(category.getName(), false);
            hasMoreMap.put(category.getName(), true);
            errorMap.put(category.getName(), false);
        }

        String jsonData = JsonStore.getWallpaperJson(this, categories.get(0).getName());
        Log.d("tag", "First Time Size s=>" + categories.get(0).getName());
        if (jsonData != null) {
            if (wallpapers == null)
                wallpapers = new ArrayList<>();
            if (wallpapers.size() > 0) {
                wallpapers.clear();
            }
            wallpapers.addAll(JsonStore.readWallpapers(jsonData, categories.get(0).getName()));
            currentCategoryIndex = 0;

            if (wallpapers.size() != categories.get(0).getWallpaperCount()) {
                hasMoreMap.put(categories.get(0).getName(), false);
            } else {
                hasMoreMap.put(categories.get(0).getName(), true);
            }
            markDownloadedWallpapers();
            Log.d("tag", "First Time Size=>" + wallpapers.size());
            wallpaperAdapter = new WallpaperAdapter(WallpaperActivity.this, wallpapers);
            wallpaperRecyclerView.setAdapter(wallpaperAdapter);
            // The scroll listener and span lookup are attached only when the first category has
            // cached JSON. They read currentCategoryIndex on each event, so they serve whichever
            // category is shown later.
            wallpaperRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    Log.e("metchList", categories.get(currentCategoryIndex).getWallpaperCount() + "    " + wallpapers.size());
                    // Load the next page once the last item is visible and the category is neither loading nor complete
                    if (!loadingMap.get(categories.get(currentCategoryIndex).getName()) && !hasMoreMap.get(categories.get(currentCategoryIndex).getName()) && categories.get(currentCategoryIndex).getWallpaperCount() != wallpapers.size() && gridLayoutManager != null && gridLayoutManager.findLastVisibleItemPosition() == wallpapers.size() - 1) {
                        loadMoreWallpapers();
                    }
                }
            });

            // Out of the grid's two columns, view type 0 takes one column and view type 4 spans
            // the full row.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = wallpaperAdapter.getItemViewType(position);
                    if (viewType == 0) {
                        return 1;
                    }
                    if (viewType != 4) {
                        return -1;
                    }
                    return 2;
                }
            });
        }
        // Hidden whether or not the first category had cached wallpapers.
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Appends one page to the category's cached array and saves it. It reloads the grid only when
     * categoryIndex still equals currentCategoryIndex; otherwise the new items show the next time
     * the category is clicked, because onCategoryClick reads the cache.
     */
    public final void mergeMoreWallpapers(JSONObject jsonObject, String categoryName, int categoryIndex) {
        if (jsonObject != null) {
            try {
                String bigImagePath = jsonObject.getString("big_image_path");
                String smallImagePath = jsonObject.getString("small_image_path");
                // Only the first entry of "data" is read; the page is expected to hold the
                // requested category alone.
                JSONArray wallpaperArray = jsonObject.getJSONArray("data").getJSONObject(0).getJSONArray("wallpaper");
                String jsonData = JsonStore.getWallpaperJson(this, categoryName);
                Log.e("loadMoreData", wallpaperArray.length() + "");
                JSONArray oldJsonArray = new JSONArray(jsonData);
                Log.e("loadMoreData", oldJsonArray.length() + "");
                // Same object as oldJsonArray, so the new items are appended to the parsed cache
                // rather than to a copy.
                JSONArray newJsonArray = oldJsonArray;
                for (int i = 0; i < wallpaperArray.length(); i++) {
                    JSONObject wallpaper = null;
                    wallpaper = wallpaperArray.getJSONObject(i);
                    String big_thumb = wallpaper.getString("big_thumb");
                    String small_thumb = wallpaper.getString("small_thumb");
                    wallpaper.put("big_thumb", bigImagePath + big_thumb);
                    wallpaper.put("small_thumb", smallImagePath + small_thumb);
                    newJsonArray.put(wallpaper);
                }
                Log.e("loadMoreData", newJsonArray.length() + "");
                JsonStore.saveWallpaperJson(this, newJsonArray.toString(), categoryName);
                String tempData = JsonStore.getWallpaperJson(this, categoryName);
                Log.e("loadMoreData", tempData);
                if (tempData != null) {
                    if (categoryIndex == currentCategoryIndex) {
                        if (wallpapers != null)
                            wallpapers.clear();
                        wallpapers.addAll(JsonStore.readWallpapers(tempData, categoryName));
                        wallpaperAdapter.notifyDataSetChanged();
                        // Setting hasMore true after a merge stops further scroll-triggered loads
                        // for this category until onCategoryClick recomputes the flag.
                        hasMoreMap.put(categories.get(categoryIndex).getName(), true);
                    }
                }
                // Cleared whether or not the grid was refreshed, so the category can load again.
                loadingMap.put(categories.get(categoryIndex).getName(), false);
                Log.e("newJsonArray", oldJsonArray.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                loadingMap.put(categories.get(categoryIndex).getName(), false);
            }

        }
    }

    /**
     * Back always opens MainActivity with no transition animation and closes this screen.
     */
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    @SuppressLint({"MissingSuperCall"})
    public void onCreate(Bundle bundle) {
        // The parent's onCreateWithLayout supplies the layout. Views are bound before initViews
        // because the loading path uses them, and the retry listener is attached afterwards.
        super.onCreateWithLayout(bundle, R.layout.activity_wallpaper);
        bindScreenViews();
        initViews();
        setupRetryButton();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

}
