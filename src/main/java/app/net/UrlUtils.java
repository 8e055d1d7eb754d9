package app.net;

import app.text.TextHelper;

public class UrlUtils {

    public static boolean isHttpUrl(String url) {
        return !TextHelper.isEmpty(url)
                && (url.toLowerCase().startsWith("https") || url.toLowerCase().startsWith("http"));
    }

}
