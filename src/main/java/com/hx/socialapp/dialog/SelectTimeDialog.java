/*
 * Two static helpers build and show bottom pickers and report the choice through a callback
 * interface. The wheel helper fills a WheelView from a list of Strings through the nested
 * OptionTextAdapter and reports the centred index. The time helper wraps a TimePickerView and
 * reports the chosen moment already formatted as text. Neither keeps any state between calls.
 */
package com.hx.socialapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.hx.socialapp.R;
import com.hx.socialapp.adapter.AbstractWheelTextAdapter;
import com.hx.socialapp.view.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import lvfq.pickerview.TimePickerView;

/**
 * Bottom pickers: a one-column wheel over a list of texts, and a date/time picker.
 */
public class SelectTimeDialog {

    /**
     * Bottom wheel over list. Confirm hands the confirm view and the centred position to the
     * listener, then closes; cancel only closes.
     */
    public static void alertBottomWheelOption(Context context, ArrayList<String> list, final OnWheelViewClick click) {
        final Dialog dialog = new Dialog(context, R.style.dialog_with_alpha);
        dialog.setContentView(R.layout.dialog_wheel_option);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        // Full screen width in pixels, so the sheet spans the display edge to edge at the bottom.
        p.width = context.getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(p);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.Umengstyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        final WheelView wheelView = (WheelView) dialog.findViewById(R.id.wheel_option);
        TextView txt_cancle = (TextView) dialog.findViewById(R.id.txt_wheel_cancle);
        TextView txt_confirm = (TextView) dialog.findViewById(R.id.txt_wheel_confirm);

        wheelView.setViewAdapter(new OptionTextAdapter(context, list));
        // Five rows are visible and the first entry starts centred, so confirming without
        // scrolling reports position 0.
        wheelView.setVisibleItems(5);
        wheelView.setCurrentItem(0);

        txt_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the confirm view itself and an index into list, e.g. 2 picks
                // list.get(2); it runs before dismiss, so the dialog is still open while it runs.
                click.onClick(v, wheelView.getCurrentItem());
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Date/time picker of the given type, starting at now. The chosen time reaches the callback
     * formatted with format, e.g. "yyyyMMddHHmmss".
     */
    public static void alertTimerPicker(Context context, TimePickerView.Type type, final String format,
                                        final TimerPickerCallBack callBack) {
        TimePickerView pvTime = new TimePickerView(context, type);
        // Starts at the current moment; with cyclic off the wheels stop at their ends rather than
        // wrapping around.
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Built per selection with a Chinese locale; a pattern SimpleDateFormat rejects
                // throws IllegalArgumentException here, only once the user picks a time. With
                // "HH:mm", five past nine in the morning reaches the callback as 09:05.
                SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
                callBack.onTimeSelect(sdf.format(date));
            }
        });
        pvTime.show();
    }

    public interface OnWheelViewClick {
        void onClick(View view, int position);
    }

    public interface TimerPickerCallBack {
        void onTimeSelect(String date);
    }

    /**
     * Text items of the option wheel.
     */
    private static class OptionTextAdapter extends AbstractWheelTextAdapter {

        private ArrayList<String> list;

        protected OptionTextAdapter(Context context, ArrayList<String> list) {
            // Items are inflated from item_address and setItemTextResource is given the tempValue
            // id; the remaining numbers pass straight to AbstractWheelTextAdapter.
            super(context, R.layout.item_address, 0, 0, 14, 12);
            this.list = list;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public int getItemsCount() {
            // The list is held by reference, so a null list throws here.
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return list.get(index);
        }
    }
}
