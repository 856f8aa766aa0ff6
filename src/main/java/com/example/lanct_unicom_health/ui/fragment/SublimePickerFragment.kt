/*
 * Shows the date and time picker (SublimePicker, with the options of the SUBLIME_OPTIONS argument)
 * as a dialog and reports the pick, or the cancel, to its Callback.
 */
package com.example.lanct_unicom_health.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.appeaser.sublimepickerlibrary.SublimePicker
import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker

/**
 * The dialog's whole view is the picker itself. Each of its two outcomes is forwarded and then
 * closes the dialog.
 */
class SublimePickerFragment : DialogFragment() {

    interface Callback {
        fun onCancelled()
        fun onDateTimeRecurrenceSet(
            selectedDate: SelectedDate, hourOfDay: Int, minute: Int,
            recurrenceOption: SublimeRecurrencePicker.RecurrenceOption?, recurrenceRule: String?
        )
    }

    /**
     * This is a plain field that is not saved with the fragment. After the fragment is recreated
     * it is null until setCallback is called again, and a pick then closes the dialog without
     * being reported.
     */
    private var callback: Callback? = null

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        SublimePicker(requireContext()).apply {
            // The options come from the SUBLIME_OPTIONS Parcelable argument. When that argument is
            // absent, null is passed on.
            initializePicker(arguments?.getParcelable("SUBLIME_OPTIONS"), object : SublimePicker.Listener {
                override fun onCancelled() {
                    // Cancel is reported before the dialog is dismissed.
                    callback?.onCancelled()
                    dismiss()
                }

                override fun onDateTimeRecurrenceSet(
                    picker: SublimePicker, selectedDate: SelectedDate, hourOfDay: Int, minute: Int,
                    recurrenceOption: SublimeRecurrencePicker.RecurrenceOption?, recurrenceRule: String?
                ) {
                    // The pick is forwarded without the picker view. recurrenceOption and
                    // recurrenceRule may be null.
                    callback?.onDateTimeRecurrenceSet(selectedDate, hourOfDay, minute, recurrenceOption, recurrenceRule)
                    dismiss()
                }
            })
        }
}
