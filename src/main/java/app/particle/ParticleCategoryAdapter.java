/*
 * Shows the activity's style category names (defaultStyleNames) as tappable rows and marks the row
 * equal to currentStyleName as selected. The adapter reads the activity's list and current name on
 * every bind and count instead of keeping copies, so any change must be followed by a notify call.
 * A tap increments the shared click counter, reports the name to CategoryListener and redraws all
 * rows so the selection mark can move.
 */
package app.particle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.application.MyApplication;

import app.log.Logger;

public class ParticleCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public UnityPlayerActivity activity;
    public CategoryListener categoryListener;

    public ParticleCategoryAdapter(UnityPlayerActivity activity, CategoryListener categoryListener) {
        this.activity = activity;
        this.categoryListener = categoryListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cat_items_dark_theme, parent, false);
        return new ParticleCategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ParticleCategoryHolder  particleCategoryHolder = (ParticleCategoryHolder) holder;
        particleCategoryHolder.titleView.setText(activity.defaultStyleNames.get(position));
        Logger.debug("loadParticleData", "name : "+ particleCategoryHolder.titleView.getText());
        // currentStyleName is the receiver of equals, so it must be non-null before the first
        // bind; the container and the indicator always get the same selected state.
        if (activity.currentStyleName.equals(activity.defaultStyleNames.get(position))) {
            particleCategoryHolder.container.setSelected(true);
            particleCategoryHolder.indicator.setSelected(true);
        } else {
            particleCategoryHolder.container.setSelected(false);
            particleCategoryHolder.indicator.setSelected(false);
        }
        // position is the index from bind time, but the name is looked up in the activity's list
        // when the click happens.
        particleCategoryHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount++;
                categoryListener.onCategorySelected(activity.defaultStyleNames.get(position));
                // Every row is redrawn because the previously selected row changes too. The
                // listener runs first, so currentStyleName can already hold the new choice.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        Logger.error("catSize", ""+activity.defaultStyleNames.size());
        return activity.defaultStyleNames.size();
    }


    public class ParticleCategoryHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public LinearLayout container, indicator;

        public ParticleCategoryHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.textView1);
            container = (LinearLayout) view.findViewById(R.id.llMain);
            indicator = (LinearLayout) view.findViewById(R.id.indictor);
        }
    }

    public interface CategoryListener {
        void onCategorySelected(String category);
    }
}
