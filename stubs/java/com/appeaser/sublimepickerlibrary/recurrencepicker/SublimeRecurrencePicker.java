/* Stand-in for SublimePicker (not served by a registry): it has no repeat picker, so a pick never repeats. */
package com.appeaser.sublimepickerlibrary.recurrencepicker;

public final class SublimeRecurrencePicker {
    public enum RecurrenceOption { DOES_NOT_REPEAT }

    private SublimeRecurrencePicker() {
    }
}
