package app.ffmpeg;

/** Told by FFmpegBinary.load how loading the ffmpeg binary goes. */
public interface BinaryLoadListener {

    void onStart();

    void onProgress(String message);

    void onSuccess();

    void onFailure(String message);

    void onFinish();
}
