/*
 * Sets up Fresco's image pipeline once, with a size-limited disk cache in the app's image
 * directory, an OkHttp client taken from NetService's DNS client builder, a custom executor
 * supplier and a bitmap memory cache capped at a quarter of the heap. getInstance returns the
 * single shared object, and initFresco must run before any Fresco image loading.
 */
package com.galvevio.course.service.image;

import android.content.Context;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.galvevio.common.pool.FrescoExecutorSupplier;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.storage.file.FileUtil;

import java.io.File;

public class SszImageService {

    private static SszImageService instance;

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second null
     * check stops two threads from each creating one.
     */
    public static SszImageService getInstance() {
        if (instance == null) {
            synchronized (SszImageService.class) {
                if (instance == null) {
                    instance = new SszImageService();
                }
            }
        }
        return instance;
    }

    public void initFresco(Context context) {
        // The three limits are 200 MiB normally, 100 MiB on low disk space and 50 MiB on very low
        // disk space (209715200 = 200 × 1024 × 1024, and so on).
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                //图片缓存文件最大限制
                .setMaxCacheSize(209715200L)
                //低磁盘空间下，图片缓存文件最大限制
                .setMaxCacheSizeOnLowDiskSpace(104857600L)
                //极低磁盘空间下，图片缓存文件最大限制
                .setMaxCacheSizeOnVeryLowDiskSpace(52428800L)
                .setBaseDirectoryPath(new File(FileUtil.Path.imageDir))
                .setBaseDirectoryName("cache")
                .build();

        // The pipeline downloads through a client built from createDnsClientBuilder, so image
        // requests skip the interceptors, HTTP cache and statistics of NetService's main API
        // client.
        ImagePipelineConfig config = OkHttpImagePipelineConfigFactory
                .newBuilder(context, NetService.getInstance().createDnsClientBuilder().build())
                .setMainDiskCacheConfig(diskCacheConfig)
                .setExecutorSupplier(new FrescoExecutorSupplier())
                .setBitmapMemoryCacheParamsSupplier(new BitmapMemoryCacheParamsSupplier())
                .setDownsampleEnabled(true)
                .build();

        // Fresco.initialize installs this config for the whole process.
        Fresco.initialize(context, config);

    }

    static class ByteConstants {

        /**
         * maxMemory() returns a long and is cast to int here.
         */
        private static final int maxHeapSize = (int) Runtime.getRuntime().maxMemory();

        /**
         * Memory cache size in bytes
         */
        public static final int memoryCacheSize = maxHeapSize / 4;
    }

    class BitmapMemoryCacheParamsSupplier implements Supplier {

        @Override
        public Object get() {
            return createMemoryCacheParams();
        }

        /**
         * Fresco's MemoryCacheParams takes the cache's total bytes, entry count, eviction-queue
         * bytes, eviction-queue entry count and largest single entry. With Integer.MAX_VALUE for
         * the counts and entry size, only the two byte totals limit the cache.
         */
        public MemoryCacheParams createMemoryCacheParams() {
            return new MemoryCacheParams(
                    ByteConstants.memoryCacheSize,
                    Integer.MAX_VALUE,
                    ByteConstants.memoryCacheSize,
                    Integer.MAX_VALUE,
                    Integer.MAX_VALUE);
        }
    }
}
