/*
 * Displays the cropped images of the hosting ImageSwapActivity as rounded thumbnails loaded with
 * Glide. The adapter keeps no list of its own: item count, lookup and swaps all go straight to the
 * activity's selectedImages. Any change the activity makes to that list must be followed by a
 * notify call here, and moveItem changes the list directly before telling the RecyclerView.
 */
package app.particle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.example.beely.wsstatus.view.RoundedImageView;
import com.example.beely.activity.ImageSwapActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.model.CropPathMap;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows ImageSwapActivity.selectedImages. context must be that activity, since every list access casts
 * it.
 */
public class ImageSwapAdapter extends RecyclerView.Adapter<ImageSwapAdapter.ImageSwapHolder> {
    public final int fixedType = 1;
    public Context context;
    public LayoutInflater inflater;
    public RequestManager glide;

    public ImageSwapAdapter(Context context) {
        this.context = context;
        MyApplication.getInstance();
        this.inflater = LayoutInflater.from(context);
        this.glide = Glide.with(context);
    }

    public ImageSwapHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.row_image_swap, parent, false);
        ImageSwapHolder h = new ImageSwapHolder(view);
        if (getItemViewType(viewType) == 1) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        return h;
    }

    /**
     * Callers pass neighbouring positions, because Collections.swap exchanges just those two
     * entries and that matches notifyItemMoved only when they are adjacent; e.g. moveItem(1,2)
     * turns [A,B,C] into [A,C,B]. The method is synchronized on the adapter.
     */
    public synchronized void moveItem(int fromPosition, int toPosition) {
        Collections.swap(((ImageSwapActivity) this.context).selectedImages, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    public int getItemCount() {
        return ((ImageSwapActivity) this.context).selectedImages.size();
    }

    /**
     * An out-of-range position yields a fresh CropPathMap instead of throwing, so binding a stale
     * position loads whatever getCropPath returns for a new object.
     */
    public CropPathMap getItem(int position) {
        ArrayList<CropPathMap> arrayList = ((ImageSwapActivity) this.context).selectedImages;
        if (arrayList.size() <= position) {
            return new CropPathMap();
        }
        return arrayList.get(position);
    }

    public void onBindViewHolder(ImageSwapHolder holder, int position) {
        // Visibility is reset because onCreateViewHolder may have left a recycled row INVISIBLE.
        holder.rootView.setVisibility(View.VISIBLE);
        CropPathMap model = getItem(position);
        this.glide.load(model.getCropPath()).into(holder.thumbView);
    }

    public class ImageSwapHolder extends RecyclerView.ViewHolder {
        public RoundedImageView thumbView;
        public View rootView;

        public ImageSwapHolder(View v) {
            super(v);
            this.rootView = v;
            this.thumbView = (RoundedImageView) v.findViewById(R.id.ivThumb);
        }
    }
}
