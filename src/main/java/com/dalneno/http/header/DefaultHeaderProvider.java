/*
 * Builds signed request headers from the app version, device model, OS release and device id,
 * DES-encrypting the last three, and signs them with an MD5 hash. buildHeaders must run before
 * getHeaders, which returns the same mutable map that each build clears and refills. The language
 * is captured once, when the provider is created.
 */
package com.dalneno.http.header;

import android.content.Context;
import android.os.Build;

import com.dalneno.http.HttpConfig;
import com.dalneno.http.HttpManager;
import com.dalneno.http.crypto.DesCipher;
import com.dalneno.http.exception.HttpException;
import com.dalneno.http.util.AppInfo;
import com.dalneno.http.util.DeviceUtils;
import com.dalneno.http.util.LocaleUtil;
import com.dalneno.http.util.NetUtils;
import com.dalneno.http.digest.Md5Util;

import java.util.HashMap;

public class DefaultHeaderProvider implements HeaderProvider {

    public DefaultHeaderProvider() {

    }

    private HashMap<String, String> headers = new HashMap<String, String>();
    /**
     * Read at construction, so a later locale change only takes effect in a new provider.
     */
    private String language = LocaleUtil.getLanguage();

    @Override
    public HashMap<String, String> getHeaders() {
        return headers;
    }

    @Override
    public void buildHeaders(Context context, String param) throws HttpException {
        // A null param is signed as an empty string so the signature input is always defined.
        if (param == null) {
            //忽略
            param="";
        }

        HttpConfig config = HttpManager.getInstance().getConfig();

        try {
            String divideVersion = NetUtils.urlEncode(AppInfo.getVersionName(context));
            // The URL-encoded model is DES-encrypted with DesCipher's key and IV, and the
            // encrypted form is both signed and sent.
            String supPhone = DesCipher.encrypt(DesCipher.KEY, DesCipher.DESIV, NetUtils.urlEncode(Build.MODEL).getBytes());
            String supFirm = DesCipher.encrypt(DesCipher.KEY, DesCipher.DESIV, NetUtils.urlEncode(Build.VERSION.RELEASE).getBytes());
            String imei = DesCipher.encrypt(DesCipher.KEY, DesCipher.DESIV, NetUtils.urlEncode(DeviceUtils.getDeviceId(context)).getBytes());

            // getChannel receives the encrypted device id, and any '|' in the encoded result is
            // then replaced with %7c by hand.
            String cuid = NetUtils.urlEncode(AppInfo.getChannel(context, imei)).replace("|", "%7c");
            String sessionId = NetUtils.urlEncode("");
            String channelId = config.getChannel();


            // sign = MD5 of the header values, params and signing key
            StringBuilder builder = new StringBuilder();
            // The signature is the MD5 hex of these values in exactly this order, followed by
            // param and the signing key, so changing the order or any value changes Sign.
            builder.append(config.getAppKey()).append(MT).append(divideVersion).append(supPhone).append(supFirm);
            builder.append(imei).append(sessionId).append(cuid).append(ProtocolVersion).append(channelId).append(language);
            builder.append(param);
            builder.append("YOUR_HEADER_SIGN_KEY");

            String sign = Md5Util.md5Hex(builder.toString());
            builder.delete(0, builder.length());

            // Clearing first keeps keys from an earlier build from lingering.
            headers.clear();
            headers.put("PID", config.getAppKey());
            headers.put("MT", MT);
            headers.put("DivideVersion", divideVersion);
            headers.put("SupPhone", supPhone);
            headers.put("SupFirm", supFirm);
            headers.put("IMEI", imei);
            headers.put("SessionId", sessionId);
            headers.put("CUID", cuid);
            headers.put("ProtocolVersion", ProtocolVersion);
            headers.put("ChannelID", channelId);
            headers.put("Language", language);
            // HeaderVerson and CountryCode are sent but are not part of the signed string.
            headers.put("HeaderVerson", "2.0");
            headers.put("Sign", sign);
            headers.put("CountryCode",config.getCountryCode());
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error err) {
            throw new HttpException(err.getMessage(), err.getClass().getName());
        }

    }
}
