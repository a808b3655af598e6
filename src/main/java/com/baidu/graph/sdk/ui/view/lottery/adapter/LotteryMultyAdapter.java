/*
 * Shows each LottMultiTypeInfo as a row of numbered balls the user can pick. An optional header
 * takes adapter position 0, so row data is read at position minus one. Binding builds CircleViews
 * 01 up to the row's number count, colours them from the row's colour flag and marks balls already
 * in the row's ball list as clicked. The LotteryEditPresenter then decides which balls stay
 * clickable. A ball click returns through onItemClicked to the presenter, whose returned list
 * drives a clickability refresh of the clicked ball's own container.
 */
package com.baidu.graph.sdk.ui.view.lottery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.models.LottMultiTypeInfo;
import com.baidu.graph.sdk.models.LotteryInfo;
import com.baidu.graph.sdk.presenter.LotteryEditPresenter;
import com.baidu.graph.sdk.ui.view.lottery.LottType;
import com.baidu.graph.sdk.ui.view.lottery.LotterItemClickedListener;
import com.baidu.graph.sdk.ui.view.lottery.view.CircleView;
import com.baidu.graph.sdk.ui.view.lottery.view.LotteryContainerLayout;

import java.util.ArrayList;

/**
 * 双色球，大乐透adapter
 */
public class LotteryMultyAdapter extends RecyclerView.Adapter<LotteryMultyAdapter.LotterViewHolder> implements LotterItemClickedListener{

    private Context mContext;
    private ArrayList<LottMultiTypeInfo> mMultiInfoList;
    private View mHeaderView;

    public static final int TYPE_HEADER = 0; //说明是带有Header的
    public static final int TYPE_NORMAL = 2;//说明是不带有header和footer的

    private OnCircleSelectedListener mSelectedListener; //选中某一个球的时候进行的回调
    private LotteryInfo mLotteryInfo; //选取的双色球或者大乐透的信息
    private LotteryEditPresenter mPresenter;

    /**
     * Keeps the caller's list and registers it with the presenter at once, as the multi-type list
     * with null for the simplex list, so selected counts exist before any bind.
     */
    public LotteryMultyAdapter(Context context, ArrayList<LottMultiTypeInfo> mutiList,LotteryEditPresenter presenter) {
        mContext = context;
        mMultiInfoList = mutiList;
        mPresenter = presenter;
        //初始化已选球数目
        mPresenter.setSelectedList(null,mMultiInfoList);

    }

