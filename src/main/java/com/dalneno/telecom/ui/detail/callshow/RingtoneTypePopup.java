/*
 * Presents a full-width bottom sheet that asks whether to keep or override existing ringtones
 * before applying. Both choices close the sheet, request storage, phone and contacts permissions,
 * and then record the choice in the shared ApplyState override flag. If PermissionHelper still
 * reports missing permissions, an "event_show_perm_view" event is posted instead. Otherwise
 * ApplyProgressPopup is created, which downloads and applies the video, and an analytics event
 * names the choice.
 */
package com.dalneno.telecom.ui.detail.callshow;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.dalneno.telecom.AppApplication;
import com.dalneno.telecom.R;
import com.dalneno.telecom.baselib.analytics.EventIds;
import com.dalneno.telecom.baselib.util.DisplayUtil;
import com.dalneno.telecom.event.EventBus;
import com.dalneno.telecom.perm.PermissionHelper;
import com.dalneno.telecom.perm.PermissionRequester;

/**
 * 铃声应用类型提示
 */
public class RingtoneTypePopup implements View.OnClickListener {

    private PopupWindow popupWindow;
    private View contentView;
    private PermissionRequester permissionRequester;

    public RingtoneTypePopup(Context context) {
        popupWindow = new PopupWindow(context);
        popupWindow.setAnimationStyle(R.style.anim_bottom_menu);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        contentView = View.inflate(context, R.layout.view_setting_rington_type, null);


        // Fixed 175 dp height and full screen width, shown at the bottom of the window.
        popupWindow.setHeight(DisplayUtil.dipToPx(175));
        popupWindow.setWidth(context.getResources().getDisplayMetrics().widthPixels);

        contentView.findViewById(R.id.imgClose).setOnClickListener(this);
        contentView.findViewById(R.id.tvRetain).setOnClickListener(this);
        contentView.findViewById(R.id.tvOverride).setOnClickListener(this);

        popupWindow.setContentView(contentView);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);

        // The cast requires the popup to be built from a FragmentActivity.
        permissionRequester = new PermissionRequester((FragmentActivity) context);

    }

    public void show(View anchorView) {
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(this::onDismissed);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgClose) {
            // Close only hides the sheet and leaves ApplyState unchanged.
            popupWindow.dismiss();
        } else if (v.getId() == R.id.tvRetain) {
            popupWindow.dismiss();
            // The same three permissions are requested for both choices; onGranted runs only after
            // they are granted, and hasAllPermissions is then checked again before applying.
            permissionRequester.requestPermissions((Activity) v.getContext(), new PermissionRequester.GrantedCallback() {
                @Override
                public void onGranted() {
                    // Retain mode: ApplyProgressPopup sets no ringtones but still stores the
                    // contact records.
                    ApplyState.getInstance().setOverride(false);
                    // 权限判断
                    if (!PermissionHelper.hasAllPermissions(v.getContext())) {
                        // 需要打开权限
                        EventBus.getInstance().post("event_show_perm_view", null);
                    } else {
                        // The clicked button serves as anchor and context for the progress
                        // overlay, which starts the download as soon as it is created.
                        ApplyProgressPopup.create(v.getContext(), v);
                        ((AppApplication) v.getContext().getApplicationContext()).logEvent(EventIds.EVENT_SET_CALL_SHOW, "ring_retain");
                    }
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE, Manifest.permission
                    .READ_CONTACTS);

        } else if (v.getId() == R.id.tvOverride) {
            popupWindow.dismiss();
            permissionRequester.requestPermissions((Activity) v.getContext(), new PermissionRequester
                    .GrantedCallback() {
                @Override
                public void onGranted() {
                    // Override mode: ApplyProgressPopup sets the ringtone of each selected
                    // contact, or the system ringtone for CONTACT_ID_DEFAULT.
                    ApplyState.getInstance().setOverride(true);
                    // 权限判断
                    if (!PermissionHelper.hasAllPermissions(v.getContext())) {
                        // 需要打开权限
                        EventBus.getInstance().post("event_show_perm_view", null);
                    } else {
                        ApplyProgressPopup.create(v.getContext(), v);
                        ((AppApplication) v.getContext().getApplicationContext()).logEvent(EventIds.EVENT_SET_CALL_SHOW,
                                "ring_override");
                    }
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE, Manifest.permission
                    .READ_CONTACTS);
        }
    }

    private void onDismissed() {
    }

    public static RingtoneTypePopup create(Context context, View rootView) {
        // Builds the sheet and shows it in one step, at the bottom of rootView's window.
        RingtoneTypePopup ringtoneTypePopup = new RingtoneTypePopup(context);
        ringtoneTypePopup.show(rootView);
        return ringtoneTypePopup;
    }
}
