/*
 * Builds Universal Image Loader display options and offers small bitmap helpers. Four getters each
 * build their options once, keep them in a static field and return that same instance later. They
 * share a 50 ms delay, disk-only caching, no scaling and RGB_565, and differ only in the
 * placeholder drawable. setCacheInMemory instead builds a fresh memory-and-disk-cached set with a
 * 100 ms fade-in on every call. The bitmap helpers scale with a Matrix, free a bitmap's pixels,
 * and supply decode options that halve per-pixel memory.
 */
package com.seldevex.assistant.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.galvobex.teacher.assistant.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class ImageLoaderUtils {

    // 缓存显示选项
    private static DisplayImageOptions mOptions;

    /**
     * Overwrites mOptions with a new instance on each call and sets no placeholder images, so a
     * failed or empty load shows nothing.
     */
    public static DisplayImageOptions setCacheInMemory() {
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(100))
                .build();
        return mOptions;
    }

    // 个人信息页头像--默认图片
    private static DisplayImageOptions imgheadDefault;

    /**
     * Built on the first call and reused after that. With memory caching off, each display decodes
     * again from the disk cache. The personal-info head drawable shows while loading, for an empty
     * URI and on failure.
     */
    public static DisplayImageOptions getHeadDefault() {
        if (imgheadDefault == null) {
            imgheadDefault = new DisplayImageOptions.Builder()
                    .delayBeforeLoading(50)
                    .cacheInMemory(false)//ImageLoader加载图片时是否在内存中对图片进行缓存
                    .cacheOnDisk(true)//ImageLoader加载图片时在SD卡中对图片进行缓存
                    .imageScaleType(ImageScaleType.NONE)//ImageLoader加载图片后以何种方式对图片进行处理
                    .bitmapConfig(Bitmap.Config.RGB_565)//ImageLoader加载图片后以何种图片格式呈现图片
                    .showImageOnLoading(R.mipmap.gts_default_personal_info_head_img)
                    .showImageForEmptyUri(R.mipmap.gts_default_personal_info_head_img)
                    .showImageOnFail(R.mipmap.gts_default_personal_info_head_img).build();

        }
        return imgheadDefault;
    }

    // 海报背景--默认图片
    private static DisplayImageOptions PosterBgDefault;

    /**
     * Same settings as getHeadDefault, but the placeholder is the generic default image.
     */
    public static DisplayImageOptions getPosterBgDefault() {
        if (PosterBgDefault == null) {
            PosterBgDefault = new DisplayImageOptions.Builder()
                    .delayBeforeLoading(50)
                    .cacheInMemory(false)//ImageLoader加载图片时是否在内存中对图片进行缓存
                    .cacheOnDisk(true)//ImageLoader加载图片时在SD卡中对图片进行缓存
                    .imageScaleType(ImageScaleType.NONE)//ImageLoader加载图片后以何种方式对图片进行处理
                    .bitmapConfig(Bitmap.Config.RGB_565)//ImageLoader加载图片后以何种图片格式呈现图片
                    .showImageOnLoading(com.galvobex.teacher.assistant.R.mipmap.img_default)
                    .showImageForEmptyUri(com.galvobex.teacher.assistant.R.mipmap.img_default)
                    .showImageOnFail(com.galvobex.teacher.assistant.R.mipmap.img_default).build();

        }
        return PosterBgDefault;
    }

    // 邀请试听-第二次试听-背景图-默认图片
    private static DisplayImageOptions inviteListenSeconddBg;

    /**
     * Uses the same placeholder drawable as getInviteListenThirdBgDefault, so the two options
     * differ only in which static field holds them.
     */
    public static DisplayImageOptions getInviteListenSecondBgDefault() {
        if (inviteListenSeconddBg == null) {
            inviteListenSeconddBg = new DisplayImageOptions.Builder()
                    .delayBeforeLoading(50)
                    .cacheInMemory(false)//ImageLoader加载图片时是否在内存中对图片进行缓存
                    .cacheOnDisk(true)//ImageLoader加载图片时在SD卡中对图片进行缓存
                    .imageScaleType(ImageScaleType.NONE)//ImageLoader加载图片后以何种方式对图片进行处理
                    .bitmapConfig(Bitmap.Config.RGB_565)//ImageLoader加载图片后以何种图片格式呈现图片
                    .showImageOnLoading(R.mipmap.bbzx_ta_invite_audition_three_default_bg)
                    .showImageForEmptyUri(R.mipmap.bbzx_ta_invite_audition_three_default_bg)
                    .showImageOnFail(R.mipmap.bbzx_ta_invite_audition_three_default_bg).build();

        }
        return inviteListenSeconddBg;
    }

    // 邀请试听-第三次试听-背景图-默认图片
    private static DisplayImageOptions inviteListenThirdBg;

    /**
     * Same lazy build-once pattern as the getters above.
     */
    public static DisplayImageOptions getInviteListenThirdBgDefault() {
        if (inviteListenThirdBg == null) {
            inviteListenThirdBg = new DisplayImageOptions.Builder()
                    .delayBeforeLoading(50)
                    .cacheInMemory(false)//ImageLoader加载图片时是否在内存中对图片进行缓存
                    .cacheOnDisk(true)//ImageLoader加载图片时在SD卡中对图片进行缓存
                    .imageScaleType(ImageScaleType.NONE)//ImageLoader加载图片后以何种方式对图片进行处理
                    .bitmapConfig(Bitmap.Config.RGB_565)//ImageLoader加载图片后以何种图片格式呈现图片
                    .showImageOnLoading(R.mipmap.bbzx_ta_invite_audition_three_default_bg)
                    .showImageForEmptyUri(R.mipmap.bbzx_ta_invite_audition_three_default_bg)
                    .showImageOnFail(R.mipmap.bbzx_ta_invite_audition_three_default_bg).build();

        }
        return inviteListenThirdBg;
    }



    /**
     * 缩放图片，newWidth为0时保持原尺寸
     */
    public static Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // A zero newWidth makes the output keep the source size, and the given newHeight is
        // ignored. For example, a 200x100 bitmap with newWidth 0 gets scale factors 1 and 1.
        if(newWidth==0){
            newWidth=width;
            newHeight=height;
        }
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        // The ratios are computed separately, so the aspect ratio is not kept. For example,
        // 200x100 scaled to 100x100 gives 0.5 and 1.0.
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        // Copies the whole source through the matrix. The final true turns on filtering to smooth
        // the scaled pixels.
        return Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix,
                true);
    }

    public static void recycleBitmap(Bitmap img) {
        // The guard makes null input and a second call on the same bitmap harmless. System.gc only
        // asks for a collection.
        if (img != null && !img.isRecycled()) {
            img.recycle();
            System.gc();
        }
    }

    public static BitmapFactory.Options getBitmapFactoryOption() {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Gives the decoder a 100 KB scratch buffer. RGB_565 uses 2 bytes per pixel instead of the
        // 4 that ARGB_8888 uses. The purgeable and input-shareable flags are deprecated in the
        // platform.
        opts.inTempStorage = new byte[100 * 1024];
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        return opts;
    }
}
