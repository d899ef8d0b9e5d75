/*
 * Shows a vertical list of music in a RecyclerView through a MusicAdapter that is handed this
 * fragment, its attached context and its activity. onAttach stores the context, onCreate reads the
 * folder id and tab index from the arguments, and onCreateView inflates the layout and builds the
 * adapter, after which the blank-state view is hidden.
 */
package app.category;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.log.Logger;
import app.particle.MusicAdapter;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.LocalMusicPagerActivity;

public class SongFolderFragment extends Fragment {
    public Context context;
    public RelativeLayout emptyView;
    public RecyclerView recyclerView;
    public LocalMusicPagerActivity activity;
    /**
     * Both stay -1 when there are no arguments or a key is absent; getDirId and getTabIndex expose
     * them unchanged.
     */
    public int dirId = -1;
    public int tabIndex = -1;
    public MusicAdapter adapter;


    public SongFolderFragment() {
    }

    public SongFolderFragment(LocalMusicPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        if (args != null) {
            dirId = args.getInt("dirid", -1);
            tabIndex = args.getInt("TabIndex", -1);
        }
        Logger.error("GetIndex", "" + tabIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug("EPEP", "onCreateView() called");
        View view = inflater.inflate(R.layout.fragment_song_folder, container, false);
        emptyView = view.findViewById(R.id.rl_load_sound_blank);
        recyclerView = view.findViewById(R.id.rv_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setVisibility(View.VISIBLE);
        ((Activity) container.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    setupAdapter();

                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.debug("Error", "Ex : " + e.getMessage());
                }

            }
        });


        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public int getDirId() {
        return dirId;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setupAdapter() {
        Logger.debug("EPEP", "settingAdapter() called");


        // The context passed here is the one stored in onAttach, which the fragment lifecycle
        // calls before onCreateView.
        adapter = new MusicAdapter(this, context, getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // The blank view is hidden whether or not the adapter turns out to have any items.
        emptyView.setVisibility(View.GONE);
        Logger.error("EPEP", "settingAdapter() end" + tabIndex);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

    }


}
