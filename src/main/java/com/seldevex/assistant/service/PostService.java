/*
 * Runs one publish or preview request per start on a worker thread. onStartCommand reads the
 * extras, and work parses the activity JSON and swaps local poster and detail-image paths for
 * uploaded URLs. It then either returns the JSON for a preview or signs and posts it. upload turns
 * each asynchronous image upload into a blocking call, so the steps run one after another on that
 * thread. The outcomes end in a dismissdialog event and stopSelf(startId), with failures routed
 * through fail on the main thread.
 */
package com.seldevex.assistant.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.data.DataStorageManager;
import com.seldevex.assistant.eventbus.PhotoEventbus;
import com.seldevex.assistant.picture.PhotoActionHelper;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.util.UploadImgUtil;
import com.seldevex.assistant.util.ValidateUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Publishes (or prepares the preview of) the activity built by PostActivity or
 * PreviewActivityWebView. Extras: paramsString (the activity JSON), typeTag (1 = preview),
 * isPublish (0 save, 1 publish, 2 also to the cloud classroom, -1 preview), isFromPreview (the
 * params already carry posterImage and detailDescribe).
 * On a worker thread it uploads the local poster (PhotoActionHelper) and the local images of the
 * detail HTML (DataStorageManager), then answers with PhotoEventbus("dismissdialog"): the filled
 * params as previewString for a preview, else the outcome of APP_POST_ACTIVITY (status "refresh"
 * with the activity's progress and share data on success, progress 0 otherwise).
 */
public class PostService extends Service {
    /**
     * Group 1 is the src value between single or double quotes, so both <img src='a.png'> and <img
     * src="a.png"> give a.png; an unquoted src is not matched.
     */
    private static final String IMGURL_REG = "<img[^>]+src\\s*=\\s*['\\\"]([^'\\\"]+)['\\\"][^>]*>";
    /**
     * Main-thread handler, so fail can show a toast when called from the worker thread or a
     * callback.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final String paramsString = intent.getStringExtra("paramsString");
        final int typeTag = intent.getIntExtra("typeTag", 0);
        // A missing typeTag means a real request, and a missing isPublish means publish (1).
        final int isPublish = intent.getIntExtra("isPublish", 1);
        final boolean isFromPreview = intent.getBooleanExtra("isFromPreview", false);
        // Each start gets its own thread, because the uploads below block until they answer.
        new Thread() {
            @Override
            public void run() {
                work(paramsString, typeTag, isPublish, isFromPreview, startId);
            }
        }.start();
        // Not sticky: if the process dies mid-upload, the request is dropped and not retried.
        return START_NOT_STICKY;
    }

    private void work(String paramsString, int typeTag, int isPublish, boolean isFromPreview, final int startId) {
        JSONObject params;
        try {
            // A missing or unparsable paramsString throws here and ends in fail with an empty
            // message, so only the dismiss event is sent.
            params = new JSONObject(paramsString);
            if (!isFromPreview) {
                String poster = PhotoActionHelper.getPhotoPath();
                // Only a local path is uploaded; an http URL was uploaded before, and an empty
                // path is passed on as it is.
                if (!TextUtils.isEmpty(poster) && !poster.startsWith("http")) {
                    poster = upload("activity/" + System.currentTimeMillis() + ".png", BitmapFactory.decodeFile(poster));
                    if (poster == null) {
                        fail("海报上传失败", startId);
                        return;
                    }
                    // Kept, so a later preview or publish does not upload it again.
                    PhotoActionHelper.setPhotoPath(poster);
                }
                // A null poster removes the key in org.json, while an empty one is sent as empty
                // text.
                params.put("posterImage", poster);
                // Null HTML content comes back null from uploadHtmlImages and so fails as an image
                // upload; empty text passes through.
                String html = uploadHtmlImages(DataStorageManager.getInstance().getHtmlTextContent());
                if (html == null) {
                    fail("图片上传失败", startId);
                    return;
                }
                params.put("detailDescribe", html);
            }
        } catch (Exception e) {
            fail("", startId);
            return;
        }
        // A preview stops here: the params go back without isPublish and nothing is sent.
        if (typeTag == 1) {
            PhotoEventbus event = new PhotoEventbus("dismissdialog");
            event.setPreviewString(params.toString());
            EventBus.getDefault().post(event);
            stopSelf(startId);
            return;
        }
        try {
            // Added before paramString is taken, so the signature covers isPublish.
            params.put("isPublish", isPublish);
            String paramString = params.toString();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", Constansts.getFrom());
            jsonObject.put("version", Constansts.getVerName());
            jsonObject.put("params", params);
            jsonObject.put("sign", CipherUtils.md5(ValidateUtils.escapeCharacter(paramString) + Constansts.SIGN_MDD5_KEY));
            HttpUtil.getInstance().post(ConstantUrl.APP_POST_ACTIVITY, jsonObject.toString(), new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    JSONObject data = null;
                    String txt = "";
                    try {
                        JSONObject json = new JSONObject(response);
                        data = json.optJSONObject("data");
                        // The toast text is data.txt when code is 0000 and data exists, else msg.
                        // For example, code 0000 with status B0001 and txt x fails with toast x. A
                        // non-JSON response leaves txt empty, so no toast.
                        txt = "0000".equals(json.optString("code")) && data != null ? data.optString("txt") : json.optString("msg");
                    } catch (Exception e) {
                    }
                    // Success needs a data object with status B0000; code 0000 alone is not
                    // enough.
                    if (data == null || !"B0000".equals(data.optString("status"))) {
                        fail(txt, startId);
                        return;
                    }
                    PhotoEventbus event = new PhotoEventbus("dismissdialog");
                    event.setStatus("refresh");
                    // The opt getters give 0 or empty text for missing fields instead of throwing.
                    event.setProgress(data.optInt("progress"));
                    event.setShareUrl(data.optString("shareUrl"));
                    event.setShareTitle(data.optString("shareTitle"));
                    event.setShareDesp(data.optString("shareDesp"));
                    event.setShareLogo(data.optString("shareLogo"));
                    event.setActivityId(data.optLong("activityId"));
                    event.setSchoolName(data.optString("schoolName"));
                    EventBus.getDefault().post(event);
                    stopSelf(startId);
                }

                @Override
                public void onFailure(Exception e) {
                    fail(getString(R.string.bbzx_ta_connect_failure), startId);
                }
            });
        } catch (Exception e) {
            fail("", startId);
        }
    }

    /**
     * Uploads every local image of the HTML and puts its URL in place of the path; null when an
     * upload fails.
     */
    private String uploadHtmlImages(String html) {
        if (TextUtils.isEmpty(html)) {
            return html;
        }
        List<String> paths = new ArrayList<>();
        Matcher matcher = Pattern.compile(IMGURL_REG).matcher(html);
        while (matcher.find()) {
            String src = matcher.group(1);
            // Remote images are skipped, and each local path is taken once, because replace below
            // changes all its occurrences together.
            if (!src.startsWith("http") && !paths.contains(src)) {
                paths.add(src);
            }
        }
        long teacherId = SharedPf.getInstance(this).getLong(Constansts.TEACHER_ID);
        Map<String, Bitmap> bitmapCache = DataStorageManager.getInstance().getBitmapCache();
        for (String path : paths) {
            // A cached bitmap keyed by the MD5 of the path is preferred; the file is decoded only
            // when the cache lacks it.
            Bitmap bitmap = bitmapCache != null ? bitmapCache.get(CipherUtils.md5(path)) : null;
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeFile(path);
            }
            String url = upload("activity/" + teacherId + "/" + System.currentTimeMillis() + ".png", bitmap);
            if (url == null) {
                // One failed image fails the whole HTML, so no partly replaced text is sent.
                return null;
            }
            // Replaces every occurrence of the path text in the HTML, not only inside src.
            html = html.replace(path, url);
        }
        return html;
    }

    /**
     * Blocks this worker thread until the upload answers (its callbacks run on the main thread).
     */
    private String upload(String objectKey, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The array carries the callback's result out, and the latch's countDown and await make
        // that write visible here.
        final String[] url = new String[1];
        final CountDownLatch latch = new CountDownLatch(1);
        UploadImgUtil.getInstance().upLoadImageToAliServer(objectKey, bitmap, new UploadImgUtil.IuploadCallBack() {
            @Override
            public void onProgress(String objectKey, int byteCount, int totalSize) {
            }

            @Override
            public void onSuccess(String uploadedUrl) {
                url[0] = uploadedUrl;
                latch.countDown();
            }

            @Override
            public void onFailure(String objectKey, Exception e) {
                latch.countDown();
            }
        });
        try {
            // No timeout: this returns only after onSuccess or onFailure, so it must not run on
            // the thread that delivers those callbacks.
            latch.await();
        } catch (InterruptedException e) {
            return null;
        }
        // Still null after onFailure, because only onSuccess fills it.
        return url[0];
    }

    /**
     * Shows the reason and lets the screens drop their loading dialog (progress 0, no "refresh").
     */
    private void fail(final String txt, final int startId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(txt)) {
                    Toast.makeText(PostService.this, txt, Toast.LENGTH_SHORT).show();
                }
                EventBus.getDefault().post(new PhotoEventbus("dismissdialog"));
                // stopSelf(startId) stops the service only if no later start has arrived, so a
                // newer request keeps running.
                stopSelf(startId);
            }
        });
    }
}
