/*
 * Subclasses FileProvider unchanged, giving the app its own provider class.
 */
package com.hx.socialapp;

import android.support.v4.content.FileProvider;

public class ImagePickerProvider extends FileProvider {

}
