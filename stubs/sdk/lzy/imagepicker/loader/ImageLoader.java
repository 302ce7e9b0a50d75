// Stand-in for the image picker library's lzy.imagepicker.loader.ImageLoader (not served by any registry):
// what the app plugs into ImagePicker to draw a picture (file path or http URL) into an ImageView.
package lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
