/*
 * Shows the activity's default video effect names as a list of selectable category rows. The
 * adapter keeps no list of its own: count and binding read activity.defaultVideoEffectNames each
 * time, so that list must be filled before the RecyclerView lays out. The row whose name equals
 * activity.assetFileName is drawn selected. A tap passes the row's name to the listener and then
 * rebinds every row.
 */
package app.particle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.application.MyApplication;

import app.log.Logger;

public class CategoryAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public UnityPlayerActivity activity;
    public CategoryAdapter2.CategorySelectListener selectListener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.particle_cat_items, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
        categoryViewHolder.nameText.setText(activity.defaultVideoEffectNames.get(position));
        Logger.debug("loadParticleData","name : "+categoryViewHolder.nameText.getText());
        // Selection is recomputed on every bind by exact string equality. The highlight moves only
        // if the listener changes assetFileName before notifyDataSetChanged runs in the click
        // handler.
        categoryViewHolder.mainLayout.setSelected(activity.assetFileName.equals(activity.defaultVideoEffectNames.get(position)));
        categoryViewHolder.indicator.setSelected(activity.assetFileName.equals(activity.defaultVideoEffectNames.get(position)));
        categoryViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adds to an app-wide tap tally kept on the application object; nothing in this
                // adapter reads it.
                MyApplication.getInstance().clickCount++;
                selectListener.onCategorySelected(activity.defaultVideoEffectNames.get(position));
                // A full refresh is used because both the previously selected row and the tapped
                // row change their selected state.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        Logger.error("catSize",""+activity.defaultVideoEffectNames.size());
        // The size is read live on every call, so adding to or removing from the activity's list
        // takes effect on the next layout or notify.
        return activity.defaultVideoEffectNames.size();
    }

    public interface CategorySelectListener {
        void onCategorySelected(String category);
    }

    /**
     * Caches the name text, the row background and the selection indicator, so each bind avoids
     * repeated findViewById lookups.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public LinearLayout mainLayout, indicator;

        public CategoryViewHolder(@NonNull View view) {
            super(view);
            this.nameText = (TextView) view.findViewById(R.id.textView1);
            this.mainLayout = (LinearLayout) view.findViewById(R.id.llMain);
            this.indicator = (LinearLayout) view.findViewById(R.id.indictor);
        }
    }

    /**
     * Both arguments are stored without null checks; binding dereferences the activity, and clicks
     * dereference the listener.
     */
    public CategoryAdapter2(UnityPlayerActivity activity, CategoryAdapter2.CategorySelectListener categorySelectListener) {
        this.activity = activity;
        this.selectListener = categorySelectListener;
    }
}
