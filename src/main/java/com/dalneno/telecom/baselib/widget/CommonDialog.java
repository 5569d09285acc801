/*
 * DialogBuilder collects a title, a message and an optional positive button, and create() applies
 * them to a new CommonDialog. The builder keeps no reference to the dialogs it makes, so each
 * create() call builds a fresh dialog from the same settings.
 */
package com.dalneno.telecom.baselib.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The app's message dialog: a title, a message and a positive button, built with DialogBuilder.
 */
public class CommonDialog extends AlertDialog {

    protected CommonDialog(Context context) {
        super(context);
    }

    public static class DialogBuilder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * The text is resolved from the resource right away, through the builder's context.
         */
        public DialogBuilder setTitle(int titleId) {
            this.title = context.getText(titleId);
            return this;
        }

        public DialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public DialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            this.positiveText = context.getText(textId);
            this.positiveListener = listener;
            return this;
        }

        public CommonDialog create() {
            CommonDialog dialog = new CommonDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(message);
            // The button is added only after setPositiveButton has been called. Its listener may
            // be null, and then the button just closes the dialog.
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            return dialog;
        }
    }
}
