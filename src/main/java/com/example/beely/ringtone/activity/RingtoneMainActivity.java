/*
 * Shows ringtone categories as swipeable tabs, each page a SoundListFragment built from one
 * category. onCreate resets the shared PlaybackState, binds views and calls loadCategories(true).
 * That call reuses the cached category JSON when it is at most 180 minutes old and otherwise
 * fetches from the server. A good response is split into CategoryCache entries, then
 * loadCategories(false) reads them back through showCachedCategories. That method fills the
 * categories list that the inner CategoryPagerAdapter reads, so the list must be set before
 * setupViewPager runs. The shared PlaybackState.mediaPlayer is stopped and released on pause and
 * destroy, and the playing row's icons are reset on resume.
 */
package com.example.beely.ringtone.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.beely.Lyrics.videomaker.videoeditor.R;
import app.bundle.PrefsHelper;
import com.video.maker.ringtone.fragment.SoundListFragment;
import com.video.maker.ringtone.model.CategoryItem;
import com.video.maker.ringtone.util.CategoryCache;
import com.video.maker.ringtone.util.PlaybackState;

import com.example.beely.activity.HomeActivity;
import com.example.beely.activity.MainActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.retrofit.APIClient;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.example.beely.mp3cutter.view.Indicator;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen-level state; the view fields are bound in initViews and used by both the loading and the
 * retry paths.
 */
public class RingtoneMainActivity extends HomeActivity {
    public ViewPager viewPager;
    /**
     * Replaced by showCachedCategories on each successful cache parse; the adapter dereferences it
     * without a null check, so it must be set before setupViewPager.
     */
    public ArrayList<CategoryItem> categories;
    public RelativeLayout soundLoadLayout;
    public TabLayout tabLayout;
    public LinearLayout retryLayout;
    public Button retryButton;
    public TextView errorText;

