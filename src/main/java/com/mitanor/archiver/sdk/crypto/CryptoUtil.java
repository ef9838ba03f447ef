/*
 * AES helpers in two forms: strings are encrypted with ECB and PKCS5 padding and carried as Base64
 * without line breaks, while files and content Uris are streamed through a CBC cipher from
 * createCipher. Every cipher gets its key from buildKey, so a user key maps to the same 32-byte
 * AES key everywhere, yet string and stream ciphertexts are not interchangeable. Caught exceptions
 * are logged and turned into a null result instead of being thrown.
 */
package com.mitanor.archiver.sdk.crypto;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
    public final static String KEY_SEED = "YOUR_KEY_SEED";
    public final static String ALGORITHM = "AES";
    /**
     * 32 bytes gives an AES-256 key.
     */
    public final static int KEY_LENGTH = 32;
    public final static String PAD_CHAR = "0";
    public final static String CIPHER_TRANSFORM = "AES/ECB/PKCS5Padding";

    public final static String TAG = CryptoUtil.class.getSimpleName() + " --> ";
    public static final Charset CHARSET = StandardCharsets.UTF_8;

    /**
     * The UTF-8 bytes of src are encrypted and Base64-encoded; any exception, including one from a
     * null argument, yields null.
     */
    public static String encryptString(String src, String userKey) {
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORM);
            cipher.init(Cipher.ENCRYPT_MODE, buildKey(userKey));
            return encodeBase64(cipher.doFinal(src.getBytes(CHARSET)));
        } catch (Exception e) {
            logError(e);
        }
        return null;
    }

    /**
     * Reverses encryptString; malformed Base64, or a padding failure after a wrong key, ends in
     * null.
     */
    public static String decryptString(String src, String userKey) {
        try {
            byte[] data = decodeBase64(src);
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORM);
            cipher.init(Cipher.DECRYPT_MODE, buildKey(userKey));
            byte[] plainData = cipher.doFinal(data);
            return new String(plainData, CHARSET);
        } catch (Exception e) {
            logError(e);
        }
        return null;
    }

    /**
     * Pads the user key with "0" characters to 32 characters and keeps the first 32 UTF-8 bytes,
     * so "abc" becomes "abc" followed by 29 "0" characters. Longer keys are cut, so keys sharing
     * their first 32 bytes give the same key. Multi-byte characters only add bytes, so 32 bytes
     * are always available. A null key throws.
     */
    public static SecretKeySpec buildKey(String userKey) {
        userKey = padLeft(userKey, KEY_LENGTH, PAD_CHAR);
        byte[] keyBytes = userKey.getBytes(CHARSET);
        return new SecretKeySpec(keyBytes, 0, KEY_LENGTH, ALGORITHM);
    }

    // 在末尾追加padString，补齐到length长度
    public static String padLeft(String orig, int length, String padString) {
        String returnStr = orig;
        int origLength = orig.length();
        if (origLength < length) {
            StringBuilder sb = new StringBuilder();
            sb.append(orig);
            for (int i = 0; i < length - origLength; i++) {
                sb.append(padString);
            }
            returnStr = sb.toString();
        }
        return returnStr;
    }

    /**
     * Data is encrypted as it is read through the CipherInputStream, which emits the final padded
     * block at end of input. It is written in 2048-byte chunks to targetDir/fileName, replacing
     * any existing file.
     */
    public static File encryptFile(File src, String targetDir, String fileName, String userKey) {
        try {
            File encryptFile = new File(targetDir, fileName);
            FileOutputStream fos = new FileOutputStream(encryptFile);
            Cipher cipher = createCipher(userKey, Cipher.ENCRYPT_MODE);

            InputStream is = new CipherInputStream(new FileInputStream(src), cipher);
            byte[] b = new byte[2048];
            int i;
            while ((i = is.read(b)) != -1) {
                fos.write(b, 0, i);
                fos.flush();
            }
            is.close();
            closeQuietly(fos);
            return encryptFile;
        } catch (Exception e) {
            logError(e);
        }
        return null;
    }

    /**
     * Plaintext passes out through a CipherOutputStream; only IOException is caught here.
     */
    public static File decryptFile(File src, String targetDir, String fileName, String userKey) {
        try {
            File decryptFile = new File(targetDir, fileName);
            Cipher cipher = createCipher(userKey, Cipher.DECRYPT_MODE);
            InputStream is = new FileInputStream(src);
            CipherOutputStream cos = new CipherOutputStream(new FileOutputStream(decryptFile), cipher);
            byte[] b = new byte[2048];
            int i;
            while ((i = is.read(b)) >= 0) {
                cos.write(b, 0, i);
                cos.flush();
            }
            // Closing the cipher stream writes the last block and checks the padding; without it
            // the output would lack its tail.
            cos.close();
            closeQuietly(is);
            return decryptFile;
        } catch (IOException e) {
            logError(e);
        }
        return null;
    }

    /**
     * Same flow as encryptFile, but the ciphertext goes to the stream the ContentResolver opens
     * for uri, and uri itself is returned.
     */
    public static Uri encryptToUri(Context context, Uri uri, File src, String userKey) {
        try {
            OutputStream os = context.getContentResolver().openOutputStream(uri);
            Cipher cipher = createCipher(userKey, Cipher.ENCRYPT_MODE);

            InputStream is = new CipherInputStream(new FileInputStream(src), cipher);
            byte[] b = new byte[2048];
            int i;
            while ((i = is.read(b)) != -1) {
                os.write(b, 0, i);
                os.flush();
            }
            is.close();
            closeQuietly(os);
            return uri;
        } catch (Exception e) {
            logError(e);
        }
        return null;
    }

    /**
     * Mirror of decryptFile that reads the ciphertext from uri instead of a file.
     */
    public static File decryptFromUri(Context context, Uri uri, File targetFile, String userKey) {
        try {
            Cipher cipher = createCipher(userKey, Cipher.DECRYPT_MODE);
            InputStream is = context.getContentResolver().openInputStream(uri);
            CipherOutputStream cos = new CipherOutputStream(new FileOutputStream(targetFile), cipher);
            byte[] b = new byte[2048];
            int i;
            while ((i = is.read(b)) >= 0) {
                cos.write(b, 0, i);
                cos.flush();
            }
            cos.close();
            closeQuietly(is);
            return targetFile;
        } catch (IOException e) {
            logError(e);
        }
        return null;
    }

    // 密钥由参数key生成
    public static Cipher createCipher(String key, int opMode) {
        try {
            SecretKeySpec secretKey = buildKey(key);
            // Uses CBC with a zero-filled IV one block long (16 bytes for AES), so encryption and
            // decryption share it without storing it; returns null if the key or cipher cannot be
            // set up.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(opMode, secretKey, new IvParameterSpec(new byte[cipher.getBlockSize()]));
            return cipher;
        } catch (Exception e) {
            logError(e);
        }
        return null;
    }

    public static byte[] decodeBase64(String content) {
        // NO_WRAP leaves no line breaks in the encoded text, so strings from encodeBase64
        // round-trip here; invalid input throws IllegalArgumentException.
        return Base64.decode(content, Base64.NO_WRAP);
    }

    public static String encodeBase64(byte[] src) {
        return Base64.encodeToString(src, Base64.NO_WRAP);
    }

    /**
     * Accepts null, and logs rather than throws a failure on close.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                logError(e);
            }
        }
    }

    /**
     * Prints the stack trace and writes an error-level log entry under TAG.
     */
    public static void logError(Exception e) {
        e.printStackTrace();
        Log.e(TAG, TAG + e);
    }

}
