/*
 * A ListView that limits its own height to at most maxListItems rows and passes selection changes
 * to the AppSwitchAdapter inside its header wrapper. The limit defaults to 4 and can only be
 * lowered.
 */
package com.baidu.browser.sailor.feature.appswitch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class BdAppListView extends ListView {

    private int maxListItems = 4;

    public BdAppListView(Context context) {
        super(context);
    }

    public BdAppListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BdAppListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Passes -1 through the overridden setSelection to the adapter rather than to the list itself.
     */
    public void clearSelection() {
        setSelection(-1);
    }

    @Override
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        super.addHeaderView(v, data, isSelectable);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // 调整ListView的高度
        if (adapter.getCount() + getHeaderViewsCount() > maxListItems) {
            // 最多显示maxListItems个Item,超出需要滚动
            View listItem = adapter.getView(0, null, this);
            listItem.measure(0, 0);
            int totalHeight = listItem.getMeasuredHeight() * maxListItems;
            setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, totalHeight));
        }
    }

    /**
     * 设置ListItem显示个数
     */
    public void setMaxListItem(int max) {
        // Values of 4 or more are ignored, so the default limit of 4 is never raised.
        if (max < 4) {
            maxListItems = max;
        }
    }

    /**
     * 将选中位置交给适配器
     */
    @Override
    public void setSelection(int position) {
        // The list wraps its adapter only after a header is added, so without a header nothing
        // happens. super is not called, so the list's own selection never moves.
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            ((AppSwitchAdapter) adapter).setSelectedPosition(position);
        }
    }
}
