/*
 * Supplies drawables to Html.fromHtml for each image source. It tries three caches in turn, and if
 * none has the image it returns a placeholder and downloads the image in the background.
 * Downloaded bytes are written to the file cache and decoded into the first cache, so a later
 * getDrawable call for the same source finds them. Each source is recorded as local or remote.
 * Once the number of distinct recorded sources reaches totalCount, the handler gets a single
 * message: 2 if every image came from a cache, or 1 if any had to be downloaded.
 */
package com.seldevex.assistant.richtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.data.DataStorageManager;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.DensityUtil;
import com.seldevex.assistant.util.ImageSecondSample;
import com.seldevex.assistant.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class URLImageParser implements Html.ImageGetter {
    Context context;
    private Handler handler;
    RichEditText richEditText;
    private String htmlText;
    /**
     * Number of sources expected before the handler is notified. Sources are counted once each, so
     * this must count distinct sources for the message to be sent.
     */
    private int totalCount;
    private Drawable mDefaultDrawable;

    public URLImageParser(Context context, Handler h, RichEditText richEditText, String htmlText, int totalCount) {
        this.context = context;
        this.handler = h;
        this.richEditText = richEditText;
        this.htmlText = htmlText;
        this.totalCount = totalCount;
        // The bounds are set to the intrinsic size, since a drawable with empty bounds takes up no
        // space in the text.
        mDefaultDrawable = context.getResources().getDrawable(R.mipmap.img_default);
        mDefaultDrawable.setBounds(0, 0, mDefaultDrawable.getIntrinsicWidth(), mDefaultDrawable.getIntrinsicHeight());
    }

    /**
     * 异步任务--转图片
     */
    public ImageGetterAsyncTask task;

    @Override
    public Drawable getDrawable(String source) {
        Drawable drawable = null;
        //从二级缓存获取
        Bitmap bitmap = ImageCacheUtils.getInstance().getImage(source); //从二级缓存获取
        // A cache hit is scaled like the editor's inserted images and counted as local right away.
        if (null != bitmap) {
            drawable = imageHandler(bitmap);
            local(source);
        } else {
            //从三级缓存获取

            FileCache fileCache = FileCache.getInstance();
            // On a file cache hit, the file is decoded and stored in the first cache, so the next
            // lookup stops at the first step.
            String resultImagePath = fileCache.getFileName(source);//从三级缓存获取,指定源图片路径
            if (!StringUtil.isEmpty(resultImagePath)) {

                bitmap = ImageSecondSample.compressImageFromFile(resultImagePath);

                //添加到二级缓存
                ImageCacheUtils manager = ImageCacheUtils.getInstance();
                manager.putImage(source, bitmap);
                drawable = imageHandler(bitmap);
                local(source);
            } else {
                //从四级缓存获取
                if (DataStorageManager.getInstance().getBitmapCache() != null) {
                    // This cache is keyed by the MD5 of the source, not the source itself.
                    Bitmap cacheBitmap = DataStorageManager.getInstance().getBitmapCache().get(CipherUtils.md5(source));
                    if (cacheBitmap != null) {
                        drawable = imageHandler(cacheBitmap);
                        local(source);
                    } else {
                        // The placeholder is what the caller keeps now. The download below only
                        // fills the caches and does not swap this drawable.
                        drawable = mDefaultDrawable;
                        /**异步任务--转图片*/
                        task = new ImageGetterAsyncTask();
                        task.execute(source);
                    }

                } else {
                    drawable = mDefaultDrawable;
                    /**异步任务--转图片*/
                    task = new ImageGetterAsyncTask();
                    task.execute(source);
                }

            }
        }
        return drawable;
    }

    private List<String> localList = new ArrayList<String>();
    private List<String> remotelList = new ArrayList<String>();
    /**
     * Makes sure the handler gets at most one message, even though local and remote keep calling
     * rend.
     */
    private boolean rendFinish;

    private void rend() {
        if (!rendFinish) {
            // Example: with totalCount 3, two cache hits give a local count of 2. A third,
            // downloaded image brings local plus remote to 3, so message 1 is sent.
            if (localList.size() == totalCount) {
                rendFinish = true;
                handler.sendEmptyMessage(2);//加载全部从本地获取
            } else if (remotelList.size() + localList.size() == totalCount) {
                rendFinish = true;
                handler.sendEmptyMessage(1);//其中包含从网络获取
            }
        }
    }

    /**
     * 缓存中取到的图片或本地文件取到的图片
     */
    private void local(String imgUrl) {
        // Duplicate sources are recorded only once.
        if (!localList.contains(imgUrl)) {
            localList.add(imgUrl);
        }
        rend();
    }

    /**
     * 网络端取到的图片
     */
    private void remote(String imgUrl) {
        if (!remotelList.contains(imgUrl)) {
            remotelList.add(imgUrl);
        }
        rend();
    }


    /**
     * 异步任务--转图片
     */
    public class ImageGetterAsyncTask extends AsyncTask<String, Integer, byte[]> {

        private String imgUrl;

        @Override
        protected byte[] doInBackground(String... params) {
            byte[] resultByte = null;
            // A task cancelled before it starts skips the download and returns null.
            if (isCancelled()) {
                return resultByte;
            }
            //获取参数
            if (params != null && params.length > 0) {
                imgUrl = params[0];
                resultByte = HttpUtil.get(imgUrl);
            }
            return resultByte;
        }

        @Override
        protected void onPostExecute(byte[] result) {
            //判断文件
            if (result != null) {
                // Runs on the UI thread after the download. The bytes go to the file cache first,
                // so a decodable path exists before the first cache is filled.
                FileCache fileCache = FileCache.getInstance();
                fileCache.putContent(imgUrl, result);//添加到三级缓存
                String resultImagePath = fileCache.getFileName(imgUrl);//从三级缓存获取,指定源图片路径
                if (!StringUtil.isEmpty(resultImagePath)) {
                    Bitmap bitmap = ImageSecondSample.compressImageFromFile(resultImagePath);
                    //添加到二级缓存
                    ImageCacheUtils manager = ImageCacheUtils.getInstance();
                    manager.putImage(imgUrl, bitmap);
                }
            }
            // A failed download counts as done too, so the handler still hears once every source
            // has been tried.
            remote(imgUrl);
        }
    }


    /**
     * 图片转换处理器
     */
    private Drawable imageHandler(Bitmap bitmap) {

        Drawable drawable = null;
        // A null bitmap gives a null drawable rather than the placeholder.
        if (bitmap != null) {
            //获取原始宽高
            int bmWidth = bitmap.getWidth();
            int bmHeight = bitmap.getHeight();

            //设置要加载的图片宽
            int zoomWidth = (int) (DensityUtil.getScreenWidth() * 0.35);
            //设置要加载的图片高
            int zoomHeight = (int) (zoomWidth / (float) bmWidth * bmHeight);

            bitmap = zoomImage(bitmap, zoomWidth, zoomHeight);
            drawable = new BitmapDrawable(bitmap);
            drawable.setBounds(0, 0, zoomWidth, zoomHeight);
        }
        return drawable;
    }

    private Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
        //获取原始宽高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // A target width of 0 keeps the original size; otherwise the bitmap is scaled on each axis
        // separately, to the exact target size.
        if (newWidth == 0) {
            newWidth = width;
            newHeight = height;
        }

        // 创建操作图片用的 Matrix 对象
        Matrix matrix = new Matrix();
        // 计算缩放比例
        float sx = (float) newWidth / width;
        float sy = (float) newHeight / height;
        // 设置缩放比例
        matrix.postScale(sx, sy);

        // 建立新的 bitmap ，其内容是对原 bitmap 的缩放后的图
        return Bitmap.createBitmap(bgimage, 0, 0, (int) width,
                (int) height, matrix, true);
    }

}
