/*
 * Lists the entered single-form lottery entries read-only, one row per LottSimpleTypeInfo, under
 * an optional header at position 0, so entry data is read at position minus one. Each row shows
 * "第N注", its multiple as "xN" and fixed red and blue balls, or only an error text when the entry's
 * error state is 1. Tapping a row's edit area opens LotterySecondEditView with the entry packed in
 * a Bundle. On confirm the entry is rewritten, the presenter's total multiple and selected list
 * are updated, and the row is rebound. refreshTimes pushes one multiple into every entry and into
 * each times view recorded during binding.
 */
package com.baidu.graph.sdk.ui.view.lottery.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.models.LottSimpleTypeInfo;
import com.baidu.graph.sdk.models.LotteryInfo;
import com.baidu.graph.sdk.presenter.LotteryEditPresenter;
import com.baidu.graph.sdk.ui.view.lottery.LotterySecondEditView;
import com.baidu.graph.sdk.ui.view.lottery.view.CircleView;
import com.baidu.graph.sdk.ui.view.lottery.view.LotteryContainerLayout;
import com.baidu.graph.sdk.ui.view.lottery.view.ToastView;
import com.baidu.graph.sdk.utils.Utility;

import java.util.ArrayList;

/**
 * 单式 adapter
 */
public class LotterySingleAdapter extends RecyclerView.Adapter<LotterySingleAdapter.LotterViewHolder> implements View.OnClickListener{

    private Context mContext;

    private ArrayList<LottSimpleTypeInfo> mSimPleList;

    private View mHeaderView;

    public static final int TYPE_HEADER = 0; //说明是带有Header的
    public static final int TYPE_NORMAL = 2;//说明是不带有header和footer的
    private LotterySecondEditView mLotterySecondEditView; //进行二次编辑
    private ToastView mToastView;
    private LotteryEditPresenter mPresenter;
    private boolean itemAddedView = false; //被添加进去
    /**
     * Collects the times TextView from each bind so refreshTimes can rewrite their text without
     * rebinding.
     */
    private ArrayList<TextView> mTimesEditText;
    /**
     * Overwritten on every bind, so these hold only the balls of the row bound last.
     */
    private ArrayList<String> mRedBallList;
    private ArrayList<String> mBlueBallList; //双色球
    private String mCurrentClassify;

    /**
     *
     * @param context 上下文
     * @param lotteryInfo 选中彩种的信息
     * @param secondEdit 二次编辑功能
     */
    public LotterySingleAdapter(Context context, LotteryInfo lotteryInfo,LotterySecondEditView secondEdit,
                                ToastView toastView, LotteryEditPresenter presenter) {
        mContext = context;
        mLotterySecondEditView = secondEdit;
        mToastView = toastView;
        // Edits made in onConfirm and refreshTimes act on the entries of the list this getter
        // returned.
        mSimPleList = lotteryInfo.getmSimplexNum();
        mCurrentClassify = lotteryInfo.getmClasssify();
        mPresenter = presenter;
        // Registers the simplex list with the presenter, with null for the multi-type list, before
        // any row is bound.
        mPresenter.setSelectedList(mSimPleList,null);
        mTimesEditText = new ArrayList<TextView>();
    }

