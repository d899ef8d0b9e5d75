/*
 * Shows the selection slots held in the application's getAllImages list, one row per slot, and
 * lets the user clear or reorder them. An empty slot, one whose path is null, shows the
 * select_image drawable and no remove button. Removal and moves edit getAllImages and
 * selectedImageUris at the same index. This keeps the two lists at equal length with matching
 * slots for GalleryImageAdapter, which fills the first empty one.
 */
package gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.example.beely.wsstatus.view.RoundedImageView;
import com.example.beely.application.MyApplication;
import com.example.beely.model.ImageData;

import java.util.ArrayList;
import java.util.Collections;

public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.SelectedViewHolder> {
    // Contexts
    public Context context;
    public MyApplication app;
    // Behaviors
    public LayoutInflater inflater;
    public RequestManager glide;
    public OnItemClickListener<Object> listener; // Item click listener

    // ViewHolder Class
    public class SelectedViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public RoundedImageView imageView;
        public ImageView removeButton;

        public SelectedViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            imageView = (RoundedImageView) itemView.findViewById(R.id.ivThumb);
            removeButton = (ImageView) itemView.findViewById(R.id.ivRemove);
        }
    }

    public SelectedImageAdapter(Context context) {
        this.context = context;
        this.app = MyApplication.getInstance();
        inflater = LayoutInflater.from(context);
        glide = Glide.with(context);
    }

    // Return ImageData
    public ImageData getImageData(int position) {
        ArrayList<ImageData> list = app.getAllImages();
        // Positions past the end of the list get a fresh ImageData instead of an exception.
        if (list.size() <= position) return new ImageData();
        return list.get(position);
    }

    @Override
    public SelectedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.recycler_selected_item_view, parent, false);
        return new SelectedViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SelectedViewHolder holder, final int position) {
        final ImageData data = getImageData(position);

        if (data.imagePath == null) holder.imageView.setImageResource(R.drawable.select_image);
        else glide.load(data.imagePath).placeholder(R.drawable.select_image).into(holder.imageView);

        if (data.imagePath == null) holder.removeButton.setVisibility(View.GONE);
        else holder.removeButton.setVisibility(View.VISIBLE);

        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because the bound position can be stale after
                // moves; NO_POSITION means the holder no longer maps to an item, so the tap is
                // ignored.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                holder.removeButton.setVisibility(View.GONE);
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount+1;
                ArrayList<ImageData> list = app.getAllImages();
                ImageData removed = getImageData(pos);
                // The slot is emptied, not removed, so later slots keep their indices and the list
                // keeps its length.
                ImageData d = new ImageData();
                d.setImagePath(null);
                list.set(pos, d);
                // The matching URI slot is cleared as well, so the gallery stops marking this
                // image as selected.
                MyApplication.selectedImageUris.set(pos, null);
                if (listener != null) listener.onItemClick(v, removed);
                // A full rebind refreshes every row.
                SelectedImageAdapter.this.notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        // Each position is its own view type, so RecyclerView never reuses a holder built for one
        // position at another position.
        return position;
    }


    @Override
    public int getItemCount() {
        // One row per slot, filled or empty.
        return app.getAllImages().size();
    }

    public void setListener(OnItemClickListener<Object> listener) {
        this.listener = listener;
    }

    // Swaps two slots in both selection lists, which stay index for index; the drag moves one
    // step at a time
    public void moveImage(int from, int to) {
        Collections.swap(app.getAllImages(), from, to);
        Collections.swap(MyApplication.selectedImageUris, from, to);
        notifyItemMoved(from, to);
    }
}
