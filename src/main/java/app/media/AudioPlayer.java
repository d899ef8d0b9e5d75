/*
 * Plays one audio URL at a time through a single static MediaPlayer, with the playing URL and list
 * position kept in static fields that every AudioPlayer instance shares. playAudio either replaces
 * the player with a new looping one, releasing the old one through stopPlayer, or pauses it.
 * parseMusicList turns a JSON array into MusicData records with file paths built from BundleFiles
 * directories.
 */
package app.media;

import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.widget.Toast;

import com.example.beely.model.MusicData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import app.bundle.BundleFiles;
import app.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioPlayer {

    /**
     * Shared by all instances. It is replaced on each play request, and only paused, not released,
     * when playback is turned off.
     */
    public   static  MediaPlayer mediaPlayer;

    public static final AudioPlayer instance = new AudioPlayer();

    public static int repeatCount = 0;
    /**
     * A value of -1 together with an empty currentUrl means nothing is playing. onPrepared
     * compares against currentUrl to decide whether to start.
     */
    public static int currentIndex = -1;
    public static String currentUrl="";
    public static int savedPosition = -1,savedIndex=-1;
    public static ArrayList<String> downloadedNames = new ArrayList<>();
    public String spaceEscape = "%20", audioExtension = ".mp3";
    public Handler handler = new Handler();
    public String pendingPath="";



    /**
     * Converts dp to pixels with the given resources, adding 0.5 for rounding.
     */

    public static float dpToPx(Resources resources, float dp) {
        return (dp * resources.getDisplayMetrics().density) + 0.5f;
    }


    /**
     * Converts dp to whole pixels with the system display density.
     */

    public static int dpToPixels(final int dp) {
        // Truncates rather than rounds; for example, 10dp at density 2.625 gives 26.25, which is
        // cast to 26.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }



    /*
     * app get Network is available or not by calling this method
     * */
    public  static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = null;
        try {
            connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return connectivityManager.getActiveNetworkInfo() != null;
    }






    /**
     * Any exception during the check is printed and reported as false. The toast appears only when
     * the network check returns false and shouldToast is set.
     */
    public boolean isNetworkOrWarn(Context context, boolean shouldToast) {
        try {
            if (isNetworkAvailable(context)) {
                return true;
            } else {
                if (shouldToast) {
                   Toast.makeText(context, "Data/Wifi Not Available", Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }



    public  static float mapRange(float value, float fromLow, float fromHigh, float toLow, float toHigh) {


        // Linear mapping; for example, value 5 mapped from 0..10 onto 100..200 gives 100 + 5 *
        // (100 / 10) = 150. Equal fromLow and fromHigh divide by zero.
        return toLow + (value - fromLow) * ((toHigh - toLow) / (fromHigh - fromLow));

    }

    public static float spToPx(Resources resources, float sp) {
        return sp * resources.getDisplayMetrics().scaledDensity;


    }


    public void  playAudio(final String url,boolean blView,int position) {

        if(blView){

            Logger.error("rePlayAudio",url);

            if (url == null) {

                return;
            }

            // These are recorded before preparing so that the prepared listener can tell whether
            // this request is still the current one.
            currentIndex=position;
            currentUrl=url;

            // The old player is stopped and released before its reference is replaced; otherwise
            // it would keep playing and holding resources.
            stopPlayer(mediaPlayer);
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(url);
                mediaPlayer.setLooping(true);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        // prepareAsync finishes later. A newer playAudio call replaces the player
                        // and a pause clears currentUrl, so a stale preparation does not start.
                        if (mp == mediaPlayer && url.equals(currentUrl)) {
                            mp.start();
                        }
                    }
                });
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                currentIndex=-1;
                currentUrl="";
            }


        }else{


            // Clearing currentUrl also stops a player that is still preparing from starting when
            // its onPrepared fires.
            currentIndex=-1;
            currentUrl="";

           try {
               if (mediaPlayer != null) {
                   // pause throws IllegalStateException in states such as not yet prepared; here
                   // it is printed and ignored.
                   mediaPlayer.pause();
               }

           }catch (IllegalStateException e){
               e.printStackTrace();
           }

        }


    }


    /**
     * Returns null for null input and for malformed JSON, discarding any items already parsed.
     * Otherwise it returns one MusicData per array element, in order.
     */
    public ArrayList<MusicData>  parseMusicList(String rawJson) {
        ArrayList<MusicData> themesList=new ArrayList<>();
        final BundleFiles bundleFiles=new BundleFiles();
        String strApkBaseDirectory = new File(bundleFiles.getDataDirPath()).getAbsolutePath();
        String strApkCacheDirectory=bundleFiles.getZipDirPath();

        try {
            if (rawJson != null) {

                JSONArray   jsonArray= new JSONArray  (rawJson);
                for(int i=0;i<jsonArray.length();i++){

                    JSONObject jsonObject=jsonArray.getJSONObject(i);
                    MusicData musicData=new MusicData();
                    musicData.isAvailableOffline = false;
                    musicData.isDownloading = false;
                    musicData.track_Id = Long.parseLong(jsonObject.getString("Id"));
                    musicData.track_displayName =jsonObject.getString("Theme_Name");
                    musicData.SongDownloadUri =jsonObject.getString("Thumnail_Big");
                    musicData.thumb = jsonObject.getString("Thumnail_Small");
                    String strUniqueName = jsonObject.getString("Thumnail_Big");
                    // Keeps the part after the last slash; for example, "a/b/theme1.zip" gives
                    // "theme1.zip", which becomes the zip path under the data directory.
                    strUniqueName=  strUniqueName.substring(strUniqueName.lastIndexOf("/")+1);
                    musicData.setUniqueName(strUniqueName);

                    musicData.setZipLocalPath(strApkBaseDirectory + File.separator + strUniqueName);
                    // Drops the extension, so "theme1.zip" becomes "theme1" for the unzip folder
                    // and the cache file theme1.zip. A name without a dot makes substring throw
                    // StringIndexOutOfBoundsException, which the JSONException handler does not
                    // catch.
                    strUniqueName=strUniqueName.substring(0, strUniqueName.lastIndexOf("."));
                    musicData.setUnZipPath(bundleFiles.getUnzipDirPath() + File.separator + strUniqueName);
                    musicData.setZipCatchPath(strApkCacheDirectory + File.separator + strUniqueName+".zip");
                    themesList.add(musicData);

                }

                return  themesList;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return  null;
        }
        return  null;
    }



    /**
     * Errors from stop are only logged, and release still runs if stop throws. The
     * static field is not cleared here; playAudio reassigns it right after.
     */
    public void stopPlayer(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();


            } catch (Exception e) {
                Logger.debug("ERR", "stopPlaying() = " +e.getMessage());
            } finally {
                mediaPlayer.release();
            }

        }
    }



}
