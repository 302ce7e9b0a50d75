/*
 * Writes a Bitmap as a JPEG into a fixed folder on external storage. It creates the folder when it
 * is missing and replaces any file with the same name; an IOException is only printed.
 */
package com.hx.socialapp.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtil {

    // 拍照图片的保存目录
    public static String SDPATH = Environment.getExternalStorageDirectory() + "/socialapp/";

    /**
     * 把图片以JPEG保存到SD卡, 文件名为 name.JPEG
     */
    public static void saveBitmap(Bitmap bm, String picName) {
        try {
            File dir = new File(SDPATH);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Example: picName "p1" is written as SDPATH + "p1.JPEG".
            File f = new File(SDPATH, picName + ".JPEG");
            if (f.exists()) {
                f.delete();
            }
            FileOutputStream out = new FileOutputStream(f);
            // Quality 90 of 100; JPEG has no alpha channel, so any transparency in the bitmap is
            // lost.
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            Log.i("FileUtil", "saveBitmap " + f.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
