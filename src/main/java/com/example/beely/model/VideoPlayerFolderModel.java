/*
 * Describes one video by its content Uri, numeric id and name, and can be stored with Java
 * serialization even though Android's Uri is not Serializable. The Uri field is transient, and
 * custom writeObject and readObject methods carry it as its string form. Because the two methods
 * must read and write in the same order, a change to one requires the matching change to the
 * other.
 */
package com.example.beely.model;

import android.net.Uri;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class VideoPlayerFolderModel implements Serializable {
    /**
     * A fixed serialVersionUID keeps older serialized streams readable as long as the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Marked transient so default serialization skips it. The Uri is restored through readObject
     * from its string form.
     */
    public transient Uri videoPath;
    public long videoId;
    public String videoName;

    public VideoPlayerFolderModel(Uri videoPath, long videoId, String videoName) {
        this.videoPath = videoPath;
        this.videoId = videoId;
        this.videoName = videoName;
    }

    public long getVideoId() {
        return videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public Uri getVideoPath() {
        return videoPath;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setVideoPath(Uri videoPath) {
        this.videoPath = videoPath;
    }

    /**
     * Writes the non-transient fields first, then the Uri as a String, or null when there is no
     * Uri, so readObject can take them back in the same order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(videoPath != null ? videoPath.toString() : null);
    }

    /**
     * Reads the default fields, then the String written after them. Uri.parse rebuilds the Uri,
     * and a null String gives a null videoPath.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String path = (String) in.readObject();
        videoPath = path != null ? Uri.parse(path) : null;
    }
}
