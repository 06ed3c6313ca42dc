/*
 * Tests the step target flow of StepRecordActivity. Tapping the target label opens a
 * NumberPickerDialog tagged "step_target", and pick turns its wheels. Confirm or cancel then
 * decides whether the label and the stored target change. The two public helpers let other tests
 * drive the same dialog.
 */
package com.gardetor.bearsports.ui.activity;

import static com.gardetor.bearbill.fragment.StepSportsFragmentTest.settle;
import static com.gardetor.bearbill.fragment.StepSportsFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.fenlara.bearsports.R;
import com.gardetor.bearsports.ui.dialog.NumberPickerDialog;
import com.gardetor.bearsports.widget.NumberPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StepRecordActivityTest {
    private StepRecordActivity record;

    /**
     * Clicks the target label and waits until the dialog exists and has inflated its view, which
     * is returned so its wheels and buttons can be found.
     */
    public static View openPicker(StepRecordActivity record) throws Exception {
        record.findViewById(R.id.tv_step_target).performClick();
        assertTrue(waitFor(() -> record.getSupportFragmentManager().findFragmentByTag("step_target") != null
                && record.getSupportFragmentManager().findFragmentByTag("step_target").getView() != null));
        return record.getSupportFragmentManager().findFragmentByTag("step_target").getView();
    }

    /** Turns a picker to index as a user's scroll does. */
    public static void pick(View picker, int id, int index) {
        NumberPickerView view = picker.findViewById(id);
        view.setValue(index);
        // The wheel value and the listener are both updated; the old value passed is always 0,
        // whatever the wheel showed before.
        shadowOf(view).getOnValueChangeListener().onValueChange(view, 0, index);
    }

    private String target() {
        return ((TextView) record.findViewById(R.id.tv_step_target)).getText().toString();
    }

    @Test
    public void otherUnitsCountTenThousandsAndCancelKeepsTheTarget() throws Exception {
        record = Robolectric.buildActivity(StepRecordActivity.class).setup().get();
        // With no saved target, the label shows its unset text.
        assertEquals("设置目标", target());

        View picker = openPicker(record);
        // Number index 2 with unit index 1 must confirm as 30000 steps.
        pick(picker, R.id.picker_number, 2);
        pick(picker, R.id.picker_numbertext, 1);
        picker.findViewById(R.id.tv_confirm).performClick();
        assertEquals("目标 30000 步", target());

        picker = openPicker(record);
        // Turning the wheel to 7 and then cancelling must leave both the label and the saved
        // target at 30000.
        pick(picker, R.id.picker_number, 7);
        picker.findViewById(R.id.tv_cancel).performClick();
        // settle drains the dismissal before the label is read.
        settle();
        assertEquals("目标 30000 步", target());
        assertEquals("30000", NumberPickerDialog.loadStepTarget(record));
    }
}
