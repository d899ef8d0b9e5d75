/*
 * Shows the activity's itemNames as a list of category rows, reading both the names and the
 * current selection directly from the UnityPlayerActivity. A row is highlighted when its name
 * equals activity.exportPath. Tapping a row increments the app-wide click counter, passes the
 * row's name to the CategorySelectListener, and redraws every row so the highlight matches
 * whatever exportPath holds after the listener runs.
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

public class CategoryAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    public UnityPlayerActivity activity;
    public CategorySelectListener categoryListener;

    public CategoryAdapter3(final UnityPlayerActivity activity, final CategorySelectListener listener) {

        this.activity = activity;
        this.categoryListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
            view = inflater.inflate(R.layout.cat_items_dark_theme, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final CategoryViewHolder catBinder = (CategoryViewHolder) holder;


        catBinder.nameText.setText(activity.itemNames.get(position));
        Logger.debug("loadParticleData", "name : " + catBinder.nameText.getText());


        // exportPath must be non-null or equals throws; the else branch is needed because holders
        // are recycled, so a row bound earlier as selected would otherwise keep its highlight.
        if (activity.exportPath.equals(activity.itemNames.get(position))) {

            catBinder.container.setSelected(true);
            catBinder.indicator.setSelected(true);

        } else {
            catBinder.container.setSelected(false);
            catBinder.indicator.setSelected(false);

        }

        catBinder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MyApplication.getInstance().clickCount++;
                // position is the one captured at bind time, so the listener receives the name
                // that was at that index when the row was bound.
                categoryListener.onCategorySelected(activity.itemNames.get(position));
                // A full refresh is used because the previously highlighted row also has to be
                // redrawn, not just the tapped one.
                notifyDataSetChanged();
            }
        });



    }

    @Override
    public int getItemCount() {
        Logger.error("catSize", activity.itemNames.size() + "");

        // The count is read live from activity.itemNames, so any change to that list needs a
        // notify call for the list to stay consistent.
        return activity.itemNames.size();

    }

    public interface CategorySelectListener {
        void onCategorySelected(String catName);

    }


    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public LinearLayout container, indicator;

        public CategoryViewHolder(View v) {
            super(v);
            nameText = (TextView) v.findViewById(R.id.textView1);
            container = (LinearLayout) v.findViewById(R.id.llMain);
            indicator = (LinearLayout) v.findViewById(R.id.indictor);


        }
    }

}
