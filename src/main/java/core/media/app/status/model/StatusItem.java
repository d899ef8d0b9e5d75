package core.media.app.status.model;

import java.io.File;

/**
 * One status file: a WhatsApp status image or video, or a copy saved by the status saver.
 */
public class StatusItem {
    public final File file;

    public StatusItem(File file) {
        this.file = file;
    }

    public String getPath() {
        return file.getAbsolutePath();
    }

    public boolean isVideo() {
        return file.getName().toLowerCase().endsWith(".mp4");
    }
}
