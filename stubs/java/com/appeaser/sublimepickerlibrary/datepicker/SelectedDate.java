/* Stand-in for SublimePicker (not served by a registry): the picked days, first and last. */
package com.appeaser.sublimepickerlibrary.datepicker;

import java.util.Calendar;
import java.util.Locale;

public class SelectedDate {
    private final Calendar start, end;

    public SelectedDate(Calendar start, Calendar end) {
        this.start = start;
        this.end = end;
    }

    public Calendar getStartDate() {
        return start;
    }

    /** A heading line, then the days, e.g. "SelectedDate:\n2024-05-01 - 2024-05-01". */
    @Override
    public String toString() {
        return String.format(Locale.US, "SelectedDate:\n%tF - %tF", start, end);
    }
}
