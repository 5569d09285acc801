/*
 * Provides static helpers for DES and triple-DES (DESede) ciphers, RSA public-key encryption and
 * hex-string decoding. DES decryption builds its key and CBC initialization vector from the same
 * key string's bytes, and it reports failure by returning null. The DESede pair uses ECB mode and
 * lets checked exceptions reach the caller. RSA encryption reads the shared static modulus and
 * exponent and hands them to createRsaPublicKey. The PKCS7Padding names and the "BC" provider must
 * be supported by the installed security providers.
 */
package com.dalneno.http.crypto;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CryptoUtil {

    /**
     * Used only by decryptDes; CBC mode needs an initialization vector, which decryptDes supplies.
     */
    public static final String ALGORITHM_DES = "DES/CBC/PKCS7Padding";
    public static final String DES_SECRET_KEY = "YOUR_KEY";

    /**
     * Unsigned big-endian bytes of the RSA modulus and exponent, read by encryptRsa at call time,
     * so both must be assigned before encryptRsa runs.
     */
    public static byte[] rsaModulus = null;
    public static byte[] rsaExponent = null;


    /**
     * 将16进制表示的字符串转换为字节数组
     *
     * @param str 16进制表示的字符串
     * @return byte[]
     */
    public static byte[] hexToBytes(String str) {
        // 只能处理字符范围在0－9A－F之间的字符串
        if (str == null || str.equals(""))
            return null;
        // Upper-casing lets the lower-case digits a-f match the table in hexDigitValue.
        str = str.toUpperCase();
        // Each byte takes two characters; an odd length drops the last character, so "ABC" yields
        // the single byte 0xAB.
        int length = str.length() / 2;
        char[] hexChars = str.toCharArray();
        byte[] b = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // The first character gives the high nibble, shifted left four bits and ORed with the
            // second: "7F" gives 7<<4|15 = 0x7F, and "FF" gives 255, which the cast stores as -1.
            b[i] = (byte) (hexDigitValue(hexChars[pos]) << 4 | hexDigitValue(hexChars[pos + 1]));
        }
        return b;
    }

    /**
     * Returns the character's position in the table, 0 to 15, for characters 0-9 and A-F.
     */
    private static byte hexDigitValue(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }


    /**
     * Key and IV both come from secretKey's default-charset bytes. DESKeySpec uses the first eight
     * bytes, and the CBC IV must be exactly eight bytes, so the key string must encode to eight
     * bytes.
     */
    public static byte[] decryptDes(String secretKey, byte[] source) {
        byte[] result = null;
        try {
            DESKeySpec keySpec = new DESKeySpec(secretKey.getBytes());
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            SecretKey sKey = factory.generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
            IvParameterSpec iv = new IvParameterSpec(secretKey.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, sKey, iv);
            result = cipher.doFinal(source);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same as decryptDes with the DES_SECRET_KEY constant, so it also returns null on failure.
     */
    public static byte[] decryptDesDefault(byte[] source) {
        return decryptDes(DES_SECRET_KEY, source);

    }

    /**
     * ECB mode uses no IV. DESedeKeySpec takes the first 24 key bytes and throws
     * InvalidKeyException if there are fewer. PKCS7 padding always adds 1 to 8 bytes, so 10 input
     * bytes give 16 output bytes and 16 give 24.
     */
    public static byte[] encryptDesEde(String key, byte[] encryptData) throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        DESedeKeySpec dks = new DESedeKeySpec(key.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
        SecretKey securekey = keyFactory.generateSecret(dks);
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS7Padding");
        cipher.init(Cipher.ENCRYPT_MODE, securekey);
        return cipher.doFinal(encryptData);
    }




    /**
     * Encrypts the password's default-charset bytes with PKCS#1 v1.5 padding. The plaintext may be
     * at most the modulus length minus 11 bytes, for example 117 bytes with a 1024-bit key.
     */
    public static byte[] encryptRsa(String password) throws InvalidKeyException, NoSuchAlgorithmException,
              NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        RSAPublicKey rsaPublicKey = createRsaPublicKey(rsaModulus, rsaExponent);

        Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding", "BC");
        cipher.init(Cipher.ENCRYPT_MODE, rsaPublicKey);
        return cipher.doFinal(password.getBytes());

    }

    /**
     * Signum 1 reads both arrays as unsigned magnitudes, so a leading byte of 0x80 or above is not
     * taken as negative. Any failure is printed and null is returned.
     */
    public static RSAPublicKey createRsaPublicKey(byte[] modulus, byte[] exponent) {
        RSAPublicKey result = null;
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            BigInteger modulus2 = new BigInteger(1,modulus);
            BigInteger exponent2 = new BigInteger(1, exponent);
            RSAPublicKeySpec rsaPublicKeySpec = new RSAPublicKeySpec(modulus2, exponent2);
            result = (RSAPublicKey) keyFactory.generatePublic(rsaPublicKeySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reverses encryptDesEde with the same 24-byte key rule. Input whose length is not a multiple
     * of 8 raises IllegalBlockSizeException, and a wrong key usually shows up as
     * BadPaddingException.
     */
    public static byte[] decryptDesEde(String key, byte[] decryptData) throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        DESedeKeySpec dks = new DESedeKeySpec(key.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
        SecretKey securekey = keyFactory.generateSecret(dks);
        Cipher c = Cipher.getInstance("DESede/ECB/PKCS7Padding");
        c.init(Cipher.DECRYPT_MODE, securekey);
        return c.doFinal(decryptData);
    }




}
