/*
 * Full-screen popup for choosing a start and an end date-time, with two date pickers and two
 * 24-hour time pickers all seeded from the same constructor values. On the confirm text, onClick
 * formats both choices into strings and parses them through Constant.stringToDate. It rejects,
 * with a toast, a start before now or an end less than an hour after the start. Otherwise it hands
 * both pickers and their fields to the OnDateCListener set by setSureListener. Cancel and a valid
 * confirm close the popup, while a rejected confirm leaves it open.
 */
package com.hx.socialapp.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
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

public class CustomDoubleDatePicker extends PopupWindow implements
		View.OnClickListener, DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {

	private final DatePicker mDatePicker_start;
	private final DatePicker mDatePicker_end;
	private final TimePicker mTimePicker_start;
	private final TimePicker mTimePicker_end;
	private final TextView mSureText;
	private final TextView mCancelText;
	private OnDateCListener onDateCListener;

	private Context mContext;

	/**
	 * Start and end are seeded with the same date and time; monthOfYear is 0-based, as
	 * DatePicker.init expects.
	 */
	public CustomDoubleDatePicker(Context context, int year, int monthOfYear,
			int dayOfMonth, int hourOfDay, int minuteOfHour) {
		mContext = context;

		LayoutInflater inflater1 = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater1.inflate(R.layout.double_date_picker, null);

		mDatePicker_start = (DatePicker) view.findViewById(R.id.datePickerStart);
		mDatePicker_end = (DatePicker) view.findViewById(R.id.datePickerEnd);
		
		mTimePicker_start  = (TimePicker) view.findViewById(R.id.timePickerStart);
		mTimePicker_end  = (TimePicker) view.findViewById(R.id.timePickerEnd);

		mSureText = (TextView) view.findViewById(R.id.sure_text);
		mCancelText = (TextView) view.findViewById(R.id.cancel_text);

		// Registering this as the change listener routes edits of either date picker to
		// onDateChanged.
		mDatePicker_start.init(year, monthOfYear, dayOfMonth, this);
		mDatePicker_end.init(year, monthOfYear, dayOfMonth, this);
		mSureText.setOnClickListener(this);
		mCancelText.setOnClickListener(this);
		
		mTimePicker_start.setIs24HourView(true);
        mTimePicker_end.setIs24HourView(true);
		mTimePicker_start.setCurrentHour(hourOfDay);
		mTimePicker_start.setCurrentMinute(minuteOfHour);
		mTimePicker_end.setCurrentHour(hourOfDay);
		mTimePicker_end.setCurrentMinute(minuteOfHour);

		// Resets the inner number pickers of every picker to wrap-content, so each column takes
		// only its content width.
		resizePikcer(mDatePicker_start);
		resizePikcer(mDatePicker_end);
		resizePikcer(mTimePicker_start);
		resizePikcer(mTimePicker_end);
		// 设置弹出窗体的View
		this.setContentView(view);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// Matching height as well as width lets the translucent backdrop cover the whole window
		// behind the pickers.
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		// 设置弹出窗体可点击
		this.setFocusable(true);

		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x1f000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}

	/**
	 * Called when the user changes the date; re-initializes the changed picker.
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
		// Both date pickers share this listener, so the view id tells which one fired.
		if (view.getId() == R.id.datePickerStart) {
		    Log.i("", "datePickerStartdatePickerStartdatePickerStartdatePickerStart");
		    mDatePicker_start.init(year, month, day, this);
		}
		if (view.getId() == R.id.datePickerEnd) {
            Log.i("", "datePickerEnddatePickerEnddatePickerEnddatePickerEnd");
            mDatePicker_end.init(year, month, day, this);
        }
		
	}

	public DatePicker getDatePickerStart() {
		return mDatePicker_start;
	}
	
	public DatePicker getDatePickerEnd() {
        return mDatePicker_end;
    }

	public void updateStartDate(int year, int monthOfYear, int dayOfMonth) {
		mDatePicker_start.updateDate(year, monthOfYear, dayOfMonth);
	}
	
	public void updateEndDate(int year, int monthOfYear, int dayOfMonth) {
        mDatePicker_end.updateDate(year, monthOfYear, dayOfMonth);
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // Only logs which time picker changed; the hour and minute are read from the pickers at
        // confirm time.
        Log.i("", "onTimeChanged"+view.getId());
        if (view.getId() == R.id.timePickerStart) {
            Log.i("", "timePickerStarttimePickerStarttimePickerStarttimePickerStarttimePickerStart");
        }
        if (view.getId() == R.id.timePickerEnd) {
            Log.i("", "timePickerEndtimePickerEndtimePickerEndtimePickerEndtimePickerEnd");
         }
    }
    /**
     * Walks the picker's view tree for number pickers and replaces each one's layout params.
     */
    private void resizePikcer(FrameLayout tp){
        List<NumberPicker> npList = findNumberPicker(tp);
        for(NumberPicker np:npList){
            resizeNumberPicker(np);
        }
    }
    
    /**
     * Depth-first search that descends only into LinearLayout children and collects direct
     * NumberPicker children. The first nested LinearLayout that yields any pickers returns its
     * list at once, without the pickers gathered at this level or later siblings. A null group, or
     * a tree with no pickers, gives an empty list.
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
    
    /**
     * The new params replace any width or weight set in the layout file.
     */
    private void resizeNumberPicker(NumberPicker np){
        //改变控件NumberPick的宽度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        np.setLayoutParams(params);
    }
    
	@Override
	public void onClick(View arg0) {

		if (arg0 == mSureText) {

			// The month is shifted from the picker's 0-based value to 1-based, nothing is
			// zero-padded, and seconds are fixed at "00". For example, year Y with month index 2,
			// day 3 and 9:05 formats as "Y-3-3 9:5:00" plus a newline.
			String startTime = String.format("%d-%d-%d %d:%d:%s\n",
					mDatePicker_start.getYear(),
					mDatePicker_start.getMonth() + 1,
					mDatePicker_start.getDayOfMonth(),
					mTimePicker_start.getCurrentHour(),
					mTimePicker_start.getCurrentMinute(),
					"00");
			
			String endTime = String.format("%d-%d-%d %d:%d:%s\n",
                    mDatePicker_end.getYear(),
                    mDatePicker_end.getMonth() + 1,
                    mDatePicker_end.getDayOfMonth(),
                    mTimePicker_end.getCurrentHour(),
                    mTimePicker_end.getCurrentMinute(),
                    "00");
			
			// The fresh Date is replaced at once by the parsed value; how the unpadded string
			// parses is up to Constant.stringToDate.
			Date startdate = new Date();
			startdate = Constant.stringToDate(startTime);
			Date enddate = new Date();
			enddate = Constant.stringToDate(endTime);
			// The start must not be earlier than the current clock; on failure the toast shows and
			// the popup stays open because dismiss is skipped.
			if (startdate.getTime() < new Date().getTime()) {
                Toast.makeText(mContext, "开始时间需大于当前时间", Toast.LENGTH_LONG).show();
                return;
			}
			Log.i("", "startdate.getTime()"+startdate.getTime());
			Log.i("", "startdate.getTime()"+enddate.getTime());
			// The end must be at least 3,600,000 ms after the start. With a start of 10:00, an end
			// of 10:59 fails and 11:00 passes, because equality is allowed.
			if (startdate.getTime()>(enddate.getTime()-60*60*1000)) {
                Toast.makeText(mContext, "结束时间需晚于开始时间1小时", Toast.LENGTH_LONG).show();
                return;
            }
			// Months go out 0-based, as the pickers report them, unlike the 1-based strings above.
			// This needs setSureListener to have been called, since onDateCListener starts null.
			onDateCListener.onClick(mDatePicker_start, mDatePicker_start.getYear(),
					mDatePicker_start.getMonth(),
					mDatePicker_start.getDayOfMonth(),
					mTimePicker_start,
					mTimePicker_start.getCurrentHour(),
                    mTimePicker_start.getCurrentMinute(),mDatePicker_end, mDatePicker_end.getYear(),
                    mDatePicker_end.getMonth(),
                    mDatePicker_end.getDayOfMonth(),mTimePicker_end,
                    mTimePicker_end.getCurrentHour(),
                    mTimePicker_end.getCurrentMinute());
		}
		// Reached on cancel, on any other click routed here, and after a confirm that passes both
		// checks.
		dismiss();
	}

	public void setSureListener(OnDateCListener onDateCListener) {
		this.onDateCListener = onDateCListener;

	}

	/**
	 * Receives both pickers and their raw field values once both checks pass.
	 */
	public interface OnDateCListener {
		public void onClick(DatePicker startDatePicker,int year_start, int month_start,
				int day_start, TimePicker startTimePicker,int hour_start, int minute_start, 
				DatePicker endDatePicker,int year_end,int month_end,
				int day_end, TimePicker endTimePicker,int hour_end, int minute_end);
	}
}
