/*
 * Runs a Runnable on a view's next animation frame using the API 16 call.
 */
package com.hx.socialapp.photo.zoom;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
