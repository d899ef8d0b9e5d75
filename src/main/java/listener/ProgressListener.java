package listener;

/** Told the trimmer's playback position: ms, the video's length in ms and the percentage played. */
public interface ProgressListener {
    void updateProgress(int position, int duration, float percent);
}
