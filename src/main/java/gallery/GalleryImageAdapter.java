/*
 * Lists the images of the folder named by the application's selected path and lets a tap either
 * place the image into the shared selection or, in audio story mode, open a crop screen for it.
 * The selection lives in two parallel application lists, getAllImages and selectedImageUris, whose
 * slots hold an image or an empty path. A tap fills the first empty slot, and rows whose path is
 * in selectedImageUris show the select marker. Counts and rows both read the selected folder's
 * list, so they follow whatever FolderAdapter stored as the selected path.
 */
package gallery;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.example.beely.wsstatus.view.RoundedImageView;
import com.example.beely.application.MyApplication;
import com.example.beely.foldergallery.activity.SampleCropActivityold;
import com.example.beely.model.ImageData;
import com.google.gson.Gson;
import app.log.Logger;

public class GalleryImageAdapter extends RecyclerView.Adapter<GalleryImageAdapter.ImageViewHolder> {
    // Context
    public MyApplication app;
    public Context context;
    public View actionHost;

    // Behaviors
    public LayoutInflater inflater;
    public RequestManager glide;
    public OnItemClickListener<Object> listener; // Item click listener

    // ViewHolder class
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView backgroundView;
        public View rootView;
        public RoundedImageView imageView;
        public ImageButton selectButton;

        public ImageViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            imageView = (RoundedImageView) itemView.findViewById(R.id.imageView1);
            selectButton = (ImageButton) itemView.findViewById(R.id.right_select_btn);
            backgroundView = (RoundedImageView) itemView.findViewById(R.id.viewPhotoBackGround);
        }
    }

    public GalleryImageAdapter(Context context, View actionHost) {
        // Initialize data sources
        app = MyApplication.getInstance();
        inflater = LayoutInflater.from(context);
        glide = Glide.with(context);
        this.context = context;
        this.actionHost = actionHost;
    }

    // Return ImageData
    public final ImageData getImageData(int position) {
        // Any failure, such as an index past the end of the folder's list, is printed and gives
        // null instead of an exception.
        ImageData data = null;
        try {
            data = app.getImagesForFolder(app.getSelectedPath()).get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.items_by_folder, parent, false);
        return new ImageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, int index) {
        // The holder's current adapter position is used rather than the index argument, and the
        // same value is later passed to notifyItemChanged.
        int position = holder.getAdapterPosition();
        final ImageData data = getImageData(position);
        // The thumbnail request is issued before the null-path check below, which only skips the
        // selection state and the click handler.
        glide.load(data.imagePath).into(holder.imageView);
        Logger.info("glide","glide==>"+data.imagePath);
        if (data.imagePath == null){
            return;
        }

        Logger.info("selectTempImg","selectTempImg==>"+new Gson().toJson(MyApplication.selectedImageUris));
        // Selection is matched by path, so the same file reached through another folder also shows
        // as selected.
        if (MyApplication.selectedImageUris.contains(data.imagePath)) {
            Logger.info("chhhhhhhh","IIIIIIIIII==>");

            holder.backgroundView.setSelected(true);
            holder.imageView.setSelected(true);
            holder.selectButton.setVisibility(View.VISIBLE);
        } else {
            Logger.info("chhhhhhhh","EEEEEEEEEEEEEEEE==>");
            holder.imageView.setSelected(false);
            holder.backgroundView.setSelected(false);
            holder.selectButton.setVisibility(View.GONE);
        }

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.imagePath == null){
                    return;
                }

                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount+1;

                // No drawable means Glide has not set an image into the view, as after a failed
                // load, so the tap is refused with a toast.
                if (holder.imageView.getDrawable() == null){
                    Toast.makeText(app, "Image currpted or not support.", Toast.LENGTH_LONG).show();
                    return;
                }

                if (!MyApplication.unityPlayerActivity.isAudioStoryMode) {
                    // Finds the first empty slot in the shared list and keeps its index in
                    // showAdCount; if no slot is empty, the previous value stays. Example: slots
                    // [a, b, empty] give 2.
                    for (int i = 0; i < app.getAllImages().size(); i++) {
                        Logger.info("selectedimage","selectedimage==>"+new Gson().toJson(app.getAllImages().get(i)));
                        if (app.getAllImages().get(i).imagePath == null) {
                            MyApplication.getInstance().showAdCount = i;
                            Logger.info("selectedimage","selectedimage==>"+MyApplication.getInstance().showAdCount);
                            break;
                        }
                    }

                    Logger.info("selectTempImg","sgdydgg==>"+new Gson().toJson(data));
                    // activeSessionCount caps the selection. With a cap of 3 and slot 2 free, both
                    // lists get this image at index 2 and showAdCount becomes 3. Once no slot is
                    // empty the count stays 3, and the next tap shows the limit toast.
                    if (MyApplication.getInstance().showAdCount < MyApplication.activeSessionCount) {
                        // Both lists are written at the same index so they stay aligned slot for
                        // slot, which SelectedImageAdapter relies on when it clears or swaps
                        // slots.
                        MyApplication.selectedImageUris.set(MyApplication.getInstance().showAdCount, data.imagePath);
                        app.getAllImages().set(MyApplication.getInstance().showAdCount, data);
                        MyApplication.getInstance().showAdCount = MyApplication.getInstance().showAdCount+1;
                        notifyItemChanged(position);
                    } else {
                        Toast.makeText(app, "You can select maximum " + MyApplication.activeSessionCount +" images", Toast.LENGTH_SHORT).show();
                    }

                    Logger.info("selectTempImg","sfdgfdgd==>"+new Gson().toJson(app.getAllImages()));
                    // The listener is told about the tap even when the limit toast was shown and
                    // nothing was stored.
                    if (listener != null) {
                        listener.onItemClick(v, data);
                    }
                }else {
                    // Audio story mode bypasses the selection lists and hands this one image to
                    // the crop screen, along with fixed values for seq, isNew, isFromWa and hw.
                    Intent in = new Intent(context, SampleCropActivityold.class);
                    Logger.info("VVBB","data.imagePath : "+data.imagePath);
                    in.putExtra("path", data.imagePath.toString());
                    in.putExtra("seq", "0");
                    in.putExtra("isNew", "0");
                    in.putExtra("isFromWa", "");

                    in.putExtra("hw", new int[]{720, 1280});
                    context.startActivity(in);
                    // Once the crop screen is launched, the gallery activity is finished if one is
                    // registered on MyApplication.
                    if (MyApplication.lyricsGallaryActivity != null)
                        MyApplication.lyricsGallaryActivity.finish();

                    // Disabling the view stops repeated taps from starting more crop screens.
                    holder.imageView.setEnabled(false);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Uses the same lookup as getImageData, so the count and the bound rows agree only while
        // the selected path stays unchanged between them.
        return app.getImagesForFolder(app.getSelectedPath()).size();
    }

    public void setListener(OnItemClickListener<Object> listener) {
        this.listener = listener;
    }


}
