/*
 * Bottom-anchored picker offering camera, album and cancel entries. Camera and album each call the
 * matching method of this class's own OnClickListener and then dismiss. Cancel only dismisses.
 * That nested interface shares its simple name with the view click interface, which is why the
 * view listeners below are written as View.OnClickListener.
 */
package com.hx.socialapp.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.hx.socialapp.R;

public class SelectPhotoDialog extends Dialog {

    private OnClickListener listener;
    private Activity mActivity;
    private TextView txt_camera,txt_album,txt_cancle;

    public SelectPhotoDialog(Activity context, OnClickListener clickListener) {
        super(context, R.style.dialog_with_alpha);
        this.mActivity = context;
        this.listener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popupwindow_layout);
        DisplayMetrics metric = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Full display width with BOTTOM gravity makes the picker span the screen along its lower
        // edge.
        p.width = metric.widthPixels;
        Window window = getWindow();
        window.setAttributes(p);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.Umengstyle);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        txt_camera = (TextView) this.findViewById(R.id.text_camera);
        txt_album = (TextView) this.findViewById(R.id.text_album);
        txt_cancle = (TextView) this.findViewById(R.id.text_cancel);

        txt_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The choice is reported before dismiss. The caller can start the next screen from
                // the callback while the dialog is still attached.
                listener.clcikCamera();
                SelectPhotoDialog.this.dismiss();

            }
        });

        txt_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                listener.clcikAlbum();
                SelectPhotoDialog.this.dismiss();
            }
        });

        txt_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
               SelectPhotoDialog.this.dismiss();

            }
        });
    }

    /**
     * Within this class, OnClickListener means this interface. Implementers receive one call per
     * tap and no argument, and the dialog is already closing.
     */
    public interface OnClickListener {
        public void clcikCamera();
        public void clcikAlbum();
    }
}
