/*
 * upLoadImageToAliServer and upLoadVideo turn a bitmap or a file into a request body and pass it
 * to upload. upload builds the multipart form and queues it on the client taken from HttpUtil.
 * initOSS must run before any upload, because client stays null until then. On a 2xx answer, the
 * "url" value from the JSON goes to onSuccess; a non-2xx code, a parse error or a missing "url"
 * goes to onFailure together with the key. Both outcomes are posted to the main thread, and both
 * call the callback, so it must not be null. This code never calls onProgress.
 */
package com.seldevex.assistant.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.seldevex.assistant.ConstantUrl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads images and videos to the file service at ConstantUrl.OSS: a multipart POST of "key"
 * (the object key) and "file"; the service answers {"url": ...}, the file's public address, which
 * onSuccess gets. Callbacks run on the main thread.
 */
public class UploadImgUtil {

    private static UploadImgUtil instance;
    /**
     * Stays null until initOSS is called.
     */
    private OkHttpClient client;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface IuploadCallBack {
        void onProgress(String objectKey, int byteCount, int totalSize);

        void onSuccess(String url);

        void onFailure(String objectKey, Exception e);
    }

    public static synchronized UploadImgUtil getInstance() {
        if (instance == null) {
            instance = new UploadImgUtil();
        }
        return instance;
    }

    /** Sets up the upload client (shares the app's HTTP client and its session). */
    public void initOSS() {
        client = HttpUtil.getInstance().client;
    }

    public void upLoadImageToAliServer(String objectKey, Bitmap bitmap, IuploadCallBack callBack) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes the whole image as PNG in memory before sending it.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        upload(objectKey, RequestBody.create(MediaType.parse("image/png"), out.toByteArray()), callBack);
    }

    public void upLoadVideo(String objectKey, String localPath, IuploadCallBack callBack) {
        // The file is read while the request is being sent, not at this point.
        upload(objectKey, RequestBody.create(MediaType.parse("application/octet-stream"), new File(localPath)), callBack);
    }

    private void upload(final String objectKey, RequestBody file, final IuploadCallBack callBack) {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("key", objectKey)
                .addFormDataPart("file", objectKey.substring(objectKey.lastIndexOf('/') + 1), file)
                .build();
        Request request = new Request.Builder().url(ConstantUrl.OSS).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failure(callBack, objectKey, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // The catch below takes any Exception, so JSON parse errors also reach
                    // onFailure, not only I/O errors.
                    JsonObject json = GsonUtils.jsonToBean(response.body().string(), JsonObject.class);
                    if (json == null || !json.has("url")) {
                        throw new IOException("no url in the answer");
                    }
                    final String url = json.get("url").getAsString();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(url);
                        }
                    });
                } catch (Exception e) {
                    failure(callBack, objectKey, e);
                } finally {
                    // Runs on every path, so the response is always released.
                    response.close();
                }
            }
        });
    }

    /**
     * Unlike HttpUtil.failure, this does not check callBack for null.
     */
    private void failure(final IuploadCallBack callBack, final String objectKey, final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(objectKey, e);
            }
        });
    }
}
