package listener;

/** Told by the trim view when the video can't be played. */
public interface TrimVideoListener {
    void onError(String message);
}
