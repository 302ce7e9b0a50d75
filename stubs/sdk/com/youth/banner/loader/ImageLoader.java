// Stand-in for the banner library's com.youth.banner.loader.ImageLoader (not served by any registry):
// the app subclasses it to draw one banner image; Banner asks it for each page's ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public abstract class ImageLoader implements Serializable {
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
