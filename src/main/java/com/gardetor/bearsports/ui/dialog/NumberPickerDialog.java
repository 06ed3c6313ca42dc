/*
 * Lets the user pick a step target from a number picker and a unit picker in a full-width dialog
 * at the bottom of the screen. Each picker's change listener keeps the selected display string,
 * starting from the first entry of each array. On confirm, the number is scaled by the chosen
 * unit, stored as a string in SharedPreferences and posted as a StepTargetEvent on EventBus.
 * Cancel only dismisses. The static save and load helpers let other code read or write the target
 * without the dialog.
 */
package com.gardetor.bearsports.ui.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardetor.bearsports.event.StepTargetEvent;
import com.gardetor.bearsports.widget.NumberPickerView;
import com.fenlara.bearsports.R;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: number picker dialog
 */

public class NumberPickerDialog extends DialogFragment implements View.OnClickListener {


    private final static String TAG = NumberPickerDialog.class.getSimpleName();


    private TextView cancelText;
    private TextView confirmText;

    private NumberPickerView numberPicker;
    private NumberPickerView numberTextPicker;

    /**
     * Both start at the first array entries, because the listeners fire only on change and
     * confirming without scrolling must still have a value.
     */
    private String selectedNumber;
    private String selectedNumberText;
    private View rootView;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomDialog);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // A transparent window background lets the layout draw its own shape.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));

        rootView = inflater.inflate(R.layout.dialog_numberpicker, container);
        initViews();
        setupData();

        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();

        // The dialog window is set to the full display width at the bottom, and its height is kept
        // from its current layout attributes.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);

    }

    private void setupData() {


    }

    private void initViews() {
        cancelText = rootView.findViewById(R.id.tv_cancel);
        confirmText = rootView.findViewById(R.id.tv_confirm);
        numberPicker = rootView.findViewById(R.id.picker_number);
        numberTextPicker = rootView.findViewById(R.id.picker_numbertext);
        cancelText.setOnClickListener(this);
        confirmText.setOnClickListener(this);
        initPickers();


    }

    private void initPickers() {
        // Both arrays come from resources, and each entry of number_display must be a plain
        // integer because onClick parses it.
        final String[] numberData = getResources().getStringArray(R.array.number_display);
        final String[] numberTextData = getResources().getStringArray(R.array.numbertext_display);
        numberPicker.refreshByNewDisplayedValues(numberData);
        numberTextPicker.refreshByNewDisplayedValues(numberTextData);
        selectedNumber = numberData[0];
        selectedNumberText = numberTextData[0];
        numberPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangedListener() {
            @Override
            public void onValueChange(NumberPickerView numberPickerView, int oldVal, int newVal) {
                // Reads the picker's current content rather than the newVal index, so the stored
                // value is the displayed string.
                selectedNumber = numberPicker.getContentByCurrValue();

            }
        });
        numberTextPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangedListener() {
            @Override
            public void onValueChange(NumberPickerView numberPickerView, int oldVal, int newVal) {
                selectedNumberText = numberTextPicker.getContentByCurrValue();

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            dismiss();

        } else if (id == R.id.tv_confirm) {
            if (selectedNumber != null && selectedNumberText != null) {
                int selected = 0;
                // 第一个单位按千计，其余按万计
                final String[] numberTextData = getResources().getStringArray(R.array.numbertext_display);
                if (numberTextData[0].equals(selectedNumberText)) {
                    // For example, "5" with the first unit gives 5 * 1000 = 5000, and "5" with any
                    // other unit gives 50000.
                    selected = Integer.parseInt(selectedNumber)*1000;
                }else {
                    selected = Integer.parseInt(selectedNumber)*10000;
                }
                // Stored as a decimal string, which is the form loadStepTarget returns.
                saveStepTarget(getActivity(), String.valueOf(selected));

                final StepTargetEvent stepTargetEvent = new StepTargetEvent();
                stepTargetEvent.setStepTarget(selected);
                // Registered StepTargetEvent subscribers receive the new target as an int.
                EventBus.getDefault().post(stepTargetEvent);

            }
            // The dialog closes on confirm even if nothing was selected.
            dismiss();
        }
    }

    public static void saveStepTarget(Context context, String stepTarget) {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        context.getSharedPreferences("key_setting", Context.MODE_PRIVATE).edit().putString("key_step_target", stepTarget).apply();
    }

    public static String loadStepTarget(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("key_setting", Context.MODE_PRIVATE);
        // Returns an empty string when no target was ever saved, so callers must check for it
        // before parsing.
        return sharedPreferences.contains("key_step_target") ? sharedPreferences.getString("key_step_target", "") : "";
    }


}
