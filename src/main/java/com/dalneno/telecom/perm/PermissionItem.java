package com.dalneno.telecom.perm;

import com.dalneno.telecom.R;

/**
 * Display data for each permission kind: a title string, enabled and disabled icons, enabled and
 * disabled right-hand icons, and a repair icon. The constants are declared in the same order as
 * PermissionType. isShow is computed from RomPermissionChecks once, when the enum class is first
 * loaded, and is not re-evaluated afterwards.
 */
public enum PermissionItem {
    FLOAT_WINDOW(R.string.perm_show_incall_video, R.drawable.ic_show_video_enabled,
            R.drawable.ic_show_video_unable, R.drawable.ic_perm_enabled,
            R.drawable.ic_perm_unable, R.drawable.ic_repair_perm_show_video,
            RomPermissionChecks.isFloatWindowSupported()
    ),
    SYS_SETTING(R.string.perm_modify_incall_ring, R.drawable.ic_modify_ring_enabled,
            R.drawable.ic_modify_ring_unable, R.drawable.ic_perm_enabled,
            R.drawable.ic_perm_unable, R.drawable.ic_repair_perm_modify_ring,
            RomPermissionChecks.isSysSettingSupported()
    ),
    NOTI_ACCESS(R.string.perm_read_incall_notification, R.drawable.ic_access_noti_enabled,
            R.drawable.ic_access_noti_unable, R.drawable.ic_perm_enabled,
            R.drawable.ic_perm_unable, R.drawable.ic_repair_perm_access_noti,
            RomPermissionChecks.isNotiAccessSupported()
    ),
    AUTO_START(R.string.perm_ensure_app_launch, R.drawable.ic_ensure_starting_enabled,
            R.drawable.ic_ensure_starting_unable, R.drawable.ic_perm_enabled,
            R.drawable.ic_perm_unable, R.drawable.ic_repair_perm_ensure_starting,
            RomPermissionChecks.isAutoStartSupported()
    ),
    LOCK_SCREEN(R.string.perm_show_lock_screen, R.drawable.ic_lock_screen_enabled,
            R.drawable.ic_lock_screen_unable, R.drawable.ic_perm_enabled,
            R.drawable.ic_perm_unable, R.drawable.ic_repair_perm_show_lockscreen,
            RomPermissionChecks.isLockScreenSupported()
    );
    public int titleRes;
    public int enabledIconRes;
    public int unableIconRes;
    public int enabledRightIconRes;
    public int unableRightIconRes;
    public int repairIconRes;
    /**
     * Fields are public and not final, so any caller can change them for the whole process.
     */
    public boolean isShow;

    PermissionItem(int titleRes, int enabledIconRes, int unableIconRes, int enabledRightIconRes,
                   int unableRightIconRes, int repairIconRes, boolean isShow) {
        this.titleRes = titleRes;
        this.enabledIconRes = enabledIconRes;
        this.unableIconRes = unableIconRes;
        this.enabledRightIconRes = enabledRightIconRes;
        this.unableRightIconRes = unableRightIconRes;
        this.repairIconRes = repairIconRes;
        this.isShow = isShow;
    }
}
