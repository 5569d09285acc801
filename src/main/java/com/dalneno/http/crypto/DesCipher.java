package com.dalneno.http.crypto;

import com.dalneno.http.digest.codec.HexCodec;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES in CBC mode with the shared key and IV. encrypt gives hex text, toBytes reads it back.
 */
public class DesCipher {

    public static final String KEY = CryptoUtil.DES_SECRET_KEY;
    public static final String DESIV = "YOUR_IV8";

    private static final String ALGORITHM = "DES/CBC/PKCS5Padding";

    public static String encrypt(String key, String iv, byte[] source) throws Exception {
        return new String(HexCodec.encode(cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(source)));
    }

    public static byte[] decrypt(String key, String iv, byte[] source) throws Exception {
        return cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(source);
    }

    public static byte[] toBytes(String hex) {
        return CryptoUtil.hexToBytes(hex);
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))),
                new IvParameterSpec(iv.getBytes("UTF-8")));
        return cipher;
    }
}
