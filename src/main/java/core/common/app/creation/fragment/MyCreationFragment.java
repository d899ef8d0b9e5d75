package core.common.app.creation.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.beely.activity.MyCreationPlayer;

import java.io.File;
import java.util.ArrayList;

import app.log.NetworkUtil;

/**
 * One tab of the "My creation" screen: the saved videos whose name holds the tab's prefix
 * ("Beely_Lyrics", "Beely_Slideshow"). A tap opens the old player at that video; the index sent
 * counts the player's own list (every video of the app's folder outside the community and saver
 * folders, newest first), so the player opens the tapped video.
 */
public class MyCreationFragment extends Fragment {
    static final String PREFIX = "prefix";

    public static Fragment newInstance(String prefix) {
        MyCreationFragment fragment = new MyCreationFragment();
        Bundle args = new Bundle();
        args.putString(PREFIX, prefix);
        fragment.setArguments(args);
        return fragment;
    }

    final ArrayList<String> playerList = new ArrayList<>();
    final ArrayList<File> shown = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView grid = new RecyclerView(requireContext());
        grid.setLayoutManager(new GridLayoutManager(requireContext(), 2));
        loadVideos(getArguments() == null ? "" : getArguments().getString(PREFIX, ""));
        grid.setAdapter(new FileGridAdapter(shown, position -> {
            Bundle info = new Bundle();
            info.putBoolean("is_from_preview", false);
            info.putInt("video_index", playerList.indexOf(shown.get(position).getAbsolutePath()));
            startActivity(new Intent(requireContext(), MyCreationPlayer.class).putExtra("video_info", info));
        }));
        return grid;
    }

    /** The same rows, order and exclusions as MyCreationPlayer.loadVideos, then the tab's prefix. */
    void loadVideos(String prefix) {
        playerList.clear();
        shown.clear();
        String folder = NetworkUtil.appDataFile.getAbsolutePath();
        try (Cursor cursor = requireContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.DATA}, MediaStore.MediaColumns.DATA + " like ?",
                new String[]{"%" + folder + "%"}, MediaStore.Images.Media.DATE_TAKEN + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null || !new File(path).exists() || path.contains("VideoCommunityDir")
                        || path.contains("BeelyInstaSaver") || path.contains("Beely Status Saver")) {
                    continue;
                }
                playerList.add(path);
                if (new File(path).getName().contains(prefix)) {
                    shown.add(new File(path));
                }
            }
        }
    }
}
