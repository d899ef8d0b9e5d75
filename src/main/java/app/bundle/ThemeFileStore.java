/*
 * Caches JSON strings as plain files in per-content folders beside the app's files directory, and
 * parses cached or fresh JSON into theme, particle, category and notification models. Each content
 * kind follows one pattern: a get...Folder method builds and creates its folder, save methods
 * overwrite a tab-list file or a <tab>.json file in it, and load methods read that file back whole
 * as a string. Parsers turn such strings into models whose download, unzip and bundle paths come
 * from BundleFiles and the entry's name fields. parseVideoStoryThemes and parseAudioStoryThemes
 * join the two halves by reading per-category cache files while they parse. Notifications live in
 * one notification.json under the files directory, which is created by the first notification and
 * then grown by read-modify-write.
 */
package app.bundle;

import android.content.Context;
import android.util.Log;

import app.log.Logger;
import com.example.beely.application.MyApplication;
import com.example.beely.model.CategoryModel;
import com.example.beely.model.NotificationGetJsonData;
import com.example.beely.model.OnlineThemeModel;
import com.example.beely.model.ParticalModel;
import com.example.beely.model.ParticleModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes cached JSON in fixed folders under the app's data directory (/data/data/<package>) and
 * turns that JSON into theme, particle, category and notification data. Loaders return null
 * instead of throwing when a file is missing or unreadable, so callers must treat null as nothing
 * cached.
 */
public class ThemeFileStore
{
    /**
     * Folder name, appended to the parent of getFilesDir(), for the asset-theme tab list, the
     * per-tab JSON files and ads_json.json; deleteAssetFolder removes it with everything inside.
     */
    public static String assetThemeFolder = "asset_theam";
    /**
     * The same file name is reused inside every content folder for that folder's tab list, so each
     * folder holds at most one such list and a second save overwrites it.
     */
    public static String tabOfflineJsonFile = "all_tab_offline_json.json";
    /**
     * File read by loadLanguageJson from the asset-theme folder; nothing in this class writes it.
     */
    public static String languageJsonFile = "all_language_json.json";


    /**
     * Folder names for the other content kinds, each resolved like assetThemeFolder and each with
     * its own get...Folder method that creates it on demand.
     */
    public static String slideshowFolder = "asset_theam_slideshow";
    public static String videoStoryFolder = "asset_theam_videostory";
    public static String particleFolder = "asset_theam_particle";
    public static String lyricalAnimationFolder = "asset_theam_lyrical_animation";
    public static String audioStoryFolder = "asset_theam_audio_story";
    public static String audioStatusFolder = "asset_theam_audio_status";
    public static String lyricalStyleFolder = "asset_theam_lyrical_style";
    public static String videoEffectFolder = "asset_theam_video_effect";


    /**
     * Returns <app data dir>/asset_theam and creates the folder on the first call. Save methods
     * call this so the folder exists before a FileWriter opens a file in it. Every get...Folder
     * method below follows the same steps with its own folder name.
     */
    public static String getAssetFolder()
    {
        String assetRootPath = MyApplication.getInstance().getFilesDir().getParent() + "/" + assetThemeFolder;
        File file = new File(assetRootPath);
        if(!file.exists())
        {
            // A single-level mkdir is enough here because the parent, the app's data directory,
            // already exists.
            file.mkdir();
        }
        Log.d("WWW","AssetRootPath = "+assetRootPath);
        // The path is returned whether or not mkdir succeeded, so callers only find out when
        // opening a file inside it.
        return file.getAbsolutePath().toString();
    }

