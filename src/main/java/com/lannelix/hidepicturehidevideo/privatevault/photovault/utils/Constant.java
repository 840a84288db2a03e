/*
 * Static helpers used across screens: a public mutable vault root path, a locale switch, a file
 * move, a duration formatter and an EXIF-based rotation for decoded bitmaps. Apart from folderPath
 * they keep no state, so they can be called in any order.
 */
package com.lannelix.hidepicturehidevideo.privatevault.photovault.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class Constant {
    /**
     * Root of the vault folders; HomeActivity sets it to getFilesDir() + "/hideFolders".
     */
    public static String folderPath = "";

    /**
     * Applies the language code's locale to the context's resources, so strings read afterwards
     * come in that language.
     */
    public static void setLocale(Context context, String languageCode) {
        Locale locale = new Locale(languageCode);
        // Also changes the JVM default locale, so any later formatting in the process that names
        // no locale follows it too.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // Works on a copy of the current configuration and then pushes the copy back to the
        // resources.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Copies source to target, making the target's folder when needed, then removes the source.
     */
    public static void moveFile(File source, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        // Both streams are closed in finally blocks, out before in. The source is deleted only
        // after the copy completed and both streams closed, so a failing read or write leaves the
        // source in place.
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int read;
                // read returns -1 at the end of the stream. An empty source writes nothing and
                // leaves an empty target, and an existing target is truncated and overwritten.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        // If deletion fails, the copy at the target stays and the exception is thrown with both
        // files present.
        if (!source.delete()) {
            throw new IOException("Cannot remove " + source);
        }
    }

    /**
     * m:ss below an hour, h:mm:ss from an hour up.
     */
    public static String formatMilliSecond(long milliseconds) {
        // Counts whole seconds and drops the rest. 3,725,000 ms is 3725 s, or 1 h 2 min 5 s,
        // giving 1:02:05, and 65,000 ms gives 1:05. Locale.US keeps the digits ASCII whatever
        // setLocale chose.
        long seconds = milliseconds / 1000;
        long hours = seconds / 3600;
        long minutes = seconds / 60 % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds % 60);
    }

    /**
     * The bitmap turned upright by the EXIF orientation of the file it was decoded from.
     */
    public static Bitmap newBitmap(File file, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int degrees;
        try {
            int orientation = new ExifInterface(file.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations are mapped. Mirrored or transposed orientations, a
            // missing tag and an unreadable file all end as 0, which returns the very same bitmap
            // object.
            degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException e) {
            degrees = 0;
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Returns a new filtered bitmap whose sides swap for 90 and 270, so 400x300 becomes
        // 300x400. The input bitmap is left as it is.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
