/*
 * Lists the device's MP4 videos from the MediaStore on a background task, groups them by
 * containing folder and shows one tab per folder, each backed by a child fragment. onCreateView
 * resets the static indexes, binds the views and calls startLoading, which shows the loading
 * layout and runs LoadVideosTask. Its doInBackground fills allVideos, folderMap and folderVideos
 * through loadVideosAndroidQ on API 29 or loadVideos otherwise, then orders folderIds.
 * onPostExecute calls setupTabs on the main thread, which builds FolderPagerAdapter from folderMap
 * and folderIds or shows the empty-state text. Folders are identified by the int that folderKey
 * derives, and each page fragment receives that key.
 */
package app.imageselect;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.gallery.VideoFolderFragment;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.View.CustomViewPager;
import com.example.beely.model.songselection.MusicRes;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import storage.MediaInfo;

public class LocalVideoFragment extends Fragment {

    /**
     * Flat list of every kept video from the last load; null when the query returned zero rows.
     */
    public List<MusicRes> allVideos;
    /**
     * Static, so shared by every instance; onCreateView sets all three to -1, so this 0 only holds
     * until the first view is created.
     */
    public static int currentIndex = 0;
    public static int lastIndex = -1;
    public static int pendingIndex = -1;

    /**
     * Projection used by both loaders; each row is read by column name, so the order here does not
     * matter.
     */
    public static String[] videoColumns = new String[]{MediaStore.Video.VideoColumns.DATE_ADDED, MediaStore.Video.VideoColumns.TITLE, MediaStore.Video.VideoColumns.MIME_TYPE, MediaStore.Video.VideoColumns.SIZE, MediaStore.Video.VideoColumns.DURATION, MediaStore.Video.VideoColumns.RESOLUTION, MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, MediaStore.Video.VideoColumns.DISPLAY_NAME, MediaStore.Video.VideoColumns.BUCKET_ID, MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.DATE_TAKEN};
    public TextView noVideoText;
    /**
     * Folder key to the FolderInfo of the first video seen in that folder; replaced by a new map
     * at the start of each load.
     */
    public Map<Integer, FolderInfo> folderMap;
    /**
     * Same keys as folderMap, each mapped to that folder's videos in cursor order, sorted by _data
     * descending.
     */
    public Map<Integer, List<MusicRes>> folderVideos;
    /**
     * Tab order: pager position i shows the folder whose key is folderIds.get(i); null until the
     * first background load runs.
     */
    public ArrayList<Integer> folderIds = null;
    /**
     * Key of the folder to place on the first tab; -1 until assigned.
     */
    public int selectedFolderId = -1;
    public Context appContext;
    public FolderPagerAdapter folderPagerAdapter;
    /**
     * Created in onCreateView with pattern mm:ss in GMT, so a millisecond duration formats with no
     * zone offset, e.g. 125000 ms gives "02:05".
     */
    public SimpleDateFormat timeFormat;
    public TabLayout tabLayout;
    public CustomViewPager viewPager;
    public RelativeLayout loadingLayout;
    /**
     * doInBackground runs off the main thread and writes the fragment's fields; onPostExecute runs
     * on the main thread, so the views are touched only there.
     */
    public class LoadVideosTask extends AsyncTask {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] params) {
            // Only API level 29 exactly takes the content-URI path; every other level uses
            // loadVideos.
            if (Build.VERSION.SDK_INT == 29){
                allVideos = loadVideosAndroidQ();
            }
            else {
                allVideos = loadVideos();
            }

            folderIds = new ArrayList<>();
            if (folderMap != null) {
                // Iterates a snapshot of the keys; ConcurrentHashMap gives no insertion order, so
                // apart from the selected folder the tab order follows the map's iteration order.
                for (Integer intValue : folderMap.keySet().toArray(new Integer[folderMap.size()])) {
                    int folderId = intValue;
                    // the preselected folder goes first
                    if (folderId == selectedFolderId) {
                        // Inserting at index 0 puts the selected folder first no matter when its
                        // key comes up in the iteration.
                        folderIds.add(0, Integer.valueOf(folderId));
                    } else {
                        folderIds.add(Integer.valueOf(folderId));
                    }
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Runs even when the fragment has been detached; setupTabs checks that itself.
            setupTabs();
        }
    }

    // key of a folder: hash of the hex MD5 of "path/folderName"
    static public int folderKey(String path, String folderName){
        // Hashes "path/folderName" with MD5, renders the 16 digest bytes as 32 lowercase hex
        // characters and returns that string's hashCode, so equal inputs always map to the same
        // key while different folders can share an int.
        String key  = path + File.separator + folderName;

        byte[] digest = null;
        try {
            // The platform guarantees MD5 is present, so the checked exception is rethrown
            // unchecked.
            digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        }

        StringBuilder keyEncodeBuilder = new StringBuilder(digest.length * 2);
        for (byte b: digest){
            // Masking turns a signed byte such as -1 into 255, so it prints as "ff" rather than
            // "ffffffff".
            int mask = b & 0xFF;
            // Pads single-digit values, so byte 0x0A becomes "0a" and every byte takes exactly two
            // characters.
            if (mask < 0x10) {
                keyEncodeBuilder.append("0");
            }
            keyEncodeBuilder.append(Integer.toHexString(mask));
        }

        return keyEncodeBuilder.toString().hashCode();
    }
    public static LocalVideoFragment newInstance() {
        return new LocalVideoFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the view to the container.
        View view = inflater.inflate(R.layout.activity_local_video, container, false);
        try {
            pendingIndex = -1;
            lastIndex = -1;
            currentIndex = -1;
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // Zone set to GMT so that a millisecond duration treated as a time of day does not pick up
        // a local offset.
        timeFormat = new SimpleDateFormat("mm:ss", Locale.ENGLISH);
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

        viewPager = (CustomViewPager)view.findViewById(R.id.viewpager);
        tabLayout =(TabLayout) view.findViewById(R.id.tab_layout);
        loadingLayout = view.findViewById(R.id.rl_load_sound_activity);
        noVideoText =(TextView) view.findViewById(R.id.tv_no_music_found);
        // Must come after the findViewById calls because startLoading and setupTabs use
        // loadingLayout, viewPager and tabLayout.
        startLoading();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set while the fragment is in the resumed state and cleared in onPause.
        this.resumed = true;
    }

    public boolean resumed = false;

    @Override
    public void onPause() {
        super.onPause();
        if (this.resumed) {
            this.resumed = false;
        }
    }

    /**
     * Runs on the background thread. Returns an empty list if the query gives no cursor and null
     * if it has zero rows, leaving folderMap empty in both cases; any exception is printed and the
     * videos collected so far are returned.
     */
    public List<MusicRes> loadVideosAndroidQ() {
        folderMap = new ConcurrentHashMap<>();
        folderVideos = new ConcurrentHashMap<>();
        List<MusicRes> videos = new ArrayList<>();
        try {
            String sortOrder = "_data" + " DESC";
            Cursor cur = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoColumns, null, null, sortOrder);
            if (cur == null) {
                return videos;
            }
            if (cur.getCount() == 0) {
                cur.close();
                return null;
            }
            try {
            while (cur.moveToNext()) {
                int mediaId = cur.getInt(cur.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                String trackName = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                // The DATA column holds the file path; it becomes the thumbnail path and the
                // folder's firstVideoPath.
                String author = cur.getString(cur.getColumnIndex(MediaStore.MediaColumns.DATA));
                final int columnIndexForFolderName = cur.getColumnIndex("bucket_display_name");
                final int columnIndexForAlbumId = cur.getColumnIndex("bucket_id");
                String folderName = cur.getString(columnIndexForFolderName);
                cur.getString(columnIndexForAlbumId);
                String totalTime = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                String mediaFolderPath = cur.getString(cur.getColumnIndexOrThrow((MediaStore.Video.Media.BUCKET_ID)));
                // Rows without a duration are skipped, as Long.parseLong below needs a number.
                if (totalTime == null) {
                    continue;
                }
                Uri contentUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaId);
                // A row whose MediaInfo cannot be built is skipped.
                MediaInfo mediaInfo = MediaInfo.fromUri(getActivity(), contentUri);
                if (mediaInfo == null) {
                    continue;
                }

                if (mediaInfo != null && mediaInfo.isFictional()){
                    Log.i("STORAGE", "Fictional file exists");
                }
                // Takes the row's _data path and removes every occurrence of the MediaInfo file
                // path string; what remains is the path part of the folder key.
                String relativePath = getRealPathFromUri(getActivity(), contentUri);
                relativePath = relativePath.replace(mediaInfo.getFilePath(),"");
                Log.i("viewDiewctory", "::VVV:: "+ relativePath);

                // The match is case-sensitive, so a name ending in ".MP4" is left out.
                if (mediaInfo.getFilePath().endsWith(".mp4")) {
                    // The title is passed as both name and author, and the bucket id string goes
                    // in the filePath slot.
                    MusicRes videoRes = createMusicRes(mediaId, trackName, trackName, mediaFolderPath, Long.parseLong(totalTime), author, contentUri);
                    videos.add(videoRes);

                    // Videos with the same remaining path and bucket display name share a key and
                    // therefore a tab.
                    int folderId = folderKey(relativePath, folderName);
                    // Both branches only insert a missing key, so the first video of each folder
                    // in cursor order supplies its FolderInfo.
                    if (folderMap.size() == 0) {
                        folderMap.put(folderId, new FolderInfo(folderName, author));
                    } else if (folderMap.get(Integer.valueOf(folderId)) == null) {
                        folderMap.put(folderId, new FolderInfo(folderName, author));
                    }
                    // Creates the folder's list on its first video and appends afterwards, so each
                    // list keeps cursor order.
                    if (folderVideos.size() == 0) {
                        folderVideos.put(folderId, new ArrayList<>());
                        folderVideos.get(folderId).add(videoRes);
                    } else if (folderVideos.get(folderId) == null) {
                        folderVideos.put(folderId, new ArrayList<>());
                        folderVideos.get(folderId).add(videoRes);
                    } else {
                        folderVideos.get(folderId).add(videoRes);
                    }

                }
            }
            } finally {
                // Closing in finally releases the cursor even when a row throws, for example from
                // Long.parseLong.
                cur.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return videos;
    }
    /**
     * Same contract as loadVideosAndroidQ, but the folder comes from the parent directory of the
     * DATA path rather than from the bucket columns.
     */
    public List<MusicRes> loadVideos() {
        folderMap = new ConcurrentHashMap<>();
        folderVideos = new ConcurrentHashMap<>();

        List<MusicRes> videos = new ArrayList<>();
        try {
            String sortOrder = "_data" + " DESC";
            Cursor cur = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoColumns, null, null, sortOrder);

            if (cur == null) {
                return videos;
            }
            if (cur.getCount() == 0) {
                cur.close();
                return null;
            }

            try {
            while (cur.moveToNext()) {
                int mediaId = cur.getInt(cur.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                String trackName = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                String author = cur.getString(cur.getColumnIndex(MediaStore.MediaColumns.DATA));
                final int columnIndexForAlbumId = cur.getColumnIndex("bucket_display_name");
                final int columnIndexForFolderName = cur.getColumnIndex("bucket_display_name");
                final int columnIndexForFolderId = cur.getColumnIndex("bucket_id");
                String folderName = cur.getString(columnIndexForAlbumId);
                String bucketId = cur.getString(columnIndexForFolderId);
                String totalTime = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                String albumId = cur.getString(cur.getColumnIndexOrThrow((MediaStore.Video.Media.BUCKET_ID)));
                if (totalTime == null) {
                    continue;
                }
                Uri contentUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaId);
                Log.i("viewDiewctory", "::::");

                // Filters on the DATA path itself; the match is case-sensitive.
                if (author.endsWith(".mp4")) {
                    MusicRes videoRes = createMusicRes(mediaId, trackName, trackName, albumId, Long.parseLong(totalTime), author, contentUri);

                    videos.add(videoRes);
                    Log.i("viewCursourCount", String.valueOf(cur.getCount()) + "::" + folderName + "::" + author + "::" + bucketId + "::" + albumId);
                    // E.g. "/storage/emulated/0/DCIM/Camera/a.mp4" gives parent
                    // "/storage/emulated/0/DCIM/Camera" and name "Camera", so the key is built
                    // from ".../DCIM/Camera/Camera".
                    File folderPath = new File(author).getParentFile();
                    int folderId = folderKey(folderPath.getAbsolutePath(), folderPath.getName());
                    Log.i("viewDiewctory", folderMap.size() + "::::");
                    if (folderMap.size() == 0) {
                        // The tab title here is the directory name, not the bucket display name.
                        folderMap.put(folderId, new FolderInfo(folderPath.getName(), author));
                    } else if (folderMap.get(Integer.valueOf(folderId)) == null) {
                        folderMap.put(folderId, new FolderInfo(folderPath.getName(), author));
                    }
                    if (folderVideos.size() == 0) {
                        folderVideos.put(folderId, new ArrayList<>());
                        folderVideos.get(folderId).add(videoRes);
                    } else if (folderVideos.get(folderId) == null) {
                        folderVideos.put(folderId, new ArrayList<>());
                        folderVideos.get(folderId).add(videoRes);
                    } else {
                        folderVideos.get(folderId).add(videoRes);
                    }
                }
            }
            } finally {
                Log.e("getAllAudio", "close");
                // Closed in finally, so the cursor is released even when a row throws.
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videos;
    }

    /**
     * Arguments map to setters by position: callers pass the title as both name and author, the
     * bucket id as the native path and the file path as the thumbnail path.
     */
    @NonNull
    public final MusicRes createMusicRes(int mediaId, String trackName, String author, String filePath, long totalTime, String thumbNailPath, Uri contentUri) {
        MusicRes audio = new MusicRes();
        audio.setMusicId(mediaId);
        audio.setMusicName(trackName);
        audio.setMusicAuthor(author);
        audio.setMusicNativePath(filePath);
        audio.setMusicTotalTime(totalTime);
        audio.setThumbNailPath(thumbNailPath);
        audio.setSearch(false);
        audio.setUriPath(contentUri);
        return audio;
    }

    /**
     * Each call starts a new task whose results replace the maps and folderIds.
     */
    public void startLoading() {
        loadingLayout.setVisibility(View.VISIBLE);

        new LoadVideosTask().execute();

    }
    /**
     * Returns early when the fragment lost its view or was detached before the load finished;
     * otherwise shows the empty text and a toast when no folder was found, or builds one tab per
     * folder.
     */
    public void setupTabs() {
        if (getView() == null || !isAdded()) {
            return;
        }
        try {
            if (folderMap == null || folderMap.size() <= 0) {
                noVideoText.setVisibility(View.VISIBLE);
                Toast.makeText(appContext, "No Video found on Device", Toast.LENGTH_SHORT).show();

            } else {
                noVideoText.setVisibility(View.GONE);
                // Child fragment manager because the pages are nested inside this fragment.
                folderPagerAdapter = new FolderPagerAdapter(getChildFragmentManager(),appContext);
                viewPager.setAdapter(folderPagerAdapter);
                tabLayout.setupWithViewPager(viewPager);
                // A limit equal to the tab count keeps every folder page alive instead of
                // recreating it while swiping.
                viewPager.setOffscreenPageLimit(tabLayout.getTabCount());
                // Custom views are set after setupWithViewPager, which rebuilds the tabs from the
                // adapter's titles.
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    tabLayout.getTabAt(i).setCustomView(this.folderPagerAdapter.createTabView(i));
                }
            }
            loadingLayout.setVisibility(View.GONE);
        } catch (Exception e) {
        }

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for the toast and the tab inflation, which run after the async load.
        appContext = context;
    }

    /**
     * Reads folderMap for the count and folderIds for position lookups; both are filled by the
     * same load, so every position from 0 to getCount()-1 has a key.
     */
    public class FolderPagerAdapter extends FragmentPagerAdapter {
        public Context context;

        public FolderPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public int getCount() {
            return folderMap.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return folderMap.get(folderIds.get(position)).getFolderName();
        }


        @Override
        public Fragment getItem(int position) {
            // Each page receives its folder key and its position.
            return VideoFolderFragment.newInstance(folderIds.get(position), position);
        }

        public View createTabView(int newPosition) {
            // Inflated with no parent, since the view is handed to the tab. A folder named
            // ".Statuses", in any letter case, gets a fixed replacement label, and any other
            // folder shows its name.
            View newTabView = LayoutInflater.from(appContext).inflate(R.layout.items, null);
            ((TextView) newTabView.findViewById(R.id.textView1)).setText(folderMap.get(folderIds.get(newPosition)).getFolderName().equalsIgnoreCase(".Statuses") ? "Whatsapp Status" : folderMap.get(folderIds.get(newPosition)).getFolderName());
            return newTabView;
        }
    }

    /**
     * Name and first video path recorded for one folder key.
     */
    public class FolderInfo {
        public String firstVideoPath;
        public String folderName;

        public FolderInfo(String folderName, String firstVideoPath) {
            this.folderName = folderName;
            this.firstVideoPath = firstVideoPath;
        }

        public String getFolderName() {
            return this.folderName;
        }
    }

    /**
     * Queries the full row for the URI and reads the "_data" column from the Images column
     * constant, which is the same column name for videos; falls back to the URI's own path when
     * the query returns no cursor.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        String result;
        Cursor cursor = context.getContentResolver().query(contentUri,  null, null, null, null);
        if (cursor == null) {
            result = contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            result = cursor.getString(idx);
            cursor.close();
        }
        return result;
    }
}
