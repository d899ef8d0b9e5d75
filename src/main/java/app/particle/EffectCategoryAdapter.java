/*
 * Lists effect category names from the activity's defaultParticleNames as tappable rows and
 * highlights the one equal to currentParticleName. The adapter keeps no list of its own. Each bind
 * and each count reads the activity's fields directly, so the activity must change that list and
 * then notify the adapter. A tap bumps the app-wide click counter, passes the tapped name to the
 * listener, and redraws every row so the highlight follows whatever the listener made current.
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

public class EffectCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public UnityPlayerActivity activity;
    public EffectCategoryListener categoryListener;

    public EffectCategoryAdapter(UnityPlayerActivity activity, EffectCategoryListener categoryListener) {
        this.activity = activity;
        this.categoryListener = categoryListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cat_items_dark_theme, parent, false);
        return new EffectCategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        EffectCategoryHolder effectCategoryHolder = (EffectCategoryHolder) holder;
        effectCategoryHolder.titleView.setText(activity.defaultParticleNames.get(position));
        Logger.debug("loadParticleData", "name : "+ effectCategoryHolder.titleView.getText());
        // Both the row and its indicator get the same selected state, so a state-list background
        // on either one can show it. equals is called on currentParticleName, so that field must
        // be set before the first bind.
        if (activity.currentParticleName.equals(activity.defaultParticleNames.get(position))) {
            effectCategoryHolder.container.setSelected(true);
            effectCategoryHolder.indicator.setSelected(true);
        } else {
            effectCategoryHolder.container.setSelected(false);
            effectCategoryHolder.indicator.setSelected(false);
        }
        effectCategoryHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount++;
                categoryListener.onCategorySelected(activity.defaultParticleNames.get(position));
                // A full refresh is used instead of notifyItemChanged because the old highlight
                // may sit on any other row. The highlight only moves if the listener updated
                // currentParticleName before this call returns.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        Logger.error("catSize", ""+activity.defaultParticleNames.size());
        return activity.defaultParticleNames.size();
    }


    /**
     * Holds the three views found once per inflated row, so binding does not search the layout
     * again.
     */
    public class EffectCategoryHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public LinearLayout container, indicator;

        public EffectCategoryHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.textView1);
            container = (LinearLayout) view.findViewById(R.id.llMain);
            indicator = (LinearLayout) view.findViewById(R.id.indictor);
        }
    }

    public interface EffectCategoryListener {
        void onCategorySelected(String category);
    }
}
