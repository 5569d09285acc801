/*
 * Holds the endpoint addresses used by the network layer and a helper that decodes an encoded
 * download address. The trailing numbers 4011, 4079 and 4031 in the theme endpoints match case
 * values in ResponseParser.dispatch.
 */
package com.dalneno.telecom.network;

import android.text.TextUtils;

import com.dalneno.telecom.baselib.util.Base64;
import com.dalneno.http.crypto.DesCipher;

import java.net.URLDecoder;

public class ApiConfig {

    public static final String REPORT_EXCEPTION = "http://theme.example/action.ashx/commonaction/4";

    //get the latest videos
    public static final String LATEST_URL = "http://theme.example/action.ashx/themeaction/4079";
    //get the hot videos
    public static final String HOT_URL = "http://theme.example/action.ashx/themeaction/4079";
    //get the category list
    public static final String CATE_URL = "http://theme.example/action.ashx/themeaction/4011";
    //get the list of category
    public static final String LIST_OF_CATEGORY = "http://theme.example/action.ashx/themeaction/4079";
    //get the sub category
    public static final String SUB_CATE_URL = "http://theme.example/action.ashx/themeaction/4031";

    /**
     * Reverses the encoding in steps: URL-decode as UTF-8, Base64-decode, read those bytes as
     * UTF-8 text, turn the text into bytes with DesCipher.toBytes, then decrypt with DesCipher's
     * key and IV. Null or empty input is returned as is.
     */
    public static String decryptUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                byte[] host = Base64.decode(URLDecoder.decode(url, "utf-8"));
                String cipher = new String(host, "utf-8");
                byte[] source = DesCipher.decrypt(DesCipher.KEY, DesCipher.DESIV, DesCipher.toBytes(cipher));
                // Decrypted bytes become text in the platform default charset, not the UTF-8 used
                // in the earlier steps.
                url = new String(source);
            } catch (Exception e) {
                // On any failure the input string is returned unchanged, so the result may still
                // be the encoded form.
                e.printStackTrace();
            }
        }
        return url;
    }
}
