package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.startup.InitializationProvider;

import com.example.beely.retrofit.APIClient;
import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.ContentServer;

/**
 * The start: runs the program as a phone would, under Robolectric. It installs the signing
 * certificate, starts the content server on 127.0.0.1 and points APIClient at it, launches the
 * manifest's launcher activity (the application class comes from the manifest), lets the clock
 * and the looper run, follows the screens that open, prints each and saves a screenshot of each
 * under target/screens/. Run it with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// A phone-sized screen.
@Config(qualifiers = "w411dp-h891dp")
public class AppStart {

    /** Where the screens are saved. */
    static final File SCREENS = new File("target/screens");

    @Test
    public void start() throws Exception {
        launch(HomeActivity(), 60);
    }

    public static Predicate<Activity> HomeActivity() {
        return activity -> activity instanceof com.example.beely.activity.HomeActivity;
    }

    /**
     * Launches the app and follows the screens it opens until one matches {@code until} and has
     * settled, or no screen opens for {@code seconds} of the app's clock. Returns the screens in
     * the order they opened.
     */
    public static List<Activity> launch(Predicate<Activity> until, int seconds) throws Exception {
        Application app = preparePhone();
        List<Activity> screens = new ArrayList<>();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SCREENS.mkdirs();
        while (next != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            screens.add(activity);
            System.out.println("screen " + screens.size() + ": " + type.getName());
            next = null;
            for (int tick = 0; tick < seconds * 10 && next == null; tick++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                next = shadowOf(app).getNextStartedActivity();
                if (next == null && until.test(activity) && tick >= 100) {
                    break;
                }
            }
            screenshot(activity, screens.size());
            if (until.test(activity)) {
                break;
            }
        }
        return screens;
    }

    /**
     * What the phone does before the app's first screen: the signing certificate installed, the
     * content server on 127.0.0.1 with APIClient pointed at it, the manifest's providers started,
     * the app's data folder at the /data/data path that the app's code names.
     */
    public static Application preparePhone() throws Exception {
        // Retrofit hands its callbacks to the main thread only on Dalvik, as on a phone.
        System.setProperty("java.vm.name", "Dalvik");
        Application app = RuntimeEnvironment.getApplication();
        new File("/data/data/" + app.getPackageName()).mkdirs();
        byte[] certificate;
        try (InputStream in = AppStart.class.getResourceAsStream("signing.der")) {
            certificate = in.readAllBytes();
        }
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature(certificate)};

        ContentServer server = new ContentServer(Paths.get("stubs/server/catalogue"), ContentServer.signingKey(certificate));
        int port = server.start(0).getAddress().getPort();
        APIClient.baseUrl = "http://127.0.0.1:" + port + "/master/api/";
        System.out.println("content server: " + APIClient.baseUrl);

        // No manifest merger and no provider start-up under Robolectric: what the phone does.
        Robolectric.setupContentProvider(InitializationProvider.class);
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");

        return app;
    }

    static void screenshot(Activity activity, int index) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(SCREENS, index + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + file);
    }
}
