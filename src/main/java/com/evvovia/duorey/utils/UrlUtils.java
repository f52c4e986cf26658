package com.evvovia.duorey.utils;

import java.util.Locale;

public final class UrlUtils {

    /**
     * 使用http的主服务地址
     */
    public static String getPrimaryUrlWithHttp(String url) {
        return String.format(Locale.US,
                "%1$s://%2$s/%3$s%4$s",
                "http", "service.example", "v1", url);
    }

    /**
     * 使用https的主服务地址
     */
    public static String getPrimaryUrlWithHttps(String url) {
        return String.format(Locale.US,
                "%1$s://%2$s/%3$s%4$s",
                "https", "service.example", "v1", url);
    }
}
