// Stand-in for Tencent TMSDK's submitted task detail (obfuscated i).
package com.tmsdk.module.a;

public class i {
}
