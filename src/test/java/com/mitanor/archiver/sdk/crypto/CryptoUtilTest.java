package com.mitanor.archiver.sdk.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CryptoUtilTest {
    /**
     * 21 bytes repeated 200 times gives 4200 bytes, so the input is not a trivially short one.
     */
    static final byte[] DATA = "mod list, 5000 coins\n".repeat(200).getBytes(StandardCharsets.UTF_8);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    File source() throws Exception {
        // newFile throws if the name already exists, so source() may be called only once per test.
        File src = folder.newFile("source.bin");
        Files.write(src.toPath(), DATA);
        return src;
    }

    @Test
    public void stringRoundTripNeedsTheSameKey() {
        String encrypted = CryptoUtil.encryptString("Unlimited Ammo", "player-key");
        assertEquals("Unlimited Ammo", CryptoUtil.decryptString(encrypted, "player-key"));
        // Decrypting with the wrong key must give null, not garbage text and not an exception.
        assertNull(CryptoUtil.decryptString(encrypted, "other-key"));
        // A key made of two non-ASCII characters checks that keys outside ASCII work for both
        // directions.
        String wideKey = "\u5bc6\u94a5";
        assertEquals("Unlimited Ammo", CryptoUtil.decryptString(CryptoUtil.encryptString("Unlimited Ammo", wideKey), wideKey));
    }

    @Test
    public void fileRoundTripGivesTheBytesBack() throws Exception {
        String dir = folder.getRoot().getPath();
        File encrypted = CryptoUtil.encryptFile(source(), dir, "source.enc", "player-key");
        // The encrypted file must not simply hold the plain bytes.
        assertFalse(Arrays.equals(DATA, Files.readAllBytes(encrypted.toPath())));
        File decrypted = CryptoUtil.decryptFile(encrypted, dir, "source.dec", "player-key");
        assertArrayEquals(DATA, Files.readAllBytes(decrypted.toPath()));
        File wrong = CryptoUtil.decryptFile(encrypted, dir, "source.wrong", "other-key");
        // Either outcome passes: no file at all, or a file whose bytes differ from the source.
        assertFalse(wrong != null && Arrays.equals(DATA, Files.readAllBytes(wrong.toPath())));
    }

    @Test
    public void uriRoundTripThroughTheContentResolverAndFailureGivesNull() throws Exception {
        File encrypted = new File(folder.getRoot(), "source.enc");
        File decrypted = new File(folder.getRoot(), "source.dec");
        Uri uri = Uri.fromFile(encrypted);
        // On success encryptToUri returns the same Uri it wrote to.
        assertEquals(uri, CryptoUtil.encryptToUri(RuntimeEnvironment.getApplication(), uri, source(), "player-key"));
        assertFalse(Arrays.equals(DATA, Files.readAllBytes(encrypted.toPath())));
        // On success decryptFromUri returns the destination File it was given.
        assertEquals(decrypted, CryptoUtil.decryptFromUri(RuntimeEnvironment.getApplication(), uri, decrypted, "player-key"));
        assertArrayEquals(DATA, Files.readAllBytes(decrypted.toPath()));

        File missing = new File(folder.getRoot(), "missing.bin");
        // A source file that does not exist makes encryptToUri return null, and a Uri pointing at
        // a missing file makes decryptFromUri return null.
        assertNull(CryptoUtil.encryptToUri(RuntimeEnvironment.getApplication(), uri, missing, "player-key"));
        assertNull(CryptoUtil.decryptFromUri(RuntimeEnvironment.getApplication(), Uri.fromFile(missing), decrypted, "player-key"));
    }
}
