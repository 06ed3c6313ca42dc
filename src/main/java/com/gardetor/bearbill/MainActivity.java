package com.gardetor.bearbill;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.fenlara.bearsports.R;
import com.gardetor.bearbill.fragment.StepSportsFragment;
import com.quavafen.jump.LaunchRouter;
import com.quavafen.quavafen.MainConstants;
import com.quavafen.quavafen.MainService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * [主界面] Hosts StepSportsFragment and routes the launch JSON it is started with.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Key of the launch JSON handed on by LaunchRouter and SplashActivity.
     */
    public static final String EXTRA_LAUNCH_JSON = "EXTRA_LAUNCH_JSON";

    /**
     * Set in onCreate and read in onResume.
     */
    private Fragment sportsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        QuavafenApplication.getInstance().addActivity(this);

        // After recreation the fragment manager has already restored the fragment; adding another
        // one would put a second fragment in the container.
        sportsFragment = getSupportFragmentManager().findFragmentById(R.id.fl_main_container);
        if (sportsFragment == null) {
            sportsFragment = StepSportsFragment.newInstance(null, null, 0);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_main_container, sportsFragment).commit();
        }

        // 通知主服务：主activity启动（重试未上传的分享回调）
        Intent service = new Intent(getApplicationContext(), MainService.class);
        service.addCategory(MainConstants.CategoryNames.CATEGORY_MAIN);
        service.setAction(MainConstants.ActionNames.ACTION_MAIN_ACTIVITY_CREATE);
        startService(service);

        routeLaunchJson(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return the newest intent, the one whose extra is then
        // removed.
        setIntent(intent);
        routeLaunchJson(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The only tab is visible whenever this screen is.
        sportsFragment.setUserVisibleHint(true);
    }

    /**
     * Routes the launch JSON once; the extra is removed so a recreated screen does not route it again.
     * LaunchRouter.launch already posted its callback_url before handing the JSON on, so it is
     * routed without it.
     */
    private void routeLaunchJson(Intent intent) {
        String launchJson = intent.getStringExtra(EXTRA_LAUNCH_JSON);
        if (!TextUtils.isEmpty(launchJson)) {
            // Removed before parsing, so malformed JSON is dropped too and not tried again.
            intent.removeExtra(EXTRA_LAUNCH_JSON);
            try {
                JSONObject json = new JSONObject(launchJson);
                json.remove("callback_url");
                LaunchRouter.launchDirect(this, json.toString());
            } catch (JSONException e) {
                // Malformed JSON is only printed; the screen stays as it is.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with addActivity in onCreate.
        QuavafenApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
