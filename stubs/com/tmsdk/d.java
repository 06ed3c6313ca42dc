// Stand-in for Tencent TMSDK's manager factory (obfuscated d): hands out the stand-in coin task manager.
package com.tmsdk;

import com.tmsdk.module.a.c_2;

public final class d {

    private d() {
    }

    public static <T> T a(Class<T> managerClass) {
        return managerClass == c_2.class ? managerClass.cast(new c_2()) : null;
    }
}
