/*
 * Shows the user's favorite lyrical statuses in a two-column grid. On creation the favorite ids
 * are read from the local database. The stored "searchlist" JSON is then parsed into allStatuses,
 * narrowed to entries whose id is a favorite, de-duplicated, and handed to a new adapter. If
 * nothing remains, the empty layout is shown instead. favoriteStatuses is the list that positions
 * in updateItemView and deleteStatusFavorite index into. Leaving the screen by back or by the
 * export button finishes it and starts LyricalAnimationActivity.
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

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.drafdatabase.DBHelper;
import com.example.beely.model.OnlineThemeModel;

import app.bundle.ThemeFileStore;
import app.log.DisplayUtils;
import app.log.Logger;
import app.particle.ThemeGridAdapter;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;

public class FavoriteStatusActivity extends AppCompatActivity {
    public ImageView backButton;
    public RelativeLayout emptyStatusLayout;
    public Button exportThemeButton;
    public ThemeGridAdapter adapter;
    public Context context;
    public DBHelper dbHelper;
    public GridLayoutManager layoutManager;
    public RecyclerView recyclerView;
    /**
     * Filtered, de-duplicated favorites shown in the grid; row positions index into this list, and
     * it is replaced rather than cleared on each filter.
     */
    public ArrayList<OnlineThemeModel> favoriteStatuses = new ArrayList<>();
    /**
     * Every status parsed from the stored JSON; replaced with a fresh list on each load.
     */
    public ArrayList<OnlineThemeModel> allStatuses = new ArrayList<>();

    public boolean isLoading = false;
    public boolean isFirstLoad = true;
    /**
     * Nonzero status ids read from the database, in the order returned.
     */
    public ArrayList<Integer> favoriteIds = new ArrayList<>();


    private void onBackIconClicked(View view) {
        onBackPressed();
    }

    /**
     * Export behaves exactly like back and leaves to LyricalAnimationActivity.
     */
    private void onExportButtonClicked(View view) {
        onBackPressed();

    }


    /**
     * Needs bindViews to have run first, since both buttons are looked up there.
     */
    public final void setListeners() {
        backButton.setOnClickListener(v -> onBackIconClicked(v));
        exportThemeButton.setOnClickListener(v -> onExportButtonClicked(v));
    }

    public final void bindViews() {
        recyclerView = findViewById(R.id.rvFavoriteItems);
        emptyStatusLayout = findViewById(R.id.rlStatusNotFavorite);
        exportThemeButton = findViewById(R.id.tvExportTheme);
        backButton = findViewById(R.id.ivBack);

    }

    /**
     * Reloads from the stored JSON, which also rebuilds the grid and its adapter.
     */
    public final void refreshFavorites() {
        loadSearchList();
    }

    /**
     * Keeps entries of allStatuses whose id is in favoriteIds, in allStatuses order. Any exception
     * is printed and leaves whatever was collected up to that point.
     */
    public final void filterFavoriteStatuses() {
        try {
            favoriteStatuses = new ArrayList<>();
            favoriteStatuses.clear();
            dbHelper.getData("statusId");
            for (int i = 0; i < allStatuses.size(); i++) {
                if (favoriteIds.contains(allStatuses.get(i).getId())) {
                    favoriteStatuses.add(allStatuses.get(i));
                }
            }

            //Remove duplicate
            for (int x = 0; x < favoriteStatuses.size(); x++) {
                // Keeps the first entry for each id. After removing index y, the next element
                // shifts into y, so y-- makes the loop re-check that slot. Example ids [5, 7, 5,
                // 5]: x=0 removes index 2, re-checks the new index 2 and removes it too, leaving
                // [5, 7].
                for (int y = x + 1; y < favoriteStatuses.size(); y++) {
                    if (favoriteStatuses.get(x).getId() == favoriteStatuses.get(y).getId()) {
                        favoriteStatuses.remove(y);
                        y--;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the favorite at a grid position from the database, with the id in the first argument
     * and zero in the other two. It also removes it from the shown list and from favoriteIds.
     * position must be valid in favoriteStatuses.
     */
    public void deleteStatusFavorite(int position) {
        dbHelper.deleteData(favoriteStatuses.get(position).getId(), 0, 0);
        // remove(position) returns the removed model, so its id is read once. removeAll with a
        // singleton drops every copy of that id as a value instead of treating the number as an
        // index.
        favoriteIds.removeAll(java.util.Collections.singleton(favoriteStatuses.remove(position).getId()));
        adapter.notifyDataSetChanged();
        // The empty state follows the displayed list.
        if (favoriteStatuses.size() == 0) {
            emptyStatusLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }


    /**
     * On null JSON nothing is parsed and, with no status shown, the empty layout appears.
     */
    public final void loadSearchList() {
        // The cached list is read under the "searchlist" key and parsed with "data" as the key.
        String jSonStr = ThemeFileStore.loadLyricalAnimationJson("searchlist");
        if (jSonStr != null) {
            allStatuses = new ArrayList<>();
            allStatuses.addAll(ThemeFileStore.parseOnlineThemesByBundle(jSonStr, "data"));
            filterFavoriteStatuses();
        }
        // Runs even when nothing was parsed, so the grid or the empty layout is chosen by the size
        // of favoriteStatuses alone.
        setupRecyclerView();
    }

    /**
     * Marks each shown favorite as available offline when a file exists at either its zip cache
     * path or its zip local path. The disk is checked once per item on every grid setup.
     */
    public final void updateOfflineStatus() {
        for (int i = 0; i < favoriteStatuses.size(); i++) {
            if (new File(favoriteStatuses.get(i).getZipCatchPath()).exists() || new File(favoriteStatuses.get(i).getZipLocalPath()).exists()) {
                favoriteStatuses.get(i).setAvailableOffline(true);
            } else {
                favoriteStatuses.get(i).setAvailableOffline(false);
            }
            Logger.debug("TTT", "isAvailableOffline : " + favoriteStatuses.get(i).isAvailableOffline());
        }
    }

    public final void setupRecyclerView() {
        // Switches to the empty layout when no favorite survived filtering, even if
        // loadFavoriteIds had already shown the grid.
        if (favoriteStatuses.size() == 0) {
            emptyStatusLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        }
        updateOfflineStatus();
        this.layoutManager = new GridLayoutManager(this, 2);
        this.recyclerView.setLayoutManager(this.layoutManager);
        // The spacing is 2 dp converted to pixels; if that is 4 px, each cell gets 4 on its outer
        // side and 2 on its inner side, so the middle gap adds up to 4, the same as the edges.
        this.recyclerView.addItemDecoration(new GridSpacingItemDecoration(DisplayUtils.dpToPx(this, 2.0f), 2));
        // Offline flags are refreshed just before this point. A new two-column adapter is given
        // this activity as well as the context.
        this.adapter = new ThemeGridAdapter(this.context, this, 0);
        this.recyclerView.setAdapter(this.adapter);
    }

    /**
     * Refreshes one row's download icon and progress bar in place. Does nothing before the adapter
     * exists, or when the position has no view holder, as for rows not laid out. The second block
     * decides the final state: while downloading, the bar shows the model's progress and the icon
     * hides; otherwise the bar hides and the icon shows only if the item is not available offline.
     */
    public void updateItemView(int pos) {
        if (adapter != null) {
            ThemeGridAdapter.ThemeViewHolder holder = (ThemeGridAdapter.ThemeViewHolder) recyclerView.findViewHolderForAdapterPosition(pos);
            if (holder != null) {

                if (favoriteStatuses.get(pos).isAvailableOffline()) {
                    holder.downloadProgress.setVisibility(View.GONE);
                    holder.downloadIcon.setVisibility(View.GONE);
                } else {
                    holder.downloadProgress.setVisibility(View.GONE);
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                }

                if (favoriteStatuses.get(pos).isDownloading()) {
                    holder.downloadProgress.setVisibility(View.VISIBLE);
                    holder.downloadProgress.setProgress(favoriteStatuses.get(pos).getProgress());
                    holder.downloadIcon.setVisibility(View.GONE);
                } else {
                    holder.downloadProgress.setVisibility(View.GONE);
                    if (!favoriteStatuses.get(pos).isAvailableOffline()) {
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                    } else
                        holder.downloadIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // After default back handling the activity is finished and LyricalAnimationActivity is
        // started, so back lands there rather than on the previous screen.
        super.onBackPressed();
        finish();
        startActivity(new Intent(FavoriteStatusActivity.this, LyricalAnimationActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_status);

        context = this;
        // The database helper and views must exist before loadFavoriteIds, which reads ids and
        // toggles view visibility.
        dbHelper = new DBHelper(context);
        bindViews();
        loadFavoriteIds();
        setListeners();
    }

    /**
     * Collects nonzero statusId values and appends them without clearing favoriteIds. With no ids
     * the empty layout shows at once and no JSON is read. Otherwise the grid is shown and the load
     * runs, which can still switch back to the empty layout if no parsed status matches.
     */
    public final void loadFavoriteIds() {
        ArrayList<Integer> statusIds = dbHelper.getData("statusId");
        for (int i = 0; i < statusIds.size(); i++) {
            if (statusIds.get(i) != 0)
                favoriteIds.add(statusIds.get(i));
        }

        if (favoriteIds.size() == 0) {
            emptyStatusLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyStatusLayout.setVisibility(View.GONE);
            refreshFavorites();
        }
    }

    /**
     * Spaces grid cells so that outer edges get a full spacing and the gap between neighbours is
     * split in half per side. The first row also gets top spacing, and every cell gets bottom
     * spacing. Halves use integer division, so a spacing of 5 gives 2.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        public int spacing;
        public int spanCount;

        public GridSpacingItemDecoration(int spacing, int spanCount) {
            this.spacing = spacing;
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
            rect.bottom = this.spacing;
            // A view with no adapter position reports -1. In Java, -1 % spanCount is -1, so such a
            // view takes the inner-side branch and also gets top spacing.
            int position = parent.getChildAdapterPosition(view);
            int i;
            // With one or two columns each cell is either leftmost or rightmost. Example with
            // spacing 4 and spanCount 2: position 2 gets left 4 and right 2, and position 3 gets
            // left 2 and right 4.
            if (this.spanCount <= 2) {
                if (position == 0 || position % this.spanCount == 0) {
                    rect.left = this.spacing;
                    rect.right = this.spacing / 2;
                } else {
                    rect.left = this.spacing / 2;
                    rect.right = this.spacing;
                }
            } else if (position == 0 || position % this.spanCount == 0) {
                rect.left = this.spacing;
                rect.right = this.spacing / 2;
            } else if (position % this.spanCount == this.spanCount - 1) {
                rect.left = this.spacing / 2;
                rect.right = this.spacing;
            } else {
                rect.left = this.spacing / 2;
                rect.right = this.spacing / 2;
            }
            if (position < this.spanCount) {
                i = this.spacing;
            } else {
                i = 0;
            }
            rect.top = i;
        }
    }
}
