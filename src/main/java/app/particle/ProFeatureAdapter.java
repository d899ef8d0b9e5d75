/*
 * Supplies an effectively endless list of thumbnail cells that repeat six drawable resources in
 * order and loads each one through Picasso. Every cell is forced to the width given to the
 * constructor.
 */
package app.particle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.beely.Lyrics.videomaker.videoeditor.R;

public class ProFeatureAdapter extends RecyclerView.Adapter<ProFeatureAdapter.ProFeatureViewHolder> {

    public int[] thumbResIds = {
            R.drawable.thumb_1,
            R.drawable.thumb_2,
            R.drawable.thumb_3,
            R.drawable.thumb_4,
            R.drawable.thumb_5,
            R.drawable.thumb_6
    };
    public int itemWidth;

    // Effectively endless list that cycles through the thumbnails
    @Override
    public int getItemCount() {
        // A bound position maps to an image by modulo, so the list never runs out: position 13
        // gives 13 % 6 = 1, which is thumb_2.
        return Integer.MAX_VALUE;
    }

    @Override
    public void onBindViewHolder(ProFeatureViewHolder holder, int position) {
        Picasso.get()
                .load(thumbResIds[position % thumbResIds.length])
                .into(holder.thumbImage);
    }

    @Override
    public ProFeatureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pro_features_item, parent, false);
        return new ProFeatureViewHolder(itemView);
    }

    public class ProFeatureViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbImage;

        public ProFeatureViewHolder(View view) {
            super(view);
            // inflate with a parent and attachToRoot false gives the view layout params from that
            // parent, so getLayoutParams is non-null here, and the width is fixed before the view
            // is first laid out.
            view.getLayoutParams().width = itemWidth;
            thumbImage = (ImageView) view.findViewById(R.id.imgThumb);
        }
    }

    public ProFeatureAdapter(int width) {
        super();
        this.itemWidth = width;
    }
}
