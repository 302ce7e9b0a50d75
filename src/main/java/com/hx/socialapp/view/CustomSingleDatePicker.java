/*
 * Full-screen popup for choosing one date-time, with a date picker and a 24-hour time picker. The
 * constructor keeps a time string that serves as an upper limit. On confirm, onClick formats the
 * picked values, parses both through Constant.stringToDate, and shows a toast and stays open if
 * the pick is before now or after that limit. Otherwise it passes the picker and its fields to the
 * OnSingleDateCListener set by setSureListener and dismisses; cancel just dismisses.
 */
package com.hx.socialapp.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CustomSingleDatePicker extends PopupWindow implements
		View.OnClickListener, DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {

	private final DatePicker mEnrollDatePicker;
	private final TimePicker mEnrollTimePicker;
	private final TextView mSureText;
	private final TextView mCancelText;
	private OnSingleDateCListener onDateCListener;

	private Context mContext;
	/**
	 * Upper limit for the picked time, parsed on every confirm, so it must be in a form
	 * Constant.stringToDate accepts.
	 */
	private String mStartTime;

	/**
	 * monthOfYear is 0-based, as DatePicker.init expects.
	 */
	public CustomSingleDatePicker(Context context, String time, int year, int monthOfYear,
			int dayOfMonth, int hourOfDay, int minuteOfHour) {
		super(context);
		mContext = context;
		mStartTime = time;

		LayoutInflater inflater1 = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater1.inflate(R.layout.single_date_picker, null);

		mEnrollDatePicker = (DatePicker) view.findViewById(R.id.datePickerEnroll);
		mEnrollTimePicker = (TimePicker) view.findViewById(R.id.timePickerEnroll);

		// This popup is the only change listener registered, so every date edit reaches
		// onDateChanged.
		mEnrollDatePicker.init(year, monthOfYear, dayOfMonth, this);
		mSureText = (TextView) view.findViewById(R.id.sure_text);
		mCancelText = (TextView) view.findViewById(R.id.cancel_text);
		mSureText.setOnClickListener(this);
		mCancelText.setOnClickListener(this);
		
		mEnrollTimePicker.setIs24HourView(true);
		mEnrollTimePicker.setCurrentHour(hourOfDay);
		mEnrollTimePicker.setCurrentMinute(minuteOfHour);

		resizePikcer(mEnrollDatePicker);
		resizePikcer(mEnrollTimePicker);
		// 设置弹出窗体的View
		this.setContentView(view);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		// 设置弹出窗体可点击
		this.setFocusable(true);

		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x1f000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}

	/**
	 * Called when the user changes the date; re-initializes the picker.
	 * 
	 * @param view
	 *            The view associated with this listener.
	 * @param year
	 *            The year that was set.
	 * @param month
	 *            The month that was set (0-11).
	 * @param day
	 *            The day of the month that was set.
	 */
	@Override
	public void onDateChanged(DatePicker view, int year, int month, int day) {
		// Reapplies the picked date with this listener, whichever view fired, since only one date
		// picker registers it.
		mEnrollDatePicker.init(year, month, day, this);
		
	}

	@Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // Both branches are empty, so time changes have no effect until the values are read at
        // confirm.
        if (view.getId() == R.id.timePickerStart) {
        }
        if (view.getId() == R.id.timePickerEnd) {
         }
    }
    private void resizePikcer(FrameLayout tp){
        List<NumberPicker> npList = findNumberPicker(tp);
        for(NumberPicker np:npList){
            resizeNumberPicker(np);
        }
    }
    
    /**
     * Stops at the first nested LinearLayout that yields number pickers and returns only that
     * list; a null group gives an empty list.
     */
    private List<NumberPicker> findNumberPicker(ViewGroup viewGroup){
        List<NumberPicker> npList = new ArrayList<NumberPicker>();
        View child = null;
        if(null != viewGroup){
            for(int i = 0; i < viewGroup.getChildCount(); i++){
                child = viewGroup.getChildAt(i);
                if(child instanceof NumberPicker){
                    npList.add((NumberPicker)child);
                }
                else if(child instanceof LinearLayout){
                    List<NumberPicker> result = findNumberPicker((ViewGroup)child);
                    if(result.size()>0){
                        return result;
                    }
                }
            }
        }
        return npList;
    }
    
    private void resizeNumberPicker(NumberPicker np){
        //改变控件NumberPick的宽度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        np.setLayoutParams(params);
    }
    
	@Override
	public void onClick(View arg0) {

		if (arg0 == mSureText) {

			// The month is shifted to 1-based, nothing is zero-padded, and seconds are fixed at
			// "00", followed by a newline.
			String enrollTime = String.format("%d-%d-%d %d:%d:%s\n",
					mEnrollDatePicker.getYear(),
					mEnrollDatePicker.getMonth() + 1,
					mEnrollDatePicker.getDayOfMonth(),
					mEnrollTimePicker.getCurrentHour(),
					mEnrollTimePicker.getCurrentMinute(),
					"00");
			
			Date enrolldate = new Date();
			enrolldate = Constant.stringToDate(enrollTime);
			
			
			Date startldate = new Date();
			// Parses the limit string given to the constructor, again on each confirm.
			startldate = Constant.stringToDate(mStartTime);
			// The pick must not be earlier than the current clock; on failure the popup stays open
			// because dismiss is skipped.
			if (enrolldate.getTime() < new Date().getTime()) {
                Toast.makeText(mContext, "报名截止时间需大于当前时间", Toast.LENGTH_LONG).show();
                return;
			}
			// A pick equal to the limit is allowed; only a strictly later one is rejected.
			if (enrolldate.getTime() > startldate.getTime()) {
	            Toast.makeText(mContext, "报名截止时间需小于活动开始时间", Toast.LENGTH_LONG).show();
	            return;
			}
			
			// The month goes out 0-based, as the picker reports it. This needs setSureListener
			// first, since onDateCListener starts null.
			onDateCListener.onClick(mEnrollDatePicker, mEnrollDatePicker.getYear(),
					mEnrollDatePicker.getMonth(),
					mEnrollDatePicker.getDayOfMonth(),
					mEnrollTimePicker,
					mEnrollTimePicker.getCurrentHour(),
                    mEnrollTimePicker.getCurrentMinute());
		}
		// Runs for cancel and after a confirm that passes both checks.
		dismiss();
	}

	public void setSureListener(OnSingleDateCListener onDateCListener) {
		this.onDateCListener = onDateCListener;

	}

	/**
	 * Receives the picker, its 0-based month and the other raw fields once both checks pass.
	 */
	public interface OnSingleDateCListener {
		public void onClick(DatePicker startDatePicker,int year, int month,
				int day, TimePicker timePicker,int hour, int minute);
	}

}
