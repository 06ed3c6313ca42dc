/*
 * Shows the step target and a list of daily step records. onCreate shows the target saved by
 * NumberPickerDialog, registers on the default EventBus, then asks StepRepository for records from
 * time 0 up to the start of today. A tap on the target opens NumberPickerDialog, whose
 * StepTargetEvent updates the text. The registration ends in onDestroy.
 */
package com.gardetor.bearsports.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gardetor.bearsports.data.StepRepository;
import com.gardetor.bearsports.event.StepTargetEvent;
import com.gardetor.bearsports.ui.dialog.NumberPickerDialog;
import com.fenlara.bearsports.R;
import com.vest.database.entity.StepInfo;
import com.vest.util.DateTimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Step record: the stored days up to today and the step target, which NumberPickerDialog sets.
 */
public class StepRecordActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView targetText;
    private ListView recordList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_record);
        findViewById(R.id.tv_back).setOnClickListener(this);
        targetText = findViewById(R.id.tv_step_target);
        targetText.setOnClickListener(this);
        recordList = findViewById(R.id.lv_step_record);
        // targetText must be assigned before this call, since showTarget writes to it.
        showTarget(NumberPickerDialog.loadStepTarget(this));
        // Registered before any dialog can be opened, so a saved target always reaches this
        // screen.
        EventBus.getDefault().register(this);
        loadRecords();
    }

    private void loadRecords() {
        // The range runs from 0, the earliest time, to the start of the current day.
        long today = DateTimeUtils.getDayStart(System.currentTimeMillis());
        StepRepository.getInstance(this).getStepListAsync(0, today, new StepRepository.StepListCallback() {
            @Override
            public void onSuccess(List<StepInfo> stepInfoList) {
                // Each record fills step_record_item's three slots with its day in default-locale
                // yyyy-MM-dd, its step count as text and its calories.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                List<String> rows = new ArrayList<>();
                for (StepInfo info : stepInfoList) {
                    rows.add(getString(R.string.step_record_item, format.format(new Date(info.getTime())),
                            String.valueOf(info.getStepNum()), info.getCalories()));
                }
                // A new adapter replaces the list's contents; an empty result leaves the list
                // empty.
                recordList.setAdapter(new ArrayAdapter<>(StepRecordActivity.this,
                        android.R.layout.simple_list_item_1, rows));
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    private void showTarget(String target) {
        // A null or empty target shows step_target_unset; otherwise it is inserted into
        // step_target_text, e.g. "8000".
        targetText.setText(TextUtils.isEmpty(target) ? getString(R.string.step_target_unset)
                : getString(R.string.step_target_text, target));
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, so setText is allowed wherever the event was
     * posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStepTargetEvent(StepTargetEvent event) {
        showTarget(String.valueOf(event.getStepTarget()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        } else if (v.getId() == R.id.tv_step_target) {
            // A new dialog is created on every tap, tagged "step_target".
            new NumberPickerDialog().show(getSupportFragmentManager(), "step_target");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After unregistering, posted events no longer reach this destroyed screen.
        EventBus.getDefault().unregister(this);
    }
}
