package com.dalneno.telecom.ui.main;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalneno.telecom.R;
import com.dalneno.telecom.model.ContactInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CategoryAdapterTest {

    @Test
    public void bindsItsListIntoItsHoldersAndReportsClicks() {
        CategoryAdapter adapter = new CategoryAdapter();
        for (String title : new String[]{"Cats", "Dogs"}) {
            ContactInfo category = new ContactInfo();
            category.title = title;
            adapter.getData().add(category);
        }
        StringBuilder clicked = new StringBuilder();
        adapter.setOnItemClickListener((a, view, position) -> clicked.append(((ContactInfo) a.getItem(position)).title));

        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(adapter);
        int spec = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY);
        list.measure(spec, spec);
        list.layout(0, 0, 2000, 2000);

        // Binding casts to CategoryViewHolder, so the base must have built that type.
        View second = list.getChildAt(1);
        assertEquals("Dogs", ((TextView) second.findViewById(R.id.tvName)).getText().toString());
        second.performClick();
        assertEquals("Dogs", clicked.toString());
    }
}
