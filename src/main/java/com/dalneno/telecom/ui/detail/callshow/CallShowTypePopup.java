/*
 * Offers two targets for a call show, selected contacts or the default, in a popup laid over an
 * anchor view. Choosing individual asks for permission to read contacts and then opens
 * SelectContactActivity. Choosing default replaces the shared ApplyState contact list with
 * CONTACT_ID_DEFAULT and announces the selection on RxBus. The anchor is hidden while the popup
 * shows and made visible again when it closes.
 */
package com.dalneno.telecom.ui.detail.callshow;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.dalneno.telecom.AppApplication;
import com.dalneno.telecom.R;
import com.dalneno.telecom.SelectContactActivity;
import com.dalneno.telecom.baselib.analytics.EventIds;
import com.dalneno.telecom.baselib.rx.Event;
import com.dalneno.telecom.baselib.rx.RxBus;
import com.dalneno.telecom.perm.PermissionRequester;

/**
 * 振铃人显示弹出层
 */
public class CallShowTypePopup implements View.OnClickListener {
    private PopupWindow popupWindow;
    private View contentView;
    private int[] location;

    /**
     * Private codes for the two choices; they only select a branch in handleType.
     */
    private int individualType = 1;
    private int defaultType = 2;

    private PermissionRequester permissionRequester;

    public CallShowTypePopup(Context context) {
        location = new int[2];
        popupWindow = new PopupWindow(context);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_type_popup_bg));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        contentView = View.inflate(context, R.layout.view_setting_call_show_type_popup, null);
        popupWindow.setContentView(contentView);

        contentView.findViewById(R.id.tvIndividual).setOnClickListener(this);
        contentView.findViewById(R.id.tvDefault).setOnClickListener(this);
    }

    public void show(View anchorView, int width, int height) {
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        // location receives the anchor's coordinates within its window.
        anchorView.getLocationInWindow(location);
        int x = location[0];
        // Lines up the bottom edges of popup and anchor: an anchor at y 1000 with height 120 and a
        // popup height of 300 gives y = 1000 + 120 - 300 = 820.
        int y = location[1] + anchorView.getHeight() - height;
        anchorView.setVisibility(View.INVISIBLE);
        // Any dismissal, including an outside touch, makes the anchor visible again.
        popupWindow.setOnDismissListener(() -> restoreVisibility(anchorView));
        popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, x, y);
    }

    private void restoreVisibility(View anchorView) {
        anchorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first also restores the anchor before the chosen action starts.
        dismiss();
        if (v.getId() == R.id.tvIndividual) {
            handleType(v.getContext(), v, individualType);
        } else if (v.getId() == R.id.tvDefault) {
            handleType(v.getContext(), v, defaultType);
        }
    }


    private void handleType(final Context context, View view, int type) {
        if (type == individualType) {
            // 获得通讯录权限后进入联系人选择
            if (permissionRequester == null) {
                // Created once and reused; the context must be a FragmentActivity here, and the
                // Activity cast below needs an activity as well.
                permissionRequester = new PermissionRequester((FragmentActivity) context);
            }
            permissionRequester.requestPermissions((Activity) context, new PermissionRequester.GrantedCallback() {
                @Override
                public void onGranted() {
                    Intent intent = new Intent(context,
                            SelectContactActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    ((AppApplication) context.getApplicationContext())
                            .logEvent(EventIds.EVENT_SET_CALL_SHOW,"ta");

                }
            }, Manifest.permission.READ_CONTACTS);

        } else if (type == defaultType) {
            // Clearing first makes the default the only target; addContactId recreates the list if
            // a reset left it null.
            ApplyState.getInstance().clearContactIds();
            ApplyState.getInstance().addContactId(ApplyState.CONTACT_ID_DEFAULT);
            // The event carries no payload; listeners read the chosen ids from ApplyState.
            RxBus.getInstance().post(Event.of(Event.EVENT_SELECTED_CONTACT, null));

            ((AppApplication) context.getApplicationContext())
                    .logEvent(EventIds.EVENT_SET_CALL_SHOW,"default");
        }
    }

    public boolean isShowing(){
        return popupWindow.isShowing();
    }

    public void dismiss(){
        popupWindow.dismiss();
    }
}
