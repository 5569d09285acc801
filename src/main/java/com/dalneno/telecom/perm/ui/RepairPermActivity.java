/*
 * Lists the app's special permissions as rows, split into a not-yet-granted list and a granted
 * list, and lets the user open each permission's system settings screen. Rows are built once in
 * initViews and then re-sorted by refreshPermList on every onResume and on each event_refresh_perm
 * event from the event bus. Tapping a row opens that permission's settings screen and then starts
 * PermGuideActivity for a result. The request code it uses decides in onActivityResult whether a
 * RefreshPermDialog appears. The allOpened flag, seeded in onCreate, makes the "all granted"
 * analytics event fire at most once per activity instance.
 */
package com.dalneno.telecom.perm.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalneno.telecom.AppApplication;
import com.dalneno.telecom.R;
import com.dalneno.telecom.baselib.BaseActivity;
import com.dalneno.telecom.baselib.analytics.EventIds;
import com.dalneno.telecom.baselib.util.device.DeviceInfo;
import com.dalneno.telecom.baselib.util.StatusBarUtil;
import com.dalneno.telecom.event.EventBus;
import com.dalneno.telecom.event.EventListener;
import com.dalneno.telecom.perm.PermissionHelper;
import com.dalneno.telecom.perm.PermissionItem;
import com.dalneno.telecom.perm.PermissionType;
import com.dalneno.telecom.perm.RomPermissionChecks;
import com.dalneno.telecom.perm.dialog.RefreshPermDialog;
import com.dalneno.telecom.view.HeaderView;
import com.dalneno.telecom.view.SettingItemView;

/**
 * 修复权限界面
 */
public class RepairPermActivity extends BaseActivity implements View.OnClickListener, EventListener {

