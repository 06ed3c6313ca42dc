package com.gardetor.bearbill.ad;

import static org.junit.Assert.*;

import com.bytedance.sdk.openadsdk.TTAdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TtAdHelperTest {

    @Test
    public void appStartInitialisesTheSdkSoItsManagerIsHandedOut() {
        assertSame(TTAdSdk.getAdManager(), TtAdHelper.getAdManager());
    }
}
