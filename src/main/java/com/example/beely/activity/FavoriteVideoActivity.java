/*
 * Shows the user's favorite video stories in a two-column grid, built the same way as the lyrical
 * favorites. Favorite ids come from the database's "videoId" values. The stored video "searchlist"
 * JSON is parsed into allVideos, narrowed to favorites, de-duplicated, and handed to a new
 * adapter, or the empty layout is shown when nothing matches. While alive, the activity registers
 * itself in MyApplication.favoriteVideoActivity so that outside code can reach it. Back and export
 * both finish it and start VideoStoryActivity.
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
import com.example.beely.application.MyApplication;
import com.example.beely.drafdatabase.DBHelper;
import com.example.beely.model.OnlineThemeModel;

import app.bundle.ThemeFileStore;
import app.log.DisplayUtils;
import app.log.Logger;
import app.particle.OnlineThemeAdapter;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;

public class FavoriteVideoActivity extends AppCompatActivity {
    public ImageView backButton;
    public RecyclerView recyclerView;
    public RelativeLayout emptyVideoLayout;
    public Button exportThemeButton;
    public OnlineThemeAdapter adapter;
    public Context context;
    public DBHelper dbHelper;
    public GridLayoutManager layoutManager;
    /**
     * Filtered, de-duplicated favorites shown in the grid; row positions in updateItemView and
     * deleteVideoFavorite index into this list.
     */
    public ArrayList<OnlineThemeModel> favoriteVideos = new ArrayList<>();
    /**
     * All video stories parsed from the stored JSON; replaced with a fresh list on each load.
     */
    public ArrayList<OnlineThemeModel> allVideos = new ArrayList<>();
    /**
     * Nonzero video ids read from the database, in the order returned.
     */
    public ArrayList<Integer> favoriteIds = new ArrayList<>();

    private void onBackIconClicked(View view) {
        onBackPressed();
    }

    /**
     * Export does the same as back and leaves to VideoStoryActivity.
     */
    private void onExportButtonClicked(View view) {
        onBackPressed();

    }


    /**
     * Both buttons come from bindViews, so this must run after it.
     */
    public final void setListeners() {
        backButton.setOnClickListener(v -> onBackIconClicked(v));
        exportThemeButton.setOnClickListener(v -> onExportButtonClicked(v));
    }

    public final void bindViews() {
        recyclerView = findViewById(R.id.rvFavoriteItems);
        emptyVideoLayout = findViewById(R.id.rlVideoNotFavorite);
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
     * Keeps the videos whose id is in favoriteIds, in allVideos order. Any exception is printed
     * and leaves the partial result in favoriteVideos.
     */
    public final void filterFavoriteVideos() {
        try {
            favoriteVideos = new ArrayList<>();
            favoriteVideos.clear();
            dbHelper.getData("videoId");
            for (int i = 0; i < allVideos.size(); i++) {
                if (favoriteIds.contains(allVideos.get(i).getId())) {
                    favoriteVideos.add(allVideos.get(i));
                }
            }

            //Remove duplicate
            for (int x = 0; x < favoriteVideos.size(); x++) {
                // Keeps the first video for each id. Decrementing y after a removal re-checks the
                // element that slid into slot y, so runs of repeats are all caught. Example ids
                // [3, 3, 3]: x=0 removes index 1 twice, leaving [3].
                for (int y = x + 1; y < favoriteVideos.size(); y++) {
                    if (favoriteVideos.get(x).getId() == favoriteVideos.get(y).getId()) {
                        favoriteVideos.remove(y);
                        y--;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the favorite at a grid position from the database, with the id in the second
     * argument and zero in the others, then from the shown list and from favoriteIds. position
     * must be valid in favoriteVideos.
     */
    public void deleteVideoFavorite(int position) {
        dbHelper.deleteData(0, favoriteVideos.get(position).getId(), 0);
        // The id comes from the model that remove(position) returns. Wrapping it in a singleton
        // makes removeAll match it by value and drop every copy.
        favoriteIds.removeAll(java.util.Collections.singleton(favoriteVideos.remove(position).getId()));
        adapter.notifyDataSetChanged();
        // The empty state follows the displayed list.
        if (favoriteVideos.size() == 0) {
            emptyVideoLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }


    /**
     * If loadVideoStoryJson returns null, the lists are left untouched and, with no video shown,
     * the empty layout appears.
     */
    public final void loadSearchList() {
        // The video list is read under the "searchlist" key and parsed with "data" as the key.
        String jSonStr = ThemeFileStore.loadVideoStoryJson("searchlist");
        if (jSonStr != null) {
            allVideos = new ArrayList<>();
            allVideos.addAll(ThemeFileStore.parseOnlineThemesByBundle(jSonStr, "data"));
            filterFavoriteVideos();
        }
        // Always reached, so the empty or filled state follows the size of favoriteVideos,
        // including a list left over from an earlier load.
        setupRecyclerView();
    }

    /**
     * A video counts as available offline when a file exists at its zip cache path or at its zip
     * local path. The result is logged for each item.
     */
    public final void updateOfflineStatus() {
        for (int i = 0; i < favoriteVideos.size(); i++) {
            if (new File(favoriteVideos.get(i).getZipCatchPath()).exists() || new File(favoriteVideos.get(i).getZipLocalPath()).exists()) {
                favoriteVideos.get(i).setAvailableOffline(true);
            } else {
                favoriteVideos.get(i).setAvailableOffline(false);
            }
            Logger.debug("TTT", "isAvailableOffline : " + favoriteVideos.get(i).isAvailableOffline());
        }
    }

    public final void setupRecyclerView() {
        // Switches to the empty layout when filtering left nothing, overriding the grid that
        // loadFavoriteIds may have shown.
        if (favoriteVideos.size() == 0) {
            emptyVideoLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        }
        updateOfflineStatus();
        this.layoutManager = new GridLayoutManager(context, 2);
        this.recyclerView.setLayoutManager(this.layoutManager);
        // The layout manager and spacing are built from the stored context. The spacing is 2 dp in
        // pixels, with a full gap on outer edges and half a gap on each inner side.
        this.recyclerView.addItemDecoration(new GridSpacingItemDecoration(DisplayUtils.dpToPx(context, 2.0f), 2));
        // Offline flags are refreshed before this point, and a new adapter is given this activity.
        this.adapter = new OnlineThemeAdapter(this.context, this, 0);
        this.recyclerView.setAdapter(this.adapter);
    }

    /**
     * Updates one row's download icon and progress bar without rebinding it. Skipped before an
     * adapter exists or when the position has no laid-out holder. The second block sets the final
     * state: a downloading video shows its progress with the icon hidden; otherwise the bar hides
     * and the icon appears only when the video is not available offline.
     */
    public void updateItemView(int pos) {
        if (adapter != null) {
            OnlineThemeAdapter.ThemeViewHolder holder = (OnlineThemeAdapter.ThemeViewHolder) recyclerView.findViewHolderForAdapterPosition(pos);
            if (holder != null) {
                if (favoriteVideos.get(pos).isAvailableOffline()) {
                    holder.downloadProgress.setVisibility(View.GONE);
                    holder.downloadIcon.setVisibility(View.GONE);
                } else {
                    holder.downloadProgress.setVisibility(View.GONE);
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                }
                if (favoriteVideos.get(pos).isDownloading()) {
                    holder.downloadProgress.setVisibility(View.VISIBLE);
                    holder.downloadProgress.setProgress(favoriteVideos.get(pos).getProgress());
                    holder.downloadIcon.setVisibility(View.GONE);
                } else {
                    holder.downloadProgress.setVisibility(View.GONE);
                    if (!favoriteVideos.get(pos).isAvailableOffline()) {
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                    } else
                        holder.downloadIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first. The activity is then finished and VideoStoryActivity
        // is started, so back goes there instead of the previous screen.
        super.onBackPressed();
        finish();
        startActivity(new Intent(FavoriteVideoActivity.this, VideoStoryActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_video);
        // Publishes this instance through a static field; onDestroy clears it.
        MyApplication.favoriteVideoActivity = this;
        context = this;
        dbHelper = new DBHelper(context);
        bindViews();
        // Needs dbHelper and the bound views, since it reads ids and sets view visibility.
        loadFavoriteIds();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        // Clears the field only if it still points here, so destroying an older instance does not
        // unset a newer one registered since.
        if (MyApplication.favoriteVideoActivity == this) {
            MyApplication.favoriteVideoActivity = null;
        }
        super.onDestroy();
    }

    /**
     * Collects nonzero videoId values into favoriteIds without clearing it first. No ids shows the
     * empty layout without reading any JSON. Otherwise the grid shows and the load runs, and it
     * may still turn empty if no parsed video matches.
     */
    public final void loadFavoriteIds() {
        ArrayList<Integer> videoIds = dbHelper.getData("videoId");
        for (int i = 0; i < videoIds.size(); i++) {
            if (videoIds.get(i) != 0)
                favoriteIds.add(videoIds.get(i));
        }

        if (favoriteIds.size() == 0) {
            emptyVideoLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyVideoLayout.setVisibility(View.GONE);
            refreshFavorites();
        }
    }

    /**
     * Gives grid cells a full spacing on outer edges and half a spacing on each inner side, so
     * inner and outer gaps match. Top spacing goes only to the first row, and bottom spacing goes
     * to every cell.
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
            // -1 is reported for a view with no adapter position. Since -1 % spanCount is -1 in
            // Java, it gets inner-side spacing and top spacing.
            int position = parent.getChildAdapterPosition(view);
            int i;
            // For one or two columns each cell is at an edge. With spacing 6 and spanCount 2,
            // position 4 gets left 6 and right 3, and position 5 gets left 3 and right 6.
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
