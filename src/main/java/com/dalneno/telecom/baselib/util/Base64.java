/*
 * Decodes standard Base64 text into bytes and returns null for malformed input. A static block
 * builds two lookup tables for the standard alphabet. decode strips spaces, tabs, CR and LF in
 * place and requires a multiple of four characters. It decodes every quad but the last in a loop,
 * then handles the last quad, which may end in one or two '=' padding characters, trimming the
 * result to the real length.
 */
package com.dalneno.telecom.baselib.util;

/**
 * Base64编码解密类
 */
public final class Base64 {

    /**
     * 将ASCⅡ码映射为6位的二进制数,不在映射表中的为-1
     */
    private static final byte[] DECODE_TABLE = new byte[128];
    /**
     * 6位的二进制数映射为可显示字符编码表
     */
    private static final char[] ENCODE_TABLE = new char[64];

    static {
        // Each entry starts at -1, the marker isBase64Char uses for characters outside the
        // alphabet.
        for (int i = 0; i < 128; i++) {
            DECODE_TABLE[i] = -1;
        }
        // Maps 'A'..'Z' to 0..25, 'a'..'z' to 26..51 and '0'..'9' to 52..61; '+' and '/' get 62
        // and 63.
        for (int i = (byte) 'Z'; i >= (byte) 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - (byte) 'A');
        }
        for (int i = (byte) 'z'; i >= (byte) 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - (byte) 'a' + 26);
        }
        for (int i = (byte) '9'; i >= (byte) '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - (byte) '0' + 52);
        }
        DECODE_TABLE[(byte) '+'] = 62;
        DECODE_TABLE[(byte) '/'] = 63;

        // Fills the same 64 symbols in index order, so ENCODE_TABLE[v] is the inverse of
        // DECODE_TABLE.
        int index = 0;
        for (int i = 0; i <= 25; i++) {
            ENCODE_TABLE[index++] = (char) ('A' + i);
        }
        for (int i = 0; i <= 25; i++) {
            ENCODE_TABLE[index++] = (char) ('a' + i);
        }
        for (int i = 0; i <= 9; i++) {
            ENCODE_TABLE[index++] = (char) ('0' + i);
        }
        ENCODE_TABLE[index++] = '+';
        ENCODE_TABLE[index] = '/';
    }

    // 是否为空白字符
    private static boolean isWhitespace(char ch) {
        // Only space, carriage return, line feed and tab are skipped; any other stray character
        // makes decode return null.
        return ch == 32 || ch == 13 || ch == 10 || ch == 9;
    }

    // 是否为填充字符 '='
    private static boolean isPadding(char ch) {
        return ch == 61;
    }

    /**
     * 是否在Base64映射表中
     * @param ch-需要判断的char
     * @return-boolean-是否为Base64字符
     */
    private static boolean isBase64Char(char ch) {
        // The ch < 128 test runs first so non-ASCII characters are rejected instead of indexing
        // past the 128-entry table.
        return ch < 128 && DECODE_TABLE[ch] != -1;
    }

    /**
     * Base64对字符串解码，并将解码结果封装成字节数组
     * @param data-Base64字符串
     * @return-解码后的字节数组，格式不正确时为null
     */
    public static byte[] decode(String data) {
        if (data == null) {
            return null;
        } else {
            // toCharArray gives a fresh array, so the in-place compaction never touches the
            // caller's string.
            char[] chars = data.toCharArray();
            int length = removeWhitespace(chars);
            // Example: "QQ=" has 3 characters after whitespace removal and returns null.
            if (length % 4 != 0) {
                return null;
            } else {
                int quadCount = length / 4;
                // Empty or whitespace-only input decodes to an empty array, not null.
                if (quadCount == 0) {
                    return new byte[0];
                } else {
                    // 解码后字节数的大小
                    byte[] decoded = new byte[quadCount * 3];
                    // 读取位置
                    int charIndex = 0;
                    // 写入位置
                    int byteIndex = 0;
                    int quad;
                    // Every quad except the last goes through here. '=' fails isBase64Char, so
                    // padding anywhere but the end returns null.
                    for (quad = 0; quad < quadCount - 1; ++quad) {
                        // 判断是否在Base64 映射表中
                        if (!isBase64Char(chars[charIndex])) {
                            return null;
                        }
                        if (!isBase64Char(chars[charIndex + 1])) {
                            return null;
                        }
                        if (!isBase64Char(chars[charIndex + 2])) {
                            return null;
                        }
                        if (!isBase64Char(chars[charIndex + 3])) {
                            return null;
                        }

                        // 在BASE64字符数组中匹配字节数组，得到对应位置得6bit数据
                        byte b1 = DECODE_TABLE[chars[charIndex++]];
                        byte b2 = DECODE_TABLE[chars[charIndex++]];
                        byte b3 = DECODE_TABLE[chars[charIndex++]];
                        byte b4 = DECODE_TABLE[chars[charIndex++]];
                        // Four 6-bit values pack into three bytes. Example "ABCD" gives 0,1,2,3:
                        // byte 1 is 0<<2|1>>4 = 0, byte 2 is (1&15)<<4|(2>>2)&15 = 16, and byte 3
                        // is 2<<6|3 = 131, stored as -125.
                        decoded[byteIndex++] = (byte) (b1 << 2 | b2 >> 4);
                        decoded[byteIndex++] = (byte) ((b2 & 15) << 4 | b3 >> 2 & 15);
                        decoded[byteIndex++] = (byte) (b3 << 6 | b4);
                    }

                    // The first two characters of the final quad must always be alphabet
                    // characters; only the last two may be '='.
                    if (!isBase64Char(chars[charIndex])) {
                        return null;
                    } else if (!isBase64Char(chars[charIndex + 1])) {
                        return null;
                    } else {
                        // 最后一组字符，可能带有填充位
                        char c1 = chars[charIndex++];
                        char c2 = chars[charIndex++];
                        byte b1 = DECODE_TABLE[c1];
                        byte b2 = DECODE_TABLE[c2];
                        char c3 = chars[charIndex++];
                        char c4 = chars[charIndex++];
                        if (isBase64Char(c3) && isBase64Char(c4)) {
                            // 没有填充位，直接解码出3个字节
                            byte b3 = DECODE_TABLE[c3];
                            byte b4 = DECODE_TABLE[c4];
                            decoded[byteIndex++] = (byte) (b1 << 2 | b2 >> 4);
                            decoded[byteIndex++] = (byte) ((b2 & 15) << 4 | b3 >> 2 & 15); // 1111
                            decoded[byteIndex++] = (byte) (b3 << 6 | b4);
                            return decoded;
                        } else if (isPadding(c3) && isPadding(c4)) {
                            // 两个填充位，只解码出1个字节
                            if ((b2 & 15) != 0) return null;
                            // byteIndex equals quad*3 at this point, so the single byte lands
                            // right after the copied full quads.
                            byte[] result = new byte[quad * 3 + 1];
                            System.arraycopy(decoded, 0, result, 0, quad * 3);
                            result[byteIndex] = (byte) (b1 << 2 | b2 >> 4);
                            return result;
                        } else if (!isPadding(c3) && isPadding(c4)) {
                            // 一个填充位，解码出2个字节
                            byte b3 = DECODE_TABLE[c3];
                            // The last two bits of the third value carry no data and must be zero,
                            // otherwise null is returned.
                            if ((b3 & 3) != 0) return null;
                            byte[] result = new byte[quad * 3 + 2];
                            System.arraycopy(decoded, 0, result, 0, quad * 3);
                            result[byteIndex++] = (byte) (b1 << 2 | b2 >> 4);
                            result[byteIndex] = (byte) ((b2 & 15) << 4 | b3 >> 2 & 15);
                            return result;
                        } else {
                            return null;
                        }
                    }
                }
            }
        }
    }

    // 去除空白字符，返回有效字符数
    private static int removeWhitespace(char[] chars) {
        if (chars == null) return 0;
        // Compacts the array in place; only the first count entries are meaningful afterwards.
        int count = 0;
        int length = chars.length;
        for (int i = 0; i < length; ++i) {
            if (!isWhitespace(chars[i])) {
                chars[count++] = chars[i];
            }
        }
        return count;
    }
}
