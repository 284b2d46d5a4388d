package com.seldevex.assistant.richtext;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking download of an editor image; run it off the main thread.
 */
public class HttpUtil {

    /**
     * Returns the body of a 200 response, or null on any other status or error.
     */
    public static byte[] get(String url) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = conn.getInputStream();
            return FileStreamUtil.readStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            FileStreamUtil.close(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
