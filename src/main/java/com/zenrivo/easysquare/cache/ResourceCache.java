/*
 * Stores resource bytes as one file per id and type, and hands out ResourceCacheEntry objects that
 * remember the file path. get looks in the in-memory LRU first and falls back to scanning the
 * folder. put streams the data to disk, drops any stale memory entry, trims the folder and then
 * calls get, so the entry it returns comes from a fresh lookup. Every public method is
 * synchronized on the cache, so one thread at a time changes the memory map and the folder.
 */
package com.zenrivo.easysquare.cache;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.LruCache;

import com.zenrivo.easysquare.api.APIConstants;
import com.zenrivo.easysquare.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

import org.simpleframework.xml.Serializer;

import timber.log.Timber;

/**
 * Resources by id: one file per resource in the disk cache folder (name = encoded id + "." + type),
 * trimmed to the disk limit oldest first, with the recent entries also held in memory up to the
 * memory limit (bytes of decoded images).
 */
public class ResourceCache {

    private final File directory;
    private final long diskCacheLimit;
    private final LruCache<String, ResourceCacheEntry> memoryCache;

    /**
     * The serializer and the last value are accepted as the application passes them; files are
     * stored as they come.
     */
    public ResourceCache(String directory, int diskCacheLimit, int memoryCacheLimit, Serializer serializer, int unused) {
        this.directory = new File(directory);
        this.diskCacheLimit = diskCacheLimit;
        // The capacity is at least 1, so a zero or negative limit still builds a working LRU.
        // sizeOf weighs a bitmap by its byte count and any other entry as 1. Because sizeOf calls
        // getResource, storing an image entry decodes its file at that moment.
        this.memoryCache = new LruCache<String, ResourceCacheEntry>(Math.max(1, memoryCacheLimit)) {
            @Override
            protected int sizeOf(String key, ResourceCacheEntry entry) {
                Object resource = entry.getResource();
                return resource instanceof Bitmap ? Math.max(1, ((Bitmap) resource).getByteCount()) : 1;
            }
        };
        this.directory.mkdirs();
    }

    public synchronized ResourceCacheEntry get(String resourceId) {
        if (resourceId == null) {
            return null;
        }
        ResourceCacheEntry entry = memoryCache.get(resourceId);
        // A memory hit counts only while its file still exists, so a file deleted by trimDisk
        // falls through to the disk scan.
        if (entry != null && new File(entry.getFilename()).exists()) {
            return entry;
        }
        String prefix = Uri.encode(resourceId) + ".";
        // A name must be the encoded id, a dot, then a suffix with no further dot. For ids "a" and
        // "a.b", the file "a.b.<type>" starts with the prefix "a." but has another dot after it,
        // so it does not match "a". If one id is cached under several types, files[0] is whichever
        // file listFiles returns first.
        File[] files = directory.listFiles((dir, name) -> name.startsWith(prefix) && name.indexOf('.', prefix.length()) < 0);
        if (files == null || files.length == 0) {
            return null;
        }
        // The type is read back from the file name's suffix, the part put wrote from the type.
        entry = new ResourceCacheEntry(resourceId, files[0].getAbsolutePath(),
                APIConstants.ResourceType.fromString(files[0].getName().substring(prefix.length())));
        memoryCache.put(resourceId, entry);
        return entry;
    }

    public synchronized ResourceCacheEntry put(String resourceId, InputStream data, APIConstants.ResourceType type) throws IOException {
        directory.mkdirs();
        // Writing the same id and type again overwrites the same file.
        File file = new File(directory, Uri.encode(resourceId) + "." + type);
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = data.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // A failed copy deletes the partial file so a later get cannot return a truncated
            // resource, and the exception is rethrown.
            if (!file.delete()) {
                Timber.w("Could not delete %s", file);
            }
            throw e;
        }
        // The old memory entry may hold a bitmap decoded from the previous contents, so it is
        // dropped before the lookup.
        memoryCache.remove(resourceId);
        // If the new file alone is larger than the limit, trimming deletes it too and the get
        // below returns null.
        trimDisk();
        return get(resourceId);
    }

    public synchronized void clear() {
        memoryCache.evictAll();
        FileUtils.deleteRecursive(directory);
        directory.mkdirs();
    }

    private void trimDisk() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        // Files are deleted oldest-modified first until the total fits. For example, files of 40,
        // 30 and 50 bytes, oldest first, with a limit of 60: the total goes from 120 to 80 to 50,
        // and the 50-byte file stays. The total is lowered even when a delete fails.
        for (int i = 0; i < files.length && total > diskCacheLimit; i++) {
            total -= files[i].length();
            if (!files[i].delete()) {
                Timber.w("Could not delete %s", files[i]);
            }
        }
    }
}
