/*
 * Shows the activity's labelList as a list of category rows and highlights the row whose label
 * equals the activity's pendingThemeCategory. A click hands that row's label to the
 * CategoryListener and then rebinds every row, so the highlight moves only if the listener has
 * updated pendingThemeCategory. The adapter keeps no copy of the labels and reads the activity's
 * list on every call, so that list must not change without a notify call.
 */
package app.particle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.log.Logger;
import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.application.MyApplication;

public class CategoryAdapter4 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface CategoryListener {
        void onCategorySelected(String category);
    }

    public UnityPlayerActivity activity;
    public CategoryListener listener;

    @Override
    public int getItemCount() {
        Logger.error("catSize", "" + activity.labelList.size());
        return activity.labelList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CategoryViewHolder vh = (CategoryViewHolder) holder;
        vh.titleView.setText(activity.labelList.get(position));

        Logger.debug("loadParticleData", "name : " + vh.titleView.getText());

        // pendingThemeCategory is the receiver of equals, so it must be non-null before any row is
        // bound.
        if (activity.pendingThemeCategory.equals(activity.labelList.get(position))) {
            vh.itemLayout.setSelected(true);
            vh.indicator.setSelected(true);
        } else {
            vh.itemLayout.setSelected(false);
            vh.indicator.setSelected(false);
        }

        // A new listener is attached on every bind and captures the bind-time position, so a
        // recycled view always reports the label it currently shows.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount++;
                listener.onCategorySelected(activity.labelList.get(position));
                // A full refresh is needed because the row that was selected before must also be
                // redrawn as unselected.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.cat_items_dark_theme, parent, false);
        return new CategoryViewHolder(root);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public LinearLayout itemLayout;
        public LinearLayout indicator;

        public CategoryViewHolder(View root) {
            super(root);
            titleView = (TextView) root.findViewById(R.id.textView1);
            itemLayout = (LinearLayout) root.findViewById(R.id.llMain);
            indicator = (LinearLayout) root.findViewById(R.id.indictor);
        }
    }

    public CategoryAdapter4(UnityPlayerActivity activity, CategoryListener listener) {
        super();
        this.activity = activity;
        this.listener = listener;
    }
}
