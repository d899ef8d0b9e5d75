/*
 * Lists the category names held in the activity's defaultParticleNames, one inflated row each, and
 * highlights the row whose name equals the activity's currentParticleName. A tap increments the
 * application click counter, passes the tapped name to the listener, then rebinds every row so the
 * highlight follows whatever the listener made current. The adapter holds no data of its own: the
 * item count, each bind and each click read the activity's list and current name directly, so
 * those must stay in step with what the adapter was last told.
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

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public UnityPlayerActivity activity;
    public CategorySelectionListener listener;

    /**
     * Receives the tapped category's name before the adapter refreshes, so a listener that updates
     * currentParticleName sees its new highlight on the rebind that follows.
     */
    public interface CategorySelectionListener {
        void onCategorySelected(String category);
    }

    public CategoryAdapter(UnityPlayerActivity activity, CategorySelectionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public UnityPlayerActivity getActivity() {
        return activity;
    }

    public CategorySelectionListener getListener() {
        return listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cat_items_dark_theme, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        CategoryViewHolder holder = (CategoryViewHolder) viewHolder;
        holder.categoryName.setText(activity.defaultParticleNames.get(position));
        Logger.debug("loadParticleData", "name : " + holder.categoryName.getText());
        // Selected state is set in both branches because a recycled holder keeps the previous
        // row's state; the row and its indicator always change together.
        if (activity.currentParticleName.equals(activity.defaultParticleNames.get(position))) {
            holder.layoutMain.setSelected(true);
            holder.indicator.setSelected(true);
        } else {
            holder.layoutMain.setSelected(false);
            holder.indicator.setSelected(false);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                // The name is looked up at click time using the position captured when this row
                // was bound.
                final String categoryName = getActivity().defaultParticleNames.get(position);
                getListener().onCategorySelected(categoryName);
                // A full refresh rather than one item change, so both the old and the new selected
                // rows redraw.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        Logger.error("catSize", "" + activity.defaultParticleNames.size());
        return activity.defaultParticleNames.size();
    }


    /**
     * Looks up the row's three views once per inflated row so binding only sets text and
     * selection.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView categoryName;
        public LinearLayout layoutMain;
        public LinearLayout indicator;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            categoryName = itemView.findViewById(R.id.textView1);
            layoutMain = itemView.findViewById(R.id.llMain);
            indicator = itemView.findViewById(R.id.indictor);
        }
    }
}
