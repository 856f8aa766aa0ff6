/*
 * Stand-in for SublimePicker (not served by a registry): Android's DatePicker and TimePicker, one
 * at a time in the order the options give; OK moves on and, after the last, reports the pick.
 */
package com.appeaser.sublimepickerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import com.example.lanct_unicom_health.R;

import java.util.Calendar;

public class SublimePicker extends LinearLayout {
    public interface Listener {
        void onCancelled();

        void onDateTimeRecurrenceSet(SublimePicker picker, SelectedDate selectedDate, int hourOfDay, int minute,
                SublimeRecurrencePicker.RecurrenceOption recurrenceOption, String recurrenceRule);
    }

    private final DatePicker datePicker;
    private final TimePicker timePicker;

    public SublimePicker(Context context) {
        this(context, null);
    }

    public SublimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.sublime_picker, this);
        datePicker = findViewById(R.id.sublime_date);
        timePicker = findViewById(R.id.sublime_time);
    }

    /** Shows the pickers that options activate (both when null) and reports to listener. */
    public void initializePicker(SublimeOptions options, Listener listener) {
        int shown = options == null ? SublimeOptions.ACTIVATE_DATE_PICKER | SublimeOptions.ACTIVATE_TIME_PICKER : options.getDisplayOptions();
        boolean time = (shown & SublimeOptions.ACTIVATE_TIME_PICKER) != 0;
        // With neither flag set, or only a flag this stub does not define, the date picker is
        // shown alone.
        boolean date = (shown & SublimeOptions.ACTIVATE_DATE_PICKER) != 0 || !time;
        boolean timeFirst = options != null && options.getPickerToShow() == SublimeOptions.Picker.TIME_PICKER;
        View[] steps = !(date && time) ? new View[]{date ? datePicker : timePicker}
                : timeFirst ? new View[]{timePicker, datePicker} : new View[]{datePicker, timePicker};
        int[] step = {0};
        show(steps[0]);
        findViewById(R.id.sublime_cancel).setOnClickListener(v -> listener.onCancelled());
        findViewById(R.id.sublime_ok).setOnClickListener(v -> {
            if (++step[0] < steps.length) {
                show(steps[step[0]]);
                return;
            }
            Calendar day = Calendar.getInstance();
            day.clear();
            day.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            // The pick is always one day that never repeats: start and end are the same date, and
            // the rule is null. The library also lets the user pick a date range and a recurrence.
            listener.onDateTimeRecurrenceSet(this, new SelectedDate(day, (Calendar) day.clone()),
                    timePicker.getCurrentHour(), timePicker.getCurrentMinute(),
                    SublimeRecurrencePicker.RecurrenceOption.DOES_NOT_REPEAT, null);
        });
    }

    private void show(View picker) {
        datePicker.setVisibility(picker == datePicker ? VISIBLE : GONE);
        timePicker.setVisibility(picker == timePicker ? VISIBLE : GONE);
    }
}
