/*
 * Checks that the callback reporter sends each URL with the right HTTP method: posted URLs go as
 * POST with device fields in a JSON body, and fetched URLs go as GET with their query kept. Null
 * lists must be accepted without sending anything.
 */
package com.quavafen.jump;

import static org.junit.Assert.*;

import com.quavafen.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallbackReporterTest {

    @Test
    public void eachCallbackUrlIsPostedOrFetched() throws Exception {
        BackendServer.reset();
        String base = BackendServer.url();
        CallbackReporter.getInstance().postCallbacks(new ArrayList<>(List.of(base + "/callback/post1", base + "/callback/post2")));
        CallbackReporter.getInstance().getCallbacks(new ArrayList<>(List.of(base + "/callback/get?x=1")));
        // Null lists must not throw, and they add no requests to the count of three.
        CallbackReporter.getInstance().postCallbacks(null);
        CallbackReporter.getInstance().getCallbacks(null);
        // Polls up to about five seconds, because the requests are sent asynchronously.
        for (int i = 0; i < 100 && BackendServer.received("/callback/").size() < 3; i++) {
            Thread.sleep(50);
        }
        List<BackendServer.Received> got = BackendServer.received("/callback/");
        assertEquals(3, got.size());
        for (BackendServer.Received r : got) {
            if (r.path.equals("/callback/get")) {
                assertEquals("GET", r.method);
                assertEquals("x=1", r.query);
            } else {
                assertEquals("POST", r.method);
                assertTrue(r.json().has("channel") && r.json().has("deviceModel"));
            }
        }
        // received matches by path prefix, which the counts here rely on: "/callback/post" matches
        // both POST URLs.
        assertEquals(2, BackendServer.received("/callback/post").size());
    }
}
