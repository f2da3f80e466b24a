package com.jaltano.sdk.utils_sdk.encryption;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class HashUtils{

    /**
     * Returns the lowercase hex SHA-256 of the UTF-8 bytes, always 64 characters. Checked
     * exceptions are rethrown wrapped as RuntimeException.
     */
    public static String stringToHash256(String s) {
        try {
            //Returns a MessageDigest object that implements the specified digest algorithm.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");

            //A cryptographic hash function is a special class of hash function that has certain properties which make it suitable for use in cryptography.
            byte[] hash = digest.digest(s.getBytes(StandardCharsets.UTF_8));
            // 下面这个就是用hex编码！
            StringBuilder hashString = new StringBuilder();
            for (byte b : hash) {
                // Masking avoids sign extension. Single digits are padded so 0x0a becomes "0a".
                String hex = Integer.toHexString(b & 0xff);
                if (hex.length() == 1) {
                    hashString.append('0');
                }
                hashString.append(hex);
            }
            return hashString.toString();
        } catch (Exception ex){
            throw new RuntimeException(ex);
        }
    }

}
