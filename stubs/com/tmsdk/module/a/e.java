// Stand-in for Tencent TMSDK's coin task (obfuscated e): b_4 = task type, c = status (1 = open).
package com.tmsdk.module.a;

public class e {
    public int b_4;
    public int c;
}
