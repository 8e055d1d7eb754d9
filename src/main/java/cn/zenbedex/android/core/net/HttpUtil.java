package cn.zenbedex.android.core.net;

import android.text.TextUtils;

import cn.zenbedex.android.core.device.DeviceIdCache;
import cn.zenbedex.android.shell.utils.BoxUtil;
import cn.zenbedex.android.shell.utils.LogUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class HttpUtil {

	public static final HostnameVerifier trustedHostVerifier = new TrustedHostVerifier();

	public static void configureConnection(HttpURLConnection urlConnection,
			String headerValue) {

		urlConnection.setRequestProperty(
				decodeString("", 34), headerValue);
		urlConnection.setConnectTimeout(15000);
		urlConnection.setReadTimeout(15000);
		urlConnection.setDoOutput(true);
	}

	/**
	 * Sends the body and returns the response text.
	 * verifierType 1 uses configureSsl, 2 uses trustedHostVerifier.
	 */
	public static String postBytes(URL url, byte[] postParams, String headerValue,
			int verifierType) throws Exception {

		HttpURLConnection conn = null;
		if (url.getProtocol().toLowerCase().equals(
				decodeString("", 52))) {
			HttpsURLConnection connHttps = (HttpsURLConnection) url
					.openConnection(Proxy.NO_PROXY);
			conn = connHttps;
			if (verifierType == 1) {
				configureSsl(connHttps);
			} else if (verifierType == 2) {
				connHttps.setHostnameVerifier(trustedHostVerifier);
			}
		} else {
			conn = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
		}

		configureConnection(conn, headerValue);

		BoxUtil.getdata(conn, postParams);
		conn.setRequestMethod(decodeString("", 60));

		// Send the body
		OutputStream wr = conn.getOutputStream();
		wr.write(postParams);
		wr.flush();

		int responseCode = conn.getResponseCode();
		if (responseCode != 200) {
			String errmsg = decodeString("", 123)
					+ responseCode;
			LogUtil.err(errmsg);
			return errmsg;
		}

		// Cache the id returned in the response headers
		try {
			Map<String, List<String>> headerFields = conn.getHeaderFields();
			if (null != headerFields) {
				List<String> headerValues = headerFields
						.get(decodeString("", 121));
				if (headerValues != null && headerValues.size() > 0) {
					int size = headerValues.size();
					for (int i = 0; i < size; i++) {
						String entryValue = headerValues.get(i);
						if (entryValue
								.contains(decodeString("", 125))) {
							String[] parts = entryValue
									.split(decodeString("", 27));
							for (String part : parts) {
								if (part.startsWith(decodeString("",
										17))) {
									String id = part.substring(5,
											part.length());
									if (!TextUtils.isEmpty(id)) {

										DeviceIdCache.getInstance()
												.setCachedId(id);
										break;
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception ex) {
		}

		InputStream is = conn.getInputStream();
		BufferedReader rd = new BufferedReader(new InputStreamReader(is,
				decodeString("", 94)));
		String line;
		StringBuilder response = new StringBuilder();
		while ((line = rd.readLine()) != null) {
			response.append(line);
		}
		is.close();
		wr.close();

		return response.toString();
	}

	/*
	 * Appends the encoded params to the base URL and sends the body.
	 */
	public static String postWithParams(String baseUrl,
			Map<String, String> params, byte[] postParams, int verifierType)
			throws Exception {

		StringBuilder url = new StringBuilder();
		Set<Map.Entry<String, String>> set = params.entrySet();
		for (Map.Entry<String, String> next : set) {
			if (null == next.getValue())
				continue;

			url.append(next.getKey()).append(decodeString("", 30))
					.append(URLEncoder.encode(next.getValue(), decodeString("", 50)))
					.append(decodeString("", 24));
		}
		if (!params.isEmpty())
			url.deleteCharAt(url.length() - 1);

		String urlString = baseUrl
					+ decodeString("", 67) + url.toString();

		return postBytes(new URL(urlString), postParams,
				decodeString("", 107), verifierType);
	}

	public static String buildUrl(String baseUrl, Map<String, String> params)
			throws Exception {

		StringBuilder url = new StringBuilder();
		Set<Map.Entry<String, String>> set = params.entrySet();
		for (Map.Entry<String, String> next : set) {
			if (null == next.getValue())
				continue;

			url.append(next.getKey())
					.append(decodeString("", 109))
					.append(URLEncoder.encode(next.getValue(),
							decodeString("", 54))).append(decodeString("", 96));
		}
		if (!params.isEmpty())
			url.deleteCharAt(url.length() - 1);

		String urlString = baseUrl + decodeString("", 54) + url.toString();

		return urlString;
	}

	public static void configureSsl(HttpsURLConnection conn) {
		SSLSocketFactory factory = null;
		try {
			SSLContext sc = SSLContext.getInstance(decodeString("", 79));
			sc.init(null, null, null);
			factory = sc.getSocketFactory();
		} catch (Exception e) {
		}
		if (null == factory)
			throw new IllegalArgumentException(decodeString(
					"", 43));
		conn.setSSLSocketFactory(factory);
		conn.setHostnameVerifier(new AllowAllHostnameVerifier());
	}

	public static String decodeString(String p, int k) {
		String newStr = "";
		try {
			String str = p;
			// two hex-like chars per byte
			byte[] newArray = new byte[str.length() / 2];

			char[] chars = str.toCharArray();

			for (int i = 0; i < str.length() / 2; i++) {
				int h = "".indexOf(chars[i * 2]);
				h = h << 4;

				newArray[i] = (byte) (h | "".indexOf(chars[i * 2 + 1]));
			}
			byte key = (byte) (k ^ 40);
			int len = newArray.length;
			byte temp = newArray[0] ^= 41;
			for (int i = 1; i < len; i++) {
				byte temp1 = newArray[i];
				newArray[i] = (byte) (newArray[i] ^ temp ^ key);
				temp = temp1;
			}
			newStr = new String(newArray, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newStr;
	}

}
