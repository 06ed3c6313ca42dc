/*
 * Lets callers give a NumberPicker a string array and read back the selected string. The picker's
 * value is the array index, from 0 to length minus 1.
 */
package com.gardetor.bearsports.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * A NumberPicker that shows a string array and reports changes through its own listener type.
 */
public class NumberPickerView extends NumberPicker {

    public NumberPickerView(Context context) {
        super(context);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the given values, selecting the first one.
     */
    public void refreshByNewDisplayedValues(String[] values) {
        // The old array is cleared before the range moves, so the picker never pairs the new range
        // with the old array.
        setDisplayedValues(null);
        setMinValue(0);
        // For example, three values give the range 0 to 2, and value 0 is selected below.
        setMaxValue(values.length - 1);
        setDisplayedValues(values);
        setValue(0);
    }

    public String getContentByCurrValue() {
        // Value minus min is the array index. Min is 0 after a refresh, so value 2 reads
        // values[2].
        return getDisplayedValues()[getValue() - getMinValue()];
    }

    public void setOnValueChangedListener(final OnValueChangedListener listener) {
        // A null listener clears it. Otherwise the wrapper passes this view, not the base picker,
        // to the caller's listener.
        super.setOnValueChangedListener(listener == null ? null : new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(NumberPickerView.this, oldVal, newVal);
            }
        });
    }

    public interface OnValueChangedListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }
}
