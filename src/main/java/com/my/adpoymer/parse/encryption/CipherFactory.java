package com.my.adpoymer.parse.encryption;

import android.util.Base64;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherFactory {
    private static CipherFactory instance;

    public static synchronized CipherFactory getInstance() {
        if (instance == null) {
            instance = new CipherFactory();
        }
        return instance;
    }

    public Cipher create(String type) {
        if (Cipher.AES.equals(type)) {
            return new AesCipher();
        }
        throw new IllegalArgumentException("unknown cipher " + type);
    }

    /**
     * AES/CBC/PKCS5Padding over Base64 text, the scheme of sdk.remote.AesUtil.
     */
    private static class AesCipher implements Cipher {
        @Override
        public String decrypt(String data, byte[] key, byte[] iv) {
            try {
                javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
                return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