    private LinearLayout containerNotOpen;
    private LinearLayout containerOpened;
    private SettingItemView floatWindowItem;
    private SettingItemView sysSettingItem;
    private SettingItemView notiAccessItem;
    private SettingItemView autoStartItem;
    private SettingItemView lockScreenItem;
    private TextView tvNotOpenTip;
    private TextView tvNotOpenNum;
    private TextView tvOpenedNum;
    /**
     * True once every permission is held. It is seeded from hasAllPermissions at creation and set
     * by refreshPermList when no row is missing. So the "all" event is logged only when the page
     * opened with something missing and everything was later granted.
     */
    private boolean allOpened;

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_perm);
        allOpened = PermissionHelper.hasAllPermissions(getApplicationContext());
        initViews();
        // Paired with the unregister in onDestroy. While registered, a posted event_refresh_perm
        // re-sorts the rows through onEvent.
        EventBus.getInstance().register("event_refresh_perm",this);
        //日志：显示页面
        AppApplication appApplication = (AppApplication) getApplicationContext();
        appApplication.logEvent(EventIds.EVENT_PERM_REPAIR, "show");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister("event_refresh_perm", this);
    }

    private void initViews() {
        HeaderView headerView = (HeaderView) findViewById(R.id.mHeadView);
        headerView.setTitle(getResources().getString(R.string.repair_perm_title));
        headerView.setOnMenuClickListener(new HeaderView.OnMenuClickListener() {
            @Override
            public void onMenuClick(int resId) {
                // Only the back icon is handled; any other header menu id is ignored.
                if (resId == R.id.img_go_back) {
                    finish();
                }
            }
        });
        // statusBarTinted comes from the base class. When it is set, the header is offset by the
        // status bar height to leave room for the status bar.
        if (statusBarTinted) {
            headerView.setStatusBarOffset(StatusBarUtil.getStatusBarHeight(this));
        }

        tvNotOpenTip = (TextView) findViewById(R.id.tvNotOpenTip);
        containerNotOpen = (LinearLayout) findViewById(R.id.containerNotOpen);
        tvNotOpenNum = (TextView) findViewById(R.id.tvNotOpenNum);
        containerOpened = (LinearLayout) findViewById(R.id.containerOpened);
        tvOpenedNum = (TextView) findViewById(R.id.tvOpenedNum);

        // Each row is created once here and not yet placed in any container; refreshPermList
        // decides which container holds it on every refresh.
        floatWindowItem = new SettingItemView(this, PermissionItem.FLOAT_WINDOW);
        sysSettingItem = new SettingItemView(this, PermissionItem.SYS_SETTING);
        notiAccessItem = new SettingItemView(this, PermissionItem.NOTI_ACCESS);
        autoStartItem = new SettingItemView(this, PermissionItem.AUTO_START);
        lockScreenItem = new SettingItemView(this, PermissionItem.LOCK_SCREEN);
        // All five rows share this activity as their click listener, and onClick tells them apart
        // by identity.
        floatWindowItem.setOnClickListener(this);
        sysSettingItem.setOnClickListener(this);
        notiAccessItem.setOnClickListener(this);
        autoStartItem.setOnClickListener(this);
        lockScreenItem.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-sorting on every resume picks up permissions the user changed in system settings or
        // in the guide before coming back.
        refreshPermList();
    }

    private void refreshPermList() {
        // Both containers are emptied first because the same five row views are re-added each
        // time. Android throws if addView gets a view that still has a parent.
        containerNotOpen.removeAllViews();
        containerOpened.removeAllViews();
        //已开启项
        int openedNum = 0;
        //未开启项
        int notOpenNum = 0;
        // Every permission block below follows the same pattern. It is skipped entirely when the
        // ROM check reports it unsupported; otherwise it goes into exactly one container and is
        // counted once. So openedNum + notOpenNum equals the number of supported permissions: with
        // four supported and one granted, the counts are 1 and 3.
        if (RomPermissionChecks.isFloatWindowSupported()) {//不支持的设备不显示
            if (PermissionHelper.canDrawOverlays(getApplicationContext())) {//悬浮窗权限
                setItemState(floatWindowItem, true);
                containerOpened.addView(floatWindowItem);
                openedNum++;
            } else {
                setItemState(floatWindowItem, false);
                containerNotOpen.addView(floatWindowItem);
                notOpenNum++;
            }
        }
        if (RomPermissionChecks.isSysSettingSupported()) {//不支持的设备不显示
            if (PermissionHelper.canWriteSystemSettings(getApplicationContext())) {//系统设置权限
                openedNum++;
                setItemState(sysSettingItem, true);
                containerOpened.addView(sysSettingItem);
            } else {
                notOpenNum++;
                setItemState(sysSettingItem, false);
                containerNotOpen.addView(sysSettingItem);
            }
        }
        if (RomPermissionChecks.isNotiAccessSupported()) {//不支持的设备不显示
            if (PermissionHelper.isNotiListenerEnabled(getApplicationContext())) {//通知访问权限
                openedNum++;
                setItemState(notiAccessItem, true);
                containerOpened.addView(notiAccessItem);
            } else {
                notOpenNum++;
                setItemState(notiAccessItem, false);
                containerNotOpen.addView(notiAccessItem);
            }
        }
        if (RomPermissionChecks.isAutoStartSupported()) {//不支持的设备不显示
            if (PermissionHelper.isAutoStartGranted(getApplicationContext())) {//自启动权限
                openedNum++;
                setItemState(autoStartItem, true);
                containerOpened.addView(autoStartItem);
            } else {
                notOpenNum++;
                setItemState(autoStartItem, false);
                containerNotOpen.addView(autoStartItem);
            }
        }
        if (RomPermissionChecks.isLockScreenSupported()) {//不支持的设备不显示
            if (PermissionHelper.isLockScreenGranted(getApplicationContext())) {//锁屏权限
                openedNum++;
                setItemState(lockScreenItem, true);
                containerOpened.addView(lockScreenItem);
            } else {
                notOpenNum++;
                setItemState(lockScreenItem, false);
                containerNotOpen.addView(lockScreenItem);
            }
        }
        //刷新计数
        tvNotOpenNum.setText(String.valueOf(notOpenNum));
        tvOpenedNum.setText(String.valueOf(openedNum));

        // With missing permissions, the tip is formatted with the count, for example 3. A
        // one-character span gives the first character of that text the highlight colour.
        if (notOpenNum > 0) {
            SpannableStringBuilder spannableStr = new SpannableStringBuilder(getResources().getString(R.string.repair_perm_tip, notOpenNum));
            spannableStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_color_num_highlight)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvNotOpenTip.setText(spannableStr);
        } else {
            tvNotOpenTip.setText(R.string.repair_perm_open_all);
            if (!allOpened) {
                allOpened = true;//全部开启修复，只发送一次
                //日志：所有权限被开启
                AppApplication appApplication = (AppApplication) getApplicationContext();
                appApplication.logEvent(EventIds.EVENT_PERM_REPAIR, "all");
            }
        }
    }

    /**
     * A granted row shows its switch and hides its action button; a missing row shows the button
     * and hides the switch.
     */
    private void setItemState(SettingItemView view, boolean isOpened) {
        if (isOpened) {
            view.setRightBtnVisibility(View.GONE);
            view.setRightSwitchVisibility(View.VISIBLE);
        } else {
            view.setRightBtnVisibility(View.VISIBLE);
            view.setRightSwitchVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Each branch opens the matching settings screen and only then queues the guide, so an
        // exception from the settings call also skips the guide and is only printed. The second
        // argument to openGuideDelayed is a request code: 1000, 4000 and 5000 are handled in
        // onActivityResult, while 0 falls to its default case.
        if (view == floatWindowItem) {//悬浮窗权限
            try {
                PermissionHelper.openOverlaySettings(getApplicationContext());
                openGuideDelayed(PermissionType.FLOAT_WINDOW,1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view == sysSettingItem) {//系统设置
            try {
                PermissionHelper.openWriteSettings(getApplicationContext());
                openGuideDelayed(PermissionType.SYS_SETTING,0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view == notiAccessItem) {//通知访问
            try {
                PermissionHelper.openNotiListenerSettings(getApplicationContext());
                openGuideDelayed(PermissionType.NOTI_ACCESS,0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view == autoStartItem) {//自启动
            try {
                PermissionHelper.openAutoStartSettings(getApplicationContext());
                openGuideDelayed(PermissionType.AUTO_START,4000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view == lockScreenItem) {//锁屏界面显示
            try {
                PermissionHelper.openMiuiPermissionEditor(getApplicationContext());
                openGuideDelayed(PermissionType.LOCK_SCREEN,5000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes match those chosen in onClick. The overlay guide (1000) shows the refresh
        // dialog only when DeviceInfo asks for a recheck. The auto-start (4000) and lock-screen
        // (5000) guides always show it. Code 0, used for system settings and notification access,
        // shows nothing.
        switch (requestCode){
            case 1000: //悬浮窗权限页
                if (DeviceInfo.isFloatWindowRecheckNeeded()){
                    new RefreshPermDialog(this, PermissionType.FLOAT_WINDOW).show();
                }
                break;
            case 4000: //应用自启动权限页
                new RefreshPermDialog(this, PermissionType.AUTO_START).show();
                break;
            case 5000: //应用锁屏后弹出界面权限页
                new RefreshPermDialog(this, PermissionType.LOCK_SCREEN).show();
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 打开权限引导页，Android 6.0 上延迟500毫秒
     */
    private void openGuideDelayed(final PermissionType type, final int requestCode){
        // Only Android 6.0 (API 23) waits 500 ms before the guide starts; every other version
        // starts it at once. The delayed launch is posted through the field handler, which was
        // created on the main thread with the activity.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The type travels as its ordinal, so reordering the PermissionType constants
                    // changes the value sent to the guide.
                    startPermGuide(type.ordinal(),requestCode);
                }
            },500);
        }else{
            startPermGuide(type.ordinal(),requestCode);
        }
    }

    private void startPermGuide(int type, int requestCode){
        Intent intent = new Intent(RepairPermActivity.this, PermGuideActivity.class);
        intent.putExtra("permType", type);
        intent.putExtra("showIndicator", false);
        // Started for a result so that onActivityResult receives this request code when the guide
        // finishes.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onEvent(String event, Bundle bundle) {
        // Any other event name is ignored.
        if ("event_refresh_perm".equals(event)){
            refreshPermList();
        }
    }

}
