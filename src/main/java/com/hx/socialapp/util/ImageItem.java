/*
 * Holds the paths of one picture and decodes it lazily. A bitmap given to setBitmap is returned as
 * is; otherwise the first getBitmap call decodes imagePath at reduced size and caches the result.
 */
package com.hx.socialapp.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 相册中的一张图片; 没有图片对象时按路径解码
 */
public class ImageItem {
    public String thumbnailPath;
    public String imagePath;
    private Bitmap bitmap;

    // 解码时图片的最大边长
    private static final int MAX_SIZE = 1000;

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Bitmap getBitmap() {
        if (bitmap == null && imagePath != null) {
            // 先读尺寸, 再按比例缩小解码
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass only fills outWidth and outHeight and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            int scale = 1;
            // Doubles the sample size until both sides fit within 1000; for example 3000x2000
            // stops at 4, giving about 750x500. A failed decode leaves bitmap null, so the next
            // call tries again.
            while (options.outWidth / scale > MAX_SIZE || options.outHeight / scale > MAX_SIZE) {
                scale *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = scale;
            bitmap = BitmapFactory.decodeFile(imagePath, options);
        }
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
