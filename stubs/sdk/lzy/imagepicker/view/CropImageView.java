// Stand-in for the image picker library's lzy.imagepicker.view.CropImageView (not served by any registry):
// only its crop-frame shapes are used by the app; this picker crops to the centre without a crop screen.
package lzy.imagepicker.view;

public class CropImageView {
    public enum Style {
        RECTANGLE, CIRCLE
    }
}
