// Stand-in for Tencent TMSDK's coin task manager (obfuscated c_2): no server, so it offers only the task types
// that a caller puts in taskTypes (none by default), credits nothing, and keeps what is submitted.
package com.tmsdk.module.a;

import java.util.ArrayList;

public class c_2 {

    public final ArrayList<f> taskTypes = new ArrayList<>();
    public final ArrayList<e> submitted = new ArrayList<>();

    /** Fetches the account's coin task types into out; answers 0 (success) with those held. */
    public int a(d request, ArrayList<Integer> taskTypes, b_2 coinInfo, ArrayList<f> out) {
        out.addAll(this.taskTypes);
        return 0;
    }

    /** Submits finished tasks; keeps them and answers 0 (success) with no details and no coins credited. */
    public int b(d request, ArrayList<e> tasks, b_2 coinInfo, ArrayList<i> out) {
        submitted.addAll(tasks);
        return 0;
    }
}
