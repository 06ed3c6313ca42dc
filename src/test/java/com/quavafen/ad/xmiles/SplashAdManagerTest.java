/*
 * Tests the splash ad request and its JSON parser. requestSplash registers a listener that stores
 * either the loaded Advertisement or the error string in a shared holder. It then polls the main
 * looper until one arrives. The parser test checks how city ids and times are read, and how
 * entries that cannot be read are kept in the list.
 */
package com.quavafen.ad.xmiles;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quavafen.backend.BackendServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SplashAdManagerTest {

    /**
     * JUnit makes a new test instance for each test method, so this holder starts null in every
     * test.
     */
    private final Object[] answer = new Object[1];

    private Object requestSplash() throws InterruptedException {
        SplashAdManager.getInstance().requestSplashAd(new SplashAdListener() {
            public void onAdLoaded(Advertisement advertisement) { answer[0] = advertisement; }
            public void onAdFailed(String error) { answer[0] = error; }
        });
        // Polls up to 100 times with 50 ms sleeps, about five seconds, and idles the main looper
        // so posted callbacks run; returns null if nothing arrives.
        for (int i = 0; i < 100 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return answer[0];
    }

    @Test
    public void splashAdIsRequestedAndItsFirstAdParsed() throws Exception {
        BackendServer.reset();
        Advertisement ad = (Advertisement) requestSplash();
        // Exactly one request must reach the splash-screen endpoint.
        assertEquals(1, BackendServer.received("/loan-app/advertisement/splash-screen").size());
        assertTrue(ad.getImageUrl().endsWith("/img/splash.png"));
    }

    @Test
    public void unreachableBackendReportsFailure() throws Exception {
        String server = System.getProperty("quavafen.server");
        // Port 1 on loopback refuses the connection, so the listener must report a String error;
        // the finally block restores the server for other tests.
        System.setProperty("quavafen.server", "http://127.0.0.1:1");
        try {
            assertTrue(requestSplash() instanceof String);
        } finally {
            System.setProperty("quavafen.server", server);
        }
    }

    @Test
    public void parserReadsCityIdsAndTimesAndKeepsWhatFails() throws Exception {
        // org.json accepts the unquoted keys and single-quoted strings used here. The cityids
        // string mixes a number and a string.
        AdResponse response = AdResponseParser.parseAdResponse(new JSONObject("{time_stamp:5, advertisements:["
                + "{id:9, cityids:'[101,\"202\"]', start_time:'2024-01-02 03:04:05', end_time:'2024-01-03 00:00:00'},"
                + "'not an ad', {cityids:'oops', start_time:'2024/01/02', end_time:'2024-01-03 00:00:00'}]}"));
        assertEquals(5, response.getTimeStamp());
        Advertisement ad = response.getAdvertisements().get(0);
        // Both ids come back as strings in their original order.
        assertEquals(Arrays.asList("101", "202"), ad.getCityIds());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        assertEquals(format.parse("2024-01-02 03:04:05"), ad.getStartTime());
        assertEquals(format.parse("2024-01-03 00:00:00"), ad.getEndTime());
        // The non-object entry stays in the list as null, so the later entries keep their
        // positions.
        assertNull(response.getAdvertisements().get(1));
        Advertisement bad = response.getAdvertisements().get(2);
        // Bad cityids and a time in the wrong format give null fields but keep the entry.
        assertNull(bad.getCityIds());
        assertNull(bad.getStartTime());
        // A response without an advertisements array gives a null list, and a null input gives a
        // null response.
        assertNull(AdResponseParser.parseAdResponse(new JSONObject("{}")).getAdvertisements());
        assertNull(AdResponseParser.parseAdResponse(null));
    }
}
