/*
 * Registers one layout per item type on a MultiTypeDelegate whose type is the string's length, and
 * checks that each position resolves through getItemViewType and getLayoutId to its layout.
 */
package com.dalneno.telecom.baselib.core.view.adapter.delegate;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultiTypeDelegateTest {

    @Test
    public void itemsReachTheLayoutRegisteredForTheirType() {
        MultiTypeDelegate<String> delegate = new MultiTypeDelegate<String>() {
            // The type is the length, so "a" is type 1 and "bb" is type 2.
            @Override protected int getItemType(String s) { return s.length(); }
        };
        delegate.registerItemType(1, android.R.layout.simple_list_item_1);
        delegate.registerItemType(2, android.R.layout.simple_list_item_2);
        List<String> data = Arrays.asList("a", "bb");
        assertEquals(android.R.layout.simple_list_item_1, delegate.getLayoutId(delegate.getItemViewType(data, 0)));
        assertEquals(android.R.layout.simple_list_item_2, delegate.getLayoutId(delegate.getItemViewType(data, 1)));
    }
}
