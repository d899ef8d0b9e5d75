package app.ffmpeg;

import android.content.Context;

import java.io.File;

import app.errors.FFmpegUnsupportedException;
import ffmpeg.FFmpegPathProvider;

/** The ffmpeg binary that app.log.FFmpegLoader unpacks into the files directory. */
public class FFmpegBinary {

    static FFmpegBinary instance;
    final Context context;

    FFmpegBinary(Context context) {
        this.context = context;
    }

    public static FFmpegBinary obtain(Context context) {
        if (instance == null) {
            instance = new FFmpegBinary(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Makes the unpacked binary executable and tells the listener whether it is ready. Throws
     * when the processor has no ffmpeg build.
     */
    public void load(BinaryLoadListener listener) throws FFmpegUnsupportedException {
        if (CpuArchDetector.detect() == CpuArchDetector.CpuArch.NONE) {
            throw new FFmpegUnsupportedException("No ffmpeg build for this processor");
        }
        listener.onStart();
        File binary = new File(FFmpegPathProvider.getFFmpegPath(context));
        if (binary.isFile() && (binary.canExecute() || binary.setExecutable(true))) {
            listener.onSuccess();
        } else {
            listener.onFailure("ffmpeg is not ready: " + binary.getAbsolutePath());
        }
        listener.onFinish();
    }
}
