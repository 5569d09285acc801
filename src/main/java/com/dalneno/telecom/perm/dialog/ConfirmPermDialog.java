/*
 * Asks the user to confirm they turned on one permission (float window, auto start or lock screen)
 * and records the answer in CallShowPrefs. onCreate picks a setup method from permType, which sets
 * the prompt text and wires the two buttons; the "opened" button goes through onPermOpened, which
 * sets a flag and dismisses. The overridden dismiss is where the flow continues. An unconfirmed
 * close writes false and posts event_open_next_perm. A confirmed close only clears the flag and
 * leaves onPermOpened to choose between the progress popup and the next permission.
 */
package com.dalneno.telecom.perm.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalneno.telecom.AppApplication;
import com.dalneno.telecom.R;
import com.dalneno.telecom.baselib.analytics.EventIds;
import com.dalneno.telecom.event.EventBus;
import com.dalneno.telecom.util.CallShowPrefs;
import com.dalneno.telecom.perm.PermissionHelper;
import com.dalneno.telecom.perm.PermissionType;
import com.dalneno.telecom.ui.detail.callshow.ApplyProgressPopup;

public class ConfirmPermDialog extends BaseDialog {
    private PermissionType permType;
    /**
     * One-shot flag set by onPermOpened just before dismiss; dismiss reads it and clears it, so
     * any later close of this instance counts as not opened again.
     */
    private boolean opened;

    public ConfirmPermDialog(Context context, PermissionType permissionType) {
        super(context);
        this.permType = permissionType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_confirm_perm);
        // Any other permType keeps the layout's default text and attaches no click listeners.
        if (PermissionType.FLOAT_WINDOW == permType) {
            setupFloatWindow();
        } else if (PermissionType.AUTO_START == permType) {
            setupAutoStart();
        } else if (PermissionType.LOCK_SCREEN == permType) {
            setupLockScreen();
        }
    }

    private void setupFloatWindow() {
        TextView tvPerm = (TextView) findViewById(R.id.tvPerm);
        tvPerm.setText(R.string.perm_show_incall_video);

        // Dismisses with opened still false, so dismiss stores false for this permission and moves
        // on to the next one.
        findViewById(R.id.tvNotOpen).setOnClickListener(v -> {
            dismiss();
        });

        findViewById(R.id.tvOpened).setOnClickListener(v -> {
            CallShowPrefs.setFloatWindowPerm(getContext(), true);
            onPermOpened(v);
        });
    }

    private void setupAutoStart() {
        TextView tvPerm = (TextView) findViewById(R.id.tvPerm);
        tvPerm.setText(R.string.perm_ensure_app_launch);

        findViewById(R.id.tvNotOpen).setOnClickListener(v -> {
            dismiss();
        });

        findViewById(R.id.tvOpened).setOnClickListener(v -> {
            CallShowPrefs.setAutoStartPerm(getContext(), true);
            onPermOpened(v);
        });
    }

    private void setupLockScreen() {
        TextView tvPerm = (TextView) findViewById(R.id.tvPerm);
        tvPerm.setText(R.string.perm_show_lock_screen);

        findViewById(R.id.tvNotOpen).setOnClickListener(v -> {
            dismiss();
        });

        findViewById(R.id.tvOpened).setOnClickListener(v -> {
            CallShowPrefs.setLockScreenPerm(getContext(), true);
            onPermOpened(v);
        });
    }

    /**
     * Order matters: opened must be true before dismiss so dismiss skips the false write and the
     * next-permission event, and dismiss then resets it. When every permission is granted, the
     * apply popup is anchored to the tapped view and setup is logged as complete; otherwise the
     * chain continues with the next permission.
     */
    private void onPermOpened(View view) {
        opened = true;
        dismiss();

        if (PermissionHelper.hasAllPermissions(getContext())) {
            ApplyProgressPopup.create(view.getContext(), view);
            ((AppApplication) getContext().getApplicationContext()).logEvent(EventIds.EVENT_PERM_SETUP, "all");
        } else {
            // 依次打开下一条权限
            EventBus.getInstance().post("event_open_next_perm", null);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // A back press also reaches this point, since Dialog.cancel ends in dismiss, so closing
        // without the "opened" button counts as declining.
        if (!opened) {
            // 用户没有选择已打开任何权限
            if (PermissionType.FLOAT_WINDOW == permType) {
                CallShowPrefs.setFloatWindowPerm(getContext(), false);
            } else if (PermissionType.AUTO_START == permType) {
                CallShowPrefs.setAutoStartPerm(getContext(), false);
            } else if (PermissionType.LOCK_SCREEN == permType) {
                CallShowPrefs.setLockScreenPerm(getContext(), false);
            }

            // 依次打开下一条权限
            EventBus.getInstance().post("event_open_next_perm", null);
        } else {
            opened = false;
        }
    }
}
