/*
 * Shows the activity_result layout and does nothing else; it keeps no state, reads no intent and
 * handles no input.
 */
package com.gardetor.bearbill;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fenlara.bearsports.R;

public class ResultActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

    }
}
