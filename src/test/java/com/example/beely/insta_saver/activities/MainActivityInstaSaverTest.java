/*
 * Robolectric test for MainActivityInstaSaver that runs a post link through the whole download. A
 * local HTTP server answers paths under /p/ with a post in JSON and any other path with three
 * bytes standing for an image. The test enters the link, waits for the preview dialog, taps its
 * Download button, then waits for the saved post and checks its id, owner, caption and file.
 * await() polls the looper, and button() finds a button in a dialog by its text, since the
 * dialog's ids are not used.
 */
package com.example.beely.insta_saver.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityInstaSaverTest {

    static void await(BooleanSupplier done) throws Exception {
        // Polls up to 250 times with 20 ms sleeps; it does not fail on timeout, so callers assert
        // afterwards.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Depth-first search of the view tree for the first Button whose text matches; returns null if
     * none does.
     */
    static Button button(View view, String text) {
        // contentEquals compares the CharSequence from getText without making it a String first.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aPostLinkIsReadDownloadedAndSavedWithItsCaption() throws Exception {
        // The post's page as the photo site answers "?__a=1", and its photo, on 127.0.0.1.
        HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The port is known once the server is created because it binds at creation.
        String base = "http://127.0.0.1:" + site.getAddress().getPort();
        // display_resources lists a small and a big image; both are served by the handler below.
        String post = "{\"graphql\":{\"shortcode_media\":{\"id\":\"42\",\"is_video\":false,"
                + "\"owner\":{\"username\":\"sea_shots\",\"profile_pic_url\":\"" + base + "/me.jpg\"},"
                + "\"edge_media_to_caption\":{\"edges\":[{\"node\":{\"text\":\"Waves \u2764\"}}]},"
                + "\"display_resources\":[{\"src\":\"" + base + "/small.jpg\"},{\"src\":\"" + base + "/big.jpg\"}]}}}";
        site.createContext("/", exchange -> {
            // Only paths starting /p/ get the post JSON; every other request, the images included,
            // gets the same three bytes.
            byte[] body = exchange.getRequestURI().getPath().startsWith("/p/") ? post.getBytes(StandardCharsets.UTF_8) : new byte[]{1, 2, 3};
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        site.start();
        try {
            MainActivityInstaSaver activity = Robolectric.buildActivity(MainActivityInstaSaver.class).setup().get();
            ((EditText) activity.findViewById(R.id.edtPostUrl)).setText(base + "/p/abc?utm_source=share");
            // Starts reading the link; the query part after "?" is part of the entered text.
            activity.findViewById(R.id.layoutDownload).performClick();
            // The preview dialog appears after the post is fetched, so the wait is for a dialog
            // that has a "Download" button.
            await(() -> ShadowDialog.getLatestDialog() != null && button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Download") != null);

            Dialog preview = ShadowDialog.getLatestDialog();
            button(preview.getWindow().getDecorView(), "Download").performClick();
            // Saving finishes off the main thread, so the post list fills only after more looper
            // turns.
            await(() -> !activity.posts.isEmpty());

            assertEquals(1, activity.posts.size());
            assertEquals("42", activity.posts.get(0).getId());
            assertEquals("sea_shots", activity.posts.get(0).getUsername());
            assertEquals("Waves \u2764", activity.posts.get(0).getCaption());
            File photo = new File(activity.posts.get(0).getMedia().get(0).getFilePath());
            // The saved file is named after the post id, 42, with a .jpg extension.
            assertEquals("42.jpg", photo.getName());
            assertTrue(photo.exists());
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails.
            site.stop(0);
        }
    }
}
