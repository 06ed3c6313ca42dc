// Stand-in for Tencent TMSDK's coin task manager (obfuscated c_2): no server, so there are no tasks to fetch or credit.
package com.tmsdk.module.a;

import java.util.ArrayList;

public class c_2 {

    /** Fetches the account's coin task types into out; answers 0 (success) with none. */
    public int a(d request, ArrayList<Integer> taskTypes, b_2 coinInfo, ArrayList<f> out) {
        return 0;
    }

    /** Submits finished tasks; answers 0 (success) with no details and no coins credited. */
    public int b(d request, ArrayList<e> tasks, b_2 coinInfo, ArrayList<i> out) {
        return 0;
    }
}
