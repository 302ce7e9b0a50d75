package com.hx.socialapp.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The horizontal category bar of the store and shop screens: a HorizontalListView, whose real
 * first and last visible positions let the callers find the child of an adapter position.
 */
public class CustomHorizontalListView extends HorizontalListView {

    public CustomHorizontalListView(Context context) {
        super(context);
    }

    public CustomHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
