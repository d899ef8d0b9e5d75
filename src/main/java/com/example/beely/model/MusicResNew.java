/*
 * Carries one music clip between screens as a Parcelable: its id, paths, name, author, total
 * length, start and end times, width values and thumbnail path. CREATOR rebuilds an instance by
 * reading the parcel in the exact order writeToParcel writes it, so any field added to one method
 * must be added at the same position in the other. isEetraNative, isSearch, position and
 * playMusicControllerView are not parcelled and come back as defaults. clone makes a partial copy
 * by hand.
 */
package com.example.beely.model;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.example.beely.View.PlayMusicControllerView;

public class MusicResNew implements Parcelable {
    /**
     * Reads int, string, string, string, long, Uri, long, long, float, string, float, string; any
     * mismatch with writeToParcel shifts every later read onto the wrong values.
     */
    public static final Parcelable.Creator<MusicResNew> CREATOR = new Parcelable.Creator<MusicResNew>() {
        public MusicResNew createFromParcel(Parcel parcel) {
            MusicResNew musicResNew = new MusicResNew();
            musicResNew.musicId = parcel.readInt();
            musicResNew.realPath = parcel.readString();
            musicResNew.musicName = parcel.readString();
            musicResNew.musicAuthor = parcel.readString();
            musicResNew.musicTotalTime = parcel.readLong();
            // Passes the Uri class loader so the framework can recreate the Uri object stored by
            // writeParcelable.
            musicResNew.musicNativePath = parcel.readParcelable(Uri.class.getClassLoader());
            musicResNew.startTime = parcel.readLong();
            musicResNew.endTime = parcel.readLong();
            musicResNew.musicWidth = parcel.readFloat();
            musicResNew.musicAssetsPath = parcel.readString();
            musicResNew.mValidWidthScale = parcel.readFloat();
            musicResNew.thumbNailPath = parcel.readString();
            return musicResNew;
        }

        public MusicResNew[] newArray(int size) {
            return new MusicResNew[size];
        }
    };
    private long endTime;
    private boolean isEetraNative = false;
    private boolean isSearch;
    private float mValidWidthScale;
    private String musicAssetsPath;
    private String musicAuthor;
    private int musicId;
    private String musicName;
    private Uri musicNativePath;
    private long musicTotalTime;
    private float musicWidth;
    /**
     * Holds a view reference that neither writeToParcel nor clone copies, so a rebuilt or cloned
     * instance has it null.
     */
    private PlayMusicControllerView playMusicControllerView;
    /**
     * Not parcelled or cloned, so it reverts to 0 after either.
     */
    private int position;
    private String realPath;
    private long startTime;
    private String thumbNailPath;

    /**
     * Zero means the parcel holds no special objects such as file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Builds a new object field by field without calling super.clone, so the declared exception is
     * never thrown here. musicWidth, mValidWidthScale, thumbNailPath, position, both flags and the
     * view reference keep their defaults in the copy, and the Uri reference is shared rather than
     * duplicated.
     */
    public MusicResNew clone() throws CloneNotSupportedException {
        MusicResNew musicResNew = new MusicResNew();
        musicResNew.musicId = this.musicId;
        musicResNew.realPath = this.realPath;
        musicResNew.musicName = this.musicName;
        musicResNew.musicAuthor = this.musicAuthor;
        musicResNew.musicTotalTime = this.musicTotalTime;
        musicResNew.musicNativePath = this.musicNativePath;
        musicResNew.startTime = this.startTime;
        musicResNew.endTime = this.endTime;
        musicResNew.musicAssetsPath = this.musicAssetsPath;
        return musicResNew;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public String getMusicAssetsPath() {
        return this.musicAssetsPath;
    }

    public String getMusicAuthor() {
        return this.musicAuthor;
    }

    public int getMusicId() {
        return this.musicId;
    }

    public String getMusicName() {
        return this.musicName;
    }

    public Uri getMusicNativePath() {
        return this.musicNativePath;
    }

    /**
     * Length of the span between start and end, not the full track: start 2000 and end 17000 give
     * 15000, in whatever unit the two times were set in.
     */
    public long getMusicTime() {
        return this.endTime - this.startTime;
    }

    public long getMusicTotalTime() {
        return this.musicTotalTime;
    }

    public float getMusicWidth() {
        return this.musicWidth;
    }

    public PlayMusicControllerView getPlayMusicControllerView() {
        return this.playMusicControllerView;
    }

    public int getPosition() {
        return this.position;
    }

    public String getRealPath() {
        return this.realPath;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public String getThumbNailPath() {
        return this.thumbNailPath;
    }

    public float getmValidWidthScale() {
        return this.mValidWidthScale;
    }

    public boolean isEetraNative() {
        return this.isEetraNative;
    }

    public boolean isSearch() {
        return this.isSearch;
    }

    public void setContext(Context context) {
    }

    public void setEetraNative(boolean eetraNative) {
        this.isEetraNative = eetraNative;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setMusicAssetsPath(String musicAssetsPath) {
        this.musicAssetsPath = musicAssetsPath;
    }

    public void setMusicAuthor(String musicAuthor) {
        this.musicAuthor = musicAuthor;
    }

    public void setMusicId(int musicId) {
        this.musicId = musicId;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public void setMusicNativePath(Uri uri) {
        this.musicNativePath = uri;
    }

    public void setMusicTotalTime(long musicTotalTime) {
        this.musicTotalTime = musicTotalTime;
    }

    public void setMusicWidth(float musicWidth) {
        this.musicWidth = musicWidth;
    }

    public void setPlayMusicControllerView(PlayMusicControllerView playMusicControllerView) {
        this.playMusicControllerView = playMusicControllerView;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }

    public void setSearch(boolean search) {
        this.isSearch = search;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setThumbNailPath(String thumbNailPath) {
        this.thumbNailPath = thumbNailPath;
    }

    public void setmValidWidthScale(float validWidthScale) {
        this.mValidWidthScale = validWidthScale;
    }

    /**
     * This write order is the contract that CREATOR reads back. The flags are passed on to the Uri
     * so it writes itself under the same rules.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.musicId);
        parcel.writeString(this.realPath);
        parcel.writeString(this.musicName);
        parcel.writeString(this.musicAuthor);
        parcel.writeLong(this.musicTotalTime);
        parcel.writeParcelable(this.musicNativePath, flags);
        parcel.writeLong(this.startTime);
        parcel.writeLong(this.endTime);
        parcel.writeFloat(this.musicWidth);
        parcel.writeString(this.musicAssetsPath);
        parcel.writeFloat(this.mValidWidthScale);
        parcel.writeString(this.thumbNailPath);
    }
}
