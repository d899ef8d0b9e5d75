/*
 * Binds a category's wallpapers to a grid and adds one extra "more" row after them while the
 * current category on WallpaperActivity reports more wallpapers than the list holds. The item
 * count and the view type both follow wallpapers.size(): positions below it are wallpapers, and
 * the single position past it is the more row. The more row reads the activity's loadingMap to
 * show either a spinner or a retry button, and the button calls loadMoreWallpapers. A tap on a
 * wallpaper starts a background thread that saves the big image once, sets it as the device
 * wallpaper and posts a toast.
 */
package common.editor.app.wallpaper.adapter;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.bumptech.glide.Glide;
import com.example.beely.model.WallpaperModel;
import com.example.beely.wallpaper.activity.WallpaperActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * The wallpaper grid. Type 0 is one wallpaper cell; type 4 is the full-width row after the last
 * wallpaper, shown while the category has more on the server, that loads the next page. A tap on
 * a cell saves the full image to the wallpaper's file path, once, and sets it as the wallpaper.
 */
public class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_WALLPAPER = 0;
    /**
     * The value only has to differ from TYPE_WALLPAPER. It selects the item_loading layout.
     */
    public static final int TYPE_MORE = 4;

    public Activity activity;
    public ArrayList<WallpaperModel> wallpapers;

    public WallpaperAdapter(Activity activity, ArrayList<WallpaperModel> wallpapers) {
        this.activity = activity;
        this.wallpapers = wallpapers;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }

    /** True while the category on screen reports more wallpapers than are listed. */
    boolean hasMore() {
        // Under any other host activity the more row is never added.
        if (!(activity instanceof WallpaperActivity)) {
            return false;
        }
        WallpaperActivity screen = (WallpaperActivity) activity;
        // With a category count of 60 and 40 listed wallpapers, this is true and the grid has 41
        // items. Once all 60 are listed it is false and the row goes away. The size check keeps an
        // out-of-range currentCategoryIndex from being read.
        return screen.categories != null && screen.currentCategoryIndex < screen.categories.size()
                && screen.categories.get(screen.currentCategoryIndex).getWallpaperCount() > wallpapers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 40 wallpapers, positions 0 to 39 are type 0 and position 40 is type 4. Position 40
        // exists only while hasMore is true.
        return position < wallpapers.size() ? TYPE_WALLPAPER : TYPE_MORE;
    }

    @Override
    public int getItemCount() {
        return wallpapers.size() + (hasMore() ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_MORE ? R.layout.item_loading : R.layout.row_wallpaper_item;
        return new Holder(LayoutInflater.from(activity).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_MORE) {
            WallpaperActivity screen = (WallpaperActivity) activity;
            String name = screen.categories.get(screen.currentCategoryIndex).getName();
            // A null map, a missing key or a null value all count as not loading, so the retry
            // button shows instead of the spinner.
            boolean loading = screen.loadingMap != null && Boolean.TRUE.equals(screen.loadingMap.get(name));
            holder.itemView.findViewById(R.id.progressBar).setVisibility(loading ? View.VISIBLE : View.GONE);
            View retry = holder.itemView.findViewById(R.id.btnRetry);
            retry.setVisibility(loading ? View.GONE : View.VISIBLE);
            retry.setOnClickListener(v -> {
                screen.loadMoreWallpapers();
                // Rebinds this row, so that if loadMoreWallpapers marked the category as loading,
                // the spinner replaces the button.
                notifyItemChanged(holder.getAdapterPosition());
            });
            return;
        }
        WallpaperModel wallpaper = wallpapers.get(position);
        ImageView image = holder.itemView.findViewById(R.id.ivWallpaper);
        // The grid loads only the small thumbnail; the big image is fetched on tap.
        Glide.with(activity).load(wallpaper.getThumb()).into(image);
        holder.itemView.setOnClickListener(v -> setWallpaper(wallpaper));
    }

    /** Downloads the full image if it is not on disk yet, then sets it, off the main thread. */
    public void setWallpaper(WallpaperModel wallpaper) {
        new Thread(() -> {
            String message;
            try {
                File file = new File(wallpaper.getFilePath());
                // An existing file at the wallpaper's path skips the network, so each path is
                // downloaded at most once.
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    // Downloads into a ".part" sibling and renames it only after the stream ends.
                    // An interrupted download therefore never leaves a file at the final path,
                    // where the exists check would take it as complete.
                    File part = new File(file.getPath() + ".part");
                    try (InputStream in = new URL(wallpaper.getBigThumb()).openStream();
                         OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        // read returns -1 at end of stream, which ends the loop.
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    }
                    // A failed rename throws, so the error toast is shown and the wallpaper is not
                    // marked downloaded.
                    if (!part.renameTo(file)) {
                        throw new java.io.IOException("cannot save " + file);
                    }
                }
                wallpaper.setDownloaded(true);
                // Decoding the full image and calling setBitmap both run on this background
                // thread, not the main thread.
                WallpaperManager.getInstance(activity).setBitmap(BitmapFactory.decodeFile(file.getPath()));
                message = "Wallpaper set";
            } catch (Exception e) {
                e.printStackTrace();
                message = "Something went wrong try again later";
            }
            // The message is copied into an effectively final variable for the lambda. The toast
            // is posted to the UI thread because views cannot be touched from this thread.
            String text = message;
            activity.runOnUiThread(() -> Toast.makeText(activity, text, Toast.LENGTH_SHORT).show());
        }).start();
    }
}
