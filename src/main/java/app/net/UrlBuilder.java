/*
 * Builds request URLs: it makes sure a "?" is present, adds the uid fragment, adds an app_name
 * pair for http URLs and, for GET, appends the encoded params. buildUrlString is the variant used
 * when no query params are added.
 */
package app.net;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;

public class UrlBuilder {

    public static String buildUrl(String url, Map<String,?> params, String uid) {
        StringBuilder builder = appendParams(url, uid);
        appendQuery(builder, params);
        return builder.toString();
    }

    public static String buildUrlString(String url, String uid) {
        return appendParams(url, uid).toString();
    }

    public static StringBuilder appendParams(String url, String uid) {
        StringBuilder sb = new StringBuilder(url);
        if (!url.contains("?")) sb.append("?");

        if (!TextUtils.isEmpty(uid)) {
            // A leading "&" is dropped so it is not doubled. For example, "a.com/x" with "&u=1"
            // gives "a.com/x?u=1", and "a.com/x?k=v" gives "a.com/x?k=v&u=1".
            if (uid.startsWith("&")) {
                uid = uid.substring(1, uid.length());
            }
            final int length = sb.length();
            if (TextUtils.equals(sb.substring(length-1, length), "?")) {
                sb.append(uid);
            } else {
                sb.append("&").append(uid);
            }
        }

        if (UrlUtils.isHttpUrl(url)) {
            sb.append("").append("&app_name=silian");
        }
        return sb;
    }

    public static void appendQuery(StringBuilder sb, Map<String, ?> params) {
        if (params == null) {
            return;
        }

        Iterator locationIter = params.keySet().iterator();
        Iterator itLoc = params.keySet().iterator();

        // Each pair starts with "&". Keys are cast to String and added raw, while values are
        // stringified and percent-encoded with Uri.encode.
        while (locationIter.hasNext()) {
            String valueIter = (String) locationIter.next();
            Object value = params.get(valueIter);
            sb.append("&").append(valueIter).append("=").append(Uri.encode(String.valueOf(value)));
        }
    }
}
