/*
 * Category grid view. It supplies CategoryAdapter in place of the inherited GridAdapter, and on a
 * tap it opens ListActivityOfCategory with the tapped entry's title and the keys of its members as
 * a string array.
 */
package com.dalneno.telecom.ui.main;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.dalneno.telecom.baselib.core.view.adapter.BaseQuickAdapter;
import com.dalneno.telecom.model.ContactInfo;
import com.dalneno.telecom.ui.catelist.ListActivityOfCategory;

import java.util.Iterator;
import java.util.List;

public class CategoryRecyclerView extends GridRecyclerView {

    public CategoryRecyclerView(Context context) {
        super(context);
    }

    public CategoryRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CategoryRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(view.getContext(), ListActivityOfCategory.class);
        // The cast holds because createAdapter below returns CategoryAdapter, whose items are
        // ContactInfo.
        ContactInfo contact = (ContactInfo) adapter.getItem(position);
        intent.putExtra("tags", extractTags(contact.getMembers()));
        intent.putExtra("title", contact.title);
        view.getContext().startActivity(intent);
    }

    /**
     * Keys are copied in list order, so members with keys a and b give [a, b]. A null or empty
     * list gives an empty array, so the tags extra is never null.
     */
    private String[] extractTags(List<ContactInfo.Member> members) {
        if (members == null || members.size() == 0)  return new String[0];
        String[] tags = new String[members.size()];
        int index = 0;
        Iterator<ContactInfo.Member> it = members.iterator();
        while (it.hasNext()) {
            tags[index] = it.next().key;
            index++;
        }
        return tags;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new CategoryAdapter();
    }
}
