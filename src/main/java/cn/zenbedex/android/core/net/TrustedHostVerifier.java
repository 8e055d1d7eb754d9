package cn.zenbedex.android.core.net;

import android.text.TextUtils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Description: accepts a host only when both the requested host and the
 * session's peer host end with one of the expected suffixes, and the
 * certificate is valid for the requested host.
 */
public final class TrustedHostVerifier implements HostnameVerifier {

	public boolean verify(String host, SSLSession session) {
		if (!TextUtils.isEmpty(host)) {
			if (host.endsWith(HttpUtil.decodeString("", 41))
					|| host.endsWith(HttpUtil.decodeString("", 24))) {
				String peerHost = session.getPeerHost();
				if (peerHost.endsWith(HttpUtil.decodeString("", 6))
						|| peerHost.endsWith(HttpUtil.decodeString("",
								113))) {
					return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
				}
			}
		}
		return false;
	}

}
