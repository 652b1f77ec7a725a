/*
 * Prepares, stores and displays photos for the app. Camera captures get a timestamped file in a
 * picture folder. replaceBitmapAtImagePathWithScaleDownVersion then rewrites that file in place:
 * it decodes the image, shrinks it to the longest side set by the quality level, rotates it by the
 * EXIF orientation tag, optionally stamps a date on it and re-encodes it as JPEG. For display, an
 * Image is shown through Glide from its local path or its inline base64 content. Otherwise its
 * resource is fetched asynchronously through ResourceManager for the current account, and that
 * same fetch also backs the queued download and loadResource. All members are static and share no
 * mutable state.
 */
package com.zenrivo.easysquare.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zenrivo.easysquare.ESQCallback;
import com.zenrivo.easysquare.EasysquareApplication;
import com.zenrivo.easysquare.GlideApp;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.cache.ResourceCacheEntry;
import com.zenrivo.easysquare.cache.ResourceManager;
import com.zenrivo.easysquare.data.Image;
import com.zenrivo.easysquare.data.forms.ImageField;
import com.zenrivo.easysquare.user.ESQAccountManager;
import com.zenrivo.easysquare.workers.DownloadWorker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

public class ImageUtils {

    /**
     * Sentinel returned for any quality without a fixed size; getScaledDownBitmap treats any
     * negative limit as keeping the original dimensions.
     */
    private static final int ORIGINAL_IMAGE_SIZE = -1;
    /**
     * Longest-side limits in pixels for the low, medium and high quality levels.
     */
    private static final int LOW_IMAGE_SIZE = 768;
    private static final int MIDDLE_IMAGE_SIZE = 1024;
    private static final int HIGH_IMAGE_SIZE = 1920;

    /**
     * Returns the easysquare subfolder of a pictures directory, creating it if needed, or null
     * when it is still not a directory after mkdirs.
     */
    private static File getPublicImageGallery()
    {
        File imageGallery;

        // Before Android 11 the shared public Pictures folder is used; from Android 11 on, the
        // app-specific external Pictures folder from getExternalFilesDir is used.
        String dirPath = android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.R ?
                android.os.Environment.getExternalStoragePublicDirectory(
                        android.os.Environment.DIRECTORY_PICTURES).toString() + "/easysquare" :
                EasysquareApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/easysquare";

        imageGallery = new File(dirPath);
        imageGallery.mkdirs();
        // The mkdirs result is ignored because it is also false when the folder already exists;
        // checking exists and isDirectory covers both cases.
        if ( !imageGallery.exists() || !imageGallery.isDirectory() )
        {
            Timber.e("Folder could not be created: %s", imageGallery.getAbsolutePath());
            imageGallery = null;
        }
        return imageGallery;
    }


    /**
     * Overwrites the file at path, so the full-size source image is replaced; an IOException from
     * writing propagates to the caller.
     */
    public static void replaceBitmapAtImagePathWithScaleDownVersion( String path, ImageField.ImageQuality quality, String dateString ) throws IOException {
        Bitmap bitmap = getScaledDownBitmap( path, getImageSizeForImageQuality( quality ) );
        // Rotation runs on the already scaled bitmap, so it handles at most the pixel count
        // allowed by the quality level.
        bitmap = getRotatedBitmap(bitmap, path);
        if( !TextUtils.isEmpty(dateString)) {
            Bitmap.Config bitmapConfig = bitmap.getConfig();
            // set default bitmap config if none
            if(bitmapConfig == null) {
                bitmapConfig = Bitmap.Config.ARGB_8888;
            }
            // resource bitmaps are imutable,
            // so we need to convert it to mutable one
            bitmap = bitmap.copy(bitmapConfig, true);

            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            // Text height is one thirtieth of the image height, so an image 1440 px tall gets 48
            // px text, drawn in white at the left edge with its baseline 10 px above the bottom.
            final float scale = bitmap.getHeight() / 30.0f;
            paint.setTextSize(scale);
            paint.setColor(Color.WHITE);
            canvas.drawText(dateString, 0, bitmap.getHeight() - 10, paint);
        }
        writeBitmapToPath( bitmap, path );
    }


