/*
 * Keeps rows of theme settings in a local SQLite database named by DBName, with one table each for
 * lyrics, slideshow, video template, audio and editor. Each *InsertDrafData method copies one
 * model object's fields into ContentValues under the column-name constants and inserts a single
 * row. Each get*Data method reads every row of its table back into a list of retrieval objects,
 * passing the column values to their constructors in a fixed argument order. SQLiteOpenHelper
 * creates the tables through onCreate on first access and rebuilds them empty through onUpgrade.
 * Every column except the integer id is TEXT, so values are written and read back as strings.
 */
package com.example.beely.drafdatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.log.Logger;

import java.util.ArrayList;

/**
 * One helper instance wraps one database file. The insert methods open and close the writable
 * database on every call, while the read methods and deletDrafItem leave it open after they
 * finish.
 */
public class DrafDBHelper extends SQLiteOpenHelper {

    /**
     * File name passed to SQLiteOpenHelper. Changing it opens a new, empty database file instead
     * of renaming the existing one.
     */
    public static  final String DBName= "draf" ;
    /**
     * SQLiteOpenHelper stores this number inside the file. Raising it, for example from 1 to 2,
     * makes the next open call onUpgrade, which drops every table together with its rows.
     */
    private static final int DBVersion = 1;
    /**
     * Table names are public so callers can pass them to deletDrafItem, which places the table
     * name directly into the SQL text.
     */
    public static final String TableNameLyrics = "draflyrics";
    public static final String TableNameSlideShow ="drafslideshow";
    public static final String TableNameTemplate = "drafvideotemplate";
    public static final String TableNameAudio = "drafaudio";
    public static final String TableNameEditor = "drafeditor";
    //***Common add all Table****
    private static final String ThemeID = "id";
    private static final String ThemeName = "name";
    private static final String ThemeImage = "image";
    private static final String ThemeTag = "tag";
    private static final String WaterMark = "watermark";
    private static final String ZipCatchPath = "ZipCatchPath";

    //*****For Lyrics Table****
    private static final String selectedImage = "imageSelected";
    /**
     * Holds the same column name as SlideMusic. As a result, every table's music value sits in a
     * column called Music, whichever constant names it.
     */
    private static final String selectedMusic = "Music";
    private static final String Ratio = "Ratio";
    private static final String selectedBg = "Bgselected";
    private static final String selectedTrasition = "Trasition";
    private static final String selectedVideo = "Video";
    private static final String selectedStyle  = "Styleselected";
    private static final String Filter = "Filter";
    private static final String VideoZoom = "VideoZoom";

    private static final String Lyrics  = "lyrics";

    //***For Slide show Table***
    private static final String SlideImage = "SelectImage";
    /**
     * PrefabName is a column of the slideshow table only.
     */
    private static final String PrefabName ="PrefabName";
    private static final String SlideParticale = "Particale";
    private static final String SlideTransition="Transition";
    private static final String SlideMusic ="Music";
    private static final String SlideMotion = "Motion";
    private static final String SlideDuration = "Duration";

    /**
     * The template column appears in both the video template table and the audio table.
     */
    private static final String VideoTemplate = "template";

    private static final String MusicTime = "MusicTime";

    private static final String S_Gravity = "S_Gravity";
    private static final String S_BlackBg = "S_BlackBg";
    /**
     * MusicName is a column of the audio table only.
     */
    private static final String AudioMusicName = "MusicName";

    private static final String SlideEditText ="EditText";

    /**
     * The videoSize column appears only in the slideshow table, and only getSlideData reads it
     * back.
     */
    private static final String VideoSizeSlide ="videoSize";


    /**
     * Only records the name and version. No file is touched until the first get*Database call,
     * which is also when onCreate or onUpgrade runs.
     */
    public DrafDBHelper(Context context) {
        super(context, DBName, null, DBVersion);
    }

