/*
 * Binds category entries to grid cards. Each card is first stretched to a fixed height derived
 * from the screen width, then gets the entry's icon image and title. The adapter starts with an
 * empty list that CategoryFragment later fills, and CategoryRecyclerView supplies it as its
 * adapter.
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
import com.dalneno.telecom.glide.ImageLoader;
import com.dalneno.telecom.model.ContactInfo;

import java.util.ArrayList;

public class CategoryAdapter extends BaseQuickAdapter<ContactInfo, CategoryAdapter.CategoryViewHolder> {

    /**
     * Starts from an empty mutable list, so callers can addAll into getData() once results arrive.
     */
    CategoryAdapter() {
        super(R.layout.view_category_item, new ArrayList<>());
    }

    @Override
    protected void convert(CategoryViewHolder helper, ContactInfo item) {
        helper.bind(item);
    }

    public static class CategoryViewHolder extends BaseViewHolder {

        private ImageView cover;
        private TextView name;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.imgCover);
            name = itemView.findViewById(R.id.tvName);
        }

        /**
         * Height is half the screen width times 1.1, with the halving done in integer arithmetic
         * first: a 1080 px screen gives 540 * 1.1 = 594 px. When the view has no layout params
         * yet, new match-parent-width params are created.
         */
        private void adjustHeight(View itemView) {
            int screenWidth = DisplayUtil.getScreenWidth(itemView.getContext());
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            int cardSize = (int) ((screenWidth / 2) * 1.1f);
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cardSize);
            } else {
                params.height = cardSize;
            }
            itemView.setLayoutParams(params);
        }

        void bind(ContactInfo item) {
            adjustHeight(itemView);
            ImageLoader.loadImage(itemView.getContext(), item.iconUrl, cover);
            name.setText(item.title);
        }
    }
}
