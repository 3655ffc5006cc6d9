/*
 * Lazily assembles a Fresco ImagePipelineConfig on the first call and hands back that same object
 * afterwards, whatever context later calls pass. Two disk caches share the app cache directory: a
 * main one with default limits and a capped small-image one. Bitmaps decode as RGB_565 with
 * downsampling and network resize-and-rotate on, and progressive JPEGs are decoded every second
 * scan. Bitmap memory-cache limits come from the nested supplier, which recomputes them from the
 * memory class on each get.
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

class ImageLoaderConfigg {


    private static final String IMAGE_PIPELINE_CACHE_DIR = "image_cache";
    private static final String IMAGE_PIPELINE_SMALL_CACHE_DIR = "image_small_cache";

    /**
     * These limits apply to the small-image cache only: 10 MB, dropping to 5 MB when disk space is
     * low.
     */
    private static final int MAX_DISK_SMALL_CACHE_SIZE = 10 * ByteConstants.MB;
    private static final int MAX_DISK_SMALL_LOW_SPACE_CACHE_SIZE = 5 * ByteConstants.MB;

    private ImagePipelineConfig sImagePipelineConfig;

    ImagePipelineConfig getImagePipelineConfig(Context appContext) {
        if (sImagePipelineConfig == null) {
            // Shared base path; the two caches are told apart only by their directory names.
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
                                            // Quality counts as good enough from scan 5 onward,
                                            // and full quality is never reported. Decoding scan 1
                                            // would lead on to 3 and then 5, the first good-enough
                                            // scan.
                                            boolean isGoodEnough = (scanNumber >= 5);
                                            return ImmutableQualityInfo.of(scanNumber, isGoodEnough, false);
                                        }

                                        @Override
                                        public int getNextScanNumberToDecode(int scanNumber) {
                                            // Advancing by two means alternate scans are never
                                            // decoded.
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
            // Both branches put the computed byte limit in the first and third slots and
            // Integer.MAX_VALUE in the last two. The entry limit is 56 on Lollipop and newer and
            // 256 on older releases.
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
            // The memory class is reported in megabytes, so multiplying by ByteConstants.MB
            // converts it to bytes.
            final int MaxHeapSize = Math.min(mActivityManager.getMemoryClass() * ByteConstants.MB, Integer.MAX_VALUE);
            // Tiers: under 32 MB gives 4 MB, under 64 MB gives 6 MB, and anything larger gives a
            // quarter. So a memory class of 48 yields 6 MB and 512 yields 128 MB.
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
