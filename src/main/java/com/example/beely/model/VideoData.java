package com.example.beely.model;

import android.net.Uri;

/**
 * One saved creation in the "My creations" grid: its content Uri, display name, duration and date.
 * isEetraNative marks an ad row; ShowShare opens the row's share strip.
 */
public class VideoData {
    public Uri videoFullPath;
    public String videoName;
    public int videoDuration;
    public long dateTaken;
    public boolean ShowShare;
    public boolean isEetraNative;

    public Uri getVideoFullPath() {
        return videoFullPath;
    }
}
