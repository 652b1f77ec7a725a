package com.zenrivo.easysquare.cache;

import android.content.Context;

import java.io.File;

public class CacheDirectoryUtil {

    /**
     * A folder of the given name in the app's cache directory (external when there is one).
     */
    public static File getDiskCacheDir(Context context, String name) {
        File cacheDir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return new File(cacheDir, name);
    }
}
