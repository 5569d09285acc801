/*
 * Computes MD5 digests of byte arrays and strings; md5Hex passes the 16-byte digest to HexCodec
 * and wraps the result in a String. Each call gets a new MessageDigest, so no digest state is
 * shared between calls or threads.
 */
package com.dalneno.http.digest;

import com.dalneno.http.digest.codec.HexCodec;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    static MessageDigest getDigest(String algorithm) {
        try {
            return java.security.MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException err) {
            // An unavailable algorithm becomes an unchecked exception that carries only the
            // original message.
            throw new RuntimeException(err.getMessage());
        }
    }

    private static MessageDigest getMd5Digest() {
        return getDigest("MD5");
    }

    public static byte[] md5(byte[] source) {
        return getMd5Digest().digest(source);

    }

    public static byte[] md5OfString(String source) {
        // The string is converted with the platform default charset, and that choice decides which
        // bytes are hashed.
        return md5(source.getBytes());
    }


    public static String md5Hex(String source) {
        return new String(HexCodec.encode(md5OfString(source)));
    }

}
