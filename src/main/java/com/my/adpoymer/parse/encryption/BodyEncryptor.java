package com.my.adpoymer.parse.encryption;

import android.util.Base64;

import com.my.adpoymer.network.AdReporter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * Encodes request bodies for the servers: the bytes are encrypted with the RSA public key
 * {@link AdReporter#keyString} (RSA/ECB/PKCS1Padding, in blocks of key size - 11 bytes), and the
 * joined cipher blocks are sent as Base64 text.
 */
public class BodyEncryptor {

    public static byte[] encrypt(byte[] data) throws IOException {
        try {
            KeyFactory factory = KeyFactory.getInstance("RSA");
            RSAPublicKey key = (RSAPublicKey) factory.generatePublic(
                    new X509EncodedKeySpec(Base64.decode(AdReporter.keyString, Base64.DEFAULT)));
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, key);
            int block = (key.getModulus().bitLength() + 7) / 8 - 11;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < data.length; offset += block) {
                out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
            }
            return Base64.encode(out.toByteArray(), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
