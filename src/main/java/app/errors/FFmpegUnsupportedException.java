package app.errors;

/** The device's processor has no ffmpeg build. */
public class FFmpegUnsupportedException extends Exception {

    public FFmpegUnsupportedException(String message) {
        super(message);
    }
}
