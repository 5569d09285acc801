package com.dalneno.http.util;

import java.util.Locale;

public class LocaleUtil {

    /**
     * The language of the default locale, such as "zh" or "en".
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
