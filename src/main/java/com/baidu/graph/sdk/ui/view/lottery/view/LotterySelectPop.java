/*
 * A popup holding a wheel of strings, with Cancel and Confirm buttons and an empty area that
 * closes it. updataData supplies the list and either builds the adapter or refreshes it. Wheel
 * changes and scroll ends record the current text and restyle the inflated rows, so the centred
 * one is larger and darker. Confirm closes the popup and passes the current text to the
 * OnItemChangedListener; Cancel and the empty area only close it. The adapter, the click handler
 * and the wheel handlers all read mItemArr, so updataData must run before the wheel is used.
 */
package com.baidu.graph.sdk.ui.view.lottery.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.ui.view.ocrsearch.adapters.AbstractWheelTextAdapter;
import com.baidu.graph.sdk.ui.view.ocrsearch.wheelview.OnWheelChangedListener;
import com.baidu.graph.sdk.ui.view.ocrsearch.wheelview.OnWheelScrollListener;
import com.baidu.graph.sdk.ui.view.ocrsearch.wheelview.WheelView;

import java.util.ArrayList;

/**
 * 描述：彩票popview
 */
public class LotterySelectPop extends PopupWindow implements View.OnClickListener, OnWheelChangedListener, OnWheelScrollListener {
    // whwellview
    private WheelView mWheelView;
    // listData
    private ArrayList<String> mItemArr;
    // context
    private Context mContext;
    // currentText
    private String mCurrentText;
    private boolean scrolling = false;
    // 确认按钮
    private TextView mPopBtConfirm;
    // 取消按钮
    private TextView mPopBtCancle;
    // popView
    private LinearLayout mLangPopRoot;
    // wheel adapter
    LotteryAdapter wheelAdapter;
    // item changelistener
    private OnItemChangedListener mItemChangedListener;

    public LotterySelectPop(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    /**
     * The adapter is created once and kept. Later lists replace its items, and it is attached to
     * the wheel again.
     */
    public void updataData(ArrayList<String> items) {
        this.mItemArr = items;
        if (wheelAdapter == null) {
            wheelAdapter = new LotteryAdapter(mContext, mItemArr);
        } else {
            wheelAdapter.updataListData(mItemArr);
            // brings a current item left from a longer list back into the new one
            wheelAdapter.notifyDataSetChanged();
        }
        mWheelView.setViewAdapter(wheelAdapter);
    }

    private void initView() {
        // Inflated without a parent; the popup's size is set afterwards.
        mLangPopRoot = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.lottery_select_pop, null);
        mPopBtCancle = (TextView) mLangPopRoot.findViewById(R.id.lottery_pop_cancle);
        mPopBtConfirm = (TextView) mLangPopRoot.findViewById(R.id.lottery_pop_confirm);
        mPopBtCancle.setOnClickListener(this);
        mPopBtConfirm.setOnClickListener(this);
        initWheelView();
        initEmptyView();
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setContentView(mLangPopRoot);
    }

