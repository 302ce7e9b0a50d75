/*
 * Loads images from the device's media store and groups them by folder, attaching each image's
 * thumbnail path. The results are kept in one shared instance. init must be called with a Context
 * before the first query, because cr comes from it; later init calls are ignored.
 * getImagesBucketList builds the groups on first use or when refresh is true, otherwise reuses
 * them, and always returns them in a fresh list.
 */
package com.hx.socialapp.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取系统相册, 按目录分组
 */
public class AlbumHelper {

    private Context context;
    private ContentResolver cr;

    // 图片id → 缩略图路径
    private HashMap<String, String> thumbnailList = new HashMap<String, String>();
    // 目录id → 图片集
    private HashMap<String, ImageBucket> bucketList = new HashMap<String, ImageBucket>();

    // 已读取过
    private boolean hasBuildImagesBucketList = false;

    private static AlbumHelper instance;

    private AlbumHelper() {
    }

    public static AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    public void init(Context context) {
        // Only the first context is kept; later calls change nothing.
        if (this.context == null) {
            this.context = context;
            cr = context.getContentResolver();
        }
    }

    /**
     * 读取缩略图
     */
    private void getThumbnail() {
        // Clearing the map means a refresh does not keep thumbnails that no longer exist.
        thumbnailList.clear();
        String[] projection = {MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
        Cursor cursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
        // With no cursor the map stays empty, and every image then gets a null thumbnail path.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String imageId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID));
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
            // Keyed by image id; if an id appears twice, the last row wins.
            thumbnailList.put(imageId, path);
        }
        cursor.close();
    }

    /**
     * 读取全部图片并按目录分组
     */
    private void buildImagesBucketList() {
        // Thumbnails are loaded first because each image looks up its thumbnail by id.
        getThumbnail();
        bucketList.clear();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};
        Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cur != null) {
            while (cur.moveToNext()) {
                String id = cur.getString(cur.getColumnIndex(MediaStore.Images.Media._ID));
                String bucketId = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                String bucketName = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                String path = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATA));

                ImageBucket bucket = bucketList.get(bucketId);
                // A bucket is created at the first image of its folder and takes its name from
                // that row.
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.imageList = new ArrayList<ImageItem>();
                    bucket.bucketName = bucketName;
                    bucketList.put(bucketId, bucket);
                }
                bucket.count++;
                ImageItem imageItem = new ImageItem();
                imageItem.setImagePath(path);
                // Null when the media store has no thumbnail for this image.
                imageItem.setThumbnailPath(thumbnailList.get(id));
                bucket.imageList.add(imageItem);
            }
            cur.close();
        }
        // Set even when the cursor was null, so an empty result is reused until a refresh.
        hasBuildImagesBucketList = true;
    }

    /**
     * 取得图片集列表; refresh为true时重新读取
     */
    public List<ImageBucket> getImagesBucketList(boolean refresh) {
        if (refresh || !hasBuildImagesBucketList) {
            buildImagesBucketList();
        }
        List<ImageBucket> tmpList = new ArrayList<ImageBucket>();
        for (Map.Entry<String, ImageBucket> entry : bucketList.entrySet()) {
            tmpList.add(entry.getValue());
        }
        return tmpList;
    }
}
