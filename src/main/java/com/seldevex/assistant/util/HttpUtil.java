/*
 * Sends GET, JSON POST and form POST requests and file downloads through one shared OkHttp client,
 * all queued asynchronously. Each public method first parses the URL; a URL that cannot be parsed
 * goes straight to failure and no request is made. Otherwise enqueue runs the call and, on a 2xx
 * answer, either reads the body as text or writes it to a file, then posts the result to the main
 * thread. Transport errors, non-2xx codes and file-write errors all end in failure, which posts to
 * the main thread as well. UploadImgUtil reuses the package-visible client field, so both classes
 * share one cookie jar.
 */
package com.seldevex.assistant.util;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's HTTP client. Every call is asynchronous; the callback, which may be null, runs on the
 * main thread with the body text, or with the error for a transport failure or a non-2xx answer.
 * The session cookie goes through CookiesManager.
 */
public class HttpUtil {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    private static HttpUtil instance;

    /**
     * Package-visible so UploadImgUtil can reuse this client, with its connection pool and cookie
     * jar.
     */
    final OkHttpClient client = new OkHttpClient.Builder().cookieJar(new CookiesManager()).build();
    /**
     * Tied to the main looper, so callbacks reach the UI thread whichever OkHttp worker thread
     * finished the call.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface UICallback {
        void onResponse(String response);

        void onFailure(Exception e);
    }

    /**
     * Creates the instance lazily, on the first call. Synchronized so two threads cannot each
     * build a separate client.
     */
    public static synchronized HttpUtil getInstance() {
        if (instance == null) {
            instance = new HttpUtil();
        }
        return instance;
    }

    public void get(String url, HashMap<String, String> params, UICallback callback) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            failure(callback, new IOException("bad url " + url));
            return;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        // A null savePath makes enqueue return the body as text.
        enqueue(new Request.Builder().url(builder.build()).build(), callback, null);
    }

    public void post(String url, String json, UICallback callback) {
        send(url, RequestBody.create(JSON, json), callback);
    }

    /**
     * The form string is sent exactly as given, so it must already be URL-encoded, for example
     * "a=1&b=2".
     */
    public void post_(String url, String form, UICallback callback) {
        send(url, RequestBody.create(FORM, form), callback);
    }

    /** Saves the body to localPath, then gives localPath to onResponse. */
    public void imageDownload(String url, String localPath, UICallback callback) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            failure(callback, new IOException("bad url " + url));
            return;
        }
        // Passing localPath as savePath makes enqueue write the bytes to that file instead of
        // reading them as text.
        enqueue(new Request.Builder().url(httpUrl).build(), callback, localPath);
    }

    private void send(String url, RequestBody body, UICallback callback) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            failure(callback, new IOException("bad url " + url));
            return;
        }
        enqueue(new Request.Builder().url(httpUrl).post(body).build(), callback, null);
    }

    private void enqueue(Request request, final UICallback callback, final String savePath) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Throwing here sends a non-2xx answer into the catch block below, so
                    // onFailure receives a message such as "HTTP 404".
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    final String result;
                    if (savePath == null) {
                        // Reads the whole body into memory as a single string.
                        result = response.body().string();
                    } else {
                        File file = new File(savePath);
                        if (file.getParentFile() != null) {
                            // The result of mkdirs is ignored; if a directory cannot be made,
                            // FileOutputStream throws an IOException, which the catch below
                            // handles.
                            file.getParentFile().mkdirs();
                        }
                        try (OutputStream out = new FileOutputStream(file)) {
                            out.write(response.body().bytes());
                        }
                        // The callback receives the saved path, not the file's content.
                        result = savePath;
                    }
                    if (callback != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(result);
                            }
                        });
                    }
                } catch (IOException e) {
                    failure(callback, e);
                } finally {
                    // Runs on every path, including the failure paths, so the response and its
                    // connection are always released.
                    response.close();
                }
            }
        });
    }

    /**
     * Does nothing when callback is null, so callers may pass null when they do not need a result.
     */
    private void failure(final UICallback callback, final Exception e) {
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(e);
                }
            });
        }
    }
}
