// Stand-in for Tencent TMSDK's coin info (obfuscated b_2): a = total coins.
package com.tmsdk.module.a;

public class b_2 {
    public int a;
}
