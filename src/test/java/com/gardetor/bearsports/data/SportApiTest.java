/*
 * Checks SportApi once the backend blocks the app's channel: the icon, hot activity and recommend
 * fetches fail with "channel is blocked", while the sport index fetch still returns data.
 */
package com.gardetor.bearsports.data;

import static com.gardetor.bearbill.fragment.StepSportsFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gardetor.bearbill.fragment.StepSportsFragmentTest.Callback;
import com.gardetor.bearbill.storage.UserPrefs;
import com.quavafen.account.manager.AccountManager;
import com.quavafen.ad.chuanshanjia.AdManager;
import com.quavafen.backend.BackendServer;
import com.quavafen.channel.ChannelManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SportApiTest {

    @Test
    public void aBlockedChannelDropsTheServerContentButNotTheSummary() throws Exception {
        BackendServer.reset();
        AccountManager.getInstance().saveAccount(null, null);
        AdManager.getInstance().requestAccount(new Callback());
        // Preload runs after the block is set. The wait below then needs UserPrefs to report the
        // block before any fetch starts.
        assertTrue(waitFor(() -> AccountManager.getInstance().getAccessToken() != null));
        BackendServer.setChannelBlocked(ChannelManager.getInstance(RuntimeEnvironment.getApplication()).getChannel(), true);
        AdManager.getInstance().preload();
        assertTrue(waitFor(UserPrefs::isChannelBlocked));

        Callback icon = new Callback(), hot = new Callback(), recommend = new Callback(), index = new Callback();
        SportApi.getInstance().fetchSportIcon(icon);
        SportApi.getInstance().fetchHotActivity(hot);
        SportApi.getInstance().fetchRecommend(recommend);
        SportApi.getInstance().fetchSportIndex(index);
        // Every callback must get either a reply or an error; the loop waits on each in turn.
        for (Callback r : new Callback[]{icon, hot, recommend, index}) {
            assertTrue(waitFor(() -> r.reply != null || r.error != null));
        }
        for (Callback r : new Callback[]{icon, hot, recommend}) {
            assertEquals("channel is blocked", r.error);
            assertNull(r.reply);
        }
        // A result status of 1 shows that the index fetch went through despite the block.
        assertEquals(1, index.reply.getJSONObject("result").getInt("status"));
        // Exactly one sport_icon request reaches the backend in the whole test, across preload and
        // the blocked fetch.
        assertEquals(1, BackendServer.received("/exportations/sport_icon").size());
    }
}
