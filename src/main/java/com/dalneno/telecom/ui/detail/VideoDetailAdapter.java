/*
 * Binds VideoItem data to full-screen item views for the video pager; the list starts empty and
 * the fragment fills getData(). Each holder reads the status bar height once at creation. On every
 * bind, it passes the item to the VideoDetailView, pads the header below the status bar, and
 * forces match_parent so each item fills a page.
 */
package com.dalneno.telecom.ui.detail;

import android.view.View;
import android.view.ViewGroup;

import com.dalneno.telecom.R;
import com.dalneno.telecom.baselib.core.view.adapter.BaseQuickAdapter;
import com.dalneno.telecom.baselib.core.view.adapter.BaseViewHolder;
import com.dalneno.telecom.baselib.util.StatusBarUtil;
import com.dalneno.telecom.model.VideoItem;

import java.util.ArrayList;

public class VideoDetailAdapter extends BaseQuickAdapter<VideoItem, VideoDetailAdapter.VideoDetailViewHolder> {
    VideoDetailAdapter() {
        super(R.layout.view_video_detail_item, new ArrayList<>());
    }

    @Override
    protected void convert(VideoDetailViewHolder helper, VideoItem item) {
        helper.bind(item);
    }

    public static class VideoDetailViewHolder extends BaseViewHolder {

        private int headerPadding;

        public VideoDetailViewHolder(View itemView) {
            super(itemView);
            headerPadding = StatusBarUtil.getStatusBarHeight(itemView.getContext());
        }

        void bind(VideoItem item) {
            ((VideoDetailView) itemView).bindVideo(item);
            itemView.findViewById(R.id.headerView).setPadding(0, headerPadding, 0, 0);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
