/*
 * Builds a Fresco ImagePipelineConfig once per instance and returns the cached object on later
 * calls, ignoring any different context passed then. It places a main disk cache and a small-image
 * disk cache under the app's cache directory. Bitmaps decode to RGB_565, with downsampling and
 * network resize-and-rotate turned on, and progressive JPEGs are decoded every second scan. The
 * inner supplier sizes the bitmap memory cache from the device's memory class each time its get is
 * called.
 */
package com.cyvonex.appengine.entrace;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.decoder.ProgressiveJpegConfig;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.image.QualityInfo;

import java.io.File;

class ImageLoaderConfig {


    private static final String IMAGE_PIPELINE_CACHE_DIR = "image_cache";
    private static final String IMAGE_PIPELINE_SMALL_CACHE_DIR = "image_small_cache";

    /**
     * These limits cap only the small-image cache: 10 MB normally and 5 MB when disk space is low.
     * The main cache keeps the builder's default limits.
     */
    private static final int MAX_DISK_SMALL_CACHE_SIZE = 10 * ByteConstants.MB;
    private static final int MAX_DISK_SMALL_LOW_SPACE_CACHE_SIZE = 5 * ByteConstants.MB;

    private ImagePipelineConfig sImagePipelineConfig;

    ImagePipelineConfig getImagePipelineConfig(Context appContext) {
        if (sImagePipelineConfig == null) {
            // Both caches share this base path and differ only in directory name, so they sit side
            // by side in the cache directory.
            File cacheDirBase = appContext.getApplicationContext().getCacheDir();
            DiskCacheConfig mainDiskCacheConfig =
                    DiskCacheConfig.newBuilder(appContext)
                            .setBaseDirectoryName(IMAGE_PIPELINE_CACHE_DIR)
                            .setBaseDirectoryPath(cacheDirBase)
                            .build();
            DiskCacheConfig smallDiskCacheConfig =
                    DiskCacheConfig.newBuilder(appContext)
                            .setBaseDirectoryPath(cacheDirBase)
                            .setBaseDirectoryName(IMAGE_PIPELINE_SMALL_CACHE_DIR)
                            .setMaxCacheSize(MAX_DISK_SMALL_CACHE_SIZE)
                            .setMaxCacheSizeOnLowDiskSpace(MAX_DISK_SMALL_LOW_SPACE_CACHE_SIZE)
                            .build();

            // Create image pipeline configuration.
            sImagePipelineConfig =
                    ImagePipelineConfig.newBuilder(appContext)
                            .setBitmapsConfig(Bitmap.Config.RGB_565)
                            .setDownsampleEnabled(true)
                            .setProgressiveJpegConfig(
                                    new ProgressiveJpegConfig() {
                                        @Override
                                        public QualityInfo getQualityInfo(int scanNumber) {
                                            // Scans from 5 up are flagged good enough, and no scan
                                            // is ever marked full quality. If scan 1 is decoded,
                                            // the decoder moves on to 3 and then 5, which is the
                                            // first good-enough result.
                                            boolean isGoodEnough = (scanNumber >= 5);
                                            return ImmutableQualityInfo.of(scanNumber, isGoodEnough, false);
                                        }

                                        @Override
                                        public int getNextScanNumberToDecode(int scanNumber) {
                                            // Adding two means every other scan is skipped.
                                            return scanNumber + 2;
                                        }
                                    })
                            .setBitmapMemoryCacheParamsSupplier(
                                    new BitmapMemoryCacheParamsSupplier(
                                            (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE)))
                            .setMainDiskCacheConfig(mainDiskCacheConfig)
                            .setSmallImageDiskCacheConfig(smallDiskCacheConfig)
                            .setResizeAndRotateEnabledForNetwork(true)
                            .build();

        }
        return sImagePipelineConfig;
    }


    public class BitmapMemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {

        private final ActivityManager mActivityManager;

        BitmapMemoryCacheParamsSupplier(ActivityManager activityManager) {
            mActivityManager = activityManager;
        }

        @Override
        public MemoryCacheParams get() {
            // Only the entry count depends on the API level: 56 entries from Lollipop on and 256
            // before. The byte limit fills the first and third arguments in both branches.
            int maxCacheSize = getMaxCacheSize();
            final int MAX_CACHE_ENTRIES = 56;
            final int MAX_EVICTION_QUEUE_SIZE = Integer.MAX_VALUE;
            final int MAX_EVICTION_QUEUE_ENTRIES = Integer.MAX_VALUE;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return new MemoryCacheParams(maxCacheSize, MAX_CACHE_ENTRIES,
                        maxCacheSize, MAX_EVICTION_QUEUE_SIZE,
                        MAX_EVICTION_QUEUE_ENTRIES);
            }
            return new MemoryCacheParams(
                    maxCacheSize,
                    256,
                    maxCacheSize,
                    Integer.MAX_VALUE,
                    Integer.MAX_VALUE);
        }

        private int getMaxCacheSize() {
            // getMemoryClass is in megabytes, so this is the per-app heap in bytes; for example,
            // 192 gives 192 MB.
            final int MaxHeapSize = Math.min(mActivityManager.getMemoryClass() * ByteConstants.MB, Integer.MAX_VALUE);
            // Heaps under 32 MB get a fixed 4 MB. Heaps from 32 MB up to but not including 64 MB
            // get 6 MB. Larger heaps get a quarter, so a 256 MB heap yields 64 MB.
            if (MaxHeapSize < 32 * ByteConstants.MB) {
                return 4 * ByteConstants.MB;
            } else if (MaxHeapSize < 64 * ByteConstants.MB) {
                return 6 * ByteConstants.MB;
            } else {
                return MaxHeapSize / 4;
            }
        }
    }

}