    @Override
    public LotterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new LotterViewHolder(mHeaderView);
        } else {
            View root = LayoutInflater.from(mContext).inflate(
                    R.layout.lottery_single_item_layout, parent, false);
            LinearLayout editLayout = (LinearLayout)root.findViewById(R.id.edit_img_container);
            // The adapter is the click listener of every row's edit area, and onClick learns which
            // row was tapped from the tag set in onBindViewHolder.
            editLayout.setOnClickListener(this);
            LotterViewHolder vh = new LotterViewHolder(root);

            return vh;
        }
    }

    @Override
    public void onBindViewHolder(LotterViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        } else if (getItemViewType(position) == TYPE_NORMAL) {
            // With a header, the last entry sits at position size, so only that row hides its
            // divider.
            if (position == mSimPleList.size()) {
                holder.itemSplitLine.setVisibility(View.GONE);
            } else {
                holder.itemSplitLine.setVisibility(View.VISIBLE);
            }

            holder.itemContainer.removeAllViews();

            //此处需要看获取到的号码是否为非法号码
            if (mSimPleList.get(position - 1).getErrorStute() == 1) {
                //隐藏圆球和投注注数 显示错误提示
                holder.errorItem.setVisibility(View.VISIBLE);
                // Error state 1 means the entry has no valid numbers, so the balls and multiple
                // are hidden and the error text is shown; any other value shows the normal row.
                holder.itemContainer.setVisibility(View.GONE);
                holder.itemTimes.setVisibility(View.GONE);
            } else {
                holder.errorItem.setVisibility(View.GONE);
                holder.itemContainer.setVisibility(View.VISIBLE);
                holder.itemTimes.setVisibility(View.VISIBLE);
            }

            // Seven balls per line inside the container.
            holder.itemContainer.setEachLineNumber(7);

            // With a header, the adapter position equals the 1-based entry number, e.g. position 1
            // shows "第1注" and reads entry 0.
            holder.itemTitle.setText("第" + position + "注");
            // Every bind appends this view, so a recycled holder's view can be recorded more than
            // once; refreshTimes then writes the same text to each recorded copy.
            holder.itemTimes.setText("x" + mSimPleList.get(position - 1).getTimes());
            //把投注的times存放到数组中
            mTimesEditText.add(holder.itemTimes);
            //每个item设置了两行小圆球 红色和蓝色或者直接是一种颜色，此处进行判断
            mRedBallList = mSimPleList.get(position - 1).getmRedBall();
            // Red balls are added before blue ones, so red numbers always come first in the
            // container.
            mBlueBallList = mSimPleList.get(position - 1).getmBlueBall();
            if (mRedBallList != null && mRedBallList.size() > 0) {
                for (int i = 0;i < mRedBallList.size();i++) {
                    CircleView circleView = new CircleView(mContext);
                    circleView.setText(mRedBallList.get(i));
                    circleView.setCirClickColor("#f54646");
                    circleView.setNumCLickColor("#f54646");
                    circleView.setClickable(false);
                    // Balls are not clickable and start in the clicked state, so they only display
                    // the entry's numbers in the fixed red or blue colour.
                    circleView.setCurrentStateFirst(CircleView.STATE.ON_CLICKED);
                    holder.itemContainer.addView(circleView);
                }
            }
            if (mBlueBallList != null && mBlueBallList.size() > 0) {
                for (int i = 0;i < mBlueBallList.size();i++) {
                    CircleView circleView = new CircleView(mContext);
                    circleView.setText(mBlueBallList.get(i));
                    circleView.setCirClickColor("#3ea1f4");
                    circleView.setNumCLickColor("#3ea1f4");
                    circleView.setClickable(false);
                    circleView.setCurrentStateFirst(CircleView.STATE.ON_CLICKED);
                    holder.itemContainer.addView(circleView);
                }
            }

            if (mSimPleList != null) {
                // This adapter position is what onClick turns back into an entry index.
                holder.itemEditLayout.setTag(Integer.valueOf(position));
            }
        }
    }

    @Override
    public void onClick(View view) {
        //打开编辑二次编辑页面
        switch (view.getId()) {
            case R.id.edit_img_container:
                //点击
                Bundle args = new Bundle();
                //此处为获取到的当前的item的下标
                final int position = (Integer)view.getTag();
                // The tag is the adapter position, so subtracting one skips the header and gives
                // the list index.
                final LottSimpleTypeInfo simpleList = mSimPleList.get(position - 1);
                if (simpleList != null) {
                    final int errorNum = simpleList.getErrorStute();
                    ArrayList<String> mBlueBall = simpleList.getmBlueBall();
                    // The Bundle carries the red balls, blue balls, multiple, lottery type, entry
                    // number and error state to the edit view.
                    args.putStringArrayList("key_simplex_red_array", simpleList.getmRedBall());
                    args.putStringArrayList("key_simplex_blue_array", mBlueBall);
                    args.putInt("key_simplex_time", simpleList.getTimes());
                    //设置当前的彩种
                    args.putString("key_simplex_classify", mCurrentClassify);
                    //当前的item为第几注
                    args.putInt("key_simplex_num", position);
                    //当前是否已经存在的是否为非法号码
                    args.putInt("key_simplex_state", errorNum);

                    // A fresh listener replaces the previous one each time the edit view opens,
                    // capturing this position and entry, so a confirm always applies to the entry
                    // opened last.
                    mLotterySecondEditView.setEditListener(new LotterySecondEditView.ILotterySecondEditListener() {
                        @Override
                        public void onConfirm(Bundle bundle) {
                            //用户在编辑页面点击确定
                            //更新items

                            ArrayList<String> redBalls = bundle.getStringArrayList("key_simplex_red_array");
                            ArrayList<String> blueBalls = bundle.getStringArrayList("key_simplex_blue_array");
                            int times = bundle.getInt("key_simplex_time", 0);
                            // For 双色球, a changed multiple clears the presenter's total, while an
                            // unchanged positive one resets it; other types reset whenever the
                            // multiple is positive. E.g. old 2 and new 3 clears, while old 2 and
                            // new 2 calls resetTotalTimes(2). The comparison needs the entry's old
                            // multiple, so it must run before setTimes below.
                            if (TextUtils.equals(mCurrentClassify, "双色球")) {
                                //双色球的话，如果倍数与之前不同，清空总的倍数
                                if (simpleList.getTimes() != times) {
                                    mPresenter.clearTotalTimes();

                                } else {
                                    if (times > 0) {
                                        mPresenter.resetTotalTimes(times);
                                    }
                                }
                            } else {
                                if (times > 0) {
                                    mPresenter.resetTotalTimes(times);
                                }
                            }

                            //将非法号码的控制交与此处
                            if ((redBalls != null && redBalls.size() > 0) ||
                                    (blueBalls != null && blueBalls.size() > 0)) {
                                //正常的号码刷新页面
                                mSimPleList.get(position - 1).setErrorStute(0);
                            } else {
                                // An entry with neither red nor blue balls is marked invalid, so
                                // its row shows the error text after rebinding.
                                mSimPleList.get(position - 1).setErrorStute(1);
                            }
                            mSimPleList.get(position - 1).setmRedBall(redBalls);
                            mSimPleList.get(position - 1).setmBlueBall(blueBalls);
                            mSimPleList.get(position - 1).setTimes(times);

                            // Uses the adapter position rather than the entry index, because the
                            // header occupies position 0.
                            notifyItemChanged(position);
                            //刷新已选择号码
                            if (mPresenter != null) {
                                // Recomputes the presenter's selected numbers from the updated
                                // list.
                                mPresenter.setSelectedList(mSimPleList,null);
                            }
                        }
                        @Override
                        public void onCancel() {

                        }
                    });
                }

                //隐藏键盘
                Utility.hideInputMethod(mContext,view);
                // The keyboard is hidden using the tapped view before the edit view is shown with
                // the Bundle, and any toast is cancelled afterwards.
                mLotterySecondEditView.show(args);
                //取消掉toast的显示
                mToastView.cancel();
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        int size = 0;
        // A null list yields zero items, and a header adds one to the list size.
        if (mHeaderView == null && mSimPleList != null) {
            return mSimPleList.size();
        } else if (mHeaderView != null && mSimPleList != null) {
            return mSimPleList.size() + 1;
        }
        return size;
    }

    public class LotterViewHolder extends RecyclerView.ViewHolder {

        private LotteryContainerLayout itemContainer; // 号码容器
        private TextView itemTitle; //*第*注
        private View itemSplitLine; //item之间的分割线
        private TextView errorItem; //警示输入错误的文字
        private TextView itemTimes; //当前Item的投注数
        private LinearLayout itemEditLayout; //二次编辑图片和文字控件

        public LotterViewHolder(View itemView) {
            super(itemView);
            // The header holder runs the same lookups on the header view, but its fields are never
            // read because binding returns early for the header.
            itemTitle = (TextView)itemView.findViewById(R.id.edit_item_title);
            itemTimes = (TextView)itemView.findViewById(R.id.edit_item_times);
            errorItem = (TextView)itemView.findViewById(R.id.error_item);
            itemSplitLine = itemView.findViewById(R.id.sin_item_split_line);
            itemEditLayout = (LinearLayout)itemView.findViewById(R.id.edit_img_container);
            itemContainer = (LotteryContainerLayout)itemView.findViewById(R.id.edit_item_count);

        }
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Reports an insertion at position 0, which shifts every entry row down by one.
        notifyItemInserted(0);
    }

    @Override
    public int getItemViewType(int position) {
        // Without a header, every position is a normal row.
        if (mHeaderView == null) {
            return TYPE_NORMAL;
        }
        if (position == 0) {
            //第一个item应该加载Header
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    /**
     * 倍数变化的时候需要对每个item的times进行修改
     * @param times 当前输入的倍数
     */
    public void refreshTimes(int times) {
        if (mSimPleList != null && mSimPleList.size() > 0) {
            // Sets the model multiple of every entry; the visible text is changed directly through
            // the recorded views below instead of notifying the adapter.
            for (int i = 0;i < mSimPleList.size();i++) {
                //把每一个item的倍数置为当前输入的倍数
                mSimPleList.get(i).setTimes(times);
            }
        }
        if (mTimesEditText != null && mTimesEditText.size() > 0) {
            for (int i = 0;i < mTimesEditText.size();i++) {
                TextView text = mTimesEditText.get(i);
                text.setText("x" + times);
            }
        }
    }

}
