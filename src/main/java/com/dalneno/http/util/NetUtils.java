/*
 * Static helpers used around HTTP requests: percent-encoding of characters above Latin-1, parsing
 * ints from strings and path tails, and turning parameter maps into JSON or cache keys. It also
 * classifies the active connection into a coarse NetworkType. Parse failures are logged and
 * reported as -1 rather than thrown, and a null or empty map turns into an empty JSON string.
 */
package com.dalneno.http.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p><b>Summary:</b><br/>
 * 网络工具类
 *
 */
public class NetUtils {

    public static final String CHARSET_UTF_8 = "UTF-8";

    /* 将字符编码成Ascill码 */
    public static String urlEncode(String url) {
        StringBuffer sb = new StringBuffer();
        if (url != null) {
            for (int i = 0; i < url.length(); i++) {
                char c = url.charAt(i);
                // Characters 0–255 are appended unchanged, so spaces, '&' and '%' are not escaped;
                // only characters above 255 are expanded into their UTF-8 bytes.
                if (c >= 0 && c <= 255) {
                    sb.append(c);
                } else {
                    byte[] b = new byte[0];
                    try {
                        b = Character.toString(c).getBytes(CHARSET_UTF_8);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    for (int j = 0; j < b.length; j++) {
                        int k = b[j];
                        // Java bytes are signed, so adding 256 maps e.g. -28 to 228, which prints
                        // as "E4". Every UTF-8 byte of a char above 255 is at least 0x80, so the
                        // hex always has two digits. Example: '中' gives "%E4%B8%AD".
                        if (k < 0) {
                            k += 256;
                        }
                        sb.append("%" + Integer.toHexString(k).toUpperCase());
                    }
                }
            }
        }
        return sb.toString();
    }

    public static int getIdFromPath(String path) {
        int id = -1;
        if (!TextUtils.isEmpty(path)) {
            try {
                // Takes the text after the last '/', so "res/raw/42" gives 42. With no '/',
                // lastIndexOf returns -1 and the whole string is parsed. A non-numeric tail is
                // logged and leaves -1.
                String resId = path.substring(path.lastIndexOf("/") + 1);
                id = Integer.parseInt(resId);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return id;
    }

    /**
     * 将HashMap 转成JSON
     *
     * @param paramsMap Hashmap
     */
    public static String toJson(HashMap<String, String> paramsMap) {
        String jsonString = "";
        if (paramsMap == null || paramsMap.size() == 0) {
            return jsonString;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            for (String key : paramsMap.keySet()) {
                // Null or empty keys are skipped and values are put as they are; JSONObject.put
                // with a null value drops that key.
                if (TextUtils.isEmpty(key))
                    continue;
                jsonObject.put(key, paramsMap.get(key));
            }
            jsonString = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return jsonString;
        }
        return jsonString;
    }

    public static int parseIntSafe(String value) {
        int parsedValue = -1;
        try {
            // Null or empty input returns -1 without logging, and non-numeric input logs and also
            // returns -1. A result of -1 therefore cannot be told apart from a parsed "-1".
            if (TextUtils.isEmpty(value) == false) {
                parsedValue = Integer.parseInt(value);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return parsedValue;
    }

    public enum NetworkType {
        /**
         * The value() codes do not follow declaration order: NET_UNKNOWN is 4 and NET_WIFI is 10.
         * RequestStats reports these numbers as the network type.
         */
        NET_NO(0), NET_2G(1), NET_3G(2), NET_4G(3), NET_WIFI(10), NET_UNKNOWN(4);
        private int value = 0;

        private NetworkType(int value) {
            this.value = value;
        }

        public int value() {
            return this.value;
        }

    }

    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, or one that is neither connected nor connecting, leaves the result at
        // NET_NO.
        NetworkInfo info = cm.getActiveNetworkInfo();
        NetworkType value = NetworkType.NET_NO;

        if (info != null && info.isConnectedOrConnecting()) {
            // Mobile subtypes are grouped into 2G, 3G and 4G. Any subtype not listed, and any
            // transport other than mobile or Wi-Fi (e.g. Ethernet), becomes NET_UNKNOWN.
            switch (info.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    switch (info.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            value = NetworkType.NET_2G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            value = NetworkType.NET_3G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            value = NetworkType.NET_4G;
                            break;
                        default:
                            value = NetworkType.NET_UNKNOWN;
                    }
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    value = NetworkType.NET_WIFI;
                    break;
                default:
                    value = NetworkType.NET_UNKNOWN;
            }
        }
        return value;
    }

    /**
     * 构建缓存KEY值
     */
    public static String buildCacheKey(String url, HashMap<String, String> requestParams) {
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        StringBuffer sb = new StringBuffer(fileName);
        if (requestParams != null && requestParams.size() > 0) {
            for (String key : requestParams.keySet()) {
                String value = requestParams.get(key);
                if (!TextUtils.isEmpty(value))
                    sb.append("_").append(value);
            }
        }
        return sb.toString();
    }

}
