/*
 * Glide module that sets the memory cache and bitmap pool to one fifth of the max heap each, and
 * puts the disk cache in an internal cache subfolder capped at 1 GiB. When registered on the main
 * thread it sets Glide's memory category to NORMAL. getCacheDirectory builds the same folder path
 * that the disk cache factory uses.
 */
package com.quavizo.btgame.glide;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;

import java.io.File;

public class GlideModuleConfig implements GlideModule {
    private static final String TAG = "GlideModuleConfig";
    public static final String CACHE_LOCATION = "MY_CACHE_LOCATION";

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // maxMemory returns a long; the int cast holds heap limits below 2 GiB.
        int maxMemory = (int) Runtime.getRuntime().maxMemory();

        Log.e(TAG, "maxMemory:" + maxMemory);

        MemorySizeCalculator calculator = new MemorySizeCalculator(context);

        // The calculator's defaults are only logged; the custom sizes below replace them.
        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();

        Log.e(TAG, "defaultMemoryCacheSize:" + defaultMemoryCacheSize);
        Log.e(TAG, "defaultBitmapPoolSize:" + defaultBitmapPoolSize);

        // With a 256 MiB heap (268435456 bytes), 268435456 / 5 gives 53687091 bytes for each of
        // the cache and the pool.
        int customMemoryCacheSize = maxMemory / 5;
        int customBitmapPoolSize = maxMemory / 5;

        builder.setBitmapPool(new LruBitmapPool(customBitmapPoolSize));
        builder.setMemoryCache(new LruResourceCache(customMemoryCacheSize));

        // 1024 * 1024 * 1024 = 1073741824 bytes, which still fits in an int.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, CACHE_LOCATION, 1024 * 1024 * 1024));
    }

    @Override
    public void registerComponents(Context context, Glide registry) {
        // Only on the main looper thread; on any other thread the memory category is left
        // unchanged.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            registry.setMemoryCategory(MemoryCategory.NORMAL);
        }
    }

    public static File getCacheDirectory(Context context) {
        // Same folder name that the disk cache factory above uses, under the app's internal cache
        // directory.
        return new File(context.getCacheDir(), CACHE_LOCATION);
    }
}
