/*
 * Decodes images from content URIs at reduced size, saves them as PNG files in the app cache
 * directory and deletes them again by file-name prefix. loadCacheImage joins decodeSampled and
 * saveBitmap and returns the saved file's URI string, and clearCache removes files named with the
 * same prefix.
 */
package com.bellator.ActiveLock;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageCache {
    public static Bitmap decodeSampled(Context context,
                                       Uri selectedImage,
                                       int squareSize) throws IOException {
        ContentResolver cr = context.getContentResolver();
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Decoding runs in two passes, and each pass opens its own stream because the first pass
        // consumes the stream it reads.
        InputStream is = cr.openInputStream(selectedImage);
        // first pass reads only the image bounds
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, o);
        is.close();
        is = cr.openInputStream(selectedImage);
        o.inJustDecodeBounds = false;
        // Example: a 2000×1500 image with squareSize 500 gives 2000/500 = 4, so the image decodes
        // at about 500×375; a result of 0 or 1 decodes at full size.
        o.inSampleSize = Math.max(o.outHeight, o.outWidth) / squareSize;
        Bitmap result = BitmapFactory.decodeStream(
                is, null, o);
        is.close();
        return result;
    }

    public static void clearCache(Context context, String prefix) {
        File[] files = context.getCacheDir().listFiles();
        // Only names starting with the prefix are deleted, which matches files written by
        // saveBitmap under that prefix.
        for (File file: files) {
            if (file.getName().startsWith(prefix)) {
                boolean result = file.delete();
                Logger.debug("delete " + file.getName() + " = " + result);
            }
        }
    }

    public static String loadCacheImage(Context context, String uri, int smallDim, String prefix) throws IOException {
        String result = null;
        // A null URI or a failed decode returns null instead of a path.
        if (uri != null) {
            Bitmap bitmap = ImageCache.decodeSampled(context, Uri.parse(uri), smallDim);
            if (bitmap == null)
                Logger.warn("loadCacheImage failed for " + uri);
            else
                result = saveBitmap(context, bitmap, context.getCacheDir(), prefix);
        }
        return result;
    }

    public static String saveBitmap(Context context, Bitmap bitmap, File dir, String prefix) throws IOException {
        String result;
        // The name is the prefix, the current time in milliseconds and ".png".
        File contactPhotoFile = new File(dir, String.format("%s%d.png", prefix, System.currentTimeMillis()));
        FileOutputStream contactPhotoStream = new FileOutputStream(contactPhotoFile);
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, contactPhotoStream);
        contactPhotoStream.close();
        // Returns a file: URI string, not a plain path.
        result = contactPhotoFile.toURI().toString();
        return result;
    }

}
