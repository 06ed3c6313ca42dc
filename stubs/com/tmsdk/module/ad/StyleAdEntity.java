// Stand-in for Tencent TMSDK's StyleAdEntity: l = download URL, r = package name, k = web page URL, d = business.
package com.tmsdk.module.ad;

public class StyleAdEntity extends b_2 {
    public String l;
    public String r;
    public String k;
    public AdConfig.BUSINESS d;
}
