/*
 * Shows a panel listing five video ringtone permissions, each with a granted or missing icon,
 * title color and status icon. initView inflates the layout, binds each row to its PermissionItem
 * and then calls refreshStates, which queries PermissionHelper live. show slides the panel in and
 * logs it. The open button posts event_open_perm, sets the opened flag and hides the panel. hide
 * shows a setting-failed toast unless that flag was set, then clears it.
 */
package com.dalneno.telecom.perm.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalneno.telecom.AppApplication;
import com.dalneno.telecom.R;
import com.dalneno.telecom.baselib.analytics.EventIds;
import com.dalneno.telecom.event.EventBus;
import com.dalneno.telecom.util.DisplayUtil;
import com.dalneno.telecom.util.ToastUtil;
import com.dalneno.telecom.perm.PermissionHelper;
import com.dalneno.telecom.perm.PermissionItem;

/**
 * 视频铃声权限列表
 */
public class OpenPermView extends RelativeLayout implements View.OnClickListener {
    private PermItemView floatWindowItem;// 悬浮窗
    private PermItemView sysSettingItem;// 修改系统设置
    private PermItemView notiAccessItem;// 通知使用权
    private PermItemView autoStartItem;// 自启动
    private PermItemView lockScreenItem;// 锁屏界面显示权限

    /**
     * One-shot flag: set by the open button immediately before hide, then read and reset by hide.
     */
    private boolean opened;

    public OpenPermView(Context context) {
        this(context, null);
    }

    public OpenPermView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_open_perm, this);
        floatWindowItem = findViewById(R.id.showVideo);
        sysSettingItem = findViewById(R.id.modifyRing);
        notiAccessItem = findViewById(R.id.accessNoti);
        autoStartItem = findViewById(R.id.ensureStarting);
        lockScreenItem = findViewById(R.id.showLockscreen);

        // setData starts each row with its missing-permission icons and hides rows whose
        // PermissionItem is not marked to show; refreshStates overwrites the icons right after.
        floatWindowItem.setData(PermissionItem.FLOAT_WINDOW);
        sysSettingItem.setData(PermissionItem.SYS_SETTING);
        notiAccessItem.setData(PermissionItem.NOTI_ACCESS);
        autoStartItem.setData(PermissionItem.AUTO_START);
        lockScreenItem.setData(PermissionItem.LOCK_SCREEN);

        findViewById(R.id.ivClose).setOnClickListener(this);
        findViewById(R.id.tvOpen).setOnClickListener(this);

        refreshStates();
    }

    /**
     * Re-reads every permission on each call, so it reflects grants made after construction; it
     * also updates rows that are hidden.
     */
    public void refreshStates() {
        boolean hasPerm = PermissionHelper.canDrawOverlays(getContext());
        floatWindowItem.setIconImg(hasPerm ? R.drawable.ic_show_video_enabled : R.drawable.ic_show_video_unable);
        updateItemState(floatWindowItem, hasPerm);

        hasPerm = PermissionHelper.canWriteSystemSettings(getContext());
        sysSettingItem.setIconImg(hasPerm ? R.drawable.ic_modify_ring_enabled : R.drawable.ic_modify_ring_unable);
        updateItemState(sysSettingItem, hasPerm);

        hasPerm = PermissionHelper.isNotiListenerEnabled(getContext());
        notiAccessItem.setIconImg(hasPerm ? R.drawable.ic_access_noti_enabled : R.drawable.ic_access_noti_unable);
        updateItemState(notiAccessItem, hasPerm);

        hasPerm = PermissionHelper.isAutoStartGranted(getContext());
        autoStartItem.setIconImg(hasPerm ? R.drawable.ic_ensure_starting_enabled : R.drawable.ic_ensure_starting_unable);
        updateItemState(autoStartItem, hasPerm);

        hasPerm = PermissionHelper.isLockScreenGranted(getContext());
        lockScreenItem.setIconImg(hasPerm ? R.drawable.ic_lock_screen_enabled : R.drawable.ic_lock_screen_unable);
        updateItemState(lockScreenItem, hasPerm);
    }

    /**
     * Granted rows get the highlight title color and the enabled status icon; missing ones get the
     * light color and the unable icon.
     */
    private void updateItemState(PermItemView itemView, boolean isEnabled) {
        itemView.setTitleHighlight(isEnabled);
        itemView.setRightIconImg(isEnabled ? R.drawable.ic_perm_enabled : R.drawable.ic_perm_unable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                hide();
                break;
            case R.id.tvOpen:
                // The event is posted before hide, and opened is set before hide so hide skips the
                // failure toast.
                EventBus.getInstance().post("event_open_perm", null);
                opened = true;
                hide();
                ((AppApplication) getContext().getApplicationContext()).logEvent(EventIds.EVENT_PERM_SETUP, "open");
                break;
            default:
                break;
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);
        // The panel starts one screen short side to the right and slides to 0 over 300 ms.
        ObjectAnimator animator = ObjectAnimator
                .ofFloat(this, "translationX", DisplayUtil.getScreenShortSide(getContext()), 0);
        animator.setDuration(300);
        animator.start();

        ((AppApplication) getContext().getApplicationContext()).logEvent(EventIds.EVENT_PERM_SETUP, "show");
    }

    /**
     * Any hide not triggered by the open button, including the close icon, counts as a failed
     * setup and shows the toast.
     */
    public void hide() {
        setVisibility(View.GONE);
        if (!opened) {// 用户没有选择已打开任何权限
            ToastUtil.showToast(getContext(), getContext().getString(R.string.setting_failed));
        } else {
            opened = false;
        }
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }
}
