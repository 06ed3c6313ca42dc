// Stand-in for Tencent TMSDK's ad manager (obfuscated a_2): its event reports go nowhere.
package com.tmsdk.module.ad;

public class a_2 {

    /** Click. */
    public void c(StyleAdEntity ad) {
    }

    /** Download started. */
    public void d(StyleAdEntity ad) {
    }

    /** Download finished, with the saved file. */
    public void a(StyleAdEntity ad, String path) {
    }

    /** App installed. */
    public void e(StyleAdEntity ad) {
    }
}
