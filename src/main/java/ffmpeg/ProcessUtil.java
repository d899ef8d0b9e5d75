package ffmpeg;

/** Helpers for the ffmpeg processes that the app starts with Runtime.exec. */
public class ProcessUtil {

    /** True once the process has exited. */
    public static boolean isProcessCompleted(Process process) {
        try {
            process.exitValue();
            return true;
        } catch (IllegalThreadStateException e) {
            return false;
        }
    }

    /** Ends the process; null (exec failed) does nothing. */
    public static void closeProcess(Process process) {
        if (process != null) {
            process.destroy();
        }
    }
}