    public static Bitmap getScaledDownBitmap(String path, int maxSideSize )
    {
        final Bitmap resource = getScaledDownBitmap(BitmapFactory.decodeFile(path), maxSideSize);
        return resource;
    }

    /**
     * Shrinks the bitmap so its longer side equals maxSideSize while keeping the aspect ratio; an
     * image already within the limit, or any negative limit, comes back as the same object.
     */
    private static Bitmap getScaledDownBitmap(Bitmap resource, int maxSideSize )
    {
        // original size OR maximum dimension of the bitmap is already smaller then the max size we want
        if ( (resource.getWidth() <= maxSideSize && resource.getHeight() <= maxSideSize) || maxSideSize < 0)
        {
            return resource;
        }
        // Example: a 4000x3000 image with limit 1920 gives a ratio of 4000/1920 ≈ 2.083, so the
        // result is 1920x1440; the int casts truncate fractional pixels.
        double bitmapRatio = (double)Math.max(resource.getWidth(), resource.getHeight()) / maxSideSize;
        return Bitmap.createScaledBitmap( resource, (int)((double)resource.getWidth() / bitmapRatio),  (int)((double)resource.getHeight() / bitmapRatio), true );

    }

    /**
     * Rotates by the file's EXIF orientation; any orientation other than 90, 180 or 270, including
     * mirrored ones, leaves the bitmap unchanged. Returns null when the path is null or its EXIF
     * data cannot be read.
     */
    private static Bitmap getRotatedBitmap(Bitmap bitmap, String imageFilePath)
    {
        //Creating Rotation Matrix
        Matrix rot = new Matrix();

        if (imageFilePath == null) {
            return null;
        }
        ExifInterface ei = null;
        try {
            ei = new ExifInterface(imageFilePath);

        } catch (IOException e) {
            return null;
        }
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch(orientation) {


            case ExifInterface.ORIENTATION_ROTATE_90:
                rot.postRotate(90);
                // createBitmap with the rotation matrix swaps width and height for 90 and 270
                // degrees, and filtering smooths the resampled pixels.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rot, true);
                break;


            case ExifInterface.ORIENTATION_ROTATE_180:
                rot.postRotate(180);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rot, true);
                break;


            case ExifInterface.ORIENTATION_ROTATE_270:
                rot.postRotate(270);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rot, true);
                break;
        }

        return bitmap;
    }

    /**
     * Decodes the file, rotates it by its EXIF orientation and writes it back as JPEG to the same
     * path; even when no rotation is needed, the file is still re-encoded. I/O errors are logged,
     * not thrown.
     */
    public static void normalizeOrientationOfImage(String imageFilePath)
    {
        try
        {
            //Creating Rotation Matrix
            Matrix rot = new Matrix();

            Bitmap bitmap = BitmapFactory.decodeFile(imageFilePath);
            ExifInterface ei = new ExifInterface(imageFilePath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int degrees;
            switch(orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                default:
                    degrees = 0;
                    break;
            }
            rot.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rot, true);
            writeBitmapToPath( bitmap, imageFilePath );
        }
        catch (IOException e)
        {
            Timber.e("Can't generate new rotated picture: %s", e.getMessage());
        }
    }

    /**
     * Compresses the bitmap to JPEG at quality 75, replacing any existing content at path.
     */
    private static void writeBitmapToPath( Bitmap bitmap, String path ) throws IOException{

        FileOutputStream fileOutputStream = new FileOutputStream( path );

        bitmap.compress( Bitmap.CompressFormat.JPEG, 75, fileOutputStream );
        fileOutputStream.close();
    }

    /**
     * Maps a quality level to the longest allowed side; any value not listed falls through to
     * ORIGINAL_IMAGE_SIZE.
     */
    private static int getImageSizeForImageQuality( ImageField.ImageQuality imageQuality ){
        switch( imageQuality ){
            case high:
                return HIGH_IMAGE_SIZE;
            case medium:
                return MIDDLE_IMAGE_SIZE;
            case low:
                return LOW_IMAGE_SIZE;
            default:
                return ORIGINAL_IMAGE_SIZE;
        }
    }

    /**
     * Builds IMG_ plus the local time as yyyyMMdd_HHmmss plus .jpg, so two names made within the
     * same second are equal.
     */
    private static String generateJpegFilename() {
        String imageFileName = "IMG_";
        @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        return imageFileName + timeStamp + ".jpg";
    }

    public static File createCapturedImageFile() {

        // The file lands in the app's picture gallery folder under a timestamped IMG_ name, or is
        // null when that folder cannot be created.
        File imageGallery = getPublicImageGallery();
        return imageGallery == null ? null : new File( imageGallery, generateJpegFilename() );

    }

    public static void loadImageToImageView( final Image image, final ImageView imageView, String serviceId )
    {
        loadImageToImageView( image,imageView, serviceId, PLACEHOLDER_ID.WH_805_X_600 );
    }

    public enum PLACEHOLDER_ID {
        ASPECT_RATIO_16_TO_9,
        WH_100_X_67,
        WH_1080_X_490,
        WH_750_X_340,
        WH_805_X_150,
        WH_805_X_300,
        WH_805_X_600,
        PIN
    }

    /**
     * Picks a source in this order: the local dirty file path, then the inline base64 content as a
     * data URI (type png gives data:image/png;base64,...), then the server resource fetched by
     * resource id.
     */
    public static void loadImageToImageView( final Image image, final ImageView imageView, String serviceId, PLACEHOLDER_ID placeholderToUse )
    {
        final String localDirtyPath = image.getLocalDirtyFilePath();
        final String pictureContent = image.getContent();

        String path = localDirtyPath;

        if ( localDirtyPath == null && pictureContent != null ){
            path = "data:image/"+image.getType()+";base64,"+ pictureContent;
        }

        int placeholderid = getPlaceholderIdForPlaceholderType(placeholderToUse);

        if ( path != null )
        {
            // Glide is bound to the application context, and DiskCacheStrategy.ALL caches both the
            // source and the transformed data; trim drops surrounding whitespace from the path or
            // data URI.
            GlideApp.with(EasysquareApplication.getInstance())
                    .load(path.trim())
                    .apply(new RequestOptions().placeholder(placeholderid))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        }
        else
        {
            // The resolved placeholder id is passed on so that the fallback shows the same
            // placeholder.
            loadResourceToImageView( image, imageView, serviceId, placeholderid );
        }
    }

    /**
     * WH_805_X_600, and any value not listed, map to the 805x600 placeholder.
     */
    public static int getPlaceholderIdForPlaceholderType(PLACEHOLDER_ID placeholderType) {
        switch(placeholderType) {
            case WH_100_X_67: return R.drawable.placeholder_100x67;
            case WH_750_X_340: return R.drawable.placeholder_750x340;
            case WH_1080_X_490: return R.drawable.placeholder_1080x490;
            case WH_805_X_150: return R.drawable.placeholder_805x150;
            case WH_805_X_300: return R.drawable.placeholder_805x300;
            case ASPECT_RATIO_16_TO_9: return R.drawable.placeholder_16zu9;
            case PIN: return R.drawable.placeholder_pin;
            case WH_805_X_600:
            default:
                return R.drawable.placeholder_805x600;
        }
    }



    /**
     * Resolves the image's resource for the current account, then queues a one-time DownloadWorker
     * job with the cached file path, a file name and an image MIME type; failures are only logged.
     */
    public static  void downLoadImage( final Image image, String serviceId ){

        ResourceManager resourceManager = ResourceManager.getInstance();



        resourceManager.getImageResourceForImage( ESQAccountManager.getInstance().getCurrentAccount(), image.getResourceId(), serviceId, new ESQCallback<ResourceCacheEntry>() {
            @Override
            public void onResponse( ResourceCacheEntry resourceTransferObject ) {



                // The download file name is the last path segment of the cached file name plus
                // .jpg.
                Uri uri = Uri.parse( resourceTransferObject.getFilename());

                // Create the input data.
                Data inputData = new Data.Builder()
                        .putString("KEY_RESOURCE_PATH", resourceTransferObject.getFilename() )
                        .putString("KEY_FILE_NAME", uri.getLastPathSegment()+ ".jpg" )
                        .putString("KEY_MIME_TYPE", "image/*" )
                        .build();


                OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(DownloadWorker.class)
                        .setInputData(inputData)
                        .addTag("WRITE_EXTERNAL_STORAGE")
                        .build();

                // WorkManager runs the job in the background, so this callback returns before the
                // file is written.
                WorkManager.getInstance().enqueue(workRequest);

            }

            @Override
            public void onFailure( String error ) {
                Timber.e("Failed to load image resource to image view.");
            }
        });
    }



    public static void loadResourceToImageView( final Image image, final ImageView imageView, String serviceId )
    {
       loadResourceToImageView( image, imageView, serviceId, getPlaceholderIdForPlaceholderType(PLACEHOLDER_ID.WH_805_X_600) );
    }
    /**
     * Shows the placeholder at once, then swaps in the fetched bitmap when the callback arrives;
     * without a current account the view is left untouched.
     */
    public static void loadResourceToImageView( final Image image, final ImageView imageView, String serviceId, int placeholderid )
    {

        if( ESQAccountManager.getInstance().getCurrentAccount() == null)
        {
            return;
        }

        ResourceManager resourceManager = ResourceManager.getInstance();

        // The view's own scale type is saved so the placeholder can use FIT_CENTER and the
        // original can be restored on success; on failure the placeholder and FIT_CENTER remain.
        final ImageView.ScaleType scaleTypeToLoad = imageView.getScaleType();
        imageView.setImageDrawable(ContextCompat.getDrawable( imageView.getContext(), placeholderid));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        resourceManager.getImageResourceForImage( ESQAccountManager.getInstance().getCurrentAccount(), image.getResourceId(), serviceId, new ESQCallback<ResourceCacheEntry>() {
            @Override
            public void onResponse( ResourceCacheEntry resourceTransferObject ) {

                imageView.setScaleType(scaleTypeToLoad);
                Bitmap bitmap = (Bitmap)resourceTransferObject.getResource();
                // The rotation uses the EXIF tag of the cached file named by the entry.
                imageView.setImageBitmap(getRotatedBitmap(bitmap, resourceTransferObject.getFilename()));

            }

            @Override
            public void onFailure( String error ) {
                Timber.e("Failed to load image resource to image view.");
            }
        });
    }

    /**
     * Returns null when no account is current.
     */
    public static Bitmap loadResource( final Image image, String serviceId ) {
        if (ESQAccountManager.getInstance().getCurrentAccount() == null) {
            return null;
        }

        // A one-element array lets the anonymous callback store the bitmap, since captured locals
        // must be effectively final; onFailure leaves the slot null.
        final Bitmap[] result = new Bitmap[1];
        ResourceManager resourceManager = ResourceManager.getInstance();
        resourceManager.getImageResourceForImage(ESQAccountManager.getInstance().getCurrentAccount(), image.getResourceId(), serviceId, new ESQCallback<ResourceCacheEntry>() {
            @Override
            public void onResponse(ResourceCacheEntry resourceTransferObject) {
                Bitmap bitmap = (Bitmap)resourceTransferObject.getResource();
                result[0] = bitmap;
            }

            @Override
            public void onFailure(String error) {

            }
        });

        return result[0];
    }

}
