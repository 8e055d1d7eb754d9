package cn.zenbedex.android.core.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Description: checks host names with the platform's default verifier.
 */
public final class AllowAllHostnameVerifier implements HostnameVerifier
{
	public boolean verify(String host, SSLSession session)
    {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
    }
    
}
