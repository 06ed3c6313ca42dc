/*
 * Checks that an ad-video launch asks for the given ad code and plays its reward video with no new
 * activity. The check works by gathering the statistics events the fake backend records.
 */
package com.quavafen.jump.strategy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gardetor.bearbill.ResultActivity;
import com.quavafen.backend.BackendServer;
import com.quavafen.jump.LaunchRouter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class IosAdVideoStrategyTest {

    @Test
    public void adVideoLaunchPlaysTheSlotsVideo() throws Exception {
        BackendServer.reset();
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class).setup().get();
        LaunchRouter.launchDirect(activity, "{\"launch\":\"launch_vc_ad_video\",\"launchParams\":{\"codeId\":\"105\",\"uuid\":\"u1\"}}");
        // A TreeSet removes the duplicates from re-reading all events on each poll, and sorts the
        // events, which sets the order of the expected string.
        Set<String> events = new TreeSet<>();
        // Polls up to about five seconds, idling the looper, until three distinct events are seen.
        for (int i = 0; i < 100 && events.size() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            for (BackendServer.Received r : BackendServer.received("/statistics/event")) {
                JSONObject e = r.json();
                events.add(e.optString("action") + " " + e.optString("spaceId") + " " + e.optString("adId") + " " + e.optString("showType"));
            }
        }
        // The ad request must use the codeId from launchParams.
        assertTrue(BackendServer.received("/ad/get").get(0).body.contains("\"adCode\":\"105\""));
        // The request, show and finish events must each name space 105, ad 10501 and the
        // REWARD_VIDEO show type.
        assertEquals("[finish_ad 105 10501 REWARD_VIDEO, request_ad 105 10501 REWARD_VIDEO, show_ad 105 10501 REWARD_VIDEO]",
                events.toString());
        // The video plays without any started activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
