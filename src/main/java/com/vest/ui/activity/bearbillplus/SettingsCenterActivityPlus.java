/*
 * Shows the settings screen with one switch bound to the lock-screen flag in UserPrefs. The switch
 * starts from the stored value, and each toggle writes the new value back at once.
 */
package com.vest.ui.activity.bearbillplus;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.fenlara.bearsports.R;
import com.gardetor.bearbill.storage.UserPrefs;

/**
 * [设置中心] The lock screen switch (UserPrefs' lock switch).
 */
public class SettingsCenterActivityPlus extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_center_plus);

        Switch lockSwitch = findViewById(R.id.switch_lock);
        // The stored state is applied before the listener is attached, so this setChecked does not
        // write back to UserPrefs.
        lockSwitch.setChecked(UserPrefs.isKeySwitchLock());
        lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserPrefs.setKeySwitchLock(isChecked);
            }
        });
    }
}
