/*
 * Tests ShareActivity as reached after an export. afterExport writes a small video, registers a
 * duration for it with Robolectric and opens the screen with the editor's extras. The tests check
 * the share intents: each comes wrapped in a chooser and carries a FileProvider content URI with
 * read permission. They also check the toast for a missing target app, the duration and size
 * label, the player launch with forwarded extras, back to HomeActivity and the bad-rating path.
 */
package com.example.beely.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.media.MediaMetadataRetriever;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.general_my_creation.activity.MyCreationPlayer;

import app.dialogs.RateUsDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /** The screen as the editor opens it after an export. */
    static ShareActivity afterExport() throws Exception {
        // The Unity host is set up first, and any activities it started are discarded.
        UnityPlayerActivity host = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        shadowOf(host).clearNextStartedActivities();
        File video = new File(Environment.getExternalStorageDirectory(), "Beely/Beely_1.mp4");
        video.getParentFile().mkdirs();
        // 2048 zero bytes, which the screen is expected to label "2 KB".
        Files.write(video.toPath(), new byte[2048]);
        // Robolectric's MediaMetadataRetriever decodes nothing, so the duration of 65000 ms is
        // registered for this path; the screen shows it as 01:05.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(host, Uri.parse(video.getAbsolutePath())),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        // FileProvider keeps the roots of the first test's storage folders; each test has its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is not accessible from outside FileProvider, so reflection is used. Emptying the
        // static map makes the next lookup build roots again from this test's folders.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The same extras the editor passes: the file path, index 3 and the preview flag, which
        // later decide the player's bundle and where back goes.
        Intent intent = new Intent().putExtra("videoPath", video.getAbsolutePath())
                .putExtra("video_index", 3).putExtra("is_from_preview", true);
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    /**
     * Takes the next started intent, requires it to be a chooser and returns the share intent
     * wrapped in it under EXTRA_INTENT.
     */
    static Intent sharedIntent(ShareActivity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void videoIsSharedToWhatsAppAsAFileProviderUri() throws Exception {
        ShareActivity activity = afterExport();
        // A package with the name from the whatsapp_package string is installed in the shadow
        // package manager, so the screen sees the app as present.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = activity.getString(R.string.whatsapp_package);
        shadowOf(activity.getPackageManager()).installPackage(whatsApp);
        activity.findViewById(R.id.ivVideoShareWhatsApp).performClick();

        Intent send = sharedIntent(activity);
        assertEquals(whatsApp.packageName, send.getPackage());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The URI authority is expected to equal the app's package name, which is the authority
        // this FileProvider uses.
        assertEquals(activity.getPackageName(), stream.getAuthority());
        assertTrue(stream.getPath().endsWith("Beely/Beely_1.mp4"));
        // Without this flag the receiving app could not open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void missingTargetAppAsksToInstallIt() throws Exception {
        ShareActivity activity = afterExport();
        // Instagram is not installed, so no activity starts; the toast ends with the app's name.
        activity.findViewById(R.id.ivVideoShareInsta).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(activity.getString(R.string.instagram)));

        activity.findViewById(R.id.ivVideoShareMore).performClick();
        Intent more = sharedIntent(activity);
        assertEquals("video/*", more.getType());
        Uri stream = more.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(activity.getPackageName(), stream.getAuthority());
    }

    @Test
    public void topPanelPlaysTheVideoAndBackFromPreviewGoesHome() throws Exception {
        ShareActivity activity = afterExport();
        // "01:05" comes from the 65000 ms duration and "(2 KB)" from the 2048-byte file.
        assertEquals("01:05(2 KB)", ((TextView) activity.findViewById(R.id.videoSize)).getText().toString());
        activity.findViewById(R.id.llTopPanel).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyCreationPlayer.class.getName(), player.getComponent().getClassName());
        // The index and preview flag reach the player inside one Bundle under "video_info".
        Bundle info = player.getBundleExtra("video_info");
        assertEquals(3, info.getInt("video_index"));
        assertTrue(info.getBoolean("is_from_preview"));

        // Because is_from_preview is true, back is expected to start HomeActivity.
        activity.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void badExperienceOpensTheRatingSheetOnItsBadPanel() throws Exception {
        ShareActivity activity = afterExport();
        activity.badRadio.performClick();
        // Idle so the dialog's fragment transaction runs before the lookup.
        shadowOf(Looper.getMainLooper()).idle();

        RateUsDialog dialog = (RateUsDialog) activity.getSupportFragmentManager().findFragmentByTag("LanguageDialog");
        assertTrue(dialog.badRadio.isChecked());
        // After opening the sheet, the screen's own bad option is expected to be unchecked again,
        // while the sheet shows bad as chosen.
        assertFalse(activity.badRadio.isChecked());
    }
}
