/*
 * Shows the activity's currentParticleList as effect thumbnails. A long press on a thumbnail
 * becomes a press-and-hold effect in the Unity player. The long-click listener sends the
 * particle's prefab name and an EffectClickDown message. The touch listener sends EffectClickUp
 * when the finger lifts or the gesture is cancelled. The longPressed flag links the two listeners,
 * so lifting after a short tap sends nothing.
 */
package app.particle;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.View.DonutProgress;
import com.example.beely.wsstatus.view.RoundedImageView;
import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.model.ParticleModel;
import com.unity3d.player.UnityPlayer;

import com.squareup.picasso.Picasso;

public class EffectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public UnityPlayerActivity activity;
    /**
     * One flag is shared by all rows, not kept per row; it is set by a long press and cleared when
     * that press ends.
     */
    public boolean longPressed = false;

    public EffectAdapter(UnityPlayerActivity activity) {
        this.activity = activity;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EffectViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_preview_video_effect, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final ParticleModel particle = activity.currentParticleList.get(position);
        EffectViewHolder bundleViewHolder = (EffectViewHolder) holder;
        // An empty bundle path marks a built-in particle, whose thumbnail is loaded from the app's
        // DefaultParticleData asset folder. Any other particle's image path is handed to Picasso
        // as a complete URI or URL.
        if (particle.getBundlePath().equals("")) {
            Picasso.get().load("file:///android_asset/DefaultParticleData/" + particle.getImgPath()).into(bundleViewHolder.thumb);
        } else {

            Picasso.get().load(particle.getImgPath()).into(bundleViewHolder.thumb);
        }
        bundleViewHolder.title.setText(particle.getThemeName());
        bundleViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                longPressed = true;

                // The effect choice is sent before the press signal. Returning true consumes the
                // long press, so no ordinary click follows it.
                UnityPlayer.UnitySendMessage("SelectVideo", "videoEffectData", particle.getPrefbName());
                UnityPlayer.UnitySendMessage("TimeLineManager", "EffectClickDown", "");
                bundleViewHolder.thumbContainer.setSelected(true);
                return true;
            }
        });
        bundleViewHolder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Ends the effect when the finger is lifted after a long press or the gesture is cancelled
                if ((motionEvent.getAction() == MotionEvent.ACTION_UP && longPressed) || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    // ACTION_CANCEL ends the effect even without a long press, so EffectClickUp
                    // can also be sent after a cancelled short touch.
                    longPressed = false;
                    UnityPlayer.UnitySendMessage("TimeLineManager", "EffectClickUp", "");
                    bundleViewHolder.thumbContainer.setSelected(false);
                }
                // Returning false lets the view keep processing the touch stream; returning true
                // here would stop the view from detecting the long press at all.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return activity.currentParticleList.size();
    }

    /**
     * Caches the row's views from row_preview_video_effect; the long-press highlight is shown
     * through the selected state of thumbContainer.
     */
    public class EffectViewHolder extends RecyclerView.ViewHolder {
        public ImageView proBadge, downloadIcon;
        public TextView title;
        public RoundedImageView thumb;
        public RelativeLayout thumbContainer;
        public DonutProgress progress;

        public EffectViewHolder(@NonNull View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tvCatName);
            proBadge = (ImageView) view.findViewById(R.id.tvPro);
            thumb = (RoundedImageView) view.findViewById(R.id.ivThumb);
            thumbContainer = (RelativeLayout) view.findViewById(R.id.rvThumb);
            downloadIcon = (ImageView) view.findViewById(R.id.ivDownload);
            progress = (DonutProgress) view.findViewById(R.id.donut_progress);
        }
    }
}