    /**
     * SQLiteOpenHelper calls this once, when the database file has no tables yet, and runs it
     * inside its own transaction, so a failing statement leaves no partial schema. Columns added
     * here reach existing installs only if DBVersion is raised, because onCreate does not run
     * again.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Lyrics table: the id plus 16 TEXT columns. AUTOINCREMENT picks a new id only when the
        // inserted row carries a null id; an explicit id is stored as given.
        db.execSQL("CREATE TABLE " + TableNameLyrics + " (" + ThemeID + " INTEGER PRIMARY KEY AUTOINCREMENT," + ThemeName + " TEXT," + ThemeImage + " TEXT" + "," + ThemeTag + " TEXT" + "," + VideoZoom + " TEXT" + "," + WaterMark + " TEXT" +
                 "," + selectedBg + " TEXT" + "," + selectedMusic + " TEXT" + "," + Ratio + " TEXT" + "," + selectedImage + " TEXT" + "," + Filter + " TEXT" + "," + selectedTrasition + " TEXT" + "," + selectedVideo + " TEXT" + "," + ZipCatchPath + " TEXT" + "," + S_BlackBg + " TEXT" + "," + S_Gravity + " TEXT" + "," + selectedStyle + " TEXT" + ")");

        // Slideshow table: the id plus 15 TEXT columns, including the slideshow-only PrefabName
        // and videoSize columns.
        db.execSQL("CREATE TABLE " + TableNameSlideShow + " (" + ThemeID + " INTEGER PRIMARY KEY AUTOINCREMENT," + ThemeName + " TEXT," + ThemeImage + " TEXT" + "," + ThemeTag + " TEXT" + "," + PrefabName + " TEXT" + "," + WaterMark + " TEXT" +
                "," + SlideImage + " TEXT" + "," + SlideParticale+ " TEXT" + "," + SlideTransition + " TEXT" + "," + SlideMusic + " TEXT" + "," + SlideDuration+ " TEXT" + "," + SlideMotion + " TEXT" + "," + ZipCatchPath + " TEXT" + "," + MusicTime + " TEXT" + "," +VideoSizeSlide + " TEXT" +"," +SlideEditText + " TEXT" + ")");

        // Video template table: the id plus 12 TEXT columns. It reuses the SelectImage, Music and
        // EditText names from the other tables.
        db.execSQL("CREATE TABLE " + TableNameTemplate + " (" + ThemeID + " INTEGER PRIMARY KEY AUTOINCREMENT," + ThemeName + " TEXT," + ThemeImage + " TEXT" + "," + ThemeTag + " TEXT" + "," + WaterMark + " TEXT" +
                "," + SlideImage + " TEXT" + "," + VideoTemplate+ " TEXT" + "," + selectedMusic + " TEXT" + "," + MusicTime+ " TEXT" +"," +Ratio+ " TEXT" +  "," + ZipCatchPath + " TEXT" + "," + VideoZoom + " TEXT" + "," + SlideEditText+ " TEXT" + ")");

        // Audio table: the id plus 10 TEXT columns, including MusicName, which no other table has.
        db.execSQL("CREATE TABLE " + TableNameAudio + " (" + ThemeID + " INTEGER PRIMARY KEY AUTOINCREMENT," + ThemeName + " TEXT," + ThemeImage + " TEXT" + "," + ThemeTag + " TEXT" + "," + WaterMark + " TEXT" +
                "," + ZipCatchPath + " TEXT" + "," + SlideImage + " TEXT" + "," + VideoTemplate+ " TEXT" + "," + Filter + " TEXT" + "," + AudioMusicName+ " TEXT" + "," + selectedMusic + " TEXT" + ")");


        // Editor table: the id plus 10 TEXT columns. It shares the Particale column name with the
        // slideshow table.
        db.execSQL("CREATE TABLE " + TableNameEditor + " (" + ThemeID + " INTEGER PRIMARY KEY AUTOINCREMENT," + ThemeName + " TEXT," + ThemeImage + " TEXT" + "," + ThemeTag + " TEXT" + "," + WaterMark + " TEXT" +
                "," + ZipCatchPath + " TEXT" + "," + SlideImage + " TEXT" + "," + MusicTime + " TEXT" + "," + SlideParticale + " TEXT" + ","+ selectedMusic+ " TEXT" + ","+SlideEditText+ " TEXT" + ")");
    }

    /**
     * Runs when the stored version is lower than DBVersion. Every table is dropped and rebuilt
     * through onCreate, so all saved rows are lost rather than migrated.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS keeps the drop from failing when a table was never created.
        db.execSQL("DROP TABLE IF EXISTS " + TableNameLyrics);
        db.execSQL("DROP TABLE IF EXISTS " + TableNameSlideShow);
        db.execSQL("DROP TABLE IF EXISTS " + TableNameTemplate);
        db.execSQL("DROP TABLE IF EXISTS " + TableNameAudio);
        db.execSQL("DROP TABLE IF EXISTS " + TableNameEditor);
        onCreate(db);
    }

    /**
     * Writes one row to the lyrics table, with one put for each of its 17 columns. A getter that
     * returns null is stored as SQL NULL and comes back as null from getLyricsData.
     */
    public void lyricsInsertDrafData(LyricsDraf Item) {
        // The first call on a new helper may create or upgrade the database here, before any value
        // is written.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        // The id is written explicitly. If it is null, SQLite assigns the next AUTOINCREMENT
        // value. A numeric string such as "7" is stored as the integer 7 because of the INTEGER
        // key. If the id repeats one already present, the row is rejected.
        contentValues.put(ThemeID, Item.getThemeId());
        contentValues.put(ThemeName, Item.getThemeName());
        contentValues.put(ThemeImage, Item.getThemeImage());

        contentValues.put(ThemeTag, Item.getThemeTag());

        contentValues.put(VideoZoom, Item.getVideoZoom());


        contentValues.put(WaterMark, Item.getThemeWatermark());


        contentValues.put(selectedBg,Item.getSelectedBG());
        contentValues.put(selectedMusic,Item.getSelectMusic());
        contentValues.put(Ratio,Item.getSelectRatio());
        contentValues.put(selectedImage,Item.getSelectImage());
        contentValues.put(Filter,Item.getSelectFilter());
        contentValues.put(selectedTrasition,Item.getSelectedTrasition());

        contentValues.put(selectedVideo,Item.getSelectVideo());
        contentValues.put(ZipCatchPath,Item.getZipCatchPath());

        contentValues.put(S_BlackBg,Item.getS_BlackBg());
        contentValues.put(S_Gravity,Item.getS_Gravity());

        contentValues.put(selectedStyle,Item.getSelectedStyle());

        // SQLiteDatabase.insert reports a rejected row by returning -1 rather than throwing. This
        // method returns void, so the caller cannot tell a stored row from a rejected one.
        db.insert(TableNameLyrics, null, contentValues);
        // Closing here means the next call on this helper reopens the database before using it.
        db.close();
    }

