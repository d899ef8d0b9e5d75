/*
 * Lists the videos of one folder as rows, taken from the fragment's folderVideos map under the
 * folder id that VideoFolderFragment reports; entries flagged by isEetraNative get a separate ad
 * view type. The constructor copies that folder's list, clears the original and keeps the copy as
 * displayedList, which alone backs counts, view types and binding. Content rows show a thumbnail,
 * a name and two time texts. A tap stores the video's URI in the current drafts, checks that
 * MediaMetadataRetriever can open the video and then starts VideoTrimActivityByTime for it.
 */
package gallery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.ContextCompat;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.example.beely.Trimer.activity.VideoTrimActivityByTime;
import com.example.beely.wsstatus.view.RoundedImageView;
import com.example.beely.application.MyApplication;
import com.example.beely.drafdatabase.VideoEditorDraf;
import com.example.beely.model.songselection.MusicRes;
import app.gallery.VideoFolderFragment;
import app.imageselect.LocalVideoFragment;
import app.log.Logger;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class SongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public VideoFolderFragment callbackHost;
    public LocalVideoFragment fragmentHost;
    /**
     * musicList keeps the list taken from folderVideos, which the constructor empties;
     * displayedList holds the copy that the adapter reads.
     */
    public List<MusicRes> musicList, displayedList;
    public RequestManager glide;
    /**
     * All eight entries parse the same color string, so the placeholder fill is the same whichever
     * one randomPlaceholder picks; the drawables are shared by every row that uses them.
     */
    public ColorDrawable[] placeholderColors = {
            new ColorDrawable(Color.parseColor("#1c242e")),
            new ColorDrawable(Color.parseColor("#1c242e")),
            new ColorDrawable(Color.parseColor("#1c242e")),
            new ColorDrawable(Color.parseColor("#1c242e")),
            new ColorDrawable(Color.parseColor("#1c242e")),
            new ColorDrawable(Color.parseColor("#1c242e")),
            new ColorDrawable(Color.parseColor("#1c242e")),
            new ColorDrawable(Color.parseColor("#1c242e"))
    };

    public ColorDrawable randomPlaceholder() {
        // A new Random is created on each call, and the index falls in 0 to length - 1.
        return placeholderColors[new Random().nextInt(placeholderColors.length)];
    }

    public SongAdapter(VideoFolderFragment callbackHost, LocalVideoFragment fragmentHost, Context context) {
        this.callbackHost = callbackHost;
        this.fragmentHost = fragmentHost;
        this.context = context;
        // Both fields start out referring to the list that folderVideos returns for the folder id.
        this.musicList = this.fragmentHost.folderVideos.get(callbackHost.getDirId());
        this.displayedList = this.musicList;

        List<MusicRes> finalMusicData = new ArrayList<>();
        for (int i = 0; i < this.displayedList.size(); i++) {
            finalMusicData.add(this.displayedList.get(i));
        }

        Logger.debug("SongNativeAd", "before clear MusicData Size : " + this.displayedList.size());
        // clear() empties the list that folderVideos returned, which musicList still refers to;
        // the items survive only in finalMusicData.
        this.displayedList.clear();
        Logger.debug("SongNativeAd", "after clear MusicData Size : " + this.displayedList.size());
        // From here on displayedList is a separate copy, so later changes to the folderVideos list
        // do not reach the rows.
        this.displayedList = finalMusicData;
        Logger.debug("SongNativeAd", "after add MusicData Size : " + this.displayedList.size());
        // Glide is bound to the fragment, so its requests follow the fragment's lifecycle.
        glide = Glide.with(this.fragmentHost);
    }


    @Override
    public int getItemCount() {
        return displayedList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Ad entries sit in the same list, so positions count ads and content alike.
        if (displayedList.get(position).isEetraNative()) {
            Logger.debug("SongNativeAd", "Return AD_TYPE " + position);
            return AD_TYPE;
        } else {
            return CONTENT_TYPE;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Ad rows get nothing bound here.
        if (holder.getItemViewType() != AD_TYPE) {
            SongAdapter.MusicViewHolder viewHolder = (MusicViewHolder) holder;
            final MusicRes music = this.displayedList.get(position);
            // endTimeText always gets the hours format, search entries included, before the branch
            // below.
            viewHolder.endTimeText.setText(String.format
                    ("%s",
                            formatHoursMinutesSeconds(music.getMusicTotalTime())));

            // Search entries show a fixed icon and label, and their total time text is left empty.
            if (music.isSearch()) {
                glide.load(R.drawable.ic_search).into(viewHolder.contentImage);
                viewHolder.contentImage.setBackground(ContextCompat.getDrawable(fragmentHost.getActivity(), R.drawable.search_background));
                viewHolder.nameText.setText("Search");
                viewHolder.totalTimeText.setText("");
            } else {
                // The search branch sets a background, and both kinds of row share one view type,
                // so content rows clear it when a holder is reused.
                viewHolder.contentImage.setBackground(null);
                viewHolder.nameText.setText(music.getMusicName());
                Logger.info("video", "VideoTime==>" + music.getEndTime());
                // A randomly picked placeholder shows until the thumbnail from the video's URI
                // loads.
                glide.load(music.getUriPath())
                        .apply(new RequestOptions().placeholder(randomPlaceholder()))
                        .into(viewHolder.contentImage);
                viewHolder.totalTimeText.setText(String.format("%s"
                        , formatMinutesSeconds(music.getMusicTotalTime())));
            }

            viewHolder.imageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {

                        // songTitle decides which draft gets the video: VE starts a new editor
                        // draft with this video's id and URI, VST updates the template draft, and
                        // the lyrics draft is set after both checks regardless of songTitle.
                        if (MyApplication.unityPlayerActivity != null && MyApplication.unityPlayerActivity.songTitle.equalsIgnoreCase("VE")) {
                            MyApplication.videoEditorDraft = new VideoEditorDraf();
                            MyApplication.videoEditorDraft.setThemeId(String.valueOf(music.getMusicId()));
                            MyApplication.videoEditorDraft.setThemeImage(String.valueOf(music.getUriPath()));
                        }

                        if (MyApplication.unityPlayerActivity != null && MyApplication.unityPlayerActivity.songTitle.equalsIgnoreCase("VST")) {
                            MyApplication.templateDraft.setThemeImage(String.valueOf(music.getUriPath()));
                        }

                        MyApplication.lyricsDraft.setThemeImage(String.valueOf(music.getUriPath()));

                        // The drafts are written before this check, so they keep the video even
                        // when it is rejected. setDataSource throws when the URI cannot be opened,
                        // which skips the launch and shows the toast in the catch block.
                        retriever.setDataSource(fragmentHost.getContext(), music.getUriPath());
                        Intent intent = new Intent(fragmentHost.getActivity(), VideoTrimActivityByTime.class);
                        intent.putExtra("SelectedVideoUri", music.getUriPath().toString());

                        Logger.info("VVB", "SelectedVideoUri : " + music.getUriPath().toString());
                        intent.putExtra("Time", 30);

                        // When unityPlayerActivity is present, the intent goes through its
                        // launchIntent with fixed arguments; otherwise the fragment starts it
                        // directly.
                        if (MyApplication.unityPlayerActivity != null) {
                            MyApplication.unityPlayerActivity.launchIntent(fragmentHost.getActivity(), "", "3", intent);
                        } else {
                            fragmentHost.startActivity(intent);
                        }


                    } catch (Exception e) {
                        Toast.makeText(fragmentHost.getContext(), "Video Not Supported!", Toast.LENGTH_SHORT).show();
                    } finally {
                        try {
                            // The retriever is released on every path, and a failure while
                            // releasing is ignored.
                            retriever.release();
                        } catch (Exception ignored) {
                        }
                    }

                }
            });
        }
    }

    /**
     * Minutes are minutes past the hour. 3,725,000 ms gives hours 1, minutes
     * 2, seconds 5, shown as "01:02:05".
     */
    public String formatHoursMinutesSeconds(long mSecond) {
        return String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(mSecond), TimeUnit.MILLISECONDS.toMinutes(mSecond) % 60,
                TimeUnit.MILLISECONDS.toSeconds(mSecond) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mSecond)));
    }

    /**
     * Minutes are not wrapped at 60 here, so 3,725,000 ms gives minutes 62 and seconds 3725 - 3720
     * = 5, shown as "62:05".
     */
    public String formatMinutesSeconds(long mSecond) {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(mSecond),
                TimeUnit.MILLISECONDS.toSeconds(mSecond) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mSecond)));
    }

    /**
     * View type codes: getItemViewType returns them, and onCreateViewHolder and onBindViewHolder
     * branch on them.
     */
    private static final int AD_TYPE = 1;
    private static final int CONTENT_TYPE = 0;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        // An ad type inflates the container layout and every other type gets a music row; if
        // inflating the music row throws, the exception is printed and null is returned.
        if (viewType == AD_TYPE) {
            Logger.debug("SongNativeAd", "Ad_Type");

            View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.admob_native_ad_container_song_list_obj, parent, false);
            viewHolder = new AdViewHolder(contactView, viewType);
        } else {
            try {
                Logger.debug("EPEP", "onCreateViewHolder()");
                View searchView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_online_video_item, parent, false);
                return new MusicViewHolder(searchView);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return viewHolder;
    }


    /**
     * Holds the llContainer view of the ad layout; onBindViewHolder does not touch it.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout adContainer;

        public AdViewHolder(View convertView, int viewTypes) {
            super(convertView);
            adContainer = convertView.findViewById(R.id.llContainer);
            Logger.debug("NativeAds", "Holder Call");
        }
    }

    /**
     * Static, unlike AdViewHolder, so it holds no reference to the adapter instance.
     */
    public static class MusicViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView contentImage;
        public TextView nameText, useText, endTimeText, totalTimeText;
        public ImageView playPauseButton;


        public LinearLayout imageLayout;

        public MusicViewHolder(View v) {
            super(v);
            nameText = (TextView) v.findViewById(R.id.tvMusicName);
            useText = (TextView) v.findViewById(R.id.tvUseMusic);
            endTimeText = (TextView) v.findViewById(R.id.tvMusicEndTime);
            contentImage = (RoundedImageView) v.findViewById(R.id.image_content);
            imageLayout = (LinearLayout) v.findViewById(R.id.image_layout);
            playPauseButton = (ImageView) v.findViewById(R.id.ivPopularPlayPause);
            totalTimeText = (TextView) v.findViewById(R.id.tvTotalTime);
        }
    }

}