    /**
     * Retry only reaches the loader when a network is reported; loadCategories(true) may still
     * serve a fresh cache without fetching.
     */
    private void setupRetryListener() {
        retryButton.setOnClickListener(v -> {
            if (PlaybackState.isNetworkAvailable(this)) {
                soundLoadLayout.setVisibility(View.VISIBLE);
                retryLayout.setVisibility(View.GONE);
                loadCategories(true);
            } else {
                soundLoadLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initViews() {
        soundLoadLayout = findViewById(R.id.rl_load_sound_activity);
        tabLayout = findViewById(R.id.tab_layout);
        retryLayout = findViewById(R.id.llRetry);
        retryButton = findViewById(R.id.btnRetry);
        errorText = findViewById(R.id.tvOoops);
    }

    private void loadInitialData() {
        loadCategories(true);
    }

    /**
     * The tab text and icon fields come from HomeActivity; this screen marks the second entry with
     * centre_button_color and the other four white, and SRC_IN tints only the icons' opaque
     * pixels.
     */
    public void applyTabColors() {
        firstTabText.setTextColor(getResources().getColor(R.color.white));
        secondTabText.setTextColor(getResources().getColor(R.color.centre_button_color));
        thirdTabText.setTextColor(getResources().getColor(R.color.white));
        fourthTabText.setTextColor(getResources().getColor(R.color.white));
        fifthTabText.setTextColor(getResources().getColor(R.color.white));

        firstTabIcon.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
        secondTabIcon.setColorFilter(ContextCompat.getColor(this, R.color.centre_button_color), PorterDuff.Mode.SRC_IN);
        thirdTabIcon.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
        fourthTabIcon.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
        fifthTabIcon.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);

    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set through the superclass's onCreateWithLayout instead of super.onCreate,
        // which is why MissingSuperCall is suppressed above.
        super.onCreateWithLayout(savedInstanceState, R.layout.activity_ringtone_main);

        // Runs after the layout is set, because the inherited tab views must already exist.
        applyTabColors();

        // -1 means nothing is playing; resetPlayingItem returns early on it.
        PlaybackState.playingPosition = -1;
        PlaybackState.playingPage = -1;
        // Views must be bound before loading, since loadCategories can change soundLoadLayout and
        // retryLayout visibility synchronously.
        initViews();
        loadInitialData();
        setupRetryListener();
    }

    /**
     * Finds the fragment for the playing page by the pager's tag, then turns the playing adapter
     * position into a child index of the RecyclerView so that row's play state can be reset.
     */
    public void resetPlayingItem() {
        if (PlaybackState.playingPage == -1) return;
        View v;
        try {
            // fragment tag used by the pager adapter: "android:switcher:<pager id>:<position>"
            SoundListFragment adapter = (SoundListFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + PlaybackState.playingPage);
            // The page's fragment may not exist yet, so a missing fragment skips the reset.
            if (adapter == null) return;
            if (PlaybackState.playingPosition == -1) return;
            if (adapter.recyclerView.getLayoutManager() == null) return;


            // Children hold only the visible rows, so the first visible position is subtracted;
            // for example, position 12 with first visible 10 gives child 2, and an off-screen row
            // gives an out-of-range index, for which getChildAt returns null.
            v = adapter.recyclerView.getChildAt(PlaybackState.playingPosition - ((LinearLayoutManager) adapter.recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
            Log.d("UUU", "B IF index = " + PlaybackState.playingPosition);
            if (v == null) {
                Log.d("UUU", "IN IF v == null");
                return;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return;
        }
        // Any missing view or failed cast in the row is caught, so resume carries on.
        try {
            Log.d("UUU", "IN IF v != null");
            ((ImageView) v.findViewById(R.id.image_content)).setSelected(false);
            ((ImageView) v.findViewById(R.id.ivPopularPlayPause)).setImageResource(R.drawable.ic_player_play);
            ((ImageView) v.findViewById(R.id.image_content)).setImageResource(R.drawable.icon_ringtone_thumb);
            ((Indicator) v.findViewById(R.id.indicator)).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * showLoading true is the startup and retry path that may fetch; false is used after a fetch,
     * so it never fetches again and cannot loop.
     */
    public final void loadCategories(boolean showLoading) {
        String cachedData = CategoryCache.getCategoryJson();
        Log.e("offlineCat", "offlineCat : " + cachedData);

        if (cachedData != null) {
            String t = String.valueOf(System.currentTimeMillis());
            Log.e("curTimeStamp", "" + t);

            // When no load time is stored, a fixed default timestamp is used.
            String lastLoadTt = PrefsHelper.getInstance(this)
                    .getString("pref_last_load_time_ringtone", "1570007491990");

            // The stored value is always written by parseAndSaveCategories as
            // String.valueOf(System.currentTimeMillis()), so parseLong gets a numeric string.
            Date curTimeDate = new Date(Long.parseLong(t));
            Date lastLoadDate = new Date(Long.parseLong(lastLoadTt));

            long diff = curTimeDate.getTime() - lastLoadDate.getTime();
            long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);

            // 3 hours = 180 minutes
            if (diffMinutes <= 180 || !showLoading) {
                showCachedCategories();
                return;
            }
        } else if (!showLoading) {
            soundLoadLayout.setVisibility(View.GONE);
            retryLayout.setVisibility(View.VISIBLE);
            return;
        }

        fetchCategories();
    }

    /**
     * Requests the sound catalogue with Retrofit's asynchronous enqueue; on Android the callbacks
     * arrive on the main thread, so they may touch views.
     */
    public final void fetchCategories() {
        APIClient.ApiInterface apiInterface = APIClient.getClient().create(APIClient.ApiInterface.class);
        PrefsHelper.getInstance(this)
                .getString("pref_key_language_list", "1,20");

        Call<JsonObject> call = apiInterface.getSounds("17");

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network failure falls back to any cache; with none, showCachedCategories shows
                // the retry panel.
                showCachedCategories();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JsonObject jsonRes = response.body();
                        // The Gson tree is re-serialised so it can be read with org.json; a
                        // JSONException here skips saving entirely.
                        JSONObject obj = new JSONObject(new Gson().toJson(jsonRes));
                        parseAndSaveCategories(obj, RingtoneMainActivity.this);
                        Log.e("RetrofitResponce", obj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even when parsing failed; showLoading false makes it show whatever
                    // cache exists or the retry panel without another request.
                    loadCategories(false);
                } else {
                    showCachedCategories();
                }
            }
        });
    }

    /**
     * Builds the tab list from the cached category JSON; a missing cache or a null parse result
     * shows the retry panel instead of the pager.
     */
    public final void showCachedCategories() {
        String data = CategoryCache.getCategoryJson();
        if (data != null) {
            ArrayList<CategoryItem> items = CategoryCache.parseCategories(data);
            // A new list each call means a later load replaces the tabs rather than adding to
            // them.
            categories = new ArrayList<>();
            categories.clear();
            if (items != null) {
                categories.addAll(items);
                setupViewPager();
            } else {
                retryLayout.setVisibility(View.VISIBLE);
                soundLoadLayout.setVisibility(View.GONE);
            }
        } else {
            retryLayout.setVisibility(View.VISIBLE);
            soundLoadLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the pager and tabs from categories, then hides the loading panel.
     */
    public void setupViewPager() {
        Log.e("setLayout", "setLayout");
        viewPager = findViewById(R.id.viewpager);
        CategoryPagerAdapter adapter = new CategoryPagerAdapter(getSupportFragmentManager(), this);
        // The offscreen limit equals the category count, so every page's fragment and views stay
        // alive instead of only the neighbours.
        viewPager.setOffscreenPageLimit(categories.size());
        viewPager.setAdapter(adapter);

        // setupWithViewPager creates one tab per page titled by getPageTitle; the loop below needs
        // those tabs to exist, so it must follow.
        tabLayout.setupWithViewPager(viewPager);
        Log.e("beforeSetLayout", "" + tabLayout.getTabCount());

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(adapter.createTabView(i));
        }

        tabLayout.setVisibility(View.VISIBLE);
        soundLoadLayout.setVisibility(View.GONE);
    }


    /**
     * Stop and release each get their own try, so release still runs when stop throws, for example
     * on a player already released by an earlier pause.
     */
    public void stopPlayer(MediaPlayer mPlayer) {
        Log.e("stopPlaying", "" + mPlayer);
        if (mPlayer != null) {
            try {
                mPlayer.stop();
            } catch (Exception e1) {
                Log.d("ERR", "stopPlaying() = " + e1.getMessage());
            }
            try {
                mPlayer.release();
            } catch (Exception e1) {
                Log.d("ERR", "stopPlaying() = " + e1.getMessage());
            }
        }
    }

    /**
     * Expects a "data" array and a "sound_path" prefix. It stores a trimmed category list, each
     * category's sounds keyed by its name, and all sounds together under "searchlist".
     */
    public void parseAndSaveCategories(JSONObject res, Context context) {
        try {
            Log.e("RetrofitResponce", res.toString());
            Log.d("ShowAdCount", "setNewJsonData Call : ");

            // The load time is stored before "data" is read, so a response without usable data
            // still counts as fresh for the next 180 minutes.
            PrefsHelper.getInstance(context).putString("pref_last_load_time_ringtone", String.valueOf(System.currentTimeMillis()));

            JSONArray data = res.getJSONArray("data");
            Log.e("setNewJsonData", "" + data);
            JSONArray allCategoriesList = new JSONArray();
            JSONArray lastAddedList = new JSONArray();
            String sound_path = res.getString("sound_path");

            for (int i = 0; i < data.length(); i++) {
                JSONObject innerObject = data.getJSONObject(i);
                String categoryId = innerObject.getString("Sound_Category_Id");
                String categoryName = innerObject.getString("Category_Name");
                String sound_total_count = "";
                if (innerObject.has("sound_total_count")) {
                    sound_total_count = innerObject.getString("sound_total_count");
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Sound_Category_Id", categoryId);
                jsonObject.put("Category_Name", categoryName);
                // An absent or empty count is left out of the stored category.
                if (!sound_total_count.equals("")) {
                    jsonObject.put("sound_total_count", sound_total_count);
                }
                allCategoriesList.put(jsonObject);
                JSONArray innersounds = innerObject.getJSONArray("sounds");

                for (int j = 0; j < innersounds.length(); j++) {
                    JSONObject soundObj = innersounds.getJSONObject(j);
                    // URLs are prefixed in place, e.g. prefix "base/" and "x.mp3" give
                    // "base/x.mp3"; the same objects go into lastAddedList, so both saved copies
                    // carry the full URL.
                    soundObj.put("Sound_full_url", sound_path + soundObj.getString("Sound_full_url"));
                }

                // Keyed by category name, so two categories with the same name overwrite each
                // other's sounds.
                CategoryCache.saveSounds(innersounds.toString(), categoryName);
                Log.e("TotalTheme", innersounds.toString());
                for (int j = 0; j < innersounds.length(); j++) {
                    lastAddedList.put(innersounds.getJSONObject(j));
                }
            }

            CategoryCache.saveCategoryJson(allCategoriesList.toString());
            CategoryCache.saveSounds(lastAddedList.toString(), "searchlist");
            Log.e("WhatsNewJson", lastAddedList.toString());

        } catch (JSONException e) {
            Log.e("RetrofitResponce", "Error.. " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving this screen opens MainActivity with no transition animation.
        super.onBackPressed();

        Intent i = new Intent(RingtoneMainActivity.this, MainActivity.class);
        startActivity(i);
        finish();

        this.overridePendingTransition(0, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops audio when the screen leaves the foreground.
        stopPlayer(PlaybackState.mediaPlayer);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The player was released on pause, so the playing row's icons are returned to their idle
        // state.
        resetPlayingItem();
    }


    @Override
    public void onActivityResult(int request_code, int resultCode, Intent data) {
        super.onActivityResult(request_code, resultCode, data);
        Log.d("TagTest", "OnActivityResultHomeAct");
        Log.d("TagTest", "OnActivityResultHomeAct resultCode=>" + resultCode + "  requestCode=>" + request_code);
        if (Build.VERSION.SDK_INT >= 23) {
            if (request_code == 111 && Settings.System.canWrite(this)) {
                MyApplication.onWriteSettingsGranted(MyApplication.pendingSound, this);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPlayer(PlaybackState.mediaPlayer);
    }

    /**
     * Reads the outer categories list live for count, titles and fragments.
     */
    public class CategoryPagerAdapter extends FragmentPagerAdapter {

        public CategoryPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {
            // With no categories getCount is 0, so the null branch is not reached by the pager.
            if (categories != null && categories.size() > 0) {
                return SoundListFragment.newInstance(categories.get(index), index);
            }
            return null;
        }

        @Override
        public int getCount() {
            Log.e("CategorySize", "" + categories.size());
            return categories.size();
        }


        @Override
        public CharSequence getPageTitle(int pos) {
            return categories.get(pos).getName();
        }

        /**
         * Inflated without a parent; the caller installs it as a tab's custom view, showing the
         * category name.
         */
        public View createTabView(int position) {
            View view = LayoutInflater.from(RingtoneMainActivity.this).inflate(R.layout.main_category_items, null);
            TextView textView = view.findViewById(R.id.tvThemeName);
            textView.setText(categories.get(position).getName());
            return view;
        }

    }

}
