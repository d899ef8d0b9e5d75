/*
 * Builds the folder list of a gallery picker from the keys of the application's folder-to-images
 * map and binds one row per key. The constructor sorts the keys case-insensitively, then
 * sortSpecialFolders pulls the known bucket ids to the front, and the first key becomes the
 * application's selected path. Each row shows the folder's first image and its image count. A tap
 * stores that row's key as the selected path, passes the first image to the listener and rebinds
 * every row so the highlight follows the selection. The selected path lives on MyApplication,
 * where GalleryImageAdapter reads it to choose which images to list.
 */
package gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.example.beely.application.MyApplication;
import com.example.beely.model.ImageData;
import app.log.FontManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
    // Data source
    public MyApplication app;
    /**
     * Folder keys in display order; a row position is an index into this list and getItemCount is
     * its size.
     */
    public ArrayList<String> folderNames;
    // Behavior
    public RequestManager glide;
    public OnItemClickListener<Object> listener; // Item click listener
    public LayoutInflater inflater;

    public FolderAdapter(Context context) {
        // Initialize variables
        glide = Glide.with(context);
        app = MyApplication.getInstance();

        // Load data sources
        folderNames = new ArrayList<>(app.getFolderImagesMap().keySet());

        // Sort folder keys, ignoring case
        Collections.sort(folderNames, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                // A null on either side yields 0, so a null key is treated as equal to any other
                // key.
                if (lhs != null && rhs != null) {
                    try {
                        return lhs.compareToIgnoreCase(rhs);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return 0;
                    }
                }
                return 0;
            }
        });
        // Runs after the sort because it only moves chosen ids to the head; the remaining keys
        // keep their case-insensitive order.
        sortSpecialFolders();
        // The first key becomes the initial selection, so at least one folder key is needed; an
        // empty map makes get(0) throw IndexOutOfBoundsException.
        app.setSelectedPath(folderNames.get(0));

        // Initialize LayoutInflater
        inflater = LayoutInflater.from(context);
    }

    public final String getFolderName(int position) {
        return folderNames.get(position);
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.gallery_cat_items, parent, false);
        return new FolderViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        String folder = getFolderName(position);
        ImageData data = null;
        // The label and thumbnail come from the folder's first image. A folder with no images
        // shows "Unknown", with its size text and thumbnail cleared.
        if (folder != null && app.getImagesForFolder(folder).size() > 0) {
            data = app.getImagesForFolder(folder).get(0);
        }

        // For a non-null folder the block below overrides this by selection state, so only a null
        // key keeps the name selected here.
        holder.nameText.setSelected(true);
        holder.nameText.setText(data != null ? data.folderName : "Unknown");

        if (folder != null && data != null) {
            // The count is the size of the folder's image list, written as text.
            holder.sizeText.setText(app.getImagesForFolder(folder).size() + "");
            glide.load(data.imagePath).into(holder.thumbImage);
        } else {
            holder.sizeText.setText("");
            glide.clear(holder.thumbImage);
        }

        // data is reassigned above, so the click listener captures this final copy instead; it is
        // null for a folder with no images.
        final ImageData data1 = data;
        FontManager.applyFont(holder.nameText, app);

        if (folder != null) {
            try {
                // The row is highlighted when its key equals the stored selected path.
                if (folder.equals(app.getSelectedPath())) { // Display if selected
                    holder.nameText.setSelected(true);
                    holder.indicator.setSelected(true);
                } else {
                    holder.nameText.setSelected(false);
                    holder.indicator.setSelected(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                // The selection is stored before the listener runs, so a listener that reads
                // getSelectedPath already sees the new folder.
                app.setSelectedPath(folder);
                if (listener != null) {
                    listener.onItemClick(v, data1);
                }
                // Only onBindViewHolder sets the selected state, so every row is rebound to clear
                // the old highlight and show the new one.
                FolderAdapter.this.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return folderNames.size();
    }

    public void setListener(OnItemClickListener<Object> listener) {
        this.listener = listener;
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView sizeText;
        public ImageView thumbImage;
        public TextView nameText;
        public LinearLayout indicator;

        public FolderViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            indicator = (LinearLayout) itemView.findViewById(R.id.indictor);
            nameText = (TextView) itemView.findViewById(R.id.tvName);
            sizeText = (TextView) itemView.findViewById(R.id.tvSize);
            thumbImage = (ImageView) itemView.findViewById(R.id.ivThumb);
        }
    }


    /**
     * Each non-null id is removed from wherever it sat and inserted at index, in the order of the
     * checks below, and the first five steps advance index. A non-null id is inserted even when
     * the map had no such key. With all six ids set, recentBucketId lands at 0, lastBucketId at 1,
     * cameraBucketId at 2, whatsappBucketId at 3 and xenderBucketId at 4.
     */
    public void sortSpecialFolders() {
        int index = 0;

        if (MyApplication.recentBucketId != null) {
            folderNames.remove(MyApplication.recentBucketId);
            folderNames.add(index++, MyApplication.recentBucketId);
        }

        if (MyApplication.lastBucketId != null) {
            folderNames.remove(MyApplication.lastBucketId);
            folderNames.add(index++, MyApplication.lastBucketId);
        }

        if (MyApplication.cameraBucketId != null) {
            folderNames.remove(MyApplication.cameraBucketId);
            folderNames.add(index++, MyApplication.cameraBucketId);
        }

        if (MyApplication.whatsappBucketId != null) {
            folderNames.remove(MyApplication.whatsappBucketId);
            folderNames.add(index++, MyApplication.whatsappBucketId);
        }
        if (MyApplication.xenderBucketId != null) {
            folderNames.remove(MyApplication.xenderBucketId);
            folderNames.add(index++, MyApplication.xenderBucketId);
        }

        if (MyApplication.screenshotBucketId != null) {
            folderNames.remove(MyApplication.screenshotBucketId);
            // index is not advanced here, so a "-1" key below is inserted at the same index, 5
            // when all ids are set, and pushes the screenshot id to 6.
            folderNames.add(index, MyApplication.screenshotBucketId);
        }

        // Unlike the bucket ids, "-1" is moved only when the list already holds it.
        if (folderNames.contains("-1")) {
            folderNames.remove("-1");
            folderNames.add(index, "-1");
        }
    }

}
