// Stand-in for the image picker library's lzy.imagepicker.bean.ImageItem (not served by any registry):
// one picked or previewed image; path is an absolute file path or an http URL.
package lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String path;
}
