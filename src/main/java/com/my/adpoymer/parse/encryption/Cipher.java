package com.my.adpoymer.parse.encryption;

/**
 * Decrypts the Base64 {@code data} of the server's answers.
 */
public interface Cipher {
    String AES = "AES";

    /**
     * Returns null when the data cannot be decrypted with this key and IV.
     */
    String decrypt(String data, byte[] key, byte[] iv);
}
