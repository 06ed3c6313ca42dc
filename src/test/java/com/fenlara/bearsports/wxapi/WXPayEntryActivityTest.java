/*
 * Checks that WXPayEntryActivity passes WeChat payment results to onResp both for the intent it
 * starts with and for one delivered later as a new intent. RecordingPayEntry stores each response
 * before handing it to the real handler, and pay builds each intent through WechatTestSupport.
 */
package com.fenlara.bearsports.wxapi;

import static org.junit.Assert.assertEquals;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    public static class RecordingPayEntry extends WXPayEntryActivity {
        final List<PayResp> results = new ArrayList<>();

        @Override
        public void onResp(BaseResp resp) {
            // The response is recorded before super runs, so it is kept even if the real handler
            // throws.
            results.add((PayResp) resp);
            super.onResp(resp);
        }
    }

    private static android.content.Intent pay(int errCode, String prepayId) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = prepayId;
        return WechatTestSupport.fromWechat(resp, RecordingPayEntry.class);
    }

    @Test
    public void payResultsOnStartAndLaterReachTheHandler() {
        ActivityController<RecordingPayEntry> c = Robolectric.buildActivity(RecordingPayEntry.class,
                pay(BaseResp.ErrCode.ERR_OK, "p1")).setup();
        c.newIntent(pay(BaseResp.ErrCode.ERR_USER_CANCEL, "p2"));
        List<PayResp> results = c.get().results;
        assertEquals(2, results.size());
        assertEquals("p1 0", results.get(0).prepayId + " " + results.get(0).errCode);
        // ERR_USER_CANCEL arrives as -2, and the order matches delivery: the start intent first,
        // then the new intent.
        assertEquals("p2 -2", results.get(1).prepayId + " " + results.get(1).errCode);
    }
}
