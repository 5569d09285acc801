/*
 * Shows step-by-step instructions for turning on one permission, tailored to the device ROM and
 * its version. onCreate reads permType, a PermissionType ordinal, and showIndicator (default true)
 * from the intent, and finishes at once when permType is absent. setupTips sends each permission
 * type to its own builder, which adds TipsItemView rows to tipsContainer. It then pads the
 * container when it holds more than one row and, if asked, adds an IndicatorView for the same
 * type.
 */
package com.dalneno.telecom.perm.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dalneno.telecom.R;
import com.dalneno.telecom.baselib.BaseActivity;
import com.dalneno.telecom.baselib.util.device.DeviceInfo;
import com.dalneno.telecom.util.DisplayUtil;
import com.dalneno.telecom.perm.PermissionType;

public class PermGuideActivity extends BaseActivity {
    private int permType;
    private LinearLayout tipsContainer;
    private boolean showIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_perm_guide);

        // -1 means the extra was absent; any other value that matches no ordinal still gets the
        // common tip.
        permType = getIntent().getIntExtra("permType", -1);
        showIndicator = getIntent().getBooleanExtra("showIndicator", true);
        if (permType == -1) {
            finish();
        } else {
            setupTips();
        }
    }

    private void setupTips() {
        findViewById(R.id.ivClose).setOnClickListener(v -> {
            finish();
        });

        tipsContainer = (LinearLayout) findViewById(R.id.containerTips);

        if (PermissionType.FLOAT_WINDOW.ordinal() == permType) {
            setupFloatWindowTips();
        } else if (PermissionType.SYS_SETTING.ordinal() == permType) {
            setupSysSettingTips();
        } else if (PermissionType.NOTI_ACCESS.ordinal() == permType) {
            setupNotiAccessTips();
        } else if (PermissionType.AUTO_START.ordinal() == permType) {
            setupAutoStartTips();
        } else if (PermissionType.LOCK_SCREEN.ordinal() == permType) {
            setupLockScreenTips();
        } else {
            addCommonTip(null);
        }

        // Extra vertical padding is added only for multi-step guides; a single tip keeps the
        // layout's padding.
        if (tipsContainer.getChildCount() > 1) {
            tipsContainer.setPadding(0, DisplayUtil.dpToPx(getApplicationContext(), 10), 0, DisplayUtil.dpToPx(getApplicationContext(), 10));
        }

        if (showIndicator) {
            LinearLayout llIndicator = (LinearLayout) findViewById(R.id.llIndicator);
            llIndicator.setVisibility(View.VISIBLE);
            llIndicator.addView(new IndicatorView(this, permType));
        }
    }

    /**
     * Single-row guides pass null as the step number, while multi-row guides number their rows
     * "1", "2", "3" in order.
     */
    private void setupFloatWindowTips() {
        if (DeviceInfo.isMiui()) {// mi
            tipsContainer.addView(new TipsItemView(this, R.string.guide_dlg_float_win_mi, null));
        } else if (DeviceInfo.isHuawei()) {// huawei
            addCommonTip(null);
        } else if (DeviceInfo.isVivo()) {// vivo
            // vivo versions below 2 match neither branch, so no tip is added and the container
            // stays empty.
            if (DeviceInfo.getVivoVersion() >= 3) {
                tipsContainer.addView(new TipsItemView(this, R.string.guide_dlg_common_vivo_3_1, "1"));
                tipsContainer.addView(new TipsItemView(this, R.string.guide_dlg_common_vivo_3_2, "2"));
                tipsContainer.addView(new TipsItemView(this, R.string.guide_dlg_float_win_vivo_3, "3"));
            } else if (DeviceInfo.getVivoVersion() >= 2) {
                tipsContainer.addView(new TipsItemView(this, R.string.guide_dlg_common_vivo_2, "1"));
                tipsContainer.addView(new TipsItemView(this, R.string.guide_dlg_float_win_vivo_2, "2"));
                addCommonTip("3");
            }
        } else if (DeviceInfo.isOppo()) {// oppo
            tipsContainer.addView(new TipsItemView(this, R.string.guide_dlg_float_win_oppo, "1"));
            addCommonTip("2");
        } else {
            addCommonTip(null);
        }
    }

    private void setupSysSettingTips() {
        if (DeviceInfo.isMiui()) {
            tipsContainer.addView(new TipsItemView(this, R.string.guide_dlg_sys_setting_mi, null));
        } else if (DeviceInfo.isHuawei()) {
            addCommonTip(null);
        } else if (DeviceInfo.isVivo()) {
            addCommonTip(null);
        } else if (DeviceInfo.isOppo()) {
            addCommonTip(null);
        } else {
            addCommonTip(null);
        }
    }

    private void setupNotiAccessTips() {
        addCommonTip(null);
    }

    private void setupAutoStartTips() {
        if (DeviceInfo.isMiui()) {// 小米MIUI系统
            // Only MIUI 8 gets the two specific steps, the first naming the app through
            // application_name; other MIUI versions fall back to the common tip.
            if (DeviceInfo.getMiuiVersion() == 8) {// MIUI8.0
                tipsContainer.addView(new TipsItemView(this, getString(R.string.guide_dlg_auto_start_mi_1, getString(R.string.application_name)), "1"));
                tipsContainer.addView(new TipsItemView(this, R.string.guide_dlg_auto_start_mi_2, "2"));
            } else {// 普通Miui
                addCommonTip(null);
            }
        } else if (DeviceInfo.isHuawei()) {// 华为系统
            // Huawei on Android P or later gets a specific auto-start step, followed by the common
            // tip as step 2.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {// Android P
                tipsContainer.addView(new TipsItemView(this, R.string.guide_dlg_auto_start_hw_P, "1"));
                addCommonTip("2");
            } else {
                addCommonTip(null);
            }
        } else if (DeviceInfo.isVivo()) {// VIVO系统
            if (DeviceInfo.getVivoVersion() >= 3) {
                tipsContainer.addView(new TipsItemView(this, R.string.guide_dlg_common_vivo_3_1, "1"));
                tipsContainer.addView(new TipsItemView(this, R.string.guide_dlg_common_vivo_3_2, "2"));
                tipsContainer.addView(new TipsItemView(this, R.string.guide_dlg_auto_start_vivo_3, "3"));
            } else if (DeviceInfo.getVivoVersion() >= 2) {
                tipsContainer.addView(new TipsItemView(this, R.string.guide_dlg_common_vivo_2, "1"));
                tipsContainer.addView(new TipsItemView(this, R.string.guide_dlg_auto_start_vivo_2, "2"));
                addCommonTip("3");
            }
        } else if (DeviceInfo.isOppo()) {// OPPO 系统
            // OPPO versions above 2 get a specific first step; version 2 and below get only the
            // common tip.
            if (DeviceInfo.getOppoVersion() > 2) {
                tipsContainer.addView(new TipsItemView(this, R.string.guide_dlg_auto_start_oppo, "1"));
                addCommonTip("2");
            } else {
                addCommonTip(null);
            }
        } else {
            addCommonTip(null);
        }
    }

    private void setupLockScreenTips() {
        if (DeviceInfo.isMiui()) {
            tipsContainer.addView(new TipsItemView(this, R.string.guide_dlg_lock_screen_mi, null));
        } else if (DeviceInfo.isHuawei()) {
            addCommonTip(null);
        } else if (DeviceInfo.isVivo()) {
            // Only vivo 3 and above gets steps here; lower vivo versions leave the container
            // empty.
            if (DeviceInfo.getVivoVersion() >= 3) {
                tipsContainer.addView(new TipsItemView(this, R.string.guide_dlg_common_vivo_3_1, "1"));
                tipsContainer.addView(new TipsItemView(this, R.string.guide_dlg_common_vivo_3_2, "2"));
                tipsContainer.addView(new TipsItemView(this, R.string.guide_dlg_lock_screen_vivo_3, "3"));
            }
        } else if (DeviceInfo.isOppo()) {
            addCommonTip(null);
        } else {
            addCommonTip(null);
        }
    }

    /**
     * The common tip is guide_dlg_common_title formatted with the app name; a null tipNum marks it
     * as an unnumbered single step.
     */
    private void addCommonTip(String tipNum) {
        tipsContainer.addView(new TipsItemView(this,
                getString(R.string.guide_dlg_common_title, getString(R.string.application_name)), tipNum));
    }
}
