/*
 * Horizontal strip of category items labelled with CategoryBean titles, with the current item
 * centred and selected. initView inflates one child per model entry and positions each by left and
 * right margins derived from mCurItemIndex. switchToItemByIndex slides every child by the same
 * translate animation and counts them in mSwitchSignal; onAnimationEnd clears each animation,
 * rewrites that child's margins for the new index, and when the count reaches zero ends the switch
 * and notifies mItemSwitchListener. Clicks only ask the listener to switch. Visibility follows
 * rotation, the hide flag and whether there is model data.
 */
package com.baidu.graph.sdk.ui.view.switchs;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.models.TypeCustomModel;
import com.baidu.graph.sdk.models.bean.CategoryBean;
import com.baidu.graph.sdk.ui.view.RotateObserver;
import com.baidu.graph.sdk.ui.view.ar.ARScannerCallBack;
import com.baidu.graph.sdk.utils.BitmapUtils;
import com.baidu.graph.sdk.utils.DensityUtils;
import com.baidu.graph.sdk.utils.ImageLoaderUtils;

import java.util.List;
import java.util.Map;

public class BarcodeCategoryView extends SwitchView implements View.OnClickListener, Animation.AnimationListener,
        RotateObserver {
    //item之间的间隔
    private int mItemMargin = 0;
    //item宽度
    private int mItemWidth = 0;
    //item高度
    private int mItemHeight = 0;
    //当前layout的宽度
    private int mLayoutWidth = 0;
    //layout的高度
    private int mLayoutHeight = 0;
    //图标大小
    private int mIconSize = 20;

    private static final int MARGIN = 10;

    //是否延迟移动动画
    private static final boolean DELAY_ANIMATION = false;
    //如果设置延迟则同x轴移动间隔ms
    private static final int DELAY_AIMATION_INTERVAL = 50;
    //动画时间
    private static final int ANIMATION_DURATION = 150;

    //item切换信号值，用于判断当前需要切换的所有item的动画是否都已经结束
    private int mSwitchSignal = 0;


    public BarcodeCategoryView(Context context) {
        super(context);
        initLayoutParams();
    }

    public BarcodeCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayoutParams();
    }

    public BarcodeCategoryView(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
        initLayoutParams();
    }

    private void initLayoutParams() {
        //根据屏幕密度确定图标大小
        mIconSize = (int) (mIconSize * DensityUtils.getDensity(mContext) + 0.5f);

        if (mItemMargin == 0 && mItemWidth == 0 && mItemHeight == 0) {
            Resources res = getResources();
            mItemMargin = DensityUtils.dip2px(mContext, MARGIN);
            mItemWidth = res.getDimensionPixelSize(R.dimen.barcode_category_item_width);
            mItemHeight = res.getDimensionPixelSize(R.dimen.barcode_category_item_height);
        }

        // The strip spans the full display width and is exactly one item tall.
        mLayoutWidth = DensityUtils.getDisplayWidth(mContext);
        mLayoutHeight = mItemHeight;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mLayoutWidth, mLayoutHeight);
        setLayoutParams(layoutParams);
    }

    /**
     * 刷新界面
     */
    @Override
    public void initView(List<CategoryBean> itemModelList, int currentItemIndex) {
        // With no data the index becomes -1, meaning nothing is selected, and the strip is hidden.
        if (mContext == null || itemModelList == null || itemModelList.size() == 0) {
            mCategoryModelList = itemModelList;
            mItemCount = 0;
            mCurItemIndex = -1;
            setHideView(true);
            return;
        }
        setVisibility(VISIBLE);

        mCategoryModelList = itemModelList;
        mItemCount = mCategoryModelList.size();
        mCurItemIndex = currentItemIndex;

        //释放所有之前添加的view
        removeAllViews();
        mViewList.clear();

        // Clamps the requested index into 0..mItemCount-1.
        if (mCurItemIndex < 0) {
            mCurItemIndex = 0;
        } else if (mItemCount <= mCurItemIndex) {
            mCurItemIndex = mItemCount - 1;
        }

        //使当前item居中
        int leftMargin = mLayoutWidth / 2 - mCurItemIndex * (mItemWidth + mItemMargin) - mItemWidth / 2;
        for (int i = 0; i < mItemCount; i++) {
            CategoryBean categoryData = mCategoryModelList.get(i);
            if (categoryData == null) {
                // A null entry keeps a null slot in mViewList, so later indexes still match the
                // model positions.
                mViewList.add(null);
                leftMargin += mItemWidth + mItemMargin;
                continue;
            }
            ViewGroup item = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.item_scanner_type, null, false);
            String text = categoryData.getTitle();
            TextView textView = (TextView) item.findViewById(R.id.item_scanner_type_text);
            textView.setText(text);

            // The tag stores the model position; onClick reads it back as an Integer.
            item.setTag(i);

            item.setOnClickListener(this);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mItemWidth, mItemHeight);
            params.leftMargin = leftMargin;
            // Left margin, width and right margin always add up to the layout width, so items
            // beyond either edge get negative margins.
            params.rightMargin = mLayoutWidth - (mItemWidth + leftMargin);
            item.setLayoutParams(params);
            item.setSelected(false);

            leftMargin += mItemWidth + mItemMargin;

            addView(item);
            //每个item均添加至mViewList中
            mViewList.add(item);
        }
        // The current index may point at a null slot.
        if (mViewList.get(mCurItemIndex) != null) {
            mViewList.get(mCurItemIndex).setSelected(true);
        }
    }

    @Override
    public void initView(List<CategoryBean> itemModelList, Map<String, TypeCustomModel.TypeCustomData> customDataMap,
                         int currentItemIndex, ARScannerCallBack arScannerCallBack) {
    }

    @Override
    public void setHideView(boolean hideView) {

        // A request to show is overridden when there is no model data: hideView false with an
        // empty list still gives mHideView true.
        mHideView = !hideView && (mCategoryModelList == null || mCategoryModelList.size() == 0) ? true : hideView;
        if (mHideView) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        //通过动画的tag找到对应的item
        if (animation instanceof TranslateAnimationWithTag) {
            // The tag is the item position set in switchToItemByIndex.
            int tag = ((TranslateAnimationWithTag) animation).getTag();
            if (mViewList != null && tag >= 0 && tag < mViewList.size()) {
                View view = mViewList.get(tag);
                // Clearing drops the fill-after offset; updateViewLayoutByIndex then moves the
                // child to the same place by margins, since mCurItemIndex already holds the
                // target.
                view.clearAnimation();
                updateViewLayoutByIndex(tag);
            }
        }
        //动画执行结束则信号量-1
        mSwitchSignal--;
        //当信号量为0时, 当前切换结束
        if (mSwitchSignal == 0) {
            mIsSwitching = false;
            if (mItemSwitchListener != null) {
                mItemSwitchListener.finishSwitch();
            }
        }
        // Detaching the listener stops this animation object from calling back again.
        animation.setAnimationListener(null);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void switchToItemByIndex(int index) {
        if (!canSwitchItemByIndex(index)) {
            return;
        }
        //distance是当前所有item需要移动的距离,distance > 0,向右移动, distance < 0, 向左移动
        int distance = (mCurItemIndex - index) * (mItemWidth + mItemMargin);
        for (int i = 0; i < mItemCount; i++) {
            View item = mViewList.get(i);
            if(item == null) {
                continue;
            }
            TranslateAnimationWithTag animation = new TranslateAnimationWithTag(0, distance, 0, 0);
            animation.setAnimationListener(this);
            animation.setFillAfter(true);
            animation.setDuration(ANIMATION_DURATION);
            animation.setTag(i);
            // Counts the animations started; null slots start none and are not counted.
            mSwitchSignal++;
            item.startAnimation(animation);
        }
        // Updated before the animations end, so each onAnimationEnd lays its item out for the new
        // index.
        mCurItemIndex = index;
        // Blocks further switches and clicks until mSwitchSignal returns to zero.
        mIsSwitching = true;

        if (mItemSwitchListener != null) {
            mItemSwitchListener.startSwitch();
        }
    }

    @Override
    public boolean canSwitchItemByIndex(int index) {
        // Besides range and not switching, the target must differ from the current index and both
        // mResponseSwitch and mScreenVertical must be true.
        return !mIsSwitching && index >= 0 && mItemCount > index
                && mCurItemIndex != index && mViewList != null && mViewList.size() != 0 && index < mViewList.size()
                && mResponseSwitch && mScreenVertical;
    }

    @Override
    public void setCurrentItemByIndex(int index) {
        // Repositions without animation, using the same centring formula as initView; negative
        // indexes are clamped to 0 below.
        if (mItemCount == 0 || mLayoutWidth <= 0 || mViewList == null || index >= mViewList.size()) {
            return;
        }
        mCurItemIndex = index;
        if (mCurItemIndex < 0) {
            mCurItemIndex = 0;
        }
        if (mItemCount <= mCurItemIndex) {
            mCurItemIndex = mItemCount - 1;
        }
        //使当前item居中
        int leftMargin = mLayoutWidth / 2 - mCurItemIndex * (mItemWidth + mItemMargin) - mItemWidth / 2;
        for (int i = 0; i < mItemCount; i++) {
            View item = mViewList.get(i);
            if (item == null) {
                continue;
            }
            // Reuses the RelativeLayout.LayoutParams set in initView.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) item.getLayoutParams();
            params.leftMargin = leftMargin;
            params.rightMargin = mLayoutWidth - (mItemWidth + leftMargin);
            params.width = mItemWidth;
            params.height = mItemHeight;
            item.setLayoutParams(params);
            item.setSelected(false);
            leftMargin += mItemWidth + mItemMargin;
        }

        if (mViewList.get(mCurItemIndex) != null) {
            mViewList.get(mCurItemIndex).setSelected(true);
        }
    }

    @Override
    protected void updateViewLayoutByIndex(int index) {

        if (index < 0 || mItemCount <= index || mViewList == null || index >= mViewList.size()) {
            return;
        }
        View view = mViewList.get(index);
        if (view == null) {
            return;
        }
        //使当前item居中
        int base = mLayoutWidth / 2 - mCurItemIndex * (mItemWidth + mItemMargin) - mItemWidth / 2;
        int leftMargin = base + (mItemWidth + mItemMargin) * index;
        int rightMargin = mLayoutWidth - (mItemWidth + leftMargin);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.leftMargin = leftMargin;
        params.rightMargin = rightMargin;

        view.setLayoutParams(params);

        // Selection always follows mCurItemIndex, so after a switch only the new current item is
        // selected.
        if (index == mCurItemIndex) {
            view.setSelected(true);
        } else {
            view.setSelected(false);
        }
    }

    @Override
    public void onDestroyView() {
        // Drops the listener and model references and detaches all children.
        mItemSwitchListener = null;
        mCategoryModelList = null;
        mViewList.clear();
        // 移除所有view
        removeAllViews();
    }

    @Override
    public void onRotationChanged(int changeValue) {
        // Visible only when the rotation is a multiple of 180, there is data and the strip is not
        // hidden; a rotation of 90 hides it.
        if (changeValue % 180 == 0 && mCategoryModelList != null && mCategoryModelList.size() != 0 && !mHideView) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
        //设置屏幕状态
        super.setScreenOrientationByRotation(changeValue);
    }

    @Override
    public boolean needAnimation() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while a switch animates or while the listener reports it is busy.
        if (mIsSwitching || (mItemSwitchListener != null && mItemSwitchListener.getSwitchStatus())) {
            return;
        }

        // Reads back the position stored as the tag in initView.
        int index = (Integer) v.getTag();
        if (index >= 0 && index < mItemCount && index != mCurItemIndex && mItemSwitchListener != null) {
            // The switch itself is left to the listener.
            mItemSwitchListener.switchToItem(index);
        }
    }

    /**
     * 带tag标记的动画, 供item做动画的时候,标记动画对应的位置
     */
    private class TranslateAnimationWithTag extends TranslateAnimation {
        /**
         * -1 until setTag is called; onAnimationEnd skips tags outside mViewList.
         */
        private int tag = -1;

        public TranslateAnimationWithTag(float fromXDelta, float toXDelta,
                                         float fromYDelta, float toYDelta) {
            super(fromXDelta, toXDelta, fromYDelta, toYDelta);
        }

        public TranslateAnimationWithTag(int fromXType, float fromXValue,
                                         int toXType, float toXValue, int fromYType, float fromYValue,
                                         int toYType, float toYValue) {
            super(fromXType, fromXValue, toXType, toXValue, fromYType,
                    fromYValue, toYType, toYValue);
        }

        public TranslateAnimationWithTag(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setTag(int tag) {
            this.tag = tag;
        }

        public int getTag() {
            return tag;
        }

    }

    /**
     * UI图片和选中UI图片加载服务
     */
    private class Loadimage extends AsyncTask<Object, Void, Object[]> {

        /**
         * Runs on a background thread: loads both icons synchronously, scales each to mIconSize
         * square and puts them in a StateListDrawable.
         */
        @Override
        protected Object[] doInBackground(Object... params) {
            // p[0] carries the ImageView through; p[1] stays null when either URL is empty or the
            // drawable has no size, and onPostExecute then leaves the icon unchanged.
            Object[] p = new Object[2];
            p[0] = (ImageView) params[0];
            String imgUrl = String.valueOf(params[1]);
            String highlightImgUrl = String.valueOf(params[2]);

            if (TextUtils.isEmpty(imgUrl) || TextUtils.isEmpty(highlightImgUrl)) {
                return p;
            }

            StateListDrawable bg = new StateListDrawable();
            //选中状态图片
            BitmapDrawable pressed = new BitmapDrawable(mContext.getResources(),
                    BitmapUtils.scale(ImageLoaderUtils.getInstance().loadImageSync(highlightImgUrl,
                            ImageLoaderUtils.OPTIONS_CATEGORY_ICONHL), mIconSize, mIconSize));
            // The selected state is added first because a StateListDrawable uses the first
            // matching entry, and the empty state set added next matches every state.
            bg.addState(new int[] { android.R.attr.state_selected }, pressed);

            BitmapDrawable normal = new BitmapDrawable(mContext.getResources(),
                    BitmapUtils.scale(ImageLoaderUtils.getInstance().loadImageSync(imgUrl,
                            ImageLoaderUtils.OPTIONS_CATEGORY_ICON), mIconSize, mIconSize));
            bg.addState(new int[0], normal);

            if (bg.getIntrinsicWidth() > 0 && bg.getIntrinsicHeight() > 0) {
                p[1] = bg;
            }
            return p;
        }

        @Override
        protected void onPostExecute(Object[] result) {
            super.onPostExecute(result);
            // Runs on the UI thread, where the ImageView may be updated.
            ImageView icon = (ImageView) result[0];
            StateListDrawable bg = (StateListDrawable) result[1];
            if (bg != null) {
                icon.setImageDrawable(bg);
            }
        }

    }
}
