// Working replacement for XXPermissions' OnPermission callback.
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {

    /** Granted permissions; allGranted when none was denied. */
    void hasPermission(List<String> granted, boolean allGranted);

    /** Denied permissions; neverAskAgain when one of them may no longer be asked for. */
    void noPermission(List<String> denied, boolean neverAskAgain);
}
