/*
 * Lists the slideshow themes the user marked as favorites in a two-column grid. Ids are read from
 * the database column "slideShowId", zeros are dropped, and if none remain the empty layout is
 * shown. Otherwise the stored "searchlist" JSON is parsed under "data" into allThemes and filtered
 * to favorite ids, with one entry per id, into displayedThemes. Offline availability is then
 * marked and the adapter is built. removeFavorite and updateItemView act on displayedThemes by
 * position, and the activity is registered in MyApplication.favoriteSlideshowActivity while it is
 * alive.
 */
package com.example.beely.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bundle.ThemeFileStore;
import app.log.Logger;
import app.particle.FavoriteSlideshowAdapter;
import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import com.example.beely.drafdatabase.DBHelper;
import com.example.beely.model.OnlineThemeModel;

import base.BaseActivity;

import java.io.File;
import java.util.ArrayList;

import app.log.DisplayUtils;

public class FavoriteSlideshowActivity extends BaseActivity {

    public Context context;
    public RelativeLayout emptyLayout;
    /**
     * Positions passed to removeFavorite and updateItemView index into this list.
     */
    public ArrayList<OnlineThemeModel> displayedThemes = new ArrayList<>();
    public ArrayList<OnlineThemeModel> allThemes = new ArrayList<>();
    public ArrayList<Integer> favoriteIds = new ArrayList<>();

    public DBHelper dbHelper;
    public FavoriteSlideshowAdapter adapter;
    public GridLayoutManager gridLayoutManager;
    public ImageView backButton;
    public Button exportButton;

