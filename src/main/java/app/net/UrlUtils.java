package app.net;

import lib.core.base.utils.common.text.StringUtils2;

public class UrlUtils {

    public static boolean isHttpUrl(String url) {
        return !StringUtils2.isEmpty(url)
                && (url.toLowerCase().startsWith("https") || url.toLowerCase().startsWith("http"));
    }

}
