package app.ffmpeg;

import android.os.Build;

/** The processor family that an ffmpeg build is chosen for. */
public class CpuArchDetector {

    public enum CpuArch {
        ARMv7, x86, NONE
    }

    /** The first of the device's ABIs that an ffmpeg build exists for, else NONE. */
    public static CpuArch detect() {
        for (String abi : Build.SUPPORTED_ABIS) {
            if (abi.equals("armeabi-v7a")) {
                return CpuArch.ARMv7;
            }
            if (abi.startsWith("x86")) {
                return CpuArch.x86;
            }
        }
        return CpuArch.NONE;
    }
}