    @Override
    public LotterViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {

        // The header holder wraps the single header view instance, while every other type gets a
        // freshly inflated row layout.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new LotterViewHolder(mHeaderView);
        } else {
            View root = LayoutInflater.from(mContext).inflate(
                    R.layout.lottery_multi_item_layout, parent, false);
            LotterViewHolder vh = new LotterViewHolder(root);
            return vh;
        }
    }

    @Override
    public void onBindViewHolder(LotterViewHolder holder,final int position) {

        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        } else if (getItemViewType(position) == TYPE_NORMAL) {
            // With a header, the last data row sits at position size, so only that row hides its
            // divider; e.g. three rows occupy positions 1 to 3 and position 3 hides it.
            if (position == mMultiInfoList.size()) {
                holder.itemSplitLine.setVisibility(View.GONE);
            } else {
                holder.itemSplitLine.setVisibility(View.VISIBLE);
            }
            // Holders are recycled, so balls from a previously bound row are removed before new
            // ones are added.
            holder.itemContainer.removeAllViews();

            LottMultiTypeInfo mutlInfo = mMultiInfoList.get(position - 1);
            String title = mutlInfo.getTitle();
            String subTitle = mutlInfo.getSubTitle();
            int numberNum = mutlInfo.getNumber();
            int red0Blue1 = mutlInfo.getColor();
            String classify = mutlInfo.getClassify();
            LottType type = mutlInfo.getLottType();

            ArrayList<String> ballList = mutlInfo.getBall();

            holder.itemTitle.setText(title);
            holder.itemSubTitle.setText(subTitle);

            // Nine balls per line inside the container.
            holder.itemContainer.setEachLineNumber(9);

            for (int i = 1;i <= numberNum;i++) {
                CircleView circleView = new CircleView(mContext);
                circleView.setClassify(classify);
                circleView.addItemClickListener(this);
                // Numbers below 10 get a leading zero so the text always has two digits, e.g. 7
                // becomes "07" and 12 stays "12"; preselected ball strings must match this exact
                // text.
                if (i < 10) {
                    circleView.setText("0" + i);
                } else {
                    circleView.setText(String.valueOf(i));
                }
                // Colour 0 gives the red preset and any other value the blue one.
                if (red0Blue1 == 0){
                circleView.setPreRecColor();

                } else {
                    circleView.setPreBlueColor();
                }
                // The tag holds the row's LottType value, which onItemClicked compares to pick the
                // containers to refresh.
                circleView.setTag(type.getValue());
                if (ballList != null && ballList.size() > 0) {
                    for (int j = 0;j < ballList.size();j++) {
                        if (circleView.getText().equals(ballList.get(j))) {
                            // A ball shows as clicked when its text equals any entry in the row's
                            // ball list.
                            circleView.setCurrentState(CircleView.STATE.ON_CLICKED);
                        }
                    }
                }

                holder.itemContainer.addView(circleView);
            }
            if (mMultiInfoList != null) {
                holder.itemContainer.setTag(Integer.valueOf(position));
            }

            //根据已选的球设置圆球是否可以点击
            if (mPresenter != null){
                // Runs after every ball has been added, so the presenter works on the complete
                // container.
                mPresenter.setCircleClickEable(mutlInfo,holder.itemContainer);
            }

        }
    }

    @Override
    public int getItemCount() {
        int size = 0;
        // A null list yields zero items, and a header adds one to the list size.
        if (mHeaderView == null && mMultiInfoList != null) {
            return mMultiInfoList.size();
        } else if (mHeaderView != null && mMultiInfoList != null) {
            return mMultiInfoList.size() + 1;
        }
        return size;
    }

    public class LotterViewHolder extends RecyclerView.ViewHolder {

        private LotteryContainerLayout itemContainer;
        private TextView itemTitle;
        private TextView itemSubTitle;
        private View itemSplitLine;

        public LotterViewHolder(View itemView) {
            super(itemView);
            // The header view has none of the row views, so its holder leaves all fields null;
            // onBindViewHolder returns before touching them.
            if (itemView == mHeaderView) {
                return;
            }
            itemTitle = (TextView)itemView.findViewById(R.id.item_title);
            itemSubTitle = (TextView)itemView.findViewById(R.id.item_sub_title);

            itemSplitLine = itemView.findViewById(R.id.item_split_line);

            itemContainer = (LotteryContainerLayout)itemView.findViewById(R.id.sin_item_count);

        }
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Reports an insertion at position 0, which moves every data row down by one.
        notifyItemInserted(0);
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null) {
            return TYPE_NORMAL;
        }
        if (position == 0) {
            //第一个item应该加载Header
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public void onItemClicked(CircleView view,String classify,CircleView.STATE state) {
        //将点击的球通知给presenter
        ArrayList<LottMultiTypeInfo> mutiList = mPresenter.notifyClickedList(view,mMultiInfoList,state);
        //刷新同类型容器中圆球的可点击状态
        if (mutiList != null && mutiList.size() > 0) {
            // Only entries whose LottType value equals the clicked ball's tag are refreshed. The
            // container used is the clicked ball's parent, the LotteryContainerLayout it was added
            // to during binding.
            for (int i = 0;i < mutiList.size();i++) {
                LottMultiTypeInfo mutInfo = mutiList.get(i);
                LottType lottType = mutInfo.getLottType();
                if (view != null) {
                    if (TextUtils.equals((String)view.getTag(),lottType.getValue())) {
                        if (mPresenter != null){
                            mPresenter.setCircleClickEable(mutInfo, (LotteryContainerLayout) view.getParent());
                        }
                    }
                }
            }
        }
    }

    public interface OnCircleSelectedListener {

        public void onItemSelected(CircleView circleView);
    }

    /**
     * 添加球被点击的监听
     * @param listener
     */
    public void addOnCircleSelectedListener(OnCircleSelectedListener listener) {
        // A new listener replaces any earlier one.
        mSelectedListener = listener;
    }

}
