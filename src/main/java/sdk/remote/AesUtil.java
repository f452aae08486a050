/*
 * Encrypts a string with AES in CBC mode with PKCS5 padding and returns the result as Base64 text.
 */
package sdk.remote;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    private static final String transformation = "AES/CBC/PKCS5Padding";
    public static final String secretKey = "YOUR_AES_KEY_16B";

    // The key bytes also serve as the IV.
    public static String encrypt(String secKey, String data) {
        byte[] byteArr = null;
        try {
            Key key = buildKey(secKey);
            final Cipher cipher = Cipher.getInstance(transformation);
            // The key string must encode to 16 bytes, since the IV needs 16, and AES accepts 16,
            // 24 or 32, else init throws.
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(secKey.getBytes()));
            byteArr = cipher.doFinal(data.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure leaves byteArr null, so the method returns an empty string rather than
        // throwing.
        if (byteArr == null) {
            byteArr = new byte[0];
        }
        // DEFAULT Base64 wraps at 76 characters; trim removes only the trailing newline.
        return new String(Base64.encode(byteArr, Base64.DEFAULT)).trim();
    }

    private static Key buildKey(String keyString) throws Exception {
        try {
            return new SecretKeySpec(keyString.getBytes(), "AES");
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
}
