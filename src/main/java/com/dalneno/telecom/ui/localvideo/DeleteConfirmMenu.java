/*
 * Shows a full-width bottom popup with a confirm button and a cancel button, and reports the tap
 * to a DeleteConfirmListener. Either button dismisses the popup before the listener is called.
 * showDeleteMenu builds and shows the menu in one call.
 */
package com.dalneno.telecom.ui.localvideo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.dalneno.telecom.R;
import com.dalneno.telecom.baselib.util.DisplayUtil;

public class DeleteConfirmMenu implements View.OnClickListener {

    private PopupWindow popupWindow;
    private View contentView;
    private DeleteConfirmListener listener;

    public DeleteConfirmMenu(Context context, DeleteConfirmListener listener) {
        this.listener = listener;
        popupWindow = new PopupWindow(context);
        popupWindow.setAnimationStyle(R.style.anim_bottom_menu);
        // "#d9ffffff" is ARGB white with alpha 0xd9, so the panel is slightly see-through.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#d9ffffff")));
        contentView = View.inflate(context, R.layout.view_delete_confirm_menu, null);
        // The height is fixed at 96 dp converted to pixels, and the width is the whole screen
        // width in pixels.
        popupWindow.setHeight(DisplayUtil.dipToPx(96.0F));
        popupWindow.setWidth(context.getResources().getDisplayMetrics().widthPixels);
        contentView.findViewById(R.id.tv_confirm).setOnClickListener(this);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        popupWindow.setContentView(contentView);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
    }

    public void show(View anchor) {
        // With Gravity.BOTTOM and zero offsets, the popup sits at the bottom of the window that
        // holds the anchor. The anchor's own position does not matter.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(() -> onCancel());
    }

    @Override
    public void onClick(View v) {
        // A view with any other id is ignored. The popup is dismissed first, so the listener runs
        // after it is gone.
        if (v.getId() == R.id.tv_confirm) {
            popupWindow.dismiss();
            if (listener != null) listener.onConfirm();
        } else if (v.getId() == R.id.tv_cancel) {
            popupWindow.dismiss();
            if (listener != null) listener.onCancel();
        }
    }

    private void onCancel() {

    }

    public interface DeleteConfirmListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * The returned menu can be kept by the caller, but the fragment's caller does not use it.
     */
    public static DeleteConfirmMenu showDeleteMenu(View anchor, DeleteConfirmListener listener) {
        DeleteConfirmMenu menu = new DeleteConfirmMenu(anchor.getContext(), listener);
        menu.show(anchor);
        return menu;
    }
}
