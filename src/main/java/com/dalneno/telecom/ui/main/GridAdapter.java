/*
 * Binds VideoItem entries to tall two-column cards showing a preview image, a title, a formatted
 * view count and a gradient mask. Holder creation is routed through newViewHolder and binding
 * through bindVideo, so subclasses can override either step while convert stays fixed.
 */
package com.dalneno.telecom.ui.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalneno.telecom.R;
import com.dalneno.telecom.baselib.core.view.adapter.BaseQuickAdapter;
import com.dalneno.telecom.baselib.core.view.adapter.BaseViewHolder;
import com.dalneno.telecom.baselib.util.DisplayUtil;
import com.dalneno.telecom.baselib.util.NumberFormatUtil;
import com.dalneno.telecom.glide.ImageLoader;
import com.dalneno.telecom.model.VideoItem;
import com.dalneno.telecom.ui.detail.LinearGradientMaskView;

import java.util.ArrayList;

public class GridAdapter extends BaseQuickAdapter<VideoItem, GridAdapter.GridViewHolder> {

    public GridAdapter() {
        super(R.layout.view_card_item, new ArrayList<>());
    }

    /**
     * Holder creation goes through newViewHolder, so every holder passes the same GridViewHolder
     * cast.
     */
    @Override
    public BaseViewHolder createBaseViewHolder(ViewGroup parent, int layoutResId) {
        return newViewHolder(parent, layoutResId);
    }

    @Override
    protected void convert(GridViewHolder helper, VideoItem item) {
        bindVideo(helper, item);
    }

    /**
     * Public so other code can build a holder for the same layout. The cast fails if the base
     * adapter builds any holder class other than GridViewHolder.
     */
    public GridViewHolder newViewHolder(ViewGroup parent, int layoutResId) {
        return (GridViewHolder) super.createBaseViewHolder(parent, layoutResId);
    }

    /**
     * Single override point for how a video fills its card; convert only forwards here.
     */
    protected void bindVideo(GridViewHolder holder, VideoItem video) {
        holder.bind(video);
    }

    public static class GridViewHolder extends BaseViewHolder {

        private ImageView cover;
        private TextView title;
        private TextView count;
        private LinearGradientMaskView mask;

        public GridViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.imgCover);
            title = itemView.findViewById(R.id.tvName);
            count = itemView.findViewById(R.id.tvNum);
            mask = itemView.findViewById(R.id.lgmv_mask_view);
        }

        /**
         * The height is reset on every bind, so a recycled holder is always resized before its
         * content changes. The mask gradient starts at 0 and spans 100 dp, converted to pixels for
         * the current display.
         */
        void bind(VideoItem video) {
            adjustHeight();
            ImageLoader.loadImage(itemView.getContext(), video.previewImg, cover);
            title.setText(video.title);
            count.setText(NumberFormatUtil.formatCount(video.pv));
            mask.setGradientStart(0);
            mask.setGradientHeight(DisplayUtil.dipToPx(100.0F));
        }

        private void adjustHeight() {
            int screenWidth = DisplayUtil.getScreenWidth(itemView.getContext());
            // Half the screen width, halved with integer division, times 1.63: a 1080 px screen
            // gives 540 * 1.63 = 880.2, which is truncated to 880 px.
            int cardSize = (int) ((screenWidth / 2) * 1.63);
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cardSize);
            } else {
                params.height = cardSize;
            }
            itemView.setLayoutParams(params);
        }
    }
}
