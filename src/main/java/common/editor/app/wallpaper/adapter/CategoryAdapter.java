/*
 * Shows the wallpaper category names in a RecyclerView and tracks one selected position. The
 * selected name is drawn in the accent colour and every other name in white. A tap updates the
 * selection, rebinds all rows so the old highlight is cleared, and then passes the position to the
 * listener.
 */
package common.editor.app.wallpaper.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.model.WallpaperCategoryModel;

import java.util.ArrayList;

/**
 * The row of wallpaper categories; a tap marks the category and hands its position to the
 * listener, which shows its wallpapers.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {

    public interface OnCategoryClickListener {
        void onCategoryClick(View view, int position);
    }

    public Activity activity;
    public ArrayList<WallpaperCategoryModel> categories;
    public OnCategoryClickListener listener;
    /**
     * Starts at 0, so the first category is highlighted before any tap. It is a position into
     * categories and is not adjusted if that list changes.
     */
    public int selected = 0;

    public CategoryAdapter(Activity activity, ArrayList<WallpaperCategoryModel> categories, OnCategoryClickListener listener) {
        this.activity = activity;
        this.categories = categories;
        this.listener = listener;
    }

    public static class CategoryHolder extends RecyclerView.ViewHolder {
        public TextView name;

        public CategoryHolder(View view) {
            super(view);
            name = view.findViewById(R.id.textView1);
        }
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryHolder(LayoutInflater.from(activity).inflate(R.layout.items_wallpaper, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {
        holder.name.setText(categories.get(position).getName());
        holder.name.setTextColor(ContextCompat.getColor(activity, position == selected ? R.color.centre_button_color : R.color.white));
        holder.itemView.setOnClickListener(v -> {
            // Takes the holder's position at tap time rather than the position at bind time,
            // because rows can shift after binding. NO_POSITION, seen while a row is being removed
            // or laid out, ignores the tap.
            int clicked = holder.getAdapterPosition();
            if (clicked == RecyclerView.NO_POSITION) {
                return;
            }
            selected = clicked;
            // The whole list is rebound because the previously selected position is not kept, so
            // the old row cannot be refreshed on its own.
            notifyDataSetChanged();
            listener.onCategoryClick(v, clicked);
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}
