/*
 * Contract for objects that fill a header map from an Android context and a parameter string and
 * then expose it through getHeaders. The constants provide the shared MT value and the URL-encoded
 * protocol versions.
 */
package com.dalneno.http.header;

import android.content.Context;

import com.dalneno.http.exception.HttpException;
import com.dalneno.http.util.NetUtils;

import java.util.HashMap;

public interface HeaderProvider {

    public static final String MT = "4";

    public static final String PROTOCOL_VERSION_1 = NetUtils.urlEncode("1.0");
    public static final String PROTOCOL_VERSION_2 = NetUtils.urlEncode("2.0");
    public static final String PROTOCOL_VERSION_3 = NetUtils.urlEncode("3.0");

    /**
     * Both providers send and sign this value, currently version 1.0.
     */
    public static final String ProtocolVersion = PROTOCOL_VERSION_1;


    public HashMap<String,String> getHeaders();

    public void  buildHeaders(Context context,String param) throws HttpException;


}
