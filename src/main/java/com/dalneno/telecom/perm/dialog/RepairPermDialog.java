/*
 * Lists the permissions that the ROM supports but that are currently not granted, with a tip
 * showing how many need repair. setupItems checks five permissions through RomPermissionChecks and
 * PermissionHelper, makes the matching rows visible and counts them. Tapping repair marks the
 * dialog as repaired, closes it and posts event_open_perm to start the permission flow. Closing
 * any other way shows a setting-failed toast from the overridden dismiss.
 */
package com.dalneno.telecom.perm.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.dalneno.telecom.R;
import com.dalneno.telecom.util.ToastUtil;
import com.dalneno.telecom.event.EventBus;
import com.dalneno.telecom.perm.PermissionHelper;
import com.dalneno.telecom.perm.PermissionItem;
import com.dalneno.telecom.perm.RomPermissionChecks;
import com.dalneno.telecom.perm.ui.PermItemView;

public class RepairPermDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Set only by the repair button and never cleared, so once it is set no later dismiss of this
     * instance shows the toast.
     */
    private boolean repaired;

    public RepairPermDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_repair_perm);
        setupItems();
    }

    private void setupItems() {
        TextView tvTip = (TextView) findViewById(R.id.tvTip);
        PermItemView showVideoItem = (PermItemView) findViewById(R.id.showVideo);
        PermItemView modifyRingItem = (PermItemView) findViewById(R.id.modifyRing);
        PermItemView accessNotiItem = (PermItemView) findViewById(R.id.accessNoti);
        PermItemView ensureStartingItem = (PermItemView) findViewById(R.id.ensureStarting);
        PermItemView showLockscreenItem = (PermItemView) findViewById(R.id.showLockscreen);

        // Titles are set on all five rows, but only the rows that fail their check below are made
        // visible.
        showVideoItem.setTitle(PermissionItem.FLOAT_WINDOW.titleRes);
        modifyRingItem.setTitle(PermissionItem.SYS_SETTING.titleRes);
        accessNotiItem.setTitle(PermissionItem.NOTI_ACCESS.titleRes);
        ensureStartingItem.setTitle(PermissionItem.AUTO_START.titleRes);
        showLockscreenItem.setTitle(PermissionItem.LOCK_SCREEN.titleRes);

        // Each block needs both conditions, so a permission the ROM does not support is never
        // shown or counted, even if it is not granted. Example: float window supported but not
        // granted, with the other four granted, gives a count of 1 and one visible row.
        int abnormalCount = 0;
        if (RomPermissionChecks.isFloatWindowSupported() && !PermissionHelper.canDrawOverlays(getContext())) {
            showVideoItem.setVisibility(View.VISIBLE);
            abnormalCount++;
        }

        if (RomPermissionChecks.isSysSettingSupported() && !PermissionHelper.canWriteSystemSettings(getContext())) {
            modifyRingItem.setVisibility(View.VISIBLE);
            abnormalCount++;
        }

        if (RomPermissionChecks.isNotiAccessSupported() && !PermissionHelper.isNotiListenerEnabled(getContext())) {
            accessNotiItem.setVisibility(View.VISIBLE);
            abnormalCount++;
        }

        if (RomPermissionChecks.isAutoStartSupported() && !PermissionHelper.isAutoStartGranted(getContext())) {
            ensureStartingItem.setVisibility(View.VISIBLE);
            abnormalCount++;
        }

        if (RomPermissionChecks.isLockScreenSupported() && !PermissionHelper.isLockScreenGranted(getContext())) {
            showLockscreenItem.setVisibility(View.VISIBLE);
            abnormalCount++;
        }

        // The count fills the format argument of repair_perm_dlg_tip. The span colors only the
        // character at offset 2 of the formatted text, so which character is highlighted depends
        // on where that string places the number.
        SpannableStringBuilder tip = new SpannableStringBuilder(getContext().getString(R.string.repair_perm_dlg_tip, abnormalCount));
        ForegroundColorSpan span = new ForegroundColorSpan(getContext().getResources().getColor(R.color.common_color_num_highlight));
        tip.setSpan(span, 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTip.setText(tip);

        findViewById(R.id.tvRepair).setOnClickListener(this);
        findViewById(R.id.ivClose).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismiss runs before the event, with repaired already true, so no failure toast appears.
        if (v.getId() == R.id.tvRepair) {
            repaired = true;
            dismiss();

            EventBus.getInstance().post("event_open_perm", null);
        } else if (v.getId() == R.id.ivClose) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // A back press also reaches this point through Dialog.cancel, so it shows the toast just
        // like the close icon does.
        if (!repaired) {
            ToastUtil.showToast(getContext(), getContext().getString(R.string.setting_failed));
        }
    }
}
