package com.sytarex.xnsc.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking HTTP access to the server. Call it from a worker thread only.
 */
public class CommuniAction {

    /**
     * Sends the parameters form-encoded in UTF-8, as the body for METHOD_POST or as the query
     * string for METHOD_GET, and returns the response body. A null map or null values are left
     * out. Throws on an IO failure or a status outside 2xx.
     */
    public static String getHttpBackStrJson(String url, Map<String, String> params, int method) throws Exception {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        if (method == CommDictAction.METHOD_GET && form.length() > 0) {
            url = url + (url.contains("?") ? "&" : "?") + form;
        }

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestProperty("User-Agent", CommDictAction.strUserAgent);
            if (!StringUtil.isEmpty(CommDictAction.strCookie)) {
                conn.setRequestProperty("Cookie", CommDictAction.strCookie);
            }
            if (method == CommDictAction.METHOD_POST) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            return new String(body.toByteArray(), "UTF-8");
        } finally {
            conn.disconnect();
        }
    }

}
