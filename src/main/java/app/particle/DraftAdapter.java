/*
 * RecyclerView adapter over a caller-supplied list of drafData entries: each row loads its
 * thumbnail with Glide, shows a label built from the draft's tag and name, forwards taps to an
 * OnDraftActionListener and hands its delete icon to a DeleteClickListener. Its public fields are
 * shared state that DeleteClickListener reads and changes, removing list entries and toggling
 * views on the activity. Rows scale in the first time each position is bound.
 */
package app.particle;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.example.beely.wsstatus.view.RoundedImageView;
import com.example.beely.activity.DrafActivity;
import com.example.beely.drafdatabase.DrafDBHelper;
import com.example.beely.drafdatabase.drafData;

import java.util.ArrayList;

public class DraftAdapter extends RecyclerView.Adapter<DraftAdapter.DraftViewHolder> {
    public Context context;
    public DrafActivity activity;
    /**
     * The caller's list itself is stored, so removals made through this field also change the list
     * the caller holds.
     */
    public ArrayList<drafData> drafts;
    public DrafDBHelper dbHelper;

    public OnDraftActionListener listener;

    /**
     * Highest position animated so far; starting at -1 lets position 0 animate. It is never
     * lowered, even after deletions.
     */
    public int lastAnimatedPosition = -1;

    public DraftAdapter(Context context, DrafActivity activity, ArrayList<drafData> drafts, OnDraftActionListener listener) {
        this.listener = listener;
        this.context = context;
        this.drafts = drafts;
        this.activity = activity;
        dbHelper = new DrafDBHelper(context);
    }

    /**
     * Plays a scale-in only for positions beyond any animated before, e.g. binding 0 to 5 animates
     * each, but scrolling back to 2 does not since 2 is not above 5.
     */
    public void animateItem(View v, int position) {
        if (position > lastAnimatedPosition) {  // Animate only new items
            // Grows from zero to full size in both axes around the view's centre (pivot 0.5 of its
            // own size) over 400 ms.
            ScaleAnimation scale = new ScaleAnimation(
                    0.0f, 1.0f, 0.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
            );
            scale.setDuration(400);
            v.startAnimation(scale);
            lastAnimatedPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return drafts.size();
    }

    public class DraftViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView thumbnail;
        public TextView themeNameView, noImageView;
        public ImageView deleteButton;

        public DraftViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.ivDrafImage);
            themeNameView = view.findViewById(R.id.tvDrafThemeName);
            noImageView = view.findViewById(R.id.tvNoImage);
            deleteButton = view.findViewById(R.id.ivDeleteTheme);
        }
    }

    @NonNull
    @Override
    public DraftAdapter.DraftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_draf_item, parent, false);
        return new DraftViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull DraftViewHolder holder, final int position) {

        // The placeholder colour shows while loading; the listener shows the no-image label on
        // failure and hides it on success, resetting it for every bind since holders are reused.
        // Returning false lets Glide still apply its own result to the thumbnail.
        Glide.with(context).load(drafts.get(position).getThumb()).placeholder(R.color.new_app_bg_color).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                holder.noImageView.setVisibility(View.VISIBLE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                holder.noImageView.setVisibility(View.GONE);
                return false;
            }
        }).into(holder.thumbnail);

        animateItem(holder.itemView, position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from the list lookup or from openDraft is turned into a toast
                // instead of propagating out of the click.
                try {
                    listener.openDraft(drafts.get(position).getName(), drafts.get(position).getTag());
                } catch (Exception e){
                    Toast.makeText(context, "Something Want Wrong!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Selected state is what lets a TextView run a marquee when its layout asks for one.
        holder.themeNameView.setSelected(true);

        // Exact, case-sensitive tag match picks the label prefix, e.g. tag VST and name Summer
        // gives "Template - Summer"; PLS and BBL both read as Lyrics. A tag outside these six
        // leaves the text unchanged.
        if(drafts.get(position).getTag().equals("PLS")){
            holder.themeNameView.setText("Lyrics - " + drafts.get(position).getName());
        } else if(drafts.get(position).getTag().equals("BBL")){
            holder.themeNameView.setText("Lyrics - " + drafts.get(position).getName());
        }else if(drafts.get(position).getTag().equals("VST")){
            holder.themeNameView.setText("Template - " + drafts.get(position).getName());
        }else if(drafts.get(position).getTag().equals("PS")){
            holder.themeNameView.setText("SlideShow - " + drafts.get(position).getName());
        }else if(drafts.get(position).getTag().equals("VE")){
            holder.themeNameView.setText("VideoEditor - " + drafts.get(position).getName());
        }else if(drafts.get(position).getTag().equals("Audio")){
            holder.themeNameView.setText("Audio - " + drafts.get(position).getName());
        }

        // A new listener is made on every bind so it carries this bind's position.
        holder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));
    }

    /**
     * Implemented by the host to open a draft, given its name and tag.
     */
    public interface OnDraftActionListener {
        void openDraft(String name, String tag);
    }

}
