/*
 * Adapts the image picker's loader interface to Universal-Image-Loader. Each display call goes to
 * the shared ImageLoader with the app's default options, and width and height are not used.
 */
package com.hx.socialapp.util;

import android.app.Activity;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片选择器用的图片加载器, 网络图片和本地文件都交给 Universal-Image-Loader
 */
public class GlideImageLoader implements lzy.imagepicker.loader.ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // 本地路径加上 file:// 前缀
        String uri = path;
        if (path != null && !path.startsWith("http://") && !path.startsWith("https://")
                && !path.startsWith("file://")) {
            uri = "file://" + path;
        }
        ImageLoader.getInstance().displayImage(uri, imageView, Utils.setLoaderImg());
    }

    @Override
    public void clearMemoryCache() {
        ImageLoader.getInstance().clearMemoryCache();
    }
}