    /**
     * Writes one slideshow row, reading the SlideDraf fields directly rather than through getters.
     * The id follows the same rules as in lyricsInsertDrafData.
     */
    public void slideInsertDrafData(SlideDraf Item) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(ThemeID, Item.themeId);
        contentValues.put(ThemeName, Item.themeName);
        contentValues.put(ThemeImage, Item.themeImage);

        contentValues.put(ThemeTag, Item.themeTag);

        contentValues.put(PrefabName, Item.PrefabName);


        contentValues.put(WaterMark, Item.themeWatermark);


        contentValues.put(SlideImage,Item.Image);
        contentValues.put(SlideParticale,Item.Particale);
        contentValues.put(SlideTransition,Item.Transition);
        // SlideMusic names the same Music column that the other tables write through
        // selectedMusic.
        contentValues.put(SlideMusic,Item.Music);
        contentValues.put(SlideDuration,Item.Duration);
        contentValues.put(SlideMotion,Item.Motion);

        contentValues.put(ZipCatchPath,Item.ZipCatchPath);

        contentValues.put(MusicTime,Item.MusicTime);

        contentValues.put(VideoSizeSlide,Item.VideoSizeSlide);

        contentValues.put(SlideEditText,Item.EditText);

        // A rejected row, for example one with a duplicate id, makes insert return -1, and that
        // value is not passed on to the caller.
        db.insert(TableNameSlideShow, null, contentValues);
        db.close();
    }

    /**
     * Writes one row to the video template table: the id plus all 12 TEXT columns created for it.
     * Slideshow-only columns such as PrefabName do not exist here.
     */
    public void templateInsertDrafData(TemplateDraf Item) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(ThemeID, Item.themeId);
        contentValues.put(ThemeName, Item.themeName);
        contentValues.put(ThemeImage, Item.themeImage);

        contentValues.put(ThemeTag, Item.themeTag);

        contentValues.put(WaterMark, Item.themeWatermark);


        contentValues.put(SlideImage,Item.Image);
        contentValues.put(VideoTemplate,Item.Template);
        contentValues.put(selectedMusic,Item.Music);
        contentValues.put(Ratio,Item.Ratio);

        contentValues.put(ZipCatchPath,Item.ZipCatchPath);

        contentValues.put(VideoZoom,Item.VideoZoom);
        contentValues.put(SlideEditText,Item.EditText);
        contentValues.put(MusicTime,Item.MusicTime);

        db.insert(TableNameTemplate, null, contentValues);
        db.close();
    }

    /**
     * Writes one audio row: the id plus its 10 TEXT columns. Item.AudioMusicName fills the
     * MusicName column, and Item.Music fills the shared Music column.
     */
    public void audioInsertDrafData(AudioDraf Item) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(ThemeID, Item.themeId);
        contentValues.put(ThemeName, Item.themeName);
        contentValues.put(ThemeImage, Item.themeImage);

        contentValues.put(ThemeTag, Item.themeTag);

        contentValues.put(WaterMark, Item.themeWatermark);

        contentValues.put(SlideImage,Item.Image);
        contentValues.put(VideoTemplate,Item.Template);
        contentValues.put(Filter,Item.Filter);
        contentValues.put(AudioMusicName,Item.AudioMusicName);
        contentValues.put(selectedMusic,Item.Music);

        contentValues.put(ZipCatchPath,Item.ZipCatchPath);

        db.insert(TableNameAudio, null, contentValues);
        db.close();
    }

    /**
     * Writes one editor row. Item.Partical is stored in the Particale column, whose name the
     * editor table shares with the slideshow table.
     */
    public void editorInsertDrafData(VideoEditorDraf Item) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(ThemeID, Item.themeId);
        contentValues.put(ThemeName, Item.themeName);
        contentValues.put(ThemeImage, Item.themeImage);

        contentValues.put(ThemeTag, Item.themeTag);

        contentValues.put(WaterMark, Item.themeWatermark);
        contentValues.put(ZipCatchPath,Item.ZipCatchPath);

        contentValues.put(SlideImage,Item.Image);
        contentValues.put(MusicTime,Item.MusicTime);
        contentValues.put(SlideParticale,Item.Partical);
        contentValues.put(selectedMusic,Item.Music);
        contentValues.put(SlideEditText,Item.EditText);

        db.insert(TableNameEditor, null, contentValues);
        db.close();
    }

    /**
     * Reads every lyrics row with SELECT * and no ORDER BY, so list order is whatever SQLite
     * returns. On an empty table moveToFirst is false and an empty list is returned, never null.
     */
    public ArrayList<LyricsRetriveDraf> getLyricsData() {
        Logger.log("getDrafData", "getDrafData");
        String selectQuery = "SELECT * FROM "+TableNameLyrics;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorCourses = db.rawQuery(selectQuery, null);
        Logger.log("cursorCourses", "cursorCourses ==>"+cursorCourses);

        ArrayList<LyricsRetriveDraf> storeDrafDataArray = new ArrayList<LyricsRetriveDraf>();

        if (cursorCourses.moveToFirst()){
            do{
                // Columns are looked up by name, so their position in the table does not matter.
                // getColumnIndex returns -1 for an absent column, and getString(-1) then throws.
                // The INTEGER id comes back as text; for example, 12 becomes "12".
                String id = cursorCourses.getString(cursorCourses.getColumnIndex(ThemeID));
                String name =cursorCourses.getString(cursorCourses.getColumnIndex(ThemeName));
                String image = cursorCourses.getString(cursorCourses.getColumnIndex(ThemeImage));
                String tag =cursorCourses.getString(cursorCourses.getColumnIndex(ThemeTag));
                String videoZoom = cursorCourses.getString(cursorCourses.getColumnIndex(VideoZoom));
                String MarkWater = cursorCourses.getString(cursorCourses.getColumnIndex(WaterMark));
                String BG = cursorCourses.getString(cursorCourses.getColumnIndex(selectedBg));
                String songname  = cursorCourses.getString(cursorCourses.getColumnIndex(selectedMusic));
                String ratio = cursorCourses.getString(cursorCourses.getColumnIndex(Ratio));
                String Image = cursorCourses.getString(cursorCourses.getColumnIndex(selectedImage));
                String lyricsfilter =cursorCourses.getString(cursorCourses.getColumnIndex(Filter));
                String transi = cursorCourses.getString(cursorCourses.getColumnIndex(selectedTrasition));
                String videoPath = cursorCourses.getString(cursorCourses.getColumnIndex(selectedVideo));
                String zipPath = cursorCourses.getString(cursorCourses.getColumnIndex(ZipCatchPath));
                String blackBG = cursorCourses.getString(cursorCourses.getColumnIndex(S_BlackBg));
                String Gravity = cursorCourses.getString(cursorCourses.getColumnIndex(S_Gravity));
                String styleBg = cursorCourses.getString(cursorCourses.getColumnIndex(selectedStyle));

                // Arguments are positional. The selectedStyle value goes seventh, right after the
                // watermark, rather than last as in the table, so the constructor's parameter
                // order must match this call.
                LyricsRetriveDraf tempQuestion = new LyricsRetriveDraf(id,name,image,tag,videoZoom,MarkWater,styleBg,BG,songname,ratio,Image,lyricsfilter,transi,videoPath,zipPath,blackBG,Gravity);
                storeDrafDataArray.add(tempQuestion);

            }while(cursorCourses.moveToNext());
        }

        // Only the cursor is closed; the readable database stays open for later calls.
        cursorCourses.close();
        return storeDrafDataArray;
    }

    /**
     * Same pattern as getLyricsData: all slideshow rows in SQLite's order, or an empty list when
     * there are none.
     */
    public ArrayList<SlideRetriveDrafData> getSlideData() {
        Logger.log("getDrafData", "getDrafData");
        String selectQuery = "SELECT * FROM "+TableNameSlideShow;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorCourses = db.rawQuery(selectQuery, null);
        Logger.log("cursorCourses", "cursorCourses ==>"+cursorCourses);

        ArrayList<SlideRetriveDrafData> storeDrafDataArray = new ArrayList<SlideRetriveDrafData>();

        if (cursorCourses.moveToFirst()){
            do{
                String temId = cursorCourses.getString(cursorCourses.getColumnIndex(ThemeID));
                String temName =cursorCourses.getString(cursorCourses.getColumnIndex(ThemeName));
                String temImage = cursorCourses.getString(cursorCourses.getColumnIndex(ThemeImage));
                String temTag =cursorCourses.getString(cursorCourses.getColumnIndex(ThemeTag));
                String temPrefab = cursorCourses.getString(cursorCourses.getColumnIndex(PrefabName));
                String temMarkWater = cursorCourses.getString(cursorCourses.getColumnIndex(WaterMark));
                String temImages = cursorCourses.getString(cursorCourses.getColumnIndex(SlideImage));
                String temParti =cursorCourses.getString(cursorCourses.getColumnIndex(SlideParticale));
                String temtrans = cursorCourses.getString(cursorCourses.getColumnIndex(SlideTransition));
                // SlideMusic resolves to the shared Music column, so this reads the same column
                // name that selectedMusic reads in the other tables.
                String temMusic = cursorCourses.getString(cursorCourses.getColumnIndex(SlideMusic));
                String temDura = cursorCourses.getString(cursorCourses.getColumnIndex(SlideDuration));
                String temMotion = cursorCourses.getString(cursorCourses.getColumnIndex(SlideMotion));
                String temZipCatchPath = cursorCourses.getString(cursorCourses.getColumnIndex(ZipCatchPath));
                String temMusicTime = cursorCourses.getString(cursorCourses.getColumnIndex(MusicTime));
                String temVideoSize = cursorCourses.getString(cursorCourses.getColumnIndex(VideoSizeSlide));
                String temEditText = cursorCourses.getString(cursorCourses.getColumnIndex(SlideEditText));

                //*****Add all values in a array list
                SlideRetriveDrafData tempQuestion = new SlideRetriveDrafData(temId,temName,temImage,temTag,temPrefab,temMarkWater,temImages,temParti,temtrans,temMusic,temDura,temMotion,temZipCatchPath,temMusicTime,temVideoSize,temEditText);
                // The 16 values reach the constructor in the slideshow table's own column order,
                // from id through EditText.
                storeDrafDataArray.add(tempQuestion);

            }while(cursorCourses.moveToNext());
        }

        // The database is left open after the cursor closes, as in the other read methods.
        cursorCourses.close();
        return storeDrafDataArray;
    }

    /**
     * Reads all template rows into TemplateRetriveDafData objects, returning an empty list when
     * the table has none.
     */
    public ArrayList<TemplateRetriveDafData> getTemplateData() {
        Logger.log("getDrafData", "getDrafData");
        String selectQuery = "SELECT * FROM "+TableNameTemplate;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorCourses = db.rawQuery(selectQuery, null);
        Logger.log("cursorCourses", "cursorCourses ==>"+cursorCourses);

        ArrayList<TemplateRetriveDafData> storeDrafDataArray = new ArrayList<TemplateRetriveDafData>();

        if (cursorCourses.moveToFirst()){
            do{
                String temId = cursorCourses.getString(cursorCourses.getColumnIndex(ThemeID));
                String temName =cursorCourses.getString(cursorCourses.getColumnIndex(ThemeName));
                String temImage = cursorCourses.getString(cursorCourses.getColumnIndex(ThemeImage));
                String temTag =cursorCourses.getString(cursorCourses.getColumnIndex(ThemeTag));
                String temMarkWater = cursorCourses.getString(cursorCourses.getColumnIndex(WaterMark));
                // temParti is read from SelectImage and temImages from template. Only their
                // positions in the constructor call below decide which field each value lands in.
                String temParti =cursorCourses.getString(cursorCourses.getColumnIndex(SlideImage));
                String temImages = cursorCourses.getString(cursorCourses.getColumnIndex(VideoTemplate));
                String temZipCatchPath = cursorCourses.getString(cursorCourses.getColumnIndex(ZipCatchPath));
                String temVideoZoom = cursorCourses.getString(cursorCourses.getColumnIndex(VideoZoom));
                String temEditText = cursorCourses.getString(cursorCourses.getColumnIndex(SlideEditText));
                String temMusic = cursorCourses.getString(cursorCourses.getColumnIndex(selectedMusic));
                String temRatio = cursorCourses.getString(cursorCourses.getColumnIndex(Ratio));
                String temMusicTime = cursorCourses.getString(cursorCourses.getColumnIndex(MusicTime));

                //*****Add all values in a array list
                TemplateRetriveDafData tempQuestion = new TemplateRetriveDafData(temId,temName,temImage,temTag,temMarkWater,temZipCatchPath,temVideoZoom,temEditText,temParti,temImages,temMusic,temRatio,temMusicTime);
                storeDrafDataArray.add(tempQuestion);

            }while(cursorCourses.moveToNext());
        }

        cursorCourses.close();
        return storeDrafDataArray;
    }

    /**
     * Reads all audio rows into AudioRetriveData objects, or returns an empty list when there are
     * none.
     */
    public ArrayList<AudioRetriveData> getAudioData() {
        Logger.log("getDrafData", "getDrafData");
        String selectQuery = "SELECT * FROM "+TableNameAudio;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorCourses = db.rawQuery(selectQuery, null);
        Logger.log("cursorCourses", "cursorCourses ==>"+cursorCourses);

        ArrayList<AudioRetriveData> storeDrafDataArray = new ArrayList<AudioRetriveData>();

        if (cursorCourses.moveToFirst()){
            do{
                String temId = cursorCourses.getString(cursorCourses.getColumnIndex(ThemeID));
                String temName =cursorCourses.getString(cursorCourses.getColumnIndex(ThemeName));
                String temImage = cursorCourses.getString(cursorCourses.getColumnIndex(ThemeImage));
                String temTag =cursorCourses.getString(cursorCourses.getColumnIndex(ThemeTag));
                String temMarkWater = cursorCourses.getString(cursorCourses.getColumnIndex(WaterMark));
                // Whatever the local names say, the eleven values are read and passed on in the
                // audio table's own column order: id, name, image, tag, watermark, ZipCatchPath,
                // SelectImage, template, Filter, MusicName, Music.
                String temParti =cursorCourses.getString(cursorCourses.getColumnIndex(ZipCatchPath));
                String temImages = cursorCourses.getString(cursorCourses.getColumnIndex(SlideImage));
                String temZipCatchPath = cursorCourses.getString(cursorCourses.getColumnIndex(VideoTemplate));
                String temVideoZoom = cursorCourses.getString(cursorCourses.getColumnIndex(Filter));
                String temEditText = cursorCourses.getString(cursorCourses.getColumnIndex(AudioMusicName));
                String temMusic = cursorCourses.getString(cursorCourses.getColumnIndex(selectedMusic));

                //*****Add all values in a array list
                AudioRetriveData tempQuestion = new AudioRetriveData(temId,temName,temImage,temTag,temMarkWater,temParti,temImages,temZipCatchPath,temVideoZoom,temEditText,temMusic);
                storeDrafDataArray.add(tempQuestion);

            }while(cursorCourses.moveToNext());
        }

        cursorCourses.close();
        return storeDrafDataArray;
    }

    /**
     * Reads all editor rows into VideoEditorRetriveData objects, or returns an empty list when
     * there are none.
     */
    public ArrayList<VideoEditorRetriveData> getVideoEditorData() {
        Logger.log("getDrafData", "getDrafData");
        String selectQuery = "SELECT * FROM "+TableNameEditor;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorCourses = db.rawQuery(selectQuery, null);
        Logger.log("cursorCourses", "cursorCourses ==>"+cursorCourses);

        ArrayList<VideoEditorRetriveData> storeDrafDataArray = new ArrayList<VideoEditorRetriveData>();

        if (cursorCourses.moveToFirst()){
            do{
                String temId = cursorCourses.getString(cursorCourses.getColumnIndex(ThemeID));
                String temName =cursorCourses.getString(cursorCourses.getColumnIndex(ThemeName));
                String temImage = cursorCourses.getString(cursorCourses.getColumnIndex(ThemeImage));
                String temTag =cursorCourses.getString(cursorCourses.getColumnIndex(ThemeTag));
                String temMarkWater = cursorCourses.getString(cursorCourses.getColumnIndex(WaterMark));
                // As in getAudioData, the values are passed in the editor table's column order:
                // id, name, image, tag, watermark, ZipCatchPath, SelectImage, MusicTime,
                // Particale, Music, EditText. The local variable names do not describe the
                // columns.
                String temParti =cursorCourses.getString(cursorCourses.getColumnIndex(ZipCatchPath));
                String temImages = cursorCourses.getString(cursorCourses.getColumnIndex(SlideImage));
                String temZipCatchPath = cursorCourses.getString(cursorCourses.getColumnIndex(MusicTime));
                String temVideoZoom = cursorCourses.getString(cursorCourses.getColumnIndex(SlideParticale));
                String temEditText = cursorCourses.getString(cursorCourses.getColumnIndex(selectedMusic));
                String temMusic = cursorCourses.getString(cursorCourses.getColumnIndex(SlideEditText));

                //*****Add all values in a array list
                VideoEditorRetriveData tempQuestion = new VideoEditorRetriveData(temId,temName,temImage,temTag,temMarkWater,temParti,temImages,temZipCatchPath,temVideoZoom,temEditText,temMusic);
                storeDrafDataArray.add(tempQuestion);

            }while(cursorCourses.moveToNext());
        }

        cursorCourses.close();
        return storeDrafDataArray;
    }

    /**
     * Removes the row whose id matches from the named table. An id that matches no row deletes
     * nothing and raises no error, and the database is left open afterwards.
     */
    public void deletDrafItem(String table,String id){
        SQLiteDatabase db = this.getWritableDatabase();
        // The id is bound through the ? placeholder, so its text is never parsed as SQL. The table
        // name is concatenated into the statement, so it must be one of the TableName* constants.
        db.execSQL("DELETE FROM "+table+" WHERE "+DrafDBHelper.ThemeID+"=?", new Object[]{id});

    }

}