    public RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_slideshow);
        // Cleared in onDestroy only if it still points to this instance.
        MyApplication.favoriteSlideshowActivity = this;
        context = this;
        dbHelper = new DBHelper(context);
        bindViews();
        loadFavoriteIds();
        setClickListeners();
    }

    public final void setClickListeners() {
        backButton.setOnClickListener(this::onBackIconClick);
        exportButton.setOnClickListener(this::onExportButtonClick);
    }

    public final void bindViews() {
        recyclerView = findViewById(R.id.rvFavoriteItems);
        emptyLayout = findViewById(R.id.rlSlideshowNotFavorite);
        exportButton = findViewById(R.id.tvExportTheme);
        backButton = findViewById(R.id.ivBack);
    }

    public final void loadFavoriteIds() {
        ArrayList<Integer> favoritesTheme = this.dbHelper.getData("slideShowId");
        for (int i = 0; i < favoritesTheme.size(); i++) {
            int slideShowId = favoritesTheme.get(i);
            // Zero ids are skipped: database values [5, 0, 7] give favoriteIds [5, 7].
            if (slideShowId != 0) {
                favoriteIds.add(slideShowId);
            }
        }
        if (favoriteIds.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            loadThemes();
        }
    }

    public final void loadThemes() {
        // If the JSON is missing, loadSearchList does nothing and displayedThemes stays empty, so
        // the empty layout is shown.
        loadSearchList();
        if (displayedThemes.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    public final void filterFavorites() {
        try {
            displayedThemes = new ArrayList<>();
            displayedThemes.clear();
            for (int i = 0; i < allThemes.size(); i++) {

                if (favoriteIds.contains(allThemes.get(i).getId())) {
                    displayedThemes.add(allThemes.get(i));
                }
            }
            // Removes later entries with the same id; i4 steps back after each removal because the
            // remaining items shift left. With ids [3, 3, 3], index 1 is removed twice, which
            // leaves [3].
            for (int i3 = 0; i3 < displayedThemes.size(); i3++) {
                for (int i4 = i3 + 1; i4 < displayedThemes.size(); i4++) {
                    if (displayedThemes.get(i3).getId() == displayedThemes.get(i4).getId()) {
                        displayedThemes.remove(i4);
                        i4--;
                    }
                }
            }
        } catch (Exception e) {
            // On an exception, the partly built list is kept.
            e.printStackTrace();
        }


    }

    /**
     * The database rows are deleted by theme id. Position i is removed from displayedThemes and
     * its id from favoriteIds.
     */
    public void removeFavorite(int i) {
        this.dbHelper.deleteData(0, 0, displayedThemes.get(i).getId());

        // The model is removed from displayedThemes first and its id is taken from it. removeAll
        // with a singleton then drops every copy of that id from favoriteIds, which remove(Object)
        // would not do.
        this.favoriteIds.removeAll(java.util.Collections.singleton(this.displayedThemes.remove(i).getId()));
        // Rebinds the whole grid; when the last item is gone, the empty layout replaces the list.
        this.adapter.notifyDataSetChanged();
        if (this.displayedThemes.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
        }
    }

    public final void loadSearchList() {

        String jsonString = ThemeFileStore.loadSlideshowJson("searchlist");

        if (jsonString != null) {
            // Replaced on each call, so a second load does not add the same themes again.
            allThemes = new ArrayList<>();
            ArrayList<OnlineThemeModel> parsedList = ThemeFileStore.parseOnlineThemesByBundle(jsonString, "data");
            allThemes.addAll(parsedList);
            filterFavorites();
            // setupRecycler returns early when no favorite matched, and loadThemes then shows the
            // empty layout.
            setupRecycler();
        }
    }

    public final void updateOfflineStatus() {
        for (int i2 = 0; i2 < displayedThemes.size(); i2++) {
            // A theme counts as offline when either its cached zip or its local zip exists.
            if (new File(displayedThemes.get(i2).getZipCatchPath()).exists() || new File(displayedThemes.get(i2).getZipLocalPath()).exists()) {
                displayedThemes.get(i2).setAvailableOffline(true);
            } else {
                displayedThemes.get(i2).setAvailableOffline(false);
            }
            Logger.debug("TTT", "isAvailableOffline : " + displayedThemes.get(i2).isAvailableOffline());
        }
    }

    public final void setupRecycler() {
        if (displayedThemes.size() == 0) {
            return;
        }
        updateOfflineStatus();
        this.gridLayoutManager = new GridLayoutManager(context, 2);
        this.recyclerView.setLayoutManager(this.gridLayoutManager);
        // The 2 dp spacing is converted to pixels, and the span count of 2 matches the grid
        // manager.
        this.recyclerView.addItemDecoration(new GridSpacingDecoration(DisplayUtils.dpToPx(this.context, 2.0f), 2));
        this.adapter = new FavoriteSlideshowAdapter(context, this, 0);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Gives a full gap at the outer edges and half a gap on each side between columns, so the
     * space between neighbours equals the outer margin.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        public int spacing;
        public int spanCount;

        public GridSpacingDecoration(int spacing, int spanCount) {
            this.spacing = spacing;
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            // Every item gets a bottom gap, and only the first row also gets a top gap, so the
            // spacing between rows equals spacing.
            outRect.bottom = spacing;
            int position = parent.getChildAdapterPosition(view);
            // With two columns or fewer, even positions are the left column. With spacing 4 px,
            // position 0 gets left 4 and right 2, and position 1 gets left 2 and right 4, so the
            // gap between them is 4.
            if (this.spanCount <= 2) {
                if (position == 0 || position % this.spanCount == 0) {
                    outRect.left = this.spacing;
                    outRect.right = this.spacing / 2;
                } else {
                    outRect.left = this.spacing / 2;
                    outRect.right = this.spacing;
                }
            } else if (position == 0 || position % this.spanCount == 0) {
                outRect.left = this.spacing;
                outRect.right = this.spacing / 2;
            } else if (position % this.spanCount == this.spanCount - 1) {
                outRect.left = this.spacing / 2;
                outRect.right = this.spacing;
            } else {
                outRect.left = this.spacing / 2;
                outRect.right = this.spacing / 2;
            }
            // Top margin only for the first row
            outRect.top = position < this.spanCount ? this.spacing : 0;
        }
    }

    public void updateItemView(int position) {

        if (this.adapter != null) {
            // Only bound, on-screen holders are updated; for an off-screen position this returns
            // null and nothing changes.
            FavoriteSlideshowAdapter.ThemeViewHolder holder = (FavoriteSlideshowAdapter.ThemeViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
            if (holder != null) {
                if (this.displayedThemes.get(position).isAvailableOffline()) {
                    holder.downloadProgress.setVisibility(View.GONE);
                    holder.thumbDownloadIcon.setVisibility(View.GONE);
                } else {
                    holder.downloadProgress.setVisibility(View.GONE);
                    holder.thumbDownloadIcon.setVisibility(View.VISIBLE);
                }
                // This block decides the final state. A downloading theme shows the progress bar,
                // and the icon is hidden at the end. A theme that is neither downloading nor
                // offline shows the icon. An offline theme shows neither.
                if (displayedThemes.get(position).isDownloading()) {
                    holder.downloadProgress.setVisibility(View.VISIBLE);
                    holder.downloadProgress.setProgress(displayedThemes.get(position).getProgress());
                } else {
                    holder.downloadProgress.setVisibility(View.GONE);
                    if (!this.displayedThemes.get(position).isAvailableOffline()) {
                        holder.thumbDownloadIcon.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                holder.thumbDownloadIcon.setVisibility(View.GONE);
            }
        }
    }

    private void onExportButtonClick(View view) {
        // Export leads to the same place as back.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back always returns to SlideshowActivity and closes this screen.
        super.onBackPressed();
        finish();
        startActivity(new Intent(this.context, SlideshowActivity.class));
    }

    private void onBackIconClick(View view) {
        onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the reference only if no newer instance has registered since this one.
        if (MyApplication.favoriteSlideshowActivity == this) {
            MyApplication.favoriteSlideshowActivity = null;
        }
    }
}
