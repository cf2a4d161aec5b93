package com.elvario.taoanservice.views.datepicker;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Date chooser: show(date) opens a date picker dialog on that date (today when the text is not a
 * date); confirming hands the chosen day to the Callback as "yyyy-MM-dd".
 */
public class CustomDatePicker {

    private final Context mContext;
    private final Callback mCallback;

    public CustomDatePicker(Context context, Callback callback) {
        mContext = context;
        mCallback = callback;
    }

    /** Opens the dialog on the given date ("yyyy-MM-dd", optionally with a time). */
    public void show(String date) {
        Calendar calendar = Calendar.getInstance();
        long millis = DateFormatUtils.str2Long(date);
        if (millis > 0) {
            calendar.setTimeInMillis(millis);
        }
        new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar chosen = Calendar.getInstance();
                chosen.clear();
                chosen.set(year, month, dayOfMonth);
                mCallback.onTimeSelected(DateFormatUtils.long2Str(chosen.getTimeInMillis(), false));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /** Receives the chosen day as "yyyy-MM-dd". */
    public interface Callback {
        void onTimeSelected(String time);
    }
}
