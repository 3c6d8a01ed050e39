/*
 * Sets up the Universal Image Loader singleton and builds display-option sets for plain images,
 * round avatars and placeholder-backed loads. initImageLoader must run once before ImageLoader
 * displays anything, because the options returned here only take effect through that singleton.
 * Separately, decodeSampledBitmap reads a resource's bounds, passes them to calculateInSampleSize,
 * and decodes again at the chosen factor.
 */
package com.renlabex.shoprebate.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.renlabex.shoprebate.R;

public class ImageLoaderHelper {
    public static void initImageLoader(Context context){
        ImageLoaderConfiguration.Builder config =
                new ImageLoaderConfiguration.Builder(context);
        // Three loader threads run at priority 3, below the normal thread priority of 5, so image
        // work yields to the UI thread.
        config.threadPoolSize(3);
        config.threadPriority(3);
        // Memory keeps only one decoded size per image URI instead of one per requested size.
        config.denyCacheImageMultipleSizesInMemory();
        // Disk cache files are named by an MD5 of the image URI and capped at 50 × 1024 × 1024 =
        // 52,428,800 bytes.
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024);
        // LIFO loads the most recently requested image first.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        // Download connect and read timeouts are both 10,000 ms.
        config.imageDownloader(new BaseImageDownloader(context, 10000, 10000));
        ImageLoader.getInstance().init(config.build());
    }

    public static DisplayImageOptions getDefaultOptions() {
        // Images are cached in memory and on disk and EXIF orientation is honored; the later
        // imageScaleType call replaces NONE, so IN_SAMPLE_INT decoding applies.
        return
                new DisplayImageOptions.Builder()
                        .delayBeforeLoading(0)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .imageScaleType(ImageScaleType.NONE)
                        .bitmapConfig(Bitmap.Config.ARGB_8888)//ImagerView中内存效果更好，但是占2倍的内存，因为它们被解码为32位存储的
                        .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }
    public static DisplayImageOptions getHeadOptions() {
        // Works like getDefaultOptions but shows the head drawable while loading, for an empty URI
        // and on failure. The image is drawn with a 100 px corner radius, which makes a 200 × 200
        // image a full circle.
        return
                new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.head)
                        .showImageForEmptyUri(R.drawable.head)
                        .showImageOnFail(R.drawable.head)
                        .delayBeforeLoading(0)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .imageScaleType(ImageScaleType.NONE)
                        .displayer(new RoundedBitmapDisplayer(100))
                        .bitmapConfig(Bitmap.Config.ARGB_8888)//ImagerView中内存效果更好，但是占2倍的内存，因为它们被解码为32位存储的
                        .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    public static DisplayImageOptions getLoadingOptions() {
        // The 5 × 1024 = 5,120-byte scratch buffer reaches BitmapFactory through decodingOptions
        // below.
        BitmapFactory.Options bfOptions = new BitmapFactory.Options();
        bfOptions.inTempStorage = new byte[5 * 1024];// 省复用一个字节数组
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.shoppe_loading)
                .showImageForEmptyUri(R.drawable.shoppe_loading)
                .showImageOnFail(R.drawable.shoppe_loading)
                .delayBeforeLoading(0)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.ARGB_8888)//ImagerView中内存效果更好，但是占2倍的内存，因为它们被解码为32位存储的
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).decodingOptions(bfOptions);
        builder.resetViewBeforeLoading(false);
        return builder.build();
    }

    /**
     * Returns 1 when the image fits both bounds; otherwise it rounds height/reqHeight and
     * width/reqWidth and keeps the smaller. For example, 2000 × 1500 into 400 × 400 gives
     * round(3.75) = 4 and round(5.0) = 5, so 4 and a decode of about 500 × 375. BitmapFactory
     * rounds values that are not powers of two down to one.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmap(Resources res, int resId, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass allocates no pixels; it only fills outWidth and outHeight for
        // calculateInSampleSize.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // The flag must be cleared before the second decode, or that decode would also return no
        // bitmap.
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeResource(res, resId, options);
    }
}
