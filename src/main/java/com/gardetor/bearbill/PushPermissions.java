/*
 * Holds one permission name string as a constant inside a nested class.
 */
package com.gardetor.bearbill;

public final class PushPermissions {
    public static final class Permission {
        public static final String GETUI_SERVICE_PERMISSION = "getui.permission.GetuiService.com.fenlara.bearsports";
    }
}
