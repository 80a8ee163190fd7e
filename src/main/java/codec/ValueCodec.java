/*
 * Converts a string to lowercase hex of its UTF-8 bytes XORed with a SHA-256 keystream built from
 * the key, and converts it back. encode and decode both go through xor, which undoes itself with
 * the same key, so decode(encode(v, k), k) returns v. With another key the bytes differ and may
 * not form valid UTF-8.
 */
package codec;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Encodes a stored value with a key, so that a record read back with the same key decodes to what
 * was written: the UTF-8 bytes are XORed with a keystream made from the key and written as hex.
 */
public final class ValueCodec {

    private ValueCodec() {
    }

    public static String encode(String value, String key) {
        byte[] bytes = xor(value.getBytes(StandardCharsets.UTF_8), key);
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask drops the sign bits that the shift copies in: byte 0xAF gives the digits a
            // and f.
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }

    /**
     * Throws IllegalArgumentException when the text is not what encode writes.
     */
    public static String decode(String encoded, String key) {
        if (encoded.length() % 2 != 0) {
            throw new IllegalArgumentException("odd length");
        }
        byte[] bytes = new byte[encoded.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int hi = Character.digit(encoded.charAt(2 * i), 16);
            int lo = Character.digit(encoded.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not hex");
            }
            bytes[i] = (byte) ((hi << 4) | lo);
        }
        return new String(xor(bytes, key), StandardCharsets.UTF_8);
    }

    // Keystream block n is SHA-256(key + ":" + n).
    private static byte[] xor(byte[] data, String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] out = new byte[data.length];
            byte[] block = null;
            for (int i = 0; i < data.length; i++) {
                // SHA-256 yields 32 bytes, so a new block starts every 32 bytes; byte 40 uses
                // block 1 at offset 8.
                if (i % 32 == 0) {
                    block = digest.digest((key + ":" + (i / 32)).getBytes(StandardCharsets.UTF_8));
                }
                out[i] = (byte) (data[i] ^ block[i % 32]);
            }
            return out;
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
