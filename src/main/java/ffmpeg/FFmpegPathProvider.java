package ffmpeg;

import android.content.Context;

import java.io.File;

/** Where app.log.FFmpegLoader installs the ffmpeg binary: the app's files directory. */
public class FFmpegPathProvider {

    public static String getFFmpegPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "ffmpeg";
    }
}
