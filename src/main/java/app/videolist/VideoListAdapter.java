/*
 * Feeds a RecyclerView from the activity's videoDatas list, which it reads on each call rather
 * than copying. Rows flagged isEetraNative get view type 1 and an ad layout that is left unbound;
 * the other rows get a video card whose thumbnail, name, share strip and click handlers are set in
 * bindItem. Play and thumbnail taps look up the row's path with indexOfVideo, store the result in
 * selectedPosition and call onSelectionChanged, which asks the activity to open its player there.
 * Delete taps go through ItemDeleteListener and share taps through the activity's shareVideoTo,
 * and every tap adds one to the application's click counter.
 */
package app.videolist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.bumptech.glide.Glide;
import com.example.beely.wsstatus.view.RoundedImageView;
import com.example.beely.application.MyApplication;
import com.example.beely.general_my_creation.activity.VideoCreationActivity;

import app.log.Logger;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Owns the video list and the play, share and delete actions; the adapter keeps no data of its
     * own.
     */
    public VideoCreationActivity activity;
    /**
     * Written by play and thumbnail taps, then read by onSelectionChanged to pick the player
     * index.
     */
    public int selectedPosition;
    /**
     * Starts at -1 so that row 0 still counts as beyond it and animates on first bind.
     */
    public int lastAnimatedPosition = -1;
    /**
     * Used to load thumbnails with Glide and to build and inflate the delete dialog.
     */
    public Context context;


    /**
     * Holds the ad row's unified view; onBindViewHolder skips type 1 rows, so nothing fills it
     * here.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        public View unifiedView;

        public AdViewHolder(View view, int i) {
            super(view);
            this.unifiedView = view.findViewById(R.id.unified);
        }
    }

    /**
     * Finds every view in a video row once, when the holder is created, so binding only sets
     * content and listeners.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView deleteButton;
        public TextView fileNameText;
        public ImageView facebookButton;
        public ImageView instagramButton;
        public ImageView moreButton;
        public ImageView playButton;
        public LinearLayout shareLayout;
        public LinearLayout shareMove;
        public RelativeLayout shareRoot;
        public ImageView shareButton;
        public RoundedImageView videoThumbnail;
        public ImageView whatsappButton;
        public ImageView youtubeButton;

        public VideoViewHolder(View view) {
            super(view);
            this.playButton = (ImageView) view.findViewById(R.id.ivPlay);
            this.shareLayout = (LinearLayout) view.findViewById(R.id.llShareVideo);
            this.videoThumbnail = (RoundedImageView) view.findViewById(R.id.videoplayer_vl);
            this.fileNameText = (TextView) view.findViewById(R.id.txtfilename_vl);
            this.deleteButton = (ImageView) view.findViewById(R.id.ivDelete);
            this.shareButton = (ImageView) view.findViewById(R.id.ivShare);
            this.whatsappButton = (ImageView) view.findViewById(R.id.iv_share_wsp_vi);
            this.facebookButton = (ImageView) view.findViewById(R.id.iv_share_fb_vi);
            this.instagramButton = (ImageView) view.findViewById(R.id.iv_share_insta_vi);
            this.youtubeButton = (ImageView) view.findViewById(R.id.iv_share_youtube_vi);
            this.moreButton = (ImageView) view.findViewById(R.id.ivMore);
            this.shareRoot = (RelativeLayout) view.findViewById(R.id.share_root);
            this.shareMove = (LinearLayout) view.findViewById(R.id.ll_share_move);
        }
    }

    public VideoListAdapter(Context context, VideoCreationActivity videoCreationActivity) {
        this.context = context;
        this.activity = videoCreationActivity;
    }

    /**
     * Static helper for the package's listeners; it stores the position and returns it unchanged.
     */
    public static int setPosition(VideoListAdapter adapter, int position) {
        adapter.selectedPosition = position;
        return position;
    }

    public static Context getContext(VideoListAdapter adapter) {
        return adapter.context;
    }

    public static int getPosition(VideoListAdapter adapter) {
        return adapter.selectedPosition;
    }

    /**
     * Sets the content and every click handler of one video row from videoDatas at index i. The
     * handlers capture i as it was at bind time.
     */
    public void bindItem(final int i, RecyclerView.ViewHolder holder) {
        try {
            Logger.debug("WWW", "loadSimpledata() called pos = " + i);
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            // The thumbnail is loaded straight from the video's file path.
            Glide.with(this.context).load(this.activity.videoDatas.get(i).videoFullPath).into(videoViewHolder.videoThumbnail);
            animateItem(holder.itemView, i);
            // The extension is appended for display, so a videoName of "clip1" shows as
            // "clip1.mp4".
            videoViewHolder.fileNameText.setText(this.activity.videoDatas.get(i).videoName + ".mp4");
            // With marquee ellipsizing set in the layout, a TextView only scrolls a long name
            // while it is selected.
            videoViewHolder.fileNameText.setSelected(true);
            // ShowShare only decides whether the share strip shows; both branches set the same
            // share icon.
            if (this.activity.videoDatas.get(i).ShowShare) {
                videoViewHolder.shareMove.setVisibility(View.VISIBLE);
                videoViewHolder.shareButton.setImageResource(R.drawable.ic_share);

            } else {
                videoViewHolder.shareMove.setVisibility(View.GONE);
                videoViewHolder.shareButton.setImageResource(R.drawable.ic_share);
            }
            videoViewHolder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                    try {
                        VideoCreationActivity videoCreationActivity = VideoListAdapter.this.activity;
                        // The player index comes from looking up the row's file path, not from the
                        // row position i itself.
                        VideoListAdapter.setPosition(VideoListAdapter.this,
                                videoCreationActivity.indexOfVideo(
                                videoCreationActivity.videoDatas.get(i).videoFullPath));

                        VideoListAdapter.this.onSelectionChanged();
                    } catch (Exception e) {
                        // Any failure while opening the player shows a short toast.
                        Toast.makeText(VideoListAdapter.getContext(VideoListAdapter.this), "Cant Play Video", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Does the same as the play button and also logs the chosen index, but has no
            // try/catch of its own, so failures reach the click dispatch.
            videoViewHolder.videoThumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                    VideoCreationActivity videoCreationActivity = VideoListAdapter.this.activity;
                    VideoListAdapter.setPosition(VideoListAdapter.this,
                            videoCreationActivity.indexOfVideo(
                            videoCreationActivity.videoDatas.get(i).videoFullPath));
                    Logger.debug("VIndex", "Index : " + VideoListAdapter.getPosition( VideoListAdapter.this));
                    VideoListAdapter.this.onSelectionChanged();
                }
            });
            // The row position is fixed into the listener now and is carried through the dialog
            // into the delete task.
            videoViewHolder.deleteButton.setOnClickListener(new ItemDeleteListener(this, i));
            // The share icon and the more icon both open the general share, with no target package
            // or label.
            videoViewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                    VideoListAdapter.this.activity.shareVideoTo(i,null,null);
                }
            });
            videoViewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                    VideoListAdapter.this.activity.shareVideoTo(i,null,null);
                }
            });
            // One listener serves all four app icons and tells them apart by view id, mapping each
            // to a package name and a display label for shareVideoTo.
            View.OnClickListener shareClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                    String packageName;
                    String appName;
                    switch (view.getId()) {
                        case R.id.iv_share_fb_vi:
                            packageName = "com.facebook.katana";
                            appName = "Facebook";
                            break;
                        case R.id.iv_share_insta_vi:
                            packageName = "com.instagram.android";
                            appName = "Instagram";
                            break;
                        case R.id.iv_share_wsp_vi:
                            packageName = "com.whatsapp";
                            appName = "Whatsapp";
                            break;
                        case R.id.iv_share_youtube_vi:
                            packageName = "com.google.android.youtube";
                            appName = "YouTube";
                            break;
                        // Any other id falls back to the general share, with both arguments null.
                        default:
                            VideoListAdapter.this.activity.shareVideoTo(i,null,null);
                            return;
                    }
                    VideoListAdapter.this.activity.shareVideoTo(i, packageName, appName);
                }
            };
            videoViewHolder.whatsappButton.setOnClickListener(shareClickListener);
            videoViewHolder.facebookButton.setOnClickListener(shareClickListener);
            videoViewHolder.instagramButton.setOnClickListener(shareClickListener);
            videoViewHolder.youtubeButton.setOnClickListener(shareClickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Plays a 400 ms scale-up from zero to full size around the view's centre, only for positions
     * beyond any animated before. For example, binding rows 0 and 1 animates both and leaves
     * lastAnimatedPosition at 1; scrolling back to row 0 then binds without animation, because 0
     * is not greater than 1.
     */
    public void animateItem(View view, int position) {
        if (position > lastAnimatedPosition) {
            ScaleAnimation scaleAnimation = new ScaleAnimation(
                    0.0f,
                    1.0f,
                    0.0f,
                    1.0f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f
            );
            scaleAnimation.setDuration(400);
            view.startAnimation(scaleAnimation);
            // Raising the mark only after starting the animation keeps each position from
            // animating again.
            lastAnimatedPosition = position;


        }
    }

    @Override
    public int getItemCount() {
        // Read live, so adding or removing entries in the activity's list changes the count right
        // away.
        return this.activity.videoDatas.size();
    }

    @Override
    public int getItemViewType(int i) {
        // Type 1 marks an ad row and 0 a video row; onCreateViewHolder and onBindViewHolder rely
        // on this numbering.
        return this.activity.videoDatas.get(i).isEetraNative ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        try {
            // Ad rows are skipped, so only video holders reach bindItem.
            if (holder.getItemViewType() != 1) {
                bindItem(i, (VideoViewHolder) holder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        try {
            // View type 1 gets the ad layout; every other type gets the video row layout.
            if (i == 1) {
                return new AdViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ad_unified_cat_item_second_view, viewGroup, false), i);
            }
            return new VideoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_item, viewGroup, false));
        } catch (Exception e) {
            // If inflation throws, the trace is printed and null is returned in place of a holder.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Opens the activity's player at the index stored by the last play or thumbnail tap.
     */
    public void onSelectionChanged() {
        activity.openPlayerAt(selectedPosition);
    }
}
