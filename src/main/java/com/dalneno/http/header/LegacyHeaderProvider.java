/*
 * Builds headers for the older scheme, where device fields are only URL-encoded, not encrypted,
 * and an MD5 signature covers the app key, device fields, protocol version and params. It reuses
 * one map, cleared on each buildHeaders and returned directly by getHeaders. Every failure is
 * rethrown as HttpException.
 */
package com.dalneno.http.header;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dalneno.http.HttpConfig;
import com.dalneno.http.HttpLog;
import com.dalneno.http.HttpManager;
import com.dalneno.http.digest.Md5Util;
import com.dalneno.http.exception.HttpException;
import com.dalneno.http.util.AppInfo;
import com.dalneno.http.util.DeviceUtils;
import com.dalneno.http.util.NetUtils;

import java.net.URLEncoder;
import java.util.HashMap;

public class LegacyHeaderProvider implements HeaderProvider {


    public LegacyHeaderProvider() {

    }

    private HashMap<String, String> headers = new HashMap<String, String>();

    @Override
    public HashMap<String, String> getHeaders() {
        return headers;
    }

    @Override
    public void buildHeaders(Context context, String params) throws HttpException {
        // Null and empty params both enter the signed string as an empty string.
        if (TextUtils.isEmpty(params)) {
            params = "";
        }
        HttpConfig config = HttpManager.getInstance().getConfig();
        HttpLog.error("config->" + config);

        try {
            String divideVersion = NetUtils.urlEncode(AppInfo.getVersionName(context));
            // The model is encoded directly with URLEncoder in UTF-8, while the other fields go
            // through NetUtils.urlEncode.
            String supPhone = URLEncoder.encode(Build.MODEL, "UTF-8");
            String supFirm = NetUtils.urlEncode(Build.VERSION.RELEASE);
            String imei = NetUtils.urlEncode(DeviceUtils.getDeviceId(context));
            // imsi comes from the same device id as imei, so it falls back to imei only when that
            // encoded value is empty.
            String imsi = NetUtils.urlEncode(DeviceUtils.getDeviceId(context));
            if (TextUtils.isEmpty(imsi)) {
                imsi = imei;
            }

            // sign = MD5 of the header values, params and signing key
            StringBuilder builder = new StringBuilder();
            builder.append(config.getAppKey());//1
            builder.append(MT).append(divideVersion).append(supPhone);//2
            builder.append(supFirm).append(imei).append(imsi);//3
            // The empty segment and the second imei take the places of the SessionId and CUID
            // values, which match the headers set below.
            builder.append("");//4
            builder.append(imei).append(ProtocolVersion);//5
            builder.append(params);//6
            builder.append("YOUR_LEGACY_SIGN_KEY");

            String sign = Md5Util.md5Hex(builder.toString());

            builder.delete(0, builder.length());

            headers.clear();
            // Unlike the default set, there is no ChannelID or Language, and IMSI is added.
            headers.put("PID", String.valueOf(config.getAppKey()));
            headers.put("MT", MT);
            headers.put("DivideVersion", divideVersion);
            headers.put("SupPhone", supPhone);
            headers.put("SupFirm", supFirm);
            headers.put("IMEI", imei);
            headers.put("IMSI", imsi);
            headers.put("SessionId", "");
            headers.put("CUID", imei);
            headers.put("ProtocolVersion", ProtocolVersion);
            headers.put("Sign", sign);
        } catch (Exception e) {
            // Exceptions and Errors both become HttpException carrying the message and the thrown
            // class name, so callers always see the failure.
            e.printStackTrace();
            throw new HttpException(e.getMessage(), e.getClass().getName());
        } catch (Error err) {
            err.printStackTrace();
            throw new HttpException(err.getMessage(), err.getClass().getName());
        }
    }


}
