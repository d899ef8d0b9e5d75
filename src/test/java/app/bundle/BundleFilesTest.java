/*
 * Robolectric tests of BundleFiles. A signing certificate is placed on the app's package info, and
 * a zip is encrypted with Blowfish under the key derived from it; decryptFile and then unzipBundle
 * must give back the original entry. When the data was encrypted with another key, decryptFile
 * must leave no output file behind.
 */
package app.bundle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BundleFilesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    Application app;
    byte[] certificate = "test signing certificate".getBytes();

    @Before
    public void installCertificate() {
        // What a phone's package manager holds for an installed, signed app.
        app = RuntimeEnvironment.getApplication();
        // Robolectric's package manager starts without signatures; getSignatureKey reads the ones
        // set here.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature(certificate)};
    }

    /**
     * Uses the provider's default Blowfish mode and padding, which decryptFile must match for the
     * first test to pass.
     */
    static byte[] blowfish(String key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "Blowfish"));
        return cipher.doFinal(data);
    }

    @Test
    public void themeZipEncryptedWithTheSigningKeyIsDecryptedAndUnzipped() throws Exception {
        String key = BundleFiles.getSignatureKey(app);
        String digest = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(certificate));
        assertEquals(digest + "\n", key);

        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            // A nested entry path, so unzipBundle has to create the Rain/Sound folders itself.
            out.putNextEntry(new ZipEntry("Rain/Sound/song.mp3"));
            out.write("tune".getBytes());
        }
        File download = folder.newFile("Rain.zip");
        Files.write(download.toPath(), blowfish(key, zip.toByteArray()));

        File zipCatch = new File(folder.getRoot(), "catch.zip");
        BundleFiles.decryptFile(app, download, zipCatch);
        File unzipped = folder.newFolder("unzip");
        BundleFiles.unzipBundle(zipCatch, unzipped);
        assertArrayEquals("tune".getBytes(), Files.readAllBytes(new File(unzipped, "Rain/Sound/song.mp3").toPath()));
    }

    @Test
    public void zipEncryptedWithAnotherKeyLeavesNoDecryptedFile() throws Exception {
        File download = folder.newFile("Other.zip");
        // Decrypting with the app's key fails on this data, which the test expects to produce no
        // file rather than garbage.
        Files.write(download.toPath(), blowfish("another key", "not for this app".getBytes()));

        File zipCatch = new File(folder.getRoot(), "other_catch.zip");
        BundleFiles.decryptFile(app, download, zipCatch);
        assertFalse(zipCatch.exists());
    }
}
