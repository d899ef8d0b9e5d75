/*
 * Fragment showing a two-column grid of the files in one saver's output folder. newInstance stores
 * the saver type in the arguments. onCreateView resolves the folder, lists its plain files newest
 * first and hands them to FileGridAdapter. A tap wraps the file in a FileProvider content URI and
 * opens it with ACTION_VIEW, granting read permission. Files ending in .mp4 are typed as video and
 * all others as image.
 */
package core.common.app.creation.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.bundle.PrefsHelper;

/**
 * One saver tab of the "My creation" screen: the files saved by the WhatsApp status saver (type
 * 0) or by the Instagram saver (type 1), newest first. A tap opens the file in a viewer app.
 */
public class SaverFragment extends Fragment {
    static final String TYPE = "type";

    public static Fragment newInstance(int type) {
        SaverFragment fragment = new SaverFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    /** The folder each saver writes to. */
    File folder(int type) {
        // Type 0 uses a fixed folder under external storage. Any other type uses the folder name
        // saved in preferences under "app_folder_path", or the default name, inside a second fixed
        // folder.
        if (type == 0) {
            return new File(Environment.getExternalStorageDirectory(), "Lumora/Lumora Status Saver");
        }
        String name = PrefsHelper.obtain(requireContext()).getString("app_folder_path", "VidoraInstaSaver");
        return new File(Environment.getExternalStorageDirectory(), "Vidora/" + name);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView grid = new RecyclerView(requireContext());
        grid.setLayoutManager(new GridLayoutManager(requireContext(), 2));
        ArrayList<File> files = new ArrayList<>();
        // Missing arguments fall back to type 0. The filter leaves out subfolders. listFiles
        // returns null when the folder is missing or unreadable, and the grid then stays empty.
        File[] listed = folder(getArguments() == null ? 0 : getArguments().getInt(TYPE)).listFiles(File::isFile);
        if (listed != null) {
            // Comparing b to a sorts in descending order, so a file modified at time 2000 comes
            // before one modified at 1000.
            Arrays.sort(listed, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            files.addAll(Arrays.asList(listed));
        }
        grid.setAdapter(new FileGridAdapter(files, position -> {
            File file = files.get(position);
            // The package name serves as the authority. A FileProvider with that authority must
            // cover this folder, otherwise getUriForFile throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(requireContext(), requireContext().getPackageName(), file);
            String type = file.getName().endsWith(".mp4") ? "video/*" : "image/*";
            startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        }));
        return grid;
    }
}
