/*
 * Builds a horizontal row of numbered points, one per permission counted by PermissionHelper, and
 * highlights the point of the permission being guided.
 */
package com.dalneno.telecom.perm.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalneno.telecom.R;
import com.dalneno.telecom.util.DisplayUtil;
import com.dalneno.telecom.perm.PermissionHelper;

public class IndicatorView extends LinearLayout {
    private int selectedPoint;

    public IndicatorView(Context context, int selectedPoint) {
        super(context);
        this.selectedPoint = selectedPoint;
        populatePoints();
    }

    private void populatePoints() {
        // selectedPoint is a permission type value; indexOfType maps it to a position that is
        // compared below against the 1-based labels.
        int selected = PermissionHelper.indexOfType(selectedPoint);
        for (int i = 0; i < PermissionHelper.getPermissionCount(); i++) {
            View view = View.inflate(getContext(), R.layout.view_point, null);
            TextView tvPoint = view.findViewById(R.id.tvPoint);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tvPoint.getLayoutParams();
            lp.setMargins(DisplayUtil.dpToPx(getContext(), 5), 0, DisplayUtil.dpToPx(getContext(), 5), 0);
            tvPoint.setLayoutParams(lp);
            tvPoint.setText(String.valueOf(i + 1));
            // Example: with five permissions and indexOfType returning 3, the third point, labeled
            // "3", gets the selected background; a result of 0 or above the count selects no
            // point.
            if (selected == i + 1) {
                tvPoint.setBackgroundResource(R.drawable.ic_point_selected);
            }
            addView(view);
        }
    }
}
