// Part of the stand-in for the image picker library (lzy.imagepicker, not served by any registry):
// drawing, copying and centre-cropping of images for ImageGridActivity and ImagePreviewDelActivity.
package lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lzy.imagepicker.ImagePicker;
import lzy.imagepicker.loader.ImageLoader;

final class Images {
    private static int sCount;

    private Images() {
    }

    /** Through the picker's loader, else through Universal-Image-Loader (file paths or http URLs). */
    static void display(Activity activity, String path, ImageView imageView, int width, int height) {
        ImageLoader loader = ImagePicker.getInstance().getImageLoader();
        if (loader != null) {
            loader.displayImage(activity, path, imageView, width, height);
            return;
        }
        com.nostra13.universalimageloader.core.ImageLoader uil = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (!uil.isInited()) {
            uil.init(ImageLoaderConfiguration.createDefault(activity.getApplicationContext()));
        }
        uil.displayImage(path.contains("://") ? path : "file://" + path, imageView);
    }

    /** A new file under <files dir>/imagepicker/. */
    static File newFile(Context context, String prefix) {
        File dir = new File(context.getFilesDir(), "imagepicker");
        dir.mkdirs();
        return new File(dir, prefix + System.currentTimeMillis() + "_" + (sCount++) + ".jpg");
    }

    /** Copies a content URI into the app's files and returns the copy's absolute path. */
    static String copy(Context context, Uri uri) throws IOException {
        File file = newFile(context, "IMG_");
        InputStream in = context.getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return file.getAbsolutePath();
    }

    /**
     * The largest centred part of the image with the output's proportions, scaled to outX x outY and
     * saved as a JPEG copy; the original path when the image cannot be read or written.
     */
    static String centreCrop(Context context, String path, int outX, int outY) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return path;
        }
        float scale = Math.min(options.outWidth / (float) outX, options.outHeight / (float) outY);
        int sample = 1;
        while (scale / (sample * 2) >= 1) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap source = BitmapFactory.decodeFile(path, options);
        if (source == null) {
            return path;
        }
        float s = Math.min(source.getWidth() / (float) outX, source.getHeight() / (float) outY);
        int width = Math.round(outX * s);
        int height = Math.round(outY * s);
        int left = (source.getWidth() - width) / 2;
        int top = (source.getHeight() - height) / 2;
        Bitmap cropped = Bitmap.createBitmap(outX, outY, Bitmap.Config.ARGB_8888);
        new Canvas(cropped).drawBitmap(source, new Rect(left, top, left + width, top + height),
                new Rect(0, 0, outX, outY), new Paint(Paint.FILTER_BITMAP_FLAG));
        File file = newFile(context, "CROP_");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return path;
        }
        return file.getAbsolutePath();
    }
}
