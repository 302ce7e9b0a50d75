// Stand-in for the picker library's lvfq.pickerview.TimePickerView (not served by any registry), built on
// the platform DatePickerDialog / TimePickerDialog: the type decides which parts are asked (date, time or
// both; YEAR_MONTH gives the 1st of the month), starting from setTime, and the chosen moment goes to
// the OnTimeSelectListener. The platform dialogs have no wrap-around wheels, so setCyclic changes nothing.
package lvfq.pickerview;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public enum Type {
        ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Context mContext;
    private final Type mType;
    private final Calendar mCalendar = Calendar.getInstance();
    private boolean mCancelable = true;
    private OnTimeSelectListener mListener;

    public TimePickerView(Context context, Type type) {
        mContext = context;
        mType = type;
    }

    public void setTime(Date date) {
        mCalendar.setTime(date == null ? new Date() : date);
    }

    public void setCyclic(boolean cyclic) {
    }

    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        mListener = listener;
    }

    public void show() {
        if (mType == Type.HOURS_MINS) {
            showTime();
            return;
        }
        DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                mCalendar.set(year, month, mType == Type.YEAR_MONTH ? 1 : dayOfMonth);
                if (mType == Type.ALL || mType == Type.MONTH_DAY_HOUR_MIN) {
                    showTime();
                } else {
                    deliver();
                }
            }
        }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
        dialog.setCancelable(mCancelable);
        dialog.show();
    }

    private void showTime() {
        TimePickerDialog dialog = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                mCalendar.set(Calendar.MINUTE, minute);
                deliver();
            }
        }, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), true);
        dialog.setCancelable(mCancelable);
        dialog.show();
    }

    private void deliver() {
        if (mListener != null) {
            mListener.onTimeSelect(mCalendar.getTime());
        }
    }
}
