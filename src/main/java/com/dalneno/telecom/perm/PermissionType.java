package com.dalneno.telecom.perm;

/**
 * PermissionHelper.indexOfType compares these ordinals, so declaration order matters.
 */
public enum PermissionType {
    FLOAT_WINDOW(),
    SYS_SETTING(),
    NOTI_ACCESS(),
    AUTO_START(),
    LOCK_SCREEN();
}
