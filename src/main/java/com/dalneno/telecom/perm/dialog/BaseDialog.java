/*
 * Base class for the permission dialogs here; it constructs each Dialog with the app's
 * R.style.CustomDialog theme.
 */
package com.dalneno.telecom.perm.dialog;

import android.app.Dialog;
import android.content.Context;

import com.dalneno.telecom.R;

public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context, R.style.CustomDialog);
    }
}
