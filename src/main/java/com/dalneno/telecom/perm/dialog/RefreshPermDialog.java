/*
 * Shows the same confirm prompt as the setup flow, but only to re-state one permission: each
 * button writes true or false to that permission's CallShowPrefs flag and closes. Every close,
 * including a back press that writes nothing, posts event_refresh_perm through the overridden
 * dismiss so listeners can redraw permission states. It keeps no flag and never moves on to
 * another permission.
 */
package com.dalneno.telecom.perm.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.dalneno.telecom.R;
import com.dalneno.telecom.event.EventBus;
import com.dalneno.telecom.util.CallShowPrefs;
import com.dalneno.telecom.perm.PermissionType;

public class RefreshPermDialog extends BaseDialog {
    private PermissionType permType;

    public RefreshPermDialog(Context context, PermissionType permissionType) {
        super(context);
        this.permType = permissionType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_confirm_perm);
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

        // Writes false before dismissing, because dismiss itself never touches the preference.
        findViewById(R.id.tvNotOpen).setOnClickListener(v -> {
            CallShowPrefs.setFloatWindowPerm(getContext(), false);
            dismiss();
        });

        findViewById(R.id.tvOpened).setOnClickListener(v -> {
            CallShowPrefs.setFloatWindowPerm(getContext(), true);
            dismiss();
        });
    }

    private void setupAutoStart() {
        TextView tvPerm = (TextView) findViewById(R.id.tvPerm);
        tvPerm.setText(R.string.perm_ensure_app_launch);

        findViewById(R.id.tvNotOpen).setOnClickListener(v -> {
            CallShowPrefs.setAutoStartPerm(getContext(), false);
            dismiss();
        });

        findViewById(R.id.tvOpened).setOnClickListener(v -> {
            CallShowPrefs.setAutoStartPerm(getContext(), true);
            dismiss();
        });
    }

    private void setupLockScreen() {
        TextView tvPerm = (TextView) findViewById(R.id.tvPerm);
        tvPerm.setText(R.string.perm_show_lock_screen);

        findViewById(R.id.tvNotOpen).setOnClickListener(v -> {
            CallShowPrefs.setLockScreenPerm(getContext(), false);
            dismiss();
        });

        findViewById(R.id.tvOpened).setOnClickListener(v -> {
            CallShowPrefs.setLockScreenPerm(getContext(), true);
            dismiss();
        });
    }

    /**
     * The refresh event is posted after super.dismiss on every dismiss call, whichever button or
     * back press caused it.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        EventBus.getInstance().post("event_refresh_perm", null);
    }
}
