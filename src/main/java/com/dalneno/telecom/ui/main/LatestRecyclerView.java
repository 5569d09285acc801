/*
 * Grid for the latest tab. Like the hot tab's grid, it opens VerticalVideoListActivity with all
 * loaded videos and the tapped index.
 */
package com.dalneno.telecom.ui.main;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.dalneno.telecom.baselib.core.view.adapter.BaseQuickAdapter;
import com.dalneno.telecom.ui.detail.VerticalVideoListActivity;

import java.util.ArrayList;

public class LatestRecyclerView extends GridRecyclerView {

    public LatestRecyclerView(Context context) {
        super(context);
    }

    public LatestRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LatestRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        super.initView();
    }


    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position){
        Intent intent = new Intent(getContext(), VerticalVideoListActivity.class);
        // The list is sent whole so the detail screen can start at extra_index and move through
        // the rest.
        intent.putParcelableArrayListExtra("extra_data", (ArrayList) adapter.getData());
        intent.putExtra("extra_index", position);
        getContext().startActivity(intent);
    }

}
