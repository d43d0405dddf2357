/*
 * A date picker dialog that opens on today's date and reports the picked date through
 * OnDateCallBack, along with the label of the button pressed. onDateChanged copies each pick into
 * mCalendar, and the buttons read that calendar when clicked. In the default mode both buttons
 * report, labelled 上午 or 下午; with onlyTime the positive button reports 确定 and the negative one
 * only closes the dialog.
 */
package com.obvira.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.widget.DatePicker;

import java.util.Calendar;

public class DateDialog extends DatePickerDialog {

    /**
     * Starts at the moment of construction. set() later replaces only year, month and day, so the
     * time of day stays from creation, and a press with no date change reports today.
     */
    private Calendar mCalendar = Calendar.getInstance();
    private OnDateCallBack onDateCallBack;
    private String title;

    /**
     * 两个选择标签的时间选择
     */
    public DateDialog(Context context, String title) {
        this(context, title, false);
    }

    /**
     * @param onlyTime true为确定/取消按钮的时间选择
     */
    public DateDialog(Context context, String title, boolean onlyTime) {
        // The listener is null, so results leave only through the buttons set below.
        super(context, THEME_HOLO_LIGHT, null, Calendar.getInstance().get(Calendar.YEAR), Calendar
                .getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        this.title = title;
        if (onlyTime) {
            setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (onDateCallBack != null) {
                        onDateCallBack.onDateCallBack(mCalendar, "确定");
                    }
                }
            });
            // Empty handler: this button closes the dialog without a callback.
            setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        } else {
            setButton(DialogInterface.BUTTON_POSITIVE, "下午", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (onDateCallBack != null) {
                        onDateCallBack.onDateCallBack(mCalendar, "下午");
                    }
                }
            });
            setButton(DialogInterface.BUTTON_NEGATIVE, "上午", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (onDateCallBack != null) {
                        onDateCallBack.onDateCallBack(mCalendar, "上午");
                    }
                }
            });
        }
        setTitle(title);
    }


    @Override
    public void onDateChanged(@NonNull DatePicker view, int year, int month, int dayOfMonth) {
        super.onDateChanged(view, year, month, dayOfMonth);
        // Month is zero-based as the picker gives it, e.g. March arrives as 2.
        mCalendar.set(year, month, dayOfMonth);
        // Reapplies the fixed title after the superclass call, which may replace it with the date.
        setTitle(title);
    }

    public void setOnDateCallBack(OnDateCallBack onDateCallBack) {
        this.onDateCallBack = onDateCallBack;
    }

    public interface OnDateCallBack {
        void onDateCallBack(Calendar c, String txt);
    }

}
