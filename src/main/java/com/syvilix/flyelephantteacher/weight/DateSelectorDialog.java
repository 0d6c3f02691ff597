/*
 * Wraps the platform DatePickerDialog. It opens on the current day and hands the chosen date to a
 * single-method listener as a zero-padded "yyyy-MM-dd" string.
 */
package com.syvilix.flyelephantteacher.weight;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker opened on today's date; the chosen day goes to the listener as "yyyy-MM-dd".
 */
public class DateSelectorDialog extends DatePickerDialog {

    public interface OnSelectedLitener {
        void onSelected(String selected);
    }

    public DateSelectorDialog(Context context, final OnSelectedLitener listener) {
        super(context, new OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months start at 0, hence the +1: month 0 becomes "01". %02d pads day
                // 3 to "03", and Locale.US keeps the digits ASCII.
                listener.onSelected(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH),
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }
}