    /**
     * Reads the language JSON whole. It builds the path itself instead of calling getAssetFolder,
     * so it does not create the folder; a missing folder or file raises FileNotFoundException,
     * which the catch turns into null.
     */
    public static String loadLanguageJson()
    {
        try
        {
            String homePath = MyApplication.getInstance().getFilesDir().getParent() + "/" + ThemeFileStore.assetThemeFolder;
            File file = new File(homePath +"/"+ languageJsonFile);
            FileInputStream fis = new FileInputStream(file);
            // The buffer is sized from available() and filled by one read call, then decoded with
            // the platform default charset, which is UTF-8 on Android. Every load method below
            // reads the same way.
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();
            String content = new String(buffer);
            return content;

        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Overwrites the asset-theme tab list, because FileWriter truncates an existing file. Errors
     * are only printed, so a caller cannot tell a failed save from a good one.
     */
    public static void saveTabJsonToAssetFolder(String asset_theme_data)
    {
        FileWriter writer;
        try
        {
            // Going through getAssetFolder means the first save also creates the folder.
            String path = getAssetFolder()+"/"+tabOfflineJsonFile;
            writer = new FileWriter(path);

            // Text is written in the platform default encoding, the same one the load methods
            // decode with.
            writer.write(asset_theme_data);
            writer.flush();
            writer.close();
            Log.d("WWW","mCreateAndSaveTabJsonFile() called Save Done");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Counterpart of saveTabJsonToAssetFolder; returns null when nothing has been saved yet or
     * after deleteAssetFolder.
     */
    public static String loadAssetThemeTabJson()
    {
        try
        {
            String homePath = MyApplication.getInstance().getFilesDir().getParent() + "/" + ThemeFileStore.assetThemeFolder;
            File file = new File(homePath +"/"+ tabOfflineJsonFile);
            FileInputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();
            String content = new String(buffer);
            return content;

        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Loads the cached JSON for one asset-theme tab from <folder>/<tab>.json. A null tabName
     * throws NullPointerException at equals, and the catch-all turns that into null as well.
     */
    public static String loadAssetThemeJson(String tabName)
    {
        try
        {
            // The display name "What's New" is stored as WhatsNew.json. saveAssetJson applies no
            // such mapping, so that tab has to be saved under "WhatsNew" to be found here.
            if(tabName.equals("What's New"))
            {
                tabName = "WhatsNew";
            }

            String homePath = MyApplication.getInstance().getFilesDir().getParent() + "/" + assetThemeFolder;
            // Example: tabName "Trending" reads <app data dir>/asset_theam/Trending.json.
            File file = new File(homePath +"/"+ tabName+".json");
            FileInputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();
            String content = new String(buffer);
            return content;

        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes json to <asset folder>/<tabName>.json and replaces any earlier copy for that tab; the
     * tab name is used verbatim as the file name.
     */
    public static void saveAssetJson(String json,String tabName)
    {
        try
        {
            FileWriter writer;
            String assetRootPath = getAssetFolder();
            String path = assetRootPath+"/"+tabName+".json";
            writer = new FileWriter(path);

            writer.write(json);
            writer.flush();
            writer.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Removes the asset-theme folder and every cached file in it. The next getAssetFolder call
     * recreates it empty, and loaders return null until something is saved again.
     */
    public static void deleteAssetFolder()
    {
        String homePath = MyApplication.getInstance().getFilesDir().getParent() + "/" + assetThemeFolder;
        File file = new File(homePath);
        deleteRecursively(file);
    }

    /**
     * Same save pattern as the content folders but for a home_api folder, which is created inline
     * here because no getter exists for it.
     */
    public static void saveHomeApiJson(String json, String tabName)
    {
        try
        {
            String folderName = MyApplication.getInstance().getFilesDir().getParent() + "/" + "home_api";
            File file = new File(folderName);
            if(!file.exists())
            {
                file.mkdir();
            }

            FileWriter writer;
            // One file per tab, <home_api>/<tabName>.json, overwritten on each save.
            writer = new FileWriter(folderName+"/"+tabName+".json");

            writer.write(json);
            writer.flush();
            writer.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Deletes home_api with its files; saveHomeApiJson recreates the folder on its next call.
     */
    public static void deleteHomeApiFolder()
    {
        String homePath = MyApplication.getInstance().getFilesDir().getParent() + "/" + "home_api";
        File file = new File(homePath);
        deleteRecursively(file);
    }

    /**
     * Reads <home_api>/<tabName>.json. It does no "What's New" mapping and does not create the
     * folder, so a missing folder or file gives null.
     */
    public static String loadHomeApiJson(String tabName)
    {
        try
        {
            String homePath = MyApplication.getInstance().getFilesDir().getParent() + "/" + "home_api";
            File file = new File(homePath+"/"+ tabName+".json");
            FileInputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();
            String content = new String(buffer);
            return content;

        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Stores the ads JSON as ads_json.json inside the asset-theme folder, so deleteAssetFolder
     * removes it too.
     */
    public static void saveAdsJson(String json)
    {
        FileWriter writer;
        try
        {
            String assetRootPath = getAssetFolder();
            String path = assetRootPath+"/"+"ads_json.json";
            writer = new FileWriter(path);
            writer.write(json);
            writer.flush();
            writer.close();
            Log.d("WWW","mCreateAndSaveTabJsonFile() called Save Done");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Unlike most loaders it goes through getAssetFolder, so a read also creates the folder; the
     * result is still null when the file is absent.
     */
    public static String loadAdsJson()
    {
        try
        {
            String homePath = getAssetFolder();
            File file = new File(homePath +"/ads_json.json");
            FileInputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();
            String content = new String(buffer);
            return content;

        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Deletes depth-first, removing a directory's children before the directory itself, because
     * File.delete returns false on a non-empty directory. Each call has its own try, so an
     * exception in one child is printed while its siblings and parent are still attempted. A path
     * that does not exist is not a directory, so only its failed delete is logged.
     */
    public static void deleteRecursively(File fileOrDirectory)
    {
        try {
            // listFiles can return null for a directory that cannot be listed. The loop then
            // throws NullPointerException, which is caught below, and that directory itself is
            // left in place.
            if (fileOrDirectory.isDirectory())
                for (File child : fileOrDirectory.listFiles())
                    deleteRecursively(child);
            // The delete runs inside the log argument, so removing this logging line would also
            // stop the deletion.
            Logger.debug("UnityBug", fileOrDirectory.getAbsolutePath() + " isDelete : " + fileOrDirectory.delete());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Folder for slideshow caches, created on demand like getAssetFolder.
     */
    public static String getSlideshowFolder()
    {
        String assetRootPath = MyApplication.getInstance().getFilesDir().getParent() + "/" + ThemeFileStore.slideshowFolder;
        File file = new File(assetRootPath);
        if(!file.exists())
        {
            file.mkdir();
        }
        Log.d("WWW","AssetRootPath = "+assetRootPath);
        return file.getAbsolutePath().toString();
    }

    /**
     * Folder for particle caches. The particle save methods create it through this call, while
     * loadParticleTabJson and loadParticleJson only build the path.
     */
    public static String getParticleFolder()
    {
        String assetRootPath = MyApplication.getInstance().getFilesDir().getParent() + "/" + particleFolder;
        File file = new File(assetRootPath);
        if(!file.exists())
        {
            file.mkdir();
        }
        Log.d("WWW","AssetRootPath = "+assetRootPath);
        return file.getAbsolutePath().toString();
    }

    /**
     * Folder for audio-status caches. Its save methods and several of its loaders pass through
     * here, so even a read can create it.
     */
    public static String getAudioStatusFolder()
    {
        String assetRootPath = MyApplication.getInstance().getFilesDir().getParent() + "/" + audioStatusFolder;
        File file = new File(assetRootPath);
        if(!file.exists())
        {
            file.mkdir();
        }
        Log.d("WWW","AssetRootPath = "+assetRootPath);
        return file.getAbsolutePath().toString();
    }

    /**
     * Holds the last JSON string handed to parseParticalModels. Each call overwrites it, including
     * with null.
     */
    public static String particleJson;

    /**
     * Overwrites the particle folder's tab list, creating the folder first.
     */
    public static void saveTabJsonToParticleFolder(String particle_data)
    {
        FileWriter writer;
        try
        {
            String path = getParticleFolder()+"/"+tabOfflineJsonFile;
            writer = new FileWriter(path);
            writer.write(particle_data);
            writer.flush();
            writer.close();
            Log.d("WWW","mCreateAndSaveTabJsonFile() called Save Done");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the audio-status folder's tab list, creating the folder first.
     */
    public static void saveTabJsonToAudioStatusFolder(String audio_status_data)
    {
        FileWriter writer;
        try
        {
            String path = getAudioStatusFolder()+"/"+tabOfflineJsonFile;
            writer = new FileWriter(path);
            writer.write(audio_status_data);
            writer.flush();
            writer.close();
            Log.d("WWW","mCreateAndSaveTabJsonFile() called Save Done");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads the particle tab list without creating the folder; returns null if it was never saved.
     */
    public static String loadParticleTabJson()
    {
        try
        {
            String homePath = MyApplication.getInstance().getFilesDir().getParent() + "/" + particleFolder;
            File file = new File(homePath +"/"+ tabOfflineJsonFile);
            FileInputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();
            String content = new String(buffer);
            return content;

        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the audio-status tab list through getAudioStatusFolder, so the folder exists
     * afterwards even when the file does not.
     */
    public static String loadAudioStatusTabJson()
    {
        try
        {
            String homePath = getAudioStatusFolder();
            File file = new File(homePath +"/"+ tabOfflineJsonFile);
            FileInputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();
            String content = new String(buffer);
            return content;

        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Stores one particle tab as <particle folder>/<tabName>.json, with the name used verbatim.
     */
    public static void saveParticleJson(String json,String tabName)
    {
        try
        {
            FileWriter writer;
            String assetRootPath = getParticleFolder();
            String path = assetRootPath+"/"+tabName+".json";
            writer = new FileWriter(path);

            writer.write(json);
            writer.flush();
            writer.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Stores one audio-status tab as <audio status folder>/<tabName>.json.
     */
    public static void saveAudioStatusJson(String json,String tabName)
    {
        try
        {
            FileWriter writer;
            String assetRootPath = getAudioStatusFolder();
            String path = assetRootPath+"/"+tabName+".json";
            writer = new FileWriter(path);

            writer.write(json);
            writer.flush();
            writer.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads one particle tab with the same "What's New" to WhatsNew mapping as loadAssetThemeJson;
     * returns null when missing.
     */
    public static String loadParticleJson(String tabName)
    {
        try
        {
            if(tabName.equals("What's New"))
            {
                tabName = "WhatsNew";
            }

            String homePath = MyApplication.getInstance().getFilesDir().getParent() + "/" + particleFolder;
            File file = new File(homePath +"/"+ tabName+".json");
            FileInputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();
            String content = new String(buffer);
            return content;

        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads one audio-status tab from the bare path, so it does not create the folder.
     */
    public static String loadAudioStatusJson(String tabName)
    {
        try
        {
            if(tabName.equals("What's New"))
            {
                tabName = "WhatsNew";
            }

            String homePath = MyApplication.getInstance().getFilesDir().getParent() + "/" + audioStatusFolder;
            File file = new File(homePath +"/"+ tabName+".json");
            FileInputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();
            String content = new String(buffer);
            return content;

        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the same file as loadAudioStatusJson. The only difference is that the path comes
     * from getAudioStatusFolder, which creates and logs the folder first.
     */
    public static String loadAudioStatusJsonFromFolder(String tabName)
    {
        try
        {
            if(tabName.equals("What's New"))
            {
                tabName = "WhatsNew";
            }

            String homePath = getAudioStatusFolder();
            File file = new File(homePath +"/"+ tabName+".json");
            FileInputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();
            String content = new String(buffer);
            return content;

        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Folder for audio-story caches, created on demand.
     */
    public static String getAudioStoryFolder()
    {
        String assetRootPath = MyApplication.getInstance().getFilesDir().getParent() + "/" + audioStoryFolder;
        File file = new File(assetRootPath);
        if(!file.exists())
        {
            file.mkdir();
        }
        Log.d("WWW","AssetRootPath = "+assetRootPath);
        return file.getAbsolutePath().toString();
    }
    /**
     * Overwrites the audio-story tab list.
     */
    public static void saveTabJsonToAudioStoryFolder(String audio_story_data)
    {
        FileWriter writer;
        try
        {
            String path = getAudioStoryFolder()+"/"+tabOfflineJsonFile;
            writer = new FileWriter(path);
            writer.write(audio_story_data);
            writer.flush();
            writer.close();
            Log.d("WWW","mCreateAndSaveTabJsonFile() called Save Done");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads the audio-story tab list without creating the folder.
     */
    public static String loadAudioStoryTabJson()
    {
        try
        {
            String homePath = MyApplication.getInstance().getFilesDir().getParent() + "/" + audioStoryFolder;
            File file = new File(homePath +"/"+ tabOfflineJsonFile);
            FileInputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();
            String content = new String(buffer);
            return content;

        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Stores one audio-story tab as <tabName>.json; parseAudioStoryThemes later reads these files
     * by category name.
     */
    public static void saveAudioStoryJson(String json,String tabName)
    {
        try
        {
            FileWriter writer;
            String assetRootPath = getAudioStoryFolder();
            String path = assetRootPath+"/"+tabName+".json";
            writer = new FileWriter(path);

            writer.write(json);
            writer.flush();
            writer.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads one audio-story tab. parseAudioStoryThemes calls this once per category, so files
     * saved through saveAudioStoryJson are found only under the exact Cat_Name, with "What's New"
     * stored as WhatsNew.
     */
    public static String loadAudioStoryJson(String tabName)
    {
        try
        {
            if(tabName.equals("What's New"))
            {
                tabName = "WhatsNew";
            }

            String homePath = MyApplication.getInstance().getFilesDir().getParent() + "/" + audioStoryFolder;
            File file = new File(homePath +"/"+ tabName+".json");
            FileInputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();
            String content = new String(buffer);
            return content;

        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Overwrites the lyrical-style tab list; getLyricalStyleFolder creates the folder first.
     */
    public static void saveTabJsonToLyricalStyleFolder(String asset_theme_data)
    {
        FileWriter writer;
        try
        {
            String path = getLyricalStyleFolder()+"/"+tabOfflineJsonFile;
            writer = new FileWriter(path);
            writer.write(asset_theme_data);
            writer.flush();
            writer.close();
            Log.d("WWW","mCreateAndSaveTabJsonFile() called Save Done");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Folder for lyrical-style caches, created on demand.
     */
    public static String getLyricalStyleFolder()
    {
        String assetRootPath = MyApplication.getInstance().getFilesDir().getParent() + "/" + lyricalStyleFolder;
        File file = new File(assetRootPath);
        if(!file.exists())
        {
            file.mkdir();
        }
        Log.d("WWW","AssetRootPath = "+assetRootPath);
        return file.getAbsolutePath().toString();
    }

    /**
     * Reads the lyrical-style tab list without creating the folder.
     */
    public static String loadLyricalStyleTabJson()
    {
        try
        {
            String homePath = MyApplication.getInstance().getFilesDir().getParent() + "/" + lyricalStyleFolder;
            File file = new File(homePath +"/"+ tabOfflineJsonFile);
            FileInputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();
            String content = new String(buffer);
            return content;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Stores one lyrical-style tab under its verbatim name.
     */
    public static void saveLyricalStyleJson(String json,String tabName)
    {
        try
        {
            FileWriter writer;
            String assetRootPath = getLyricalStyleFolder();
            String path = assetRootPath+"/"+tabName+".json";
            writer = new FileWriter(path);

            writer.write(json);
            writer.flush();
            writer.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads one lyrical-style tab with the "What's New" mapping; returns null when missing.
     */
    public static String loadLyricalStyleJson(String tabName)
    {
        try
        {
            if(tabName.equals("What's New"))
            {
                tabName = "WhatsNew";
            }

            String homePath = MyApplication.getInstance().getFilesDir().getParent() + "/" + ThemeFileStore.lyricalStyleFolder;
            File file = new File(homePath +"/"+ tabName+".json");
            FileInputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();
            String content = new String(buffer);
            return content;

        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Folder for video-effect caches, created on demand.
     */
    public static String getVideoEffectFolder()
    {
        String assetRootPath = MyApplication.getInstance().getFilesDir().getParent() + "/" + videoEffectFolder;
        File file = new File(assetRootPath);
        if(!file.exists())
        {
            file.mkdir();
        }
        Log.d("WWW","AssetRootPath = "+assetRootPath);
        return file.getAbsolutePath().toString();

    }

    /**
     * Stores one video-effect tab under its verbatim name.
     */
    public static void saveVideoEffectJson(String json,String tabName)
    {
        try
        {
            FileWriter writer;
            String assetRootPath = getVideoEffectFolder();
            String path = assetRootPath+"/"+tabName+".json";
            writer = new FileWriter(path);

            writer.write(json);
            writer.flush();
            writer.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads one video-effect tab with the "What's New" mapping and no folder creation.
     */
    public static String loadVideoEffectJson(String tabName)
    {
        try
        {
            if(tabName.equals("What's New"))
            {
                tabName = "WhatsNew";
            }

            String homePath = MyApplication.getInstance().getFilesDir().getParent() + "/" + ThemeFileStore.videoEffectFolder;
            File file = new File(homePath +"/"+ tabName+".json");
            FileInputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();
            String content = new String(buffer);
            return content;

        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Folder for lyrical-animation caches, created on demand.
     */
    public static String getLyricalAnimationFolder()
    {
        String assetRootPath = MyApplication.getInstance().getFilesDir().getParent() + "/" + lyricalAnimationFolder;
        File file = new File(assetRootPath);
        if(!file.exists())
        {
            file.mkdir();
        }
        Log.d("WWW","AssetRootPath = "+assetRootPath);
        return file.getAbsolutePath().toString();
    }


    /**
     * Overwrites the lyrical-animation tab list.
     */
    public static void saveTabJsonToLyricalAnimationFolder(String asset_lyrical_data)
    {
        FileWriter writer;
        try
        {
            String path = getLyricalAnimationFolder()+"/"+tabOfflineJsonFile;
            writer = new FileWriter(path);

            writer.write(asset_lyrical_data);
            writer.flush();
            writer.close();
            Log.d("WWW","mCreateAndSaveTabJsonFile() called Save Done");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads the lyrical-animation tab list; the getter call creates the folder first.
     */
    public static String loadLyricalAnimationTabJson()
    {
        try
        {
            String homePath = getLyricalAnimationFolder();
            File file = new File(homePath +"/"+ tabOfflineJsonFile);
            FileInputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();
            String content = new String(buffer);
            return content;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Stores one slideshow tab under its verbatim name.
     */
    public static void saveSlideshowJson(String json,String tabName)
    {
        try
        {
            FileWriter writer;
            String assetRootPath = getSlideshowFolder();
            String path = assetRootPath+"/"+tabName+".json";
            writer = new FileWriter(path);

            writer.write(json);
            writer.flush();
            writer.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Stores one lyrical-animation tab under its verbatim name.
     */
    public static void saveLyricalAnimationJson(String json,String tabName)
    {
        try
        {
            FileWriter writer;
            String assetRootPath = getLyricalAnimationFolder();
            String path = assetRootPath+"/"+tabName+".json";
            writer = new FileWriter(path);

            writer.write(json);
            writer.flush();
            writer.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads one slideshow tab through getSlideshowFolder, so the folder is created if needed;
     * returns null when the file is missing.
     */
    public static String loadSlideshowJson(String tabName)
    {
        try
        {
            if(tabName.equals("What's New"))
            {
                tabName = "WhatsNew";
            }

            String homePath = getSlideshowFolder();
            File file = new File(homePath +"/"+ tabName+".json");
            FileInputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();
            String content = new String(buffer);
            return content;

        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads one lyrical-animation tab and creates the folder if needed.
     */
    public static String loadLyricalAnimationJson(String tabName)
    {
        try
        {
            if(tabName.equals("What's New"))
            {
                tabName = "WhatsNew";
            }

            String homePath = getLyricalAnimationFolder();
            File file = new File(homePath +"/"+ tabName+".json");
            FileInputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();
            String content = new String(buffer);
            return content;

        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Overwrites the slideshow tab list.
     */
    public static void saveTabJsonToSlideshowFolder(String slideshow_data)
    {
        FileWriter writer;
        try
        {
            String path = getSlideshowFolder()+"/"+tabOfflineJsonFile;
            writer = new FileWriter(path);
            writer.write(slideshow_data);
            writer.flush();
            writer.close();
            Log.d("WWW","mCreateAndSaveTabJsonFile() called Save Done");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads the slideshow tab list and creates the folder if needed.
     */
    public static String loadSlideshowTabJson()
    {
        try
        {
            String homePath = getSlideshowFolder();
            File file = new File(homePath +"/"+ tabOfflineJsonFile);
            FileInputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();
            String content = new String(buffer);
            return content;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Folder for video-story caches, created on demand.
     */
    public static String getVideoStoryFolder()
    {
        String assetRootPath = MyApplication.getInstance().getFilesDir().getParent() + "/" + videoStoryFolder;
        File file = new File(assetRootPath);
        if(!file.exists())
        {
            file.mkdir();
        }
        Log.d("WWW","AssetRootPath = "+assetRootPath);
        return file.getAbsolutePath().toString();
    }
    /**
     * Overwrites the video-story tab list.
     */
    public static void saveTabJsonToVideoStoryFolder(String video_story_data)
    {
        FileWriter writer;
        try
        {
            String path = getVideoStoryFolder()+"/"+tabOfflineJsonFile;
            writer = new FileWriter(path);

            writer.write(video_story_data);
            writer.flush();
            writer.close();
            Log.d("WWW","mCreateAndSaveTabJsonFile() called Save Done");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads the video-story tab list from the bare path without creating the folder.
     */
    public static String loadVideoStoryTabJson()
    {
        try
        {
            String homePath = MyApplication.getInstance().getFilesDir().getParent() + "/" + videoStoryFolder;
            File file = new File(homePath +"/"+ tabOfflineJsonFile);
            FileInputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();
            String content = new String(buffer);
            return content;

        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same file as loadVideoStoryTabJson, but reached through getVideoStoryFolder, so the folder
     * exists afterwards.
     */
    public static String loadVideoStoryTabJsonFromFolder()
    {
        try
        {
            String homePath = getVideoStoryFolder();
            File file = new File(homePath +"/"+ tabOfflineJsonFile);
            FileInputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();
            String content = new String(buffer);
            return content;

        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Stores one video-story tab; parseVideoStoryThemes reads these back by category name.
     */
    public static void saveVideoStoryJson(String json,String tabName)
    {
        try
        {
            FileWriter writer;
            String assetRootPath = getVideoStoryFolder();
            String path = assetRootPath+"/"+tabName+".json";
            writer = new FileWriter(path);

            writer.write(json);
            writer.flush();
            writer.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads one video-story tab and is called once per category by parseVideoStoryThemes. A null
     * result here makes that category skipped there.
     */
    public static String loadVideoStoryJson(String tabName)
    {
        try
        {
            if(tabName.equals("What's New"))
            {
                tabName = "WhatsNew";
            }

            String homePath = MyApplication.getInstance().getFilesDir().getParent() + "/" + ThemeFileStore.videoStoryFolder;
            File file = new File(homePath +"/"+ tabName+".json");
            FileInputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();
            String content = new String(buffer);
            return content;

        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Same file as loadVideoStoryJson, but the folder is created first through
     * getVideoStoryFolder.
     */
    public static String loadVideoStoryJsonFile(String tabName)
    {
        try
        {
            if(tabName.equals("What's New"))
            {
                tabName = "WhatsNew";
            }

            String homePath = getVideoStoryFolder();
            File file = new File(homePath +"/"+ tabName+".json");
            FileInputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();
            String content = new String(buffer);
            return content;

        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Overwrites the video-effect tab list.
     */
    public static void saveTabJsonToVideoEffectFolder(String video_effect_data)
    {
        FileWriter writer;
        try
        {
            String path = getVideoEffectFolder()+"/"+tabOfflineJsonFile;
            writer = new FileWriter(path);
            writer.write(video_effect_data);
            writer.flush();
            writer.close();
            Log.d("WWW","mCreateAndSaveTabJsonFile() called Save Done");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads the video-effect tab list without creating the folder.
     */
    public static String loadVideoEffectTabJson()
    {
        try
        {
            String homePath = MyApplication.getInstance().getFilesDir().getParent() + "/" + videoEffectFolder;
            File file = new File(homePath +"/"+ tabOfflineJsonFile);
            FileInputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();
            String content = new String(buffer);
            return content;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    // Api Models Here


    public static OnlineThemeModel parseOnlineThemeModel(String json)
    {

        // Parses a single theme object into a model with its download and local paths. BundleFiles
        // supplies the base folders, and they are fetched before the null check, so that work
        // still happens when json is null and null is returned.
        BundleFiles bundleFiles = new BundleFiles();
        String zipRootPath = new File(bundleFiles.getDataDirPath()).getAbsolutePath();
        String zipCatchPath = bundleFiles.getZipDirPath();
        String bundleLocalPath = bundleFiles.getAssetBundleStoragePath();
        String bundleCatchPath = bundleFiles.getAssetBundlePath();

        if (json != null)
        {
            try
            {
                // The input must be one JSON object, not an array as in the list parsers.
                JSONObject object = new JSONObject(json);
                OnlineThemeModel onlineThemeModel = new OnlineThemeModel();
                // A missing key or a non-numeric Id makes getInt or getString throw JSONException,
                // which is caught below, so the whole model is dropped and null is returned.
                onlineThemeModel.setId(object.getInt("Id"));
                onlineThemeModel.setmIsPremium(object.getString("Is_Preimum"));
                // This parser takes the download URL from Thumnail_Big, while
                // parseOnlineThemesByBundle takes it from Theme_Bundle.
                onlineThemeModel.setmZipDataUrl(object.getString("Thumnail_Big"));
                onlineThemeModel.setSmallThumb(object.getString("Thumnail_Small"));
                onlineThemeModel.setName(object.getString("Theme_Name"));
                onlineThemeModel.setGameObjectName(object.getString("GameobjectName"));
                onlineThemeModel.setmCounter(object.getString("Theme_Counter"));
                onlineThemeModel.setmAppVersion(object.getString("App_Version"));
                onlineThemeModel.setThemeBundle(object.getString("Theme_Bundle"));

                String thumb_string = object.getString("Thumnail_Big");
                // All file paths are derived from the URL's last segment. For "a/b/theme1.zip" the
                // unique name is theme1.zip, the zip local path is <data dir>/theme1.zip, the
                // unzip folder is <unzip dir>/theme1 and the zip cache is <zip dir>/theme1.zip.
                String Thumnail_Big_name = thumb_string.substring(thumb_string.lastIndexOf('/') + 1);
                onlineThemeModel.setUniqueName(Thumnail_Big_name);
                onlineThemeModel.setZipLocalPath(zipRootPath + File.separator + Thumnail_Big_name);
                // The last segment must contain a dot. Without one, lastIndexOf gives -1 and
                // substring throws StringIndexOutOfBoundsException, which the JSONException
                // handler does not catch.
                String Thumnail_Big_unZipName = Thumnail_Big_name.substring(0, Thumnail_Big_name.lastIndexOf('.'));
                onlineThemeModel.setUnZipPath(bundleFiles.getUnzipDirPath() + File.separator + Thumnail_Big_unZipName);
                onlineThemeModel.setZipCatchPath(zipCatchPath + File.separator + Thumnail_Big_unZipName + ".zip");
                // Bundle paths come from GameobjectName, not the URL; for "Fire" they are <bundle
                // storage>/Fire.mbit and <asset bundle dir>/Fire.unity3d.
                onlineThemeModel.setBundleLocalPath(bundleLocalPath + File.separator + onlineThemeModel.getGameObjectName() + ".mbit");
                onlineThemeModel.setBundleCatchPath(bundleCatchPath + File.separator + onlineThemeModel.getGameObjectName() + ".unity3d");
                Log.e("zipname", "Local   " + onlineThemeModel.getUnZipPath());
                return onlineThemeModel;

            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

        }
        return null;

    }

    public static ArrayList<ParticleModel> parseParticleModels(String json,Context context)
    {
        // Resolving the particles directory here also creates it before any entry is checked
        // against it.
        String particlesDir = getParticlesDir();

        // This list is returned on every path shown, never null. On a JSONException it holds only
        // the entries parsed before the bad one.
        ArrayList<ParticleModel> particleModels = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ParticleModel particleModel = new ParticleModel();
                // GameobjectName drives three values for the entry: the offline check, the .mbit
                // local path and the .unity3d final path.
                String prefbName = jsonObject.getString("GameobjectName");
                particleModel.setPrefbName(prefbName);
                // Offline availability is a file-existence check on <particles dir>/<name>.mbit
                // made at parse time, the same path stored as the local path below.
                particleModel.setAvailableOffline(new File(particlesDir + File.separator + prefbName + ".mbit").exists());

                // getPartDataFolder runs once per entry, so every entry re-checks the folder and
                // logs its path.
                particleModel.setFinalPath(getPartDataFolder(context) + File.separator + prefbName + ".unity3d");

                particleModel.setDownloading(false);
                particleModel.setLocalPath(particlesDir + File.separator + prefbName + ".mbit");
                particleModel.setBundlePath(jsonObject.getString("Theme_Bundle"));
                particleModel.setThemeName(jsonObject.getString("Theme_Name"));
                particleModel.setImgPath(jsonObject.getString("Thumnail_Small"));
                particleModel.setmIsPremium(jsonObject.getString("Is_Preimum"));
                particleModels.add(particleModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return particleModels;

    }

    /**
     * Builds /data/data/<package>/part_data from the package name rather than from getFilesDir,
     * creates it with one mkdir and returns it; the particle parsers place <name>.unity3d paths
     * under it.
     */
    public static String getPartDataFolder(Context context) {
        String assetRootPath = "/data/data/" + context.getPackageName() + "/" + "part_data";
        File file = new File(assetRootPath);
        if (!file.exists()) {
            file.mkdir();
        }
        Log.d("WWW", "AssetRootPath = " + assetRootPath);
        return file.getAbsolutePath().toString();
    }

    /**
     * Returns <appDataDir>/.particlesDir after creating MyApplication.appDataDir and then the
     * subfolder, each with a single mkdir. The path is returned even if creation failed.
     */
    public static String getParticlesDir() {
        File appDataDir = MyApplication.appDataDir;
        if (!appDataDir.exists()) {
            appDataDir.mkdir();
        }

        String particlesDir = appDataDir.getAbsolutePath() + File.separator + ".particlesDir";
        File file = new File(particlesDir);
        if (!file.exists()) {
            file.mkdir();
        }

        return particlesDir;
    }

    public static LinkedHashMap<String,ArrayList<ParticleModel>> parseParticleModelsByCategory(String json, Context context)
{
    // LinkedHashMap keeps categories in the order of the JSON array. A repeated Cat_Name replaces
    // the earlier list but keeps its first position.
    LinkedHashMap<String,ArrayList<ParticleModel>> linkedHashMap = new LinkedHashMap<>();

    // Null input gives an empty map, not null.
    if(json==null)
    {
        return linkedHashMap;
    }

    try {
        // Expects an array of category objects, each with Cat_Name and a nested themes array.
        JSONArray jsonArray = new JSONArray(json);

        for (int i = 0; i < jsonArray.length(); i++)
        {
            JSONObject categoryJson = jsonArray.getJSONObject(i);
            String category = categoryJson.getString("Cat_Name");
            JSONArray themesJsonArray = categoryJson.getJSONArray("themes");

            ArrayList<ParticleModel> particleModels = new ArrayList<>();

            for(int a=0;a<themesJsonArray.length();a++)
            {
                JSONObject jsonObject = themesJsonArray.getJSONObject(a);
                ParticleModel particleModel = new ParticleModel();
                String prefbName = jsonObject.getString("GameobjectName");
                particleModel.setPrefbName(prefbName);
                // Entries from this parser are marked offline-available, with empty local and
                // bundle paths and premium "0", whatever the JSON says; only the object name,
                // theme name and thumbnail come from it.
                particleModel.setAvailableOffline(true);

                particleModel.setFinalPath(getPartDataFolder(context) + File.separator + prefbName + ".unity3d");

                particleModel.setDownloading(false);
                particleModel.setLocalPath("");
                particleModel.setBundlePath("");
                particleModel.setThemeName(jsonObject.getString("Theme_Name"));
                particleModel.setImgPath(jsonObject.getString("Thumnail_Small"));
                particleModel.setmIsPremium("0");
                particleModels.add(particleModel);
            }
            // A category is added only after all its themes parse. On a JSONException the map
            // keeps the completed categories and drops the one that failed.
            linkedHashMap.put(category,particleModels);

        }

    } catch (JSONException e)
    {
        e.printStackTrace();
    }

    return linkedHashMap;

}



    public static ArrayList<OnlineThemeModel> parseOnlineThemesByBundle(String json,String tabName)
    {


        // Builds the same model as parseOnlineThemeModel for each element, but the download URL,
        // theme bundle and derived zip paths all come from Theme_Bundle. Null input or any
        // JSONException returns null and discards the entries already parsed.
        ArrayList<OnlineThemeModel> themes=new ArrayList<>();

        BundleFiles bundleFiles = new BundleFiles();
        String zipRootPath = new File(bundleFiles.getDataDirPath()).getAbsolutePath();
        String zipCatchPath = bundleFiles.getZipDirPath();
        String bundleLocalPath = bundleFiles.getAssetBundleStoragePath();
        String bundleCatchPath = bundleFiles.getAssetBundlePath();

        if (json != null)
        {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    OnlineThemeModel onlineThemeModel = new OnlineThemeModel();
                    onlineThemeModel.setId(jsonObject.getInt("Id"));
                    onlineThemeModel.setmIsPremium(jsonObject.getString("Is_Preimum"));
                    onlineThemeModel.setmZipDataUrl(jsonObject.getString("Theme_Bundle"));
                    onlineThemeModel.setSmallThumb(jsonObject.getString("Thumnail_Small"));
                    onlineThemeModel.setName(jsonObject.getString("Theme_Name"));
                    onlineThemeModel.setGameObjectName(jsonObject.getString("GameobjectName"));
                    onlineThemeModel.setmCounter(jsonObject.getString("Theme_Counter"));
                    onlineThemeModel.setmAppVersion(jsonObject.getString("App_Version"));
                    onlineThemeModel.setThemeBundle(jsonObject.getString("Theme_Bundle"));

                    String thumb_string = jsonObject.getString("Theme_Bundle");
                    // Example: Theme_Bundle "x/Fire_v2.zip" gives unique name Fire_v2.zip and
                    // unzip folder <unzip dir>/Fire_v2. As in the single parser, the segment needs
                    // a dot.
                    String Thumnail_Big_name = thumb_string.substring(thumb_string.lastIndexOf('/') + 1);
                    onlineThemeModel.setUniqueName(Thumnail_Big_name);
                    onlineThemeModel.setZipLocalPath(zipRootPath + File.separator + Thumnail_Big_name);
                    String Thumnail_Big_unZipName = Thumnail_Big_name.substring(0, Thumnail_Big_name.lastIndexOf('.'));
                    onlineThemeModel.setUnZipPath(bundleFiles.getUnzipDirPath() + File.separator + Thumnail_Big_unZipName);
                    onlineThemeModel.setZipCatchPath(zipCatchPath + File.separator + Thumnail_Big_unZipName + ".zip");
                    onlineThemeModel.setBundleLocalPath(bundleLocalPath + File.separator + onlineThemeModel.getGameObjectName() + ".mbit");
                    onlineThemeModel.setBundleCatchPath(bundleCatchPath + File.separator + onlineThemeModel.getGameObjectName() + ".unity3d");
                    Log.e("zipname", "Local   " + onlineThemeModel.getUnZipPath());
                    themes.add(onlineThemeModel);

                }

                return themes;
            }
            catch ( JSONException e)
            {
            e.printStackTrace();
            }
        }
        return null;

    }


    public static ArrayList<OnlineThemeModel> parseOnlineThemesByThumbnail(String json,String tabName)
    {
        // Same as parseOnlineThemesByBundle, except that Thumnail_Big feeds the download URL, the
        // theme bundle and the derived zip and unzip paths; the bundle paths still come from
        // GameobjectName.
        ArrayList<OnlineThemeModel> themes=new ArrayList<>();

        BundleFiles bundleFiles = new BundleFiles();
        String zipRootPath = new File(bundleFiles.getDataDirPath()).getAbsolutePath();
        String zipCatchPath = bundleFiles.getZipDirPath();
        String bundleLocalPath = bundleFiles.getAssetBundleStoragePath();
        String bundleCatchPath = bundleFiles.getAssetBundlePath();

        if (json != null)
        {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    OnlineThemeModel onlineThemeModel = new OnlineThemeModel();
                    onlineThemeModel.setId(jsonObject.getInt("Id"));
                    onlineThemeModel.setmIsPremium(jsonObject.getString("Is_Preimum"));
                    onlineThemeModel.setmZipDataUrl(jsonObject.getString("Thumnail_Big"));
                    onlineThemeModel.setSmallThumb(jsonObject.getString("Thumnail_Small"));
                    onlineThemeModel.setName(jsonObject.getString("Theme_Name"));
                    onlineThemeModel.setGameObjectName(jsonObject.getString("GameobjectName"));
                    onlineThemeModel.setmCounter(jsonObject.getString("Theme_Counter"));
                    onlineThemeModel.setmAppVersion(jsonObject.getString("App_Version"));
                    // The theme bundle field gets the Thumnail_Big value as well, and Theme_Bundle
                    // is not read in this parser.
                    onlineThemeModel.setThemeBundle(jsonObject.getString("Thumnail_Big"));

                    String thumb_string = jsonObject.getString("Thumnail_Big");
                    String Thumnail_Big_name = thumb_string.substring(thumb_string.lastIndexOf('/') + 1);
                    onlineThemeModel.setUniqueName(Thumnail_Big_name);
                    onlineThemeModel.setZipLocalPath(zipRootPath + File.separator + Thumnail_Big_name);
                    String Thumnail_Big_unZipName = Thumnail_Big_name.substring(0, Thumnail_Big_name.lastIndexOf('.'));
                    onlineThemeModel.setUnZipPath(bundleFiles.getUnzipDirPath() + File.separator + Thumnail_Big_unZipName);
                    onlineThemeModel.setZipCatchPath(zipCatchPath + File.separator + Thumnail_Big_unZipName + ".zip");
                    onlineThemeModel.setBundleLocalPath(bundleLocalPath + File.separator + onlineThemeModel.getGameObjectName() + ".mbit");
                    onlineThemeModel.setBundleCatchPath(bundleCatchPath + File.separator + onlineThemeModel.getGameObjectName() + ".unity3d");
                    Log.e("zipname", "Local   " + onlineThemeModel.getUnZipPath());
                    themes.add(onlineThemeModel);

                }

                return themes;
            }
            catch ( JSONException e)
            {
                e.printStackTrace();
            }
        }
        return null;

    }

    public static ArrayList<CategoryModel> parseCategories(String json)
    {
        // Reads Id and Cat_Name as strings for each category. Null input or a JSONException
        // returns null rather than a partial list.
        ArrayList<CategoryModel> categoryModels = new ArrayList<>();

        if (json != null)
        {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    CategoryModel categoryModel = new CategoryModel();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    categoryModel.setId(jsonObject.getString("Id"));
                    categoryModel.setCat_Name(jsonObject.getString("Cat_Name"));
                    // A category without themes_total_count gets the string "-1" instead of
                    // failing the parse; present values are kept as given.
                    categoryModel.setThemes_total_count(jsonObject.optString("themes_total_count", "-1"));
                    categoryModels.add(categoryModel);
                }

                return categoryModels;
            }
            catch ( JSONException e)
            {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static ArrayList<CategoryModel> parseCategoryModels(String json)
    {
        // Gives the same result as parseCategories for the same input.
        ArrayList<CategoryModel> categoryModels = new ArrayList<>();

        if (json != null)
        {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    CategoryModel categoryModel = new CategoryModel();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    categoryModel.setId(jsonObject.getString("Id"));
                    categoryModel.setCat_Name(jsonObject.getString("Cat_Name"));
                    categoryModel.setThemes_total_count(jsonObject.optString("themes_total_count", "-1"));
                    categoryModels.add(categoryModel);
                }

                return categoryModels;
            }
            catch ( JSONException e)
            {
                e.printStackTrace();
            }
        }
        return null;

    }

    public static ArrayList<String> parseCategoryNames(String json)
    {
        // Returns only the Cat_Name strings, in array order. Unlike the category parsers it never
        // returns null: null input gives an empty list, and a JSONException returns the names read
        // so far.
        ArrayList<String> categoryModels = new ArrayList<>();

        if (json != null)
        {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    CategoryModel categoryModel = new CategoryModel();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    categoryModels.add(jsonObject.getString("Cat_Name"));
                }

                return categoryModels;
            }
            catch ( JSONException e)
            {
                e.printStackTrace();
            }
        }else{
            return categoryModels;
        }
        return categoryModels;

    }

    public static LinkedHashMap<String,ArrayList<OnlineThemeModel>> parseVideoStoryThemes(String json)
    {
        // Maps each category name to its themes for video stories. The input is only the category
        // array; each category's themes come from the cached file loaded by name, not from this
        // JSON.
        LinkedHashMap<String,ArrayList<OnlineThemeModel>> map = new LinkedHashMap<>();

        if (json != null)
        {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    CategoryModel categoryModel = new CategoryModel();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    categoryModel.setId(jsonObject.getString("Id"));
                    categoryModel.setCat_Name(jsonObject.getString("Cat_Name"));
                    categoryModel.setThemes_total_count(jsonObject.optString("themes_total_count", "-1"));
                    // The file is read before the name filter runs, so excluded categories are
                    // still read from disk.
                    String json1 = ThemeFileStore.loadVideoStoryJson(categoryModel.getCat_Name());

                    // Four category names are excluded, and so is any category with no cached
                    // file. For example, categories [Love, Transition, Sad] with Love.json and
                    // Sad.json cached give a map with keys Love then Sad.
                    if(!categoryModel.getCat_Name().equals("Video Effects") && !categoryModel.getCat_Name().equals("Transition") && !categoryModel.getCat_Name().equals("ParticleEffect") && !categoryModel.getCat_Name().equals("LyricalBundle") && json1!=null)
                    {
                        // parseOnlineThemesByBundle returns null when the cached file is not a
                        // valid array, so a key can map to null.
                        ArrayList<OnlineThemeModel> themeModels = parseOnlineThemesByBundle(json1,"data");

                        map.put(categoryModel.getCat_Name(),themeModels);
                    }

                }
                // The map is returned only if the whole category array parsed; any JSONException
                // discards it and returns null.
                return map;
            }
            catch ( JSONException e)
            {
                e.printStackTrace();
            }
        }
        return null;

    }

    public static LinkedHashMap<String,ArrayList<OnlineThemeModel>> parseAudioStoryThemes(String json)
    {
        // Works like parseVideoStoryThemes, but reads the per-category files from the audio-story
        // folder.
        LinkedHashMap<String,ArrayList<OnlineThemeModel>> map = new LinkedHashMap<>();

        if (json != null)
        {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    CategoryModel categoryModel = new CategoryModel();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    categoryModel.setId(jsonObject.getString("Id"));
                    categoryModel.setCat_Name(jsonObject.getString("Cat_Name"));
                    categoryModel.setThemes_total_count(jsonObject.optString("themes_total_count", "-1"));
                    // Same read-then-filter order as the video-story version, so excluded
                    // categories are still read from disk.
                    String json1 = ThemeFileStore.loadAudioStoryJson(categoryModel.getCat_Name());

                    if(!categoryModel.getCat_Name().equals("Video Effects") && !categoryModel.getCat_Name().equals("Transition") && !categoryModel.getCat_Name().equals("ParticleEffect") && !categoryModel.getCat_Name().equals("LyricalBundle") && json1!=null)
                    {
                        ArrayList<OnlineThemeModel> themeModels = parseOnlineThemesByBundle(json1,"data");

                        map.put(categoryModel.getCat_Name(),themeModels);
                    }

                }
                return map;
            }
            catch ( JSONException e)
            {
                e.printStackTrace();
            }
        }
        return null;

    }


    public static ArrayList<ParticalModel> parseParticalModels(String json)
    {
        // The field is set before the null check, so a null json also clears it.
        ThemeFileStore.particleJson = json;
        ArrayList<ParticalModel> particalModels = new ArrayList<>();

        BundleFiles bundleFiles = new BundleFiles();
        String bundleLocalPath = bundleFiles.getAssetBundleStoragePath();
        String bundleCatchPath = bundleFiles.getAssetBundlePath();

        if (json != null)
        {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ParticalModel particalModel = new ParticalModel();
                    particalModel.setPrefbName(jsonObject.getString("GameobjectName"));
                    // Only the exact string "1" marks the entry as needing an ad; "0" or any other
                    // value gives false.
                    if(jsonObject.getString("Is_Preimum").equals("1"))
                    {
                        particalModel.setAdShown(true);
                    }
                    else
                    {
                        particalModel.setAdShown(false);
                    }

                    // A missing Theme_Name does not drop the entry: its name becomes "name" and
                    // parsing continues.
                    try {
                        particalModel.setName(jsonObject.getString("Theme_Name"));
                    } catch (JSONException e) {
                        particalModel.setName("name");
                        e.printStackTrace();
                    }

                    particalModel.setUri(jsonObject.getString("Theme_Bundle"));

                    // has() checks only whether the key is present, so is_From_Asset with any
                    // value, even false, marks the entry as from assets. Such entries use
                    // Theme_Bundle itself as the local bundle path; the others get <bundle
                    // storage>/<GameobjectName>.mbit.
                    if (jsonObject.has("is_From_Asset")) {
                        particalModel.setFromAsset(true);
                        particalModel.setBundleLocalPath(jsonObject.getString("Theme_Bundle"));
                        particalModel.setThumb(jsonObject.getString("Thumnail_Small"));
                    } else {
                        particalModel.setFromAsset(false);
                        particalModel.setThumb(jsonObject.getString("Thumnail_Small"));
                        particalModel.setBundleLocalPath(bundleLocalPath + File.separator + particalModel.getPrefbName() + ".mbit");
                    }

                    // The cache path is built the same way for both kinds: <asset bundle
                    // dir>/<GameobjectName>.unity3d.
                    particalModel.setBundleCatchPath(bundleCatchPath + File.separator + particalModel.getPrefbName() + ".unity3d");

                    particalModels.add(particalModel);

                }

                // Null input or any JSONException outside the Theme_Name check returns null and
                // drops the entries already parsed.
                return particalModels;
            }
            catch ( JSONException e)
            {
                e.printStackTrace();
            }
        }
        return null;

    }

    /**
     * Replaces notification.json in the app's files directory with the array's text; MODE_PRIVATE
     * truncates an existing file. IO errors are printed and not reported to the caller.
     */
    public static void saveNotificationArray(Context context,JSONArray jsonArray)
    {
        try {
            // openFileOutput resolves to <files dir>/notification.json, the same file whose
            // existence saveNotificationData checks.
            FileOutputStream fileOutputStream = context.openFileOutput("notification.json", Context.MODE_PRIVATE);
            String data = jsonArray.toString();
            fileOutputStream.write(data.getBytes());
            fileOutputStream.close();

        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Reads notification.json back as a JSONArray. A missing file raises FileNotFoundException, an
     * IOException, so the result is an empty array; malformed content throws JSONException to the
     * caller.
     */
    public static JSONArray loadNotificationArray(Context context) throws JSONException
    {

        JSONArray jsonArray = new JSONArray();
        try {
            FileInputStream fileInputStream = context.openFileInput("notification.json");
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            fileInputStream.close();
            // sb holds the whole file on one line. An empty file makes this throw JSONException to
            // the caller.
            jsonArray = new JSONArray(sb.toString());

            return jsonArray;


        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        return jsonArray;

    }

    /**
     * Overwrites notification.json with data and reports the outcome. A null data still truncates
     * the file and returns true, while an IOException returns false.
     */
    public static boolean saveNotificationJson(Context context,String data)
    {
        try
        {
            FileOutputStream fos = context.openFileOutput("notification.json",Context.MODE_PRIVATE);
            if(data!=null)
            {
                fos.write(data.getBytes());

            }
            fos.close();

            return true;
        }
        catch (IOException ioe)
        {

        }
        return false;
    }

    /**
     * Read-modify-write: loads the stored array, appends each given element in order and writes
     * the whole array back. If the stored content is not valid JSON, the JSONException is caught
     * here and nothing is written.
     */
    public static void appendNotificationJson(Context mContext, JSONArray jsonArray) throws FileNotFoundException
    {
        try
        {
            // When the file is missing, loadNotificationArray returns an empty array, so the saved
            // result is just the new elements.
            JSONArray dataToWrite = loadNotificationArray(mContext);
            for(int i=0;i<jsonArray.length();i++)
            {
                dataToWrite.put(jsonArray.get(i));
            }

            ThemeFileStore.saveNotificationArray(mContext,dataToWrite);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public static void saveNotificationData(Context context,String data) throws FileNotFoundException
    {
        // Parses one notification payload, sets the premium flag and stores a nine-field copy.
        // model starts as null and is used only after the first block succeeds, because every
        // failure there returns early.
        NotificationGetJsonData model = null;
        JSONObject model_json = new JSONObject();

        try
        {
            model_json = new JSONObject(data);
            // The flag becomes true only when all nine keys are non-empty; for example, Theme_Tag
            // "" gives false. A missing key makes get() throw, which is caught below, so the
            // method returns with the flag unchanged and nothing saved.
            if(!model_json.get("Thumnail_Big").toString().equals("") && !model_json.get("Thumnail_Small").toString().equals("") && !model_json.get("Id").toString().equals("") && !model_json.get("GameobjectName").toString().equals("") && !model_json.get("Is_Preimum").toString().equals("") && !model_json.get("TiTle").toString().equals("") && !model_json.get("SubTiTle").toString().equals("") && !model_json.get("Theme_Name").toString().equals("") && !model_json.get("Theme_Tag").toString().equals(""))
            {
                MyApplication.isPremiumEnabled = true;
            }
            else
            {
                MyApplication.isPremiumEnabled = false;
            }

            // The payload is parsed a second time into only_data, and each value is stored in its
            // toString() form, so a numeric Id of 12 becomes "12".
            model = new NotificationGetJsonData();

            JSONObject only_data = new JSONObject(data);
            model.setThumnail_Big(only_data.get("Thumnail_Big").toString());
            model.setThumnail_Small(only_data.get("Thumnail_Small").toString());
            model.setId(only_data.get("Id").toString());
            model.setGameobjectName(only_data.get("GameobjectName").toString());
            model.setIs_Preimum(only_data.get("Is_Preimum").toString());
            model.setTiTle(only_data.get("TiTle").toString());
            model.setSubTiTle(only_data.get("SubTiTle").toString());
            model.setTheme_Name(only_data.get("Theme_Name").toString());
            model.setTheme_Tag(only_data.get("Theme_Tag").toString());
        }
        catch (Exception ex)
        {
            Log.i("firebaseError","model==>"+ex.getMessage());
            return;
        }

        // The stored object has exactly these nine keys; any other key in the payload is dropped.
        JSONObject jsonObject = new JSONObject();

        try
        {
            jsonObject.put("Thumnail_Big",model.getThumnail_Big());
            jsonObject.put("Thumnail_Small",model.getThumnail_Small());
            jsonObject.put("Id",model.getId());
            jsonObject.put("Theme_Name",model.getTheme_Name());
            jsonObject.put("Theme_Tag",model.getTheme_Tag());
            jsonObject.put("TiTle",model.getTiTle());
            jsonObject.put("SubTiTle",model.getSubTiTle());
            jsonObject.put("GameobjectName",model.getGameobjectName());
            jsonObject.put("Is_Preimum",model.getIs_Preimum());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }


        // A one-element array gives both branches below the same shape: it either becomes the
        // whole file or is appended element by element.
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(jsonObject);

        // The same notification.json that openFileOutput and openFileInput use. The first
        // notification creates the file with a one-item array; later ones are appended.
        String pathFile = context.getFilesDir() + File.separator + "notification.json";
        File file=new File(pathFile);


        if(!file.exists())
        {
            ThemeFileStore.saveNotificationJson(context,jsonArray.toString());
        }
        else
        {
            // appendNotificationJson declares FileNotFoundException, and this method passes it on
            // through its own throws clause.
            ThemeFileStore.appendNotificationJson(context,jsonArray);
        }


    }


}
