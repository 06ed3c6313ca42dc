// Stand-in for Tencent TMSDK's coin task type (obfuscated f): b = its tasks.
package com.tmsdk.module.a;

import java.util.ArrayList;

public class f {
    public ArrayList<e> b = new ArrayList<>();
}
