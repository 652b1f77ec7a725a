package com.zenrivo.easysquare.util.simplexml;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.zenrivo.easysquare.EasysquareApplication;
import com.zenrivo.easysquare.util.FileUtils;

import java.io.File;
import java.io.RandomAccessFile;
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
        // If a write holds the write lock, this read waits until the write has finished.
        deserializationHandler.post(() -> {
            // Wait for write Thread to finish to allow reading an uncorrupted model.
            // The read lock is shared, so other read threads run in parallel.
            readLock.lock();
            AsyncSerializer.this.readOnBackground(clazz, src, callback);
        });
        deserializationHandlerThread.quitSafely();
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
        // Mode "rw" does not truncate, so the file length is set to that of the new data.
        try (RandomAccessFile randomAccessFile = new RandomAccessFile(file.getPath(), "rw")) {
            randomAccessFile.write(bytes);
            randomAccessFile.setLength(bytes.length);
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
        // The write waits until no other read or write holds the locks.
        serializationThreadHandler.post(() -> {
            try {
                // Lock read and write lock to assure no other read or write is running to allow reading the result directly after write has finished .
                writeLock.lockInterruptibly();
                readLock.lock();
                writeOnBackground(object, file, callback);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        });
        serializationThread.quitSafely();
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
