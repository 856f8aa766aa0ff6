/* Stand-in for SublimePicker (not served by a registry): which pickers SublimePicker shows, and which first. */
package com.appeaser.sublimepickerlibrary.helpers;

import android.os.Parcel;
import android.os.Parcelable;

public class SublimeOptions implements Parcelable {
    public enum Picker { DATE_PICKER, TIME_PICKER }

    /**
     * The library also has a flag for its recurrence picker, which is not defined here.
     */
    public static final int ACTIVATE_DATE_PICKER = 1, ACTIVATE_TIME_PICKER = 2;

    private Picker pickerToShow = Picker.DATE_PICKER;
    private int displayOptions = ACTIVATE_DATE_PICKER | ACTIVATE_TIME_PICKER;

    public SublimeOptions() {
    }

    public SublimeOptions setPickerToShow(Picker picker) {
        pickerToShow = picker;
        return this;
    }

    public SublimeOptions setDisplayOptions(int displayOptions) {
        this.displayOptions = displayOptions;
        return this;
    }

    /** One day is picked, so a range is that day alone. */
    public SublimeOptions setCanPickDateRange(boolean canPickDateRange) {
        return this;
    }

    public Picker getPickerToShow() {
        return pickerToShow;
    }

    public int getDisplayOptions() {
        return displayOptions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these two fields go into the parcel, while the library's options also carry
        // settings such as date-range picking and preset dates and times.
        dest.writeInt(pickerToShow.ordinal());
        dest.writeInt(displayOptions);
    }

    public static final Creator<SublimeOptions> CREATOR = new Creator<SublimeOptions>() {
        @Override
        public SublimeOptions createFromParcel(Parcel in) {
            return new SublimeOptions().setPickerToShow(Picker.values()[in.readInt()]).setDisplayOptions(in.readInt());
        }

        @Override
        public SublimeOptions[] newArray(int size) {
            return new SublimeOptions[size];
        }
    };
}
