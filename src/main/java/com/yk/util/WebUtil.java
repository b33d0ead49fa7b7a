/*
 * Builds signed request URLs and fetches them over HTTP. formatAdUrl orders the parameters,
 * encodes their values and signs the query with a secret; get performs a GET with 15-second
 * connect and read timeouts.
 */
package com.yk.util;

import android.net.Uri;
import android.webkit.URLUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class WebUtil {

    private static final int TIMEOUT_MILLIS = 15 * 1000;

    public static boolean checkUrlValid(String url) {
        return URLUtil.isNetworkUrl(url);
    }

    /**
     * url?query&sign=S: the query is the params sorted by name, values URL-encoded, and S the
     * lower-case hex MD5 of the query followed by the secret.
     */
    public static String formatAdUrl(String url, Map<String, String> params, String secret) {
        StringBuilder query = new StringBuilder();
        // TreeMap orders the keys by String order, so the same params always give the same query
        // and the same sign.
        for (Map.Entry<String, String> param : new TreeMap<>(params).entrySet()) {
            if (query.length() > 0)
                query.append('&');
            // Only values are encoded; keys go in as they are. For example, {b: "x y", a: "1"}
            // gives a=1&b=x%20y.
            query.append(param.getKey()).append('=').append(Uri.encode(param.getValue()));
        }
        // The sign covers the query without its leading '?', followed directly by the secret with
        // no separator.
        return url + "?" + query + "&sign=" + md5(query + secret);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Signum 1 keeps the digest positive, and %032x pads with zeros so that leading zero
            // bytes still give 32 hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected in practice.
            throw new IllegalStateException(e);
        }
    }

    /**
     * An HTTP GET; the body as UTF-8 text, or null on any failure.
     */
    public static String get(String url, String contentType) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("Content-Type", contentType);
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // For a status of 400 or more, getInputStream throws an IOException, which the catch
            // turns into null.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; )
                    body.write(buffer, 0, n);
                return body.toString("UTF-8");
            }
        } catch (IOException e) {
            Util.logError("get " + url + " failed: " + e);
            return null;
        } finally {
            // Runs on success and on failure, including when the connection could not be opened.
            if (connection != null)
                connection.disconnect();
        }
    }
}
