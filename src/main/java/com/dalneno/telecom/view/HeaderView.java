/*
 * Title bar built from view_header_view with a back button, a title and a menu container. Every
 * click routed here is passed on as the clicked view's id to a single OnMenuClickListener, so
 * callers tell back from menu items by id. Menu content comes either from a layout resource, whose
 * children get this click handler, or from a MenuCallback that fills the container itself.
 */
package com.dalneno.telecom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalneno.telecom.R;

public class HeaderView extends FrameLayout implements View.OnClickListener {

    private ImageView goBackButton;
    private TextView titleView;
    private FrameLayout menuLayout;
    private OnMenuClickListener menuClickListener;
    private View headerLayout;
    private MenuCallback menuCallback;

    public HeaderView(Context context) {
        this(context, null);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.view_header_view, this);
        goBackButton = (ImageView) findViewById(R.id.img_go_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        menuLayout = (FrameLayout) findViewById(R.id.fl_menu_layout);
        headerLayout = findViewById(R.id.rl_header_layout);

        goBackButton.setOnClickListener(this);
    }

    public void setStatusBarOffset(int topOffset) {
        // The cast requires the header layout's parent to be a LinearLayout; any other parent type
        // throws ClassCastException.
        LinearLayout.LayoutParams headerLp = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
        headerLp.topMargin = topOffset;
        headerLayout.setLayoutParams(headerLp);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTextMenuVisibility(int visibility) {
        menuLayout.setVisibility(visibility);
    }

    public void setMenu(int menuRes) {
        // Inflating with menuLayout as parent appends the new root, so the last child is that
        // root, which must be a ViewGroup. Only its direct children get the click handler, not
        // nested views.
        View.inflate(getContext(), menuRes, menuLayout);
        ViewGroup menuGroup = (ViewGroup) menuLayout.getChildAt(menuLayout.getChildCount() - 1);
        for (int i = 0; i < menuGroup.getChildCount(); i++) {
            View view = menuGroup.getChildAt(i);
            view.setOnClickListener(this);
        }
    }

    public void setGoBackVisibility(int visibility) {
        goBackButton.setVisibility(visibility);
    }

    public void setOnMenuClickListener(OnMenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    public void setMenu(MenuCallback menuCallback) {
        this.menuCallback = menuCallback;
        // Views added by the callback get no click handler from this class; the callback must wire
        // its own.
        menuCallback.apply(menuLayout);
    }

    @Override
    public void onClick(View v) {
        // Clicks arriving before a listener is set are dropped.
        if (menuClickListener != null) {
            menuClickListener.onMenuClick(v.getId());
        }
    }

    public interface MenuCallback {
        void apply(ViewGroup menuGroup);
    }

    public interface OnMenuClickListener {
        void onMenuClick(int menuItemId);
    }
}
