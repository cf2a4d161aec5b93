package com.elvario.taoanservice.tools;

import android.content.Context;
import android.widget.TextView;

import com.elvario.taoanservice.views.datepicker.CustomDatePicker;
import com.elvario.taoanservice.views.datepicker.DateFormatUtils;

/**
 * Date pickers that write the chosen day ("yyyy-MM-dd") into a TextView.
 */
public class DatePickerUtil {
    /**
     * Today as "yyyy-MM-dd", the day the pickers open on; refreshed by initTimerPicker.
     */
    public static String currentTime = DateFormatUtils.long2Str(System.currentTimeMillis(), false);

    /**
     * A picker whose chosen day is shown in textView; textView starts with today.
     */
    public static CustomDatePicker initTimerPicker(Context context, final TextView textView) {
        currentTime = DateFormatUtils.long2Str(System.currentTimeMillis(), false);
        textView.setText(currentTime);
        return new CustomDatePicker(context, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(String time) {
                textView.setText(time);
            }
        });
    }
}