    /**
     * 描述：空白区域的点击取消
     */
    private void initEmptyView() {
        if (mLangPopRoot != null) {
            final TextView mEmptyView = (TextView) mLangPopRoot.findViewById(R.id.lottery_empty_view);
            mEmptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v == mEmptyView) {
                        dismiss();
                    }
                }
            });
        }
    }

    /**
     * 描述：初始化滚轮
     */
    private void initWheelView() {

        if (mLangPopRoot != null) {
            mWheelView = (WheelView) mLangPopRoot.findViewById(R.id.lottery_wheelview);
            // Five rows are visible at once.
            mWheelView.setVisibleItems(5); // Number of items
            mWheelView.setShadowColor(0x33FFFFFF, 0x00FFFFFF, 0x00FFFFFF);
            mWheelView.setBackGroudnResource(R.drawable.lottery_wheel_bg);
            mWheelView.setCernterLine(mContext.getResources().getDrawable(R.drawable.lottery_wheel_val));
            mWheelView.addScrollingListener(this);
            mWheelView.addChangingListener(this);
        }
    }

    /**
     * 描述：显示在某一个view 的下面
     *
     * @param parentView
     * @param height
     */
    public void showAtBelow(View parentView, int height) {
        // The height argument replaces the MATCH_PARENT set in initView. The popup is shown at the
        // bottom of the window that holds parentView, over a fully transparent background.
        setHeight(height);
        setTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(0));
        update();
        this.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mWheelView != null) {
            // 移除当前view
            mWheelView.removeItems();
        }
    }

    // 释放图片
    public void release() {
        if (mWheelView != null) {
            mWheelView.release();
        }
    }

    @Override
    public void onClick(View v) {
        if (null == v) {
            return;
        }

        // Read before checking which button was pressed, so both buttons need mItemArr to be set
        // and the wheel index to fall inside it.
        mCurrentText = mItemArr.get(mWheelView.getCurrentItem());
        if (v.getId() == R.id.lottery_pop_cancle) {
            dismiss();
        } else if (v.getId() == R.id.lottery_pop_confirm) {
            dismiss();
            // 传递给一个接口，通知外层内容
            if (!TextUtils.isEmpty(mCurrentText) && mItemChangedListener != null) {
                mItemChangedListener.onItemSelected(mCurrentText);
            }
        }
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {

    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        // A null or empty list is skipped, because get would otherwise throw.
        if (null == wheel || null == mItemArr || mItemArr.size() <= 0) {
            return;
        }
        // 当前的datatext
        mCurrentText = mItemArr.get(wheel.getCurrentItem());
        configStyle();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (null == wheel || null == mItemArr || mItemArr.size() <= 0) {
            return;
        }
        // 当前的datatext
        mCurrentText = mItemArr.get(wheel.getCurrentItem());
        configStyle();
    }

    /**
     * 描述：设置不一样的style
     */
    public void configStyle() {
        // Rows are matched by text, so every row whose text equals the current text is
        // highlighted. listViews holds every TextView the adapter has inflated. setTextSize with a
        // plain number uses sp, giving 23 sp for the current row and 20 sp for the rest.
        if (null != wheelAdapter) {
            ArrayList<TextView> listViews = wheelAdapter.getListViews();
            int count = listViews.size();
            for (int i = 0; i < count; i++) {
                TextView listView = listViews.get(i);
                String text = listView.getText().toString();
                if (mCurrentText.equals(text)) {
                    // 被点击之后的样式
                    listView.setTextSize(23);
                    listView.setTextColor(Color.parseColor("#ff000000"));
                } else {
                    // 没有被点击的样式
                    listView.setTextSize(20);
                    listView.setTextColor(Color.parseColor("#88000000"));
                }
            }
        }
    }

    /**
     * 描述：wheel adapter
     */
    class LotteryAdapter extends AbstractWheelTextAdapter {
        private Context context;
        private ArrayList<String> items = null;
        /**
         * Every row view inflated in getItem is added here so that configStyle can restyle it; the
         * list only grows.
         */
        private ArrayList<TextView> listViews = new ArrayList<TextView>();

        public LotteryAdapter(Context context, ArrayList<String> items) {
            super(context, R.layout.lottery_select_pop_item, R.id.tempValue);
            this.items = items;
        }

        public void updataListData(ArrayList<String> items) {
            this.items = items;
        }

        @Override
        public CharSequence getItemText(int index) {
            // An index outside the list gives null, which getItem shows as empty text.
            if (index >= 0 && index < items.size()) {
                String item = items.get(index);
                return item instanceof CharSequence ? item : item.toString();
            }
            return null;
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            // Returns null for indexes outside the list.
            if (index < 0 || index >= getItemsCount()) {
                return null;
            }
            TextView textView = null;
            View view = null;
            // A new row view is inflated and recorded in listViews; a recycled view only has its
            // text reset.
            if (convertView == null) {
                view = inflater.inflate(R.layout.lottery_select_pop_item, parent, false);
                textView = (TextView) view.findViewById(R.id.tempValue);
                listViews.add(textView);
            } else {
                // setView holder
                textView = (TextView) convertView.findViewById(R.id.tempValue);
                view = convertView;
            }
            if (null != textView) {
                CharSequence text = getItemText(index);
                textView.setText(text == null ? "" : text);
            }
            // 第一次的颜色
            if (mWheelView.getCurrentItem() == index) {
                // 被点击之后的样式
                textView.setTextSize(23);
                textView.setTextColor(Color.parseColor("#ff000000"));
            } else {
                // 没有被点击的样式
                textView.setTextSize(20);
                textView.setTextColor(Color.parseColor("#88000000"));
            }
            return view;
        }

        public ArrayList<TextView> getListViews() {
            return listViews;
        }
    }

    /**
     * A single listener, replaced on each call; while it is null, confirmations are not reported.
     */
    public void setOnItemChangedListener(OnItemChangedListener listener) {
        this.mItemChangedListener = listener;
    }

    /**
     * 描述：item改变的接口，向外界传递item选择后的信息
     */
    public interface OnItemChangedListener {
        public void onItemSelected(String currentItem);
    }

    /**
     * 功能描述：对当前选中的值进行更正
     *
     * @param selectValue
     * @param list
     */
    public void refreseSelectList(String selectValue, ArrayList<String> list) {
        // A null or empty list, or a value missing from it, is ignored. Otherwise the wheel moves
        // to the first index of the value. For example, a value at index 4 selects row 4 of the
        // wheel's current adapter, so list should match the data given to updataData.
        if (mWheelView != null && list != null && list.size() > 0 && list.contains(selectValue)) {
            mWheelView.setCurrentItem(list.indexOf(selectValue));
        }
    }
}
