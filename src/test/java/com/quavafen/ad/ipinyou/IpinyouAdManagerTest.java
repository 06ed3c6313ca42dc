/*
 * Tests the bidding ad manager against the fake backend and checks its price-macro helper. The bid
 * request is expected to travel as JSON under "adbody" to the common utils endpoint. The ad that
 * wins carries an id that begins with the slot and a price of 350. That same ad then drives the
 * win-notice and click requests and the landing-page launch.
 */
package com.quavafen.ad.ipinyou;

import static com.gardetor.bearbill.fragment.StepSportsFragmentTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.quavafen.backend.BackendServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class IpinyouAdManagerTest {

    @Test
    public void bidIsWonThenWinNoticeAndClickAreTracked() throws Exception {
        BackendServer.reset();
        // The instance field is cleared by reflection, which ties this test to the private field
        // name.
        Field instance = IpinyouAdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // the singleton keeps the context of the test that made it
        // A one-element array holds the result, because the anonymous listener can only write to
        // an effectively final variable.
        final IpinyouAd[] won = new IpinyouAd[1];
        IpinyouAdManager.getInstance().requestBid("slot7", new BidListener() {
            @Override
            public void onBidSuccess(IpinyouAd ad) {
                won[0] = ad;
            }

            @Override
            public void onBidFailed(String error) {
                fail(error);
            }
        });
        // waitFor returns false on timeout instead of throwing, so its result is asserted.
        assertTrue(waitFor(() -> won[0] != null));
        // Decodes the embedded bid JSON from the first request and checks that imp[0].tagid holds
        // the requested slot.
        JSONObject bid = new JSONObject(BackendServer.received("/utils_service/common").get(0).json().getString("adbody"));
        assertEquals("slot7", bid.getJSONArray("imp").getJSONObject(0).getString("tagid"));
        IpinyouAd ad = won[0];
        assertTrue(ad.getAdId().startsWith("slot7-"));
        assertEquals(350, ad.getWinningPrice());

        IpinyouAdManager.getInstance().trackAd(ad);
        assertTrue(waitFor(() -> !BackendServer.received("/ipinyou/win").isEmpty()));
        // The win notice sends the ad id and the winning price as its query string.
        assertEquals("ad=" + ad.getAdId() + "&price=350", BackendServer.received("/ipinyou/win").get(0).query);

        // A click must send a click request and open the landing URL, with the ad id as the
        // "ad_id" extra.
        IpinyouAdManager.getInstance().trackClick(ad);
        assertTrue(waitFor(() -> !BackendServer.received("/ipinyou/click").isEmpty()));
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse(ad.getLandingUrl()), open.getData());
        assertEquals(ad.getAdId(), open.getStringExtra("ad_id"));
    }

    @Test
    public void winningPriceMacroIsFilledInACopy() {
        // Only the first URL contains the macro, so the second must come back unchanged.
        ArrayList<String> urls = new ArrayList<>(Arrays.asList("http://w/a?p=%%WINNING_PRICE%%&x=1", "http://w/b?p=1"));
        assertEquals(Arrays.asList("http://w/a?p=420&x=1", "http://w/b?p=1"),
                IpinyouAdManager.getInstance().replaceWinningPrice(urls, 420));
        // The input list still holds the macro, so the method returns a new list rather than
        // editing its argument.
        assertEquals("http://w/a?p=%%WINNING_PRICE%%&x=1", urls.get(0));
    }
}
