package com.zenrivo.easysquare.util.simplexml;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.zenrivo.easysquare.EasysquareApplication;
import com.zenrivo.easysquare.util.FileUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.simpleframework.xml.Serializer;

import timber.log.Timber;

/**
 * Writes hold both the write and the read lock, and reads hold only the read lock. Every call
 * starts its own HandlerThread.
 */
public class AsyncSerializer {

    private final ReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    private final Lock readLock = readWriteLock.readLock();
    private final Lock writeLock = readWriteLock.writeLock();
    private final Serializer serializer;

    private static class LazyHolder {
        static final AsyncSerializer INSTANCE = new AsyncSerializer();
    }

    private AsyncSerializer() {
        serializer = EasysquareApplication.getSerializer();
    }

    public static AsyncSerializer getInstance() {
        return LazyHolder.INSTANCE;
    }

    public <T> void read(final Class<? extends T> clazz, final File src, final AsyncDeserializationCallback callback) {
        HandlerThread deserializationHandlerThread = new HandlerThread("DeserializationThread");
        deserializationHandlerThread.start();
        final Handler deserializationHandler = new Handler(deserializationHandlerThread.getLooper());
        // If a write holds the write lock, this read is skipped, and neither callback method is
        // called.
        deserializationHandler.post(() -> {
            // Wait for write Thread to finish to allow reading an uncorrupted model.
            if (writeLock.tryLock()) {
                //Free the lock to allow other read threads to run in parallel
                writeLock.unlock();
                // Now lock the custom Read Lock.
                readLock.lock();
                AsyncSerializer.this.readOnBackground(clazz, src, callback);
            }
        });
    }

    private <T> void readOnBackground(final Class<? extends T> clazz, final File src, final AsyncDeserializationCallback callback) {
        Handler callbackHandler = new Handler(Looper.getMainLooper());
        try {
            final T object = serializer.read(clazz, src);
            callbackHandler.post(() -> callback.onReadXmlFinished(object));
        } catch (Exception e) {
            callbackHandler.post(() -> {
                Timber.e("ERROR reading of file %s", src.getName());
                callback.onError(e);
            });
        }
        // Must run on the thread that took the read lock, because a ReentrantReadWriteLock lock
        // can only be released by its owner.
        readLock.unlock();
    }

    /**
     * Writes the given bytes to the file synchronously.
     */
    public void write(File file, byte[] bytes) {
        // Mode "rw" does not truncate, so bytes past the end of the new data stay in a longer
        // existing file.
        try (RandomAccessFile randomAccessFile = new RandomAccessFile(file.getPath(), "rw")) {
            randomAccessFile.write(bytes);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * When reading must happen directly after writing, use this method. If you are not sure, use this method.
     */
    public void write(final Object object, final File file, final AsyncSerializationCallback callback) {
        // Reading works async, so it might happen after writing.
        // If there is a file already on disk to be overwritten, delete it before starting the update process.
        if (FileUtils.doesFileExist(file.getAbsolutePath())) {
            // The old file is deleted on the calling thread before the background write is queued.
            FileUtils.deleteRecursive(file);
        }
        HandlerThread serializationThread = new HandlerThread("SerializationThread");
        serializationThread.start();
        final Handler serializationThreadHandler = new Handler(serializationThread.getLooper());
        // If either lock is not obtained, nothing is written and neither callback method runs.
        serializationThreadHandler.post(() -> {
            try {
                // Lock read and write lock to assure no other read or write is running to allow reading the result directly after write has finished .
                if (writeLock.tryLock(1, TimeUnit.SECONDS) && readLock.tryLock()) {
                    writeOnBackground(object, file, callback);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Expects the write and read locks to be held by the calling thread and releases both when done.
     */
    private void writeOnBackground(final Object object, final File file, final AsyncSerializationCallback callback) {
        Handler callbackHandler = new Handler(Looper.getMainLooper());
        try {
            serializer.write(object, file);
            callbackHandler.post(callback::onWriteXmlFinished);
        } catch (Exception e) {
            callbackHandler.post(() -> callback.onError(e));
        }
        // Both unlocks happen on the serialization thread, which acquired the locks.
        writeLock.unlock();
        readLock.unlock();
    }

    /**
     * Callers using this serializer bypass the read and write locks.
     */
    public Serializer getSyncSerializer(){
        return serializer;
    }

    public interface AsyncSerializationCallback {
        void onWriteXmlFinished();
        void onError(Exception e);
    }

    public interface AsyncDeserializationCallback {
        <T> void onReadXmlFinished(T object);
        void onError(Exception e);
    }
}
