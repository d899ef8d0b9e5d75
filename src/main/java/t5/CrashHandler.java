package t5;

import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

import app.log.Logger;

/**
 * Installs itself as the handler of uncaught exceptions: a crash is logged and the app starts again
 * at its launcher screen, instead of ending with the system's crash dialog.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    final Context context;

    public CrashHandler(Context context) {
        this.context = context;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Logger.error("CrashHandler", Log.getStackTraceString(throwable));
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
        Process.killProcess(Process.myPid());
    }
}
