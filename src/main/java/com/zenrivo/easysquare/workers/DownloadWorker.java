/*
 * WorkManager job that copies a file from app storage into the shared Downloads folder. doWork
 * reads the source path, the target name and a fallback type from its input data, then picks a
 * MIME type. It opens the destination through openDownload and streams the bytes with Okio. From
 * API 29 the entry is inserted through MediaStore; on older versions the file is written straight
 * into public Downloads. Any exception is logged and ends the work with Result.failure, which
 * WorkManager does not retry.
 */
package com.zenrivo.easysquare.workers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import timber.log.Timber;

/**
 * Copies a cached resource file (KEY_RESOURCE_PATH) into the public Downloads folder under
 * KEY_FILE_NAME with the type its name says (else KEY_MIME_TYPE): through MediaStore from API 29,
 * as a plain file below it.
 */
public class DownloadWorker extends Worker {

    public DownloadWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        String path = getInputData().getString("KEY_RESOURCE_PATH");
        String fileName = getInputData().getString("KEY_FILE_NAME");
        // MediaStore takes only a concrete type, such as the one the file's name says (image/jpeg for image/*)
        String typeOfName = URLConnection.guessContentTypeFromName(fileName);
        // The type taken from the name wins over KEY_MIME_TYPE, so photo.jpg gives image/jpeg;
        // only names with no known extension use the input type.
        String mimeType = typeOfName != null ? typeOfName : getInputData().getString("KEY_MIME_TYPE");
        // Both streams close in reverse order when the block ends, even on failure. The sink wraps
        // out and is not closed itself, so it is flushed explicitly before success.
        try (Source source = Okio.source(new File(path)); OutputStream out = openDownload(fileName, mimeType)) {
            BufferedSink sink = Okio.buffer(Okio.sink(out));
            sink.writeAll(source);
            sink.flush();
            return Result.success();
        } catch (Exception e) {
            Timber.e(e);
            return Result.failure();
        }
    }

    private OutputStream openDownload(String fileName, String mimeType) throws IOException {
        // RELATIVE_PATH and MediaStore.Downloads exist only from API 29, so older devices take the
        // direct file path below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
            ContentResolver resolver = getApplicationContext().getContentResolver();
            Uri uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                // insert returns null when the provider rejects the entry, and the IOException
                // sends that case to the failure result.
                throw new IOException("No download entry for " + fileName);
            }
            return resolver.openOutputStream(uri);
        }
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // An existing file with the same name in Downloads is overwritten.
        folder.mkdirs();
        return new FileOutputStream(new File(folder, fileName));
    }
}
