package com.garrilix.wifi.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    static final int ITEM = android.R.layout.simple_list_item_1;

    @Test
    public void recyclerAdapterBindsEachItemThroughConvertAfterSetData() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list, new FrameLayout.LayoutParams(400, 800));
        BaseRecyclerAdapter<String> adapter = new BaseRecyclerAdapter<String>(activity, ITEM) {
            @Override
            public void convert(RecyclerViewHolder holder, String item, int position) {
                holder.setText(android.R.id.text1, position + ":" + item);
            }
        };
        list.setAdapter(adapter);
        List<String> items = new ArrayList<>(Arrays.asList("a", "b"));
        adapter.setData(items);
        items.add("c");
        adapter.setData(items);
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);

        assertEquals(3, list.getChildCount());
        assertEquals("2:c", ((TextView) list.getChildAt(2).findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void commonAdapterReusesTheHolderOfARecycledView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonAdapter<String> adapter = new CommonAdapter<String>(activity, ITEM, Arrays.asList("x")) {
            @Override
            public void convert(RecyclerViewHolder holder, String item, int position) {
                ((TextView) holder.getView(android.R.id.text1)).setText(item);
            }
        };
        FrameLayout parent = new FrameLayout(activity);
        View first = adapter.getView(0, null, parent);
        Object holder = first.getTag();
        adapter.setData(Arrays.asList("y", "z"));
        View second = adapter.getView(1, first, parent);

        assertSame(first, second);
        assertSame(holder, second.getTag());
        assertEquals(2, adapter.getCount());
        assertEquals("z", ((TextView) second.findViewById(android.R.id.text1)).getText().toString());
    }
}
