/*
 * Describes one audio track: id, title, artist, file and asset paths, total length, and a chosen
 * range from startTime to endTime, plus width, width scale and position values for a layout. It
 * implements Parcelable, and writeToParcel and CREATOR must handle the same fields in the same
 * order. position, uriPath, isSearch and isEetraNative are not written to the parcel, so after
 * unparcelling they come back as defaults. clone copies a smaller set of fields again.
 */
package com.example.beely.model.songselection;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class MusicRes implements Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them: int, String, String, long,
     * String, long, long, float, String, float, String. Changing one side without the other shifts
     * every later field, so a String slot would read bytes written for a long.
     */
    public static final Parcelable.Creator<MusicRes> CREATOR = new Parcelable.Creator<MusicRes>() {
        @Override
        public MusicRes createFromParcel(Parcel source) {
            MusicRes res = new MusicRes();
            res.musicId = source.readInt();
            res.musicName = source.readString();
            res.musicAuthor = source.readString();
            res.musicTotalTime = source.readLong();
            res.musicNativePath = source.readString();
            res.startTime = source.readLong();
            res.endTime = source.readLong();
            res.musicWidth = source.readFloat();
            res.musicAssetsPath = source.readString();
            res.mValidWidthScale = source.readFloat();
            res.thumbNailPath = source.readString();
            return res;
        }

        @Override
        public MusicRes[] newArray(int size) {
            return new MusicRes[size];
        }
    };
    /**
     * musicAssetsPath is parcelled and cloned, but MusicInfoProvider sets only the native path.
     */
    private String musicAssetsPath;
    private String musicAuthor;
    private long endTime;
    private int musicId;
    private String musicName;
    private String musicNativePath;
    private long musicTotalTime;
    /**
     * position is neither parcelled nor cloned, so it is lost across both.
     */
    private int position;
    private float musicWidth;
    private long startTime;
    private Uri uriPath;
    private float mValidWidthScale;
    private boolean isSearch;
    private String thumbNailPath;
    private boolean isEetraNative = false;

    /**
     * Builds the copy with new MusicRes() instead of super.clone, so it never actually throws
     * despite its signature. It copies id, name, author, total time, native path, start, end and
     * asset path. Width, width scale, thumbnail, position, uri, search flag and isEetraNative stay
     * at their defaults in the copy.
     */
    @Override
    public MusicRes clone() throws CloneNotSupportedException {
        MusicRes res = new MusicRes();
        res.musicId = this.musicId;
        res.musicName = this.musicName;
        res.musicAuthor = this.musicAuthor;
        res.musicTotalTime = this.musicTotalTime;
        res.musicNativePath = this.musicNativePath;
        res.startTime = this.startTime;
        res.endTime = this.endTime;
        res.musicAssetsPath = this.musicAssetsPath;
        return res;
    }

    public boolean isEetraNative() {
        return isEetraNative;
    }

    public void setEetraNative(boolean eetraNative) {
        isEetraNative = eetraNative;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setContext(Context context) {
    }

    public long getEndTime() {
        return this.endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getMusicAssetsPath() {
        return this.musicAssetsPath;
    }

    public void setMusicAssetsPath(String musicAssetsPath) {
        this.musicAssetsPath = musicAssetsPath;
    }

    public String getMusicAuthor() {
        return this.musicAuthor;
    }

    public void setMusicAuthor(String musicAuthor) {
        this.musicAuthor = musicAuthor;
    }

    public int getMusicId() {
        return this.musicId;
    }

    public void setMusicId(int musicId) {
        this.musicId = musicId;
    }

    public String getMusicName() {
        return this.musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getMusicNativePath() {
        return this.musicNativePath;
    }

    public void setMusicNativePath(String musicNativePath) {
        this.musicNativePath = musicNativePath;
    }

    /**
     * Returns the length of the selected range, not of the whole track. For example, start 2000
     * and end 17000 give 15000 whatever musicTotalTime holds, and the result goes negative if end
     * is before start.
     */
    public long getMusicTime() {
        return this.endTime - this.startTime;
    }

    /**
     * Total length as supplied by the creator of the object; MusicInfoProvider fills it from the
     * MediaStore duration column.
     */
    public long getMusicTotalTime() {
        return this.musicTotalTime;
    }

    public void setMusicTotalTime(long musicTotalTime) {
        this.musicTotalTime = musicTotalTime;
    }

    public float getMusicWidth() {
        return this.musicWidth;
    }

    public void setMusicWidth(float musicWidth) {
        this.musicWidth = musicWidth;
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public Uri getUriPath() {
        return this.uriPath;
    }

    public void setUriPath(Uri uriPath) {
        this.uriPath = uriPath;
    }

    public float getmValidWidthScale() {
        return this.mValidWidthScale;
    }

    public void setmValidWidthScale(float mValidWidthScale) {
        this.mValidWidthScale = mValidWidthScale;
    }

    public boolean isSearch() {
        return this.isSearch;
    }

    public void setSearch(boolean isSearch) {
        this.isSearch = isSearch;
    }

    public String getThumbNailPath() {
        return this.thumbNailPath;
    }

    public void setThumbNailPath(String thumbNailPath) {
        this.thumbNailPath = thumbNailPath;
    }

    /**
     * The flags argument is ignored. The write order here is the contract that CREATOR's reads
     * depend on.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {

        parcel.writeInt(this.musicId);
        parcel.writeString(this.musicName);
        parcel.writeString(this.musicAuthor);
        parcel.writeLong(this.musicTotalTime);
        parcel.writeString(this.musicNativePath);
        parcel.writeLong(this.startTime);
        parcel.writeLong(this.endTime);
        parcel.writeFloat(this.musicWidth);
        parcel.writeString(this.musicAssetsPath);
        parcel.writeFloat(this.mValidWidthScale);
        parcel.writeString(this.thumbNailPath);
    }
}
