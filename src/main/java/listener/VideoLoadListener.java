package listener;

/** Told by the trim view once the video is prepared and the range is placed. */
public interface VideoLoadListener {
    void onVideoPrepared();
}
