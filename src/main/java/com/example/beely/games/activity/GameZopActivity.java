/*
 * Shows a two-column grid of games built from a JSON response cached on disk under the HomeJson
 * directory. loadGames looks at whether the cache file exists, how old the stored fetch time is
 * and the showLoading flag, then calls either fetchGames or displayCachedGames. fetchGames writes
 * the response body to the cache file and stores the fetch time in preferences. On success or
 * failure alike it then goes through onLoadFinished to displayCachedGames, which rereads the file,
 * parses it with parseGames and hands the list to setupGrid. The screen always renders from the
 * file, never straight from the network response.
 */
package com.example.beely.games.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.HomeActivity;
import com.example.beely.activity.MainActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.retrofit.APIClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import core.common.app.games.adapter.GameAdapter;
import core.common.app.games.model.GameModel;
import app.bundle.PrefsHelper;

/**
 * Games tab screen. It shows a two-column grid of games read from a JSON cache file, and fetches
 * from the API again once that cache is older than MyApplication.dataApiCallInterval.
 */
public class GameZopActivity extends HomeActivity {

    /**
     * Shown when no cache file can be read; setupGrid hides it again once a grid is built.
     */
    public LinearLayout errorLayout;
    public RelativeLayout loadingLayout;
    public Button retryButton;
    public RecyclerView gamesList;
    public TextView errorText;
    /**
     * Both displayCachedGames and setupGrid replace this with a new list, so no reference to it
     * should be held across a reload.
     */
    public ArrayList<GameModel> games = new ArrayList<>();
    /**
     * Base name of the cache file; readJsonFile and writeJsonFile add the HomeJson directory and a
     * .json suffix, so the cache lives at HomeJson/game_zop_folder.json.
     */
    public String cacheFileName = "game_zop_folder";

    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are bound before loadOnStart because loadGames may display the cache
        // synchronously, and that touches errorLayout, loadingLayout and gamesList.
        super.onCreateWithLayout(savedInstanceState, R.layout.game_layout);
        MyApplication.setTransparentStatusBar(this);
        applyTextColors();
        bindScreenViews();
        loadOnStart();
        setupRetryButton();
    }

    private void setupRetryButton() {
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true lets loadGames fetch again when the cache is missing or stale; with
                // a fresh cache, retry only redraws from the file.
                refreshGames(GameZopActivity.this, true);
            }
        });
    }

    private void bindScreenViews() {
        errorLayout = findViewById(R.id.llRetry);
        retryButton = findViewById(R.id.btnRetry);
        errorText = findViewById(R.id.tvOoops);
        loadingLayout = findViewById(R.id.rl_loading_pager);
        gamesList = findViewById(R.id.rvGames);
    }

    private void loadOnStart() {
        loadGames(true);
    }

    /**
     * The static helpers below only forward to instance members; the Retrofit callback in
     * fetchGames reaches the activity through them.
     */
    public static void refreshGames(GameZopActivity activity, boolean showLoading) {
        activity.loadGames(showLoading);
    }

    public static String getCacheFileName(GameZopActivity activity) {
        return activity.cacheFileName;
    }

    public static void saveJson(GameZopActivity activity, String json, String filename) {
        activity.writeJsonFile(json, filename);
    }

    public static void onLoadFinished(GameZopActivity activity) {
        activity.displayCachedGames();
    }

    public static String getHomeJsonDir() {
        // The directory sits beside the app's files directory, under its parent. mkdir creates
        // only this one level, so the parent must already exist.
        String assetRootPath = MyApplication.getInstance().getFilesDir().getParent() + "/HomeJson";
        File dir = new File(assetRootPath);
        if (!dir.exists()) {
            dir.mkdir();
        }
        Log.d("WWW", "AssetRootPath = " + assetRootPath);
        return dir.getAbsolutePath().toString();
    }

    /**
     * Reads the whole file as one buffer sized by available() and decodes it with the platform
     * default charset. Any exception, including a missing file, yields null, which callers treat
     * as no cache.
     */
    public static String readJsonFile(String filename) {
        try {
            File f = new File(getHomeJsonDir() + "/" + filename + ".json");
            FileInputStream fileInputStream = new FileInputStream(f);
            int size = fileInputStream.available();
            byte[] buffer = new byte[size];
            fileInputStream.read(buffer);
            fileInputStream.close();
            return new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Cases: cache present, showLoading true and older than the interval → fetch; cache present
     * otherwise → show cache; no cache and showLoading true → fetch; no cache and showLoading
     * false → error layout. With showLoading false the network is never called.
     */
    public final void loadGames(boolean showLoading) {
        String json = readJsonFile(cacheFileName);
        Log.e("offlineCat", "offlineCat : " + json);
        if (json != null) {
            String curTimeStamp = String.valueOf(System.currentTimeMillis());
            Log.e("curTimeStamp", "" + curTimeStamp);
            // A fixed default is used when no fetch time has been stored yet; fetchGames writes
            // the real time after each successful save.
            String oldTimeStamp = PrefsHelper.getInstance(this).getString("pref_last_load_time_game", "1570007491990");
            Date currentDate = new Date(Long.parseLong(curTimeStamp));
            Date oldDate = new Date(Long.parseLong(oldTimeStamp));
            // diff is simply the current time minus the stored time in milliseconds; wrapping both
            // in Date does not change it.
            long diff = currentDate.getTime() - oldDate.getTime();
            // Fetch again only when allowed and the cached copy is older than the refresh interval
            if (TimeUnit.MILLISECONDS.toMinutes(diff) > MyApplication.dataApiCallInterval && showLoading) {
                fetchGames();
            } else {
                displayCachedGames();
            }
        } else if (showLoading) {
            fetchGames();
        } else {
            loadingLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void displayCachedGames() {
        // Rereads the file rather than using any network response, so the grid always reflects
        // what was last saved to disk.
        String json = GameZopActivity.readJsonFile(GameZopActivity.getCacheFileName(this));
        if (json != null) {
            // parseGames returns a list even on bad JSON, possibly empty or partial. The grid is
            // therefore built and the error layout hidden even when nothing could be parsed.
            ArrayList<GameModel> tempList = parseGames(json);
            games = new ArrayList<>();
            games.clear();
            if (tempList != null) {
                games.addAll(tempList);
                setupGrid();
            }
        } else {
            // No file at all: the error layout with its retry button is shown instead of the grid.
            errorLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        }
    }

    public final void fetchGames() {
        // A new client and service are built on every fetch; the four string arguments are passed
        // as given.
        APIClient.ApiInterface apiInterface = APIClient.createV4Client().create(APIClient.ApiInterface.class);
        apiInterface.loadMoreList("20", "1", "50", "146").enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On network failure the screen falls back to any existing cache, or to the error
                // layout if there is none. The stored fetch time is left unchanged, so the next
                // load with showLoading true tries again.
                onLoadFinished(GameZopActivity.this);
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        // This conversion comes first, so if it throws JSONException the cache
                        // write and the timestamp update below are both skipped for this response.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        Log.i("viewResponseBody", String.valueOf(response.body()));
                        // The body's toString overwrites the old cache file before the time is
                        // stored; loadGames later measures the refresh interval from that time.
                        saveJson(GameZopActivity.this, response.body().toString(), getCacheFileName(GameZopActivity.this));
                        PrefsHelper.getInstance(GameZopActivity.this).putString("pref_last_load_time_game", String.valueOf(System.currentTimeMillis()));
                        Log.e("RetrofitResponce", jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs for both successful and unsuccessful responses; a non-2xx response leaves
                // the old cache in place, and that cache is what gets shown.
                onLoadFinished(GameZopActivity.this);
            }
        });
    }

    /**
     * Expects a top-level thumb_small_path string and a data array whose first element holds a
     * themes array; each theme yields one GameModel. A missing key or wrong type stops parsing at
     * that point but keeps the items already added, so the result may be empty or partial but is
     * never null.
     */
    public final ArrayList<GameModel> parseGames(String json) {
        ArrayList<GameModel> list = new ArrayList<>();
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String baseUrl = jsonObject.getString("thumb_small_path");
                JSONArray jsonCategories = jsonObject.getJSONArray("data").getJSONObject(0).getJSONArray("themes");
                for (int i = 0; i < jsonCategories.length(); i++) {
                    JSONObject categoryObj = jsonCategories.getJSONObject(i);
                    GameModel item = new GameModel();
                    item.setThemeName(categoryObj.getString("Theme_Name"));
                    item.setThemeInfo(categoryObj.getString("Theme_Info"));
                    // The base path and file name are joined with no separator: a base of thumbs/
                    // and a name of a.png give thumbs/a.png, so the base must carry its own
                    // trailing slash.
                    item.setThumbnail(baseUrl + categoryObj.getString("Thumnail_Small"));
                    list.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Replaces any existing file content. Errors are only printed, so callers cannot tell whether
     * the write succeeded.
     */
    public final void writeJsonFile(String json, String filename) {
        try {
            try (FileWriter fileWriter = new FileWriter(getHomeJsonDir() + "/" + filename + ".json")) {
                fileWriter.write(json);
                fileWriter.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The tab texts and icons come from HomeActivity; the third tab is marked with
     * centre_button_color as the current one and the rest are set to white.
     */
    public void applyTextColors() {
        firstTabText.setTextColor(getResources().getColor(R.color.white));
        secondTabText.setTextColor(getResources().getColor(R.color.white));
        thirdTabText.setTextColor(getResources().getColor(R.color.centre_button_color));
        fourthTabText.setTextColor(getResources().getColor(R.color.white));
        fifthTabText.setTextColor(getResources().getColor(R.color.white));
        firstTabIcon.setColorFilter(androidx.core.content.ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
        secondTabIcon.setColorFilter(androidx.core.content.ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
        thirdTabIcon.setColorFilter(androidx.core.content.ContextCompat.getColor(this, R.color.centre_button_color), PorterDuff.Mode.SRC_IN);
        fourthTabIcon.setColorFilter(androidx.core.content.ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
        fifthTabIcon.setColorFilter(androidx.core.content.ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Copies games into a fresh list and points games at the copy. Every call then builds a new
     * two-column layout manager and adapter, so repeated reloads replace the grid rather than
     * append to it.
     */
    public final void setupGrid() {
        ArrayList<GameModel> tempList = new ArrayList<>();
        if (games.size() > 0) {
            for (int i = 0; i < games.size(); i++) {
                tempList.add(games.get(i));
            }
            games.clear();
            games = tempList;
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gamesList.setLayoutManager(gridLayoutManager);
        GameAdapter adapter = new GameAdapter(this, games, false);
        gamesList.setAdapter(adapter);
        // errorLayout is hidden only here, after a grid has been built.
        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // With the ravSdk extra and no MyApplication.runningInstance, control goes to finishAffinity
        // and the method returns before finish. Without the extra, MainActivity is started before
        // finishing.
        if (getIntent().hasExtra("ravSdk")) {
            if (MyApplication.runningInstance == null) {
                androidx.core.app.ActivityCompat.finishAffinity(this);
                return;
            }
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
        // Zero for both animation ids turns off the transition when leaving this screen.
        overridePendingTransition(0, 0);
    }
}
