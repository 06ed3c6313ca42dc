// Stand-in for Tencent TMSDK's coin request (obfuscated d): a = account id, b = product id.
package com.tmsdk.module.a;

public class d {
    public String a;
    public int b;
}
