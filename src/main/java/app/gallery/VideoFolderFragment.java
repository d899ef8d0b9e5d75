/*
 * A video grid page that loads its content lazily. onAttach finds a LocalVideoFragment data
 * provider from the host. onCreate reads the directory id and tab index from the arguments.
 * onCreateView inflates the layout and caches the recycler and blank views. onLazyLoad then calls
 * setupAdapter, which needs the views from onCreateView and the provider from onAttach. If the
 * views are missing, the failure is only logged.
 */
package app.gallery;

import app.category.LazyFragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imageselect.LocalVideoFragment;

import app.log.Logger;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.Lyricsgallary.activity.LyricsGallaryActivity;
import com.example.beely.foldergallery.activity.SlideshowGallaryActivity;
import com.example.beely.videogallary.activity.VideoGallaryActivity;

import gallery.SongAdapter;

public class VideoFolderFragment extends LazyFragment {

    public View rootView;
    public RecyclerView recyclerView;
    public SongAdapter adapter;
    public RelativeLayout blankLayout;
    public int dirId, tabIndex;
    public LocalVideoFragment dataProvider;

    /**
     * The keys "dirid" and "TabIndex" must match the ones onCreate reads back, or both values fall
     * back to -1.
     */
    public static VideoFolderFragment newInstance(int dirId, int tabIndex) {
        VideoFolderFragment imageSelectFragment = new VideoFolderFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("dirid", dirId);
        arguments.putInt("TabIndex", tabIndex);
        imageSelectFragment.setArguments(arguments);
        return imageSelectFragment;
    }

    /**
     * A value of -1 marks that no directory or tab was supplied, so a fragment built without
     * newInstance keeps these defaults.
     */
    public VideoFolderFragment() {
        dirId = -1;
        tabIndex = -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A missing key yields -1, the same default that the constructor sets.
            dirId = args.getInt("dirid", -1);
            tabIndex = args.getInt("TabIndex", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug("EPEP", "onCreateView() called");
        rootView = inflater.inflate(R.layout.fragment_video_folder, container, false);
        blankLayout = rootView.findViewById(R.id.rl_load_sound_blank);
        recyclerView = rootView.findViewById(R.id.rv_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setVisibility(View.VISIBLE);

        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onLazyLoad() {
        Logger.info("viewCheck", "Visible" + this.tabIndex);
        // Any exception from setupAdapter is logged and dropped. An example is a null view when
        // this runs before onCreateView. The page then stays up with the blank layout still
        // showing.
        try {
            setupAdapter();
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.debug("Error", "Ex : " + ex.getMessage());
        }
    }

    public int getDirId() {
        return dirId;
    }

    public void setupAdapter() {
        Logger.debug("EPEP", "settingAdapter() called");
        // The adapter gets dataProvider as resolved in onAttach, which runs before any view
        // exists, so the provider is in place by the time this is called.
        this.adapter = new SongAdapter(this, dataProvider, getActivity());
        // The grid shows three items per row.
        this.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));

        this.recyclerView.setAdapter(this.adapter);
        // The blank placeholder is hidden only after the adapter is attached, so if an earlier
        // step throws, it stays visible.
        this.blankLayout.setVisibility(View.GONE);
        Logger.error("EPEP", "settingAdapter() end" + tabIndex);
    }

    @Override
    public void onAttach(Context context) {
        // The gallery hosts hand over their video page; in VideoGallaryActivity it is the parent.
        super.onAttach(context);
        LocalVideoFragment frag;
        if (context instanceof SlideshowGallaryActivity) {
            Logger.error("ActivityType", "SlideshowGallaryActivity");
            frag = ((SlideshowGallaryActivity) context).getVideoFragment();
        } else if (context instanceof VideoGallaryActivity) {
            frag = (LocalVideoFragment) getParentFragment();
        } else {
            Logger.error("ActivityType", "VideoGallaryActivity");
            // Any host that is neither of the first two types is cast to LyricsGallaryActivity.
            frag = ((LyricsGallaryActivity) context).getVideoFragment();
        }
        this.dataProvider = frag;
    }
}
