/*
 * Checks how MainNewActivity.MainAdapter handles an empty list. With no items it still reports one
 * row of view type 1, bound to the placeholder text. After add it reports one real row of type 0,
 * bound with the icon layout. createViewHolder and bindViewHolder are called directly with a bare
 * FrameLayout as parent, so no RecyclerView is involved.
 */
package com.torsavia.org.base.refresh.superadapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torsavia.org.R;
import com.torsavia.org.main.MainNewActivity;
import com.torsavia.org.main.model.FuncIconModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** EmptyMulItemViewType: with no data the one row is the placeholder (type 1); with data, the items' own layout. */
@RunWith(RobolectricTestRunner.class)
public class SuperAdapterTest {

    @Test
    public void anEmptyListShowsThePlaceholderRowUntilItemsCome() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(context);
        MainNewActivity.MainAdapter adapter = new MainNewActivity.MainAdapter(context, new ArrayList<FuncIconModel>());

        // The count is 1 with zero items and with one item, so only the view type tells the
        // placeholder from real data.
        assertEquals(1, adapter.getItemCount());
        assertEquals(1, adapter.getItemViewType(0));
        SuperViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        assertEquals("暂无内容", ((TextView) holder.itemView).getText().toString());

        // add takes the adapter out of its empty state: the count stays 1, but row 0 is now the
        // item.
        adapter.add(new FuncIconModel(R.mipmap.home_icon_1, "科室导航", "ysjs"));
        assertEquals(1, adapter.getItemCount());
        assertEquals(0, adapter.getItemViewType(0));
        holder = adapter.createViewHolder(parent, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        assertEquals("科室导航", ((TextView) holder.itemView.findViewById(R.id.icon_name)).getText().toString());
    }
}
