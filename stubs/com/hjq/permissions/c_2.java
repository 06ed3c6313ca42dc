// Working replacement for XXPermissions' OnPermission callback (obfuscated c_2).
package com.hjq.permissions;

import java.util.List;

public interface c_2 {

    /** Granted permissions; allGranted when none was denied. */
    void a(List<String> granted, boolean allGranted);

    /** Denied permissions; neverAskAgain when one of them may no longer be asked for. */
    void b(List<String> denied, boolean neverAskAgain);
}
