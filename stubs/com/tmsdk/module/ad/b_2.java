// Stand-in for Tencent TMSDK's ad entity base (obfuscated b_2).
package com.tmsdk.module.ad;

public class b_2 {
}
