/*
 * Abstract RelativeLayout base that turns a single-finger horizontal swipe into a request to show
 * the neighbouring item, and leaves the item views and switching to subclasses.
 * onInterceptTouchEvent records where the finger went down and takes over the gesture once a
 * mostly horizontal move passes the system touch slop. onTouchEvent then uses the velocity tracker
 * to pick the next or previous index and passes it to the SwitchListener, at most once per
 * gesture. Subclasses fill mItemCount, mCurItemIndex and mViewList from initView. While
 * mIsSwitching is set or the listener reports a switch in progress, both touch handlers stay out
 * of the way.
 */
package com.baidu.graph.sdk.ui.view.switchs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.baidu.graph.sdk.models.TypeCustomModel;
import com.baidu.graph.sdk.models.bean.CategoryBean;
import com.baidu.graph.sdk.ui.view.ar.ARScannerCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 里面管理着将要用于切换显示的view，<br>是否响应图像中心的item切换.<br>
 * implement:<br>
 * 1.{@link #initView(List, Map, int, ARScannerCallBack)}<br>
 * 2.{@link #switchToItemByIndex(int)}<br>
 * 3.{@link #setCurrentItemByIndex(int)}<br>
 * 4.{@link #updateViewLayoutByIndex(int)}<br>
 * 5.{@link #onDestroyView()}<br>
 * 6.{@link #canSwitchItemByIndex(int)}<br>
 */
public abstract class SwitchView extends RelativeLayout {

	/**
	 * Passed to computeCurrentVelocity, so velocities are in pixels per second.
	 */
	private static final int VELOCITYTRACKER_UNITS = 1000;
    /**
     * Compared with the absolute X velocity in onTouchEvent; MIN_MOVE_DIS is compared with the
     * horizontal offset from the down point.
     */
    private static final float MIN_MOVE_SPEED = 20.f;// 小于这个速度的就不算是滑动了
    private static final float MIN_MOVE_DIS = 20.f;// 小于这个距离的就不算是滑动了
    /**
     * 是否为隐藏状态<br>
     * 和{@link #mResponseSwitch}的作用是相同，不建议使用<br>
     * 字面值不能反应其作用，建议使用{@link #mResponseSwitch}
     */
    protected boolean mHideView = false;
    /**
     * 是否响应图像中心的item切换,滑动切换item<br>
     * 和{@link #mHideView}的作用是相同，但含义却不同，建议使用本标志
     */
    protected boolean mResponseSwitch = true;
    /**
     * true为竖屏显示， <br>false为横屏显示
     */
    protected boolean mScreenVertical = true;
    /**
     * item的数量
     */
    protected int mItemCount = 0;
    /**
     * 当前item的index
     */
    protected int mCurItemIndex = -1;

    /**
     * 是否正在切换
     */
    protected boolean mIsSwitching = false;

    /**
     * 数据，但不能做为判断的依据，不能保证在这个集合有的东西一定添加成功了
     */
    protected List<CategoryBean> mCategoryModelList = null;
    /**
     * 自定义
     */
    protected Map<String, TypeCustomModel.TypeCustomData> mCategoryCustomMap = null;

    /**
     * 显示的view
     */
    protected List<View> mViewList = new ArrayList<View>();
    /**
     * 全局context
     */
    protected Context mContext = null;
    /**
     * 切换接口
     */
    protected SwitchListener mItemSwitchListener = null;
    /**
     * One tracker serves every gesture: it is cleared on ACTION_DOWN in onInterceptTouchEvent and
     * on ACTION_UP in onTouchEvent.
     */
    private VelocityTracker mVelocityTracker = VelocityTracker.obtain();// 计算滑动速度用的
    /**
     * The default of 5 is replaced in init by the device's scaled touch slop.
     */
    private float mTouchSlop = 5.0f; // 认为是滑动的最小偏移量
    /**
     * Down position recorded by onInterceptTouchEvent; onTouchEvent measures its distance checks
     * from this point, and it is -1 before the first touch.
     */
    private float touchX = -1;
    private float touchY = -1;
    /**
     * Set once a switch has been requested in the current gesture, so one long swipe yields a
     * single switchToItem; cleared on ACTION_DOWN and ACTION_UP.
     */
    private boolean mMoveState = false;

    public SwitchView(Context context) {
        super(context);
        init(context);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Shared by all three constructors.
     */
    private void init(Context context) {
        mContext = context;
        /**
         * 获得可以认为是滑动的最小距离
         */
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * 设置列表横竖显示
     *
     * @param rotation
     */
    protected void setScreenOrientationByRotation(int rotation) {
        // 0 and 180 count as portrait, 90 and 270 as landscape; -90 % 180 is -90, so -90 is
        // landscape too.
        if (rotation % 180 == 0) {
            mScreenVertical = true;
        } else {
            mScreenVertical = false;
        }
    }

    /**
     * 隐藏或显示View.
     *
     * @param hideView hideView
     */
    public void setHideView(boolean hideView) {
        mHideView = hideView;
        // GONE also removes the view from layout, not just from drawing.
        if (mHideView) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * 是否响应滑动
     *
     * @param responseSwitch status
     */
    public void setResponseSwitch(boolean responseSwitch) {
        mResponseSwitch = responseSwitch;
    }

    /**
     * 外部传进来的listener
     *
     * @param itemSwitchListener listener
     */
    public void setSwitchListener(SwitchListener itemSwitchListener) {
        mItemSwitchListener = itemSwitchListener;
    }

    /**
     * 初始化
     *
     * @param categoryList 显示的分类列表 分割点前为 其他  分割点后为二维码等。
     */
    public void initView(List<CategoryBean> categoryList) {
        // Same as the full initView with no custom map, index 0 and no AR callback.
        initView(categoryList, null, 0, null); // 第0个
    }

    /**
     * 初始化
     *
     * @param categoryList 显示的分类列表 分割点前为 其他  分割点后为二维码等
     * @param index        选中的index
     */
    public void initView(List<CategoryBean> categoryList, int index) {
        initView(categoryList, null, index, null); // 自定义选择
    }

    /**
     * 初始化
     *
     * @param categoryList      显示的分类列表 分割点前为 其他  分割点后为二维码等
     * @param categorySelectMap 自定义数据
     * @param validedSelect     选中的index
     * @param arScannerCallBack
     */
    public abstract void initView(List<CategoryBean> categoryList, Map<String, TypeCustomModel.TypeCustomData> categorySelectMap,
                                  int validedSelect, ARScannerCallBack arScannerCallBack);

    /**
     * 当切换到指定item的时候执行
     *
     * @param index 显示图像index
     */
    public abstract void switchToItemByIndex(int index);

    /**
     * 不触发选择图像，跳到某个index
     *
     * @param index index
     */
    public abstract void setCurrentItemByIndex(int index);

    /**
     * 根据type更新ui状态<br>
     * {@link #setScreenOrientationByRotation(int)}<br>
     * {@link #mScreenVertical}<br>
     *
     * @param index index
     */
    protected abstract void updateViewLayoutByIndex(int index);

    /**
     * 可以在这里注销广播等，释放一些资源等操作
     */
    protected abstract void onDestroyView();

    /**
     * 查询当前index的item是否允许切换
     *
     * @param index index
     * @return boolean
     */
    public abstract boolean canSwitchItemByIndex(int index);

    /**
     * @return the mCurItemIndex
     */
    public int getCurItemIndex() {
        return mCurItemIndex;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves the event with the children while a switch is running.
        if (mIsSwitching
                || (mItemSwitchListener != null && mItemSwitchListener.getSwitchStatus())) {
            return false;
        }
        boolean ret = false;
        switch (ev.getActionMasked()) {
            // A new gesture resets the start point, the one-shot flag and the tracker; the down
            // event goes into the tracker so velocity covers the whole path, and the method still
            // returns false so children get the down.
            case MotionEvent.ACTION_DOWN:// 第一个手指按下
                touchX = ev.getX();
                touchY = ev.getY();
                mMoveState = false;
                mVelocityTracker.clear();
                mVelocityTracker.addMovement(ev);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:// 多点触摸
                break;
            case MotionEvent.ACTION_MOVE:// 如果进行滑动，进行拦截
                if (1 == ev.getPointerCount()) {// 此时只有一个手指
                    float x = ev.getX();
                    float y = ev.getY();
                    // 此处可以判断是否为左右滑动
                    if (Math.abs(y - touchY) > Math.abs(x - touchX)) {
                        break;
                    }
                    // Straight-line distance from the down point must exceed the slop; with a slop
                    // of 16, dx 15 and dy 6 give about 16.16, so the gesture is intercepted.
                    if (((float) Math.sqrt((x - touchX) * (x - touchX)
                            + (y - touchY) * (y - touchY))) > mTouchSlop) {
                        ret = true;
                    }
                }

                break;
            case MotionEvent.ACTION_UP:// 抬起所有手指
                break;
            default:
                // Any other action falls back to the RelativeLayout default.
                ret = super.onInterceptTouchEvent(ev);
                break;
        }
        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = true;
        if (mIsSwitching
                || (mItemSwitchListener != null && mItemSwitchListener.getSwitchStatus())) {
            return false;
        }

        // Uses getAction, so secondary-pointer actions, which carry index bits, fall to default.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Consuming the down keeps MOVE and UP coming here when no child took the gesture.
                ret = true;
                break;
            case MotionEvent.ACTION_MOVE: {// 本类时手势的归属者，拦截下来
                // Every move is added before any early exit, so the velocity reflects the full
                // movement.
                mVelocityTracker.addMovement(event);
                float endX = event.getX();
                float endY = event.getY();

                float testSpeed = 0.0f;// 计算速度的方向

                /**
                 * 距离判断
                 */
                if (Math.abs(endX - touchX) > Math.abs(endY - touchY)) {
                    if (Math.abs(endX - touchX) < MIN_MOVE_DIS) {
                        break;
                    }
                } else {
                    break;
                }

                /**
                 * 速度判断
                 */
                mVelocityTracker.computeCurrentVelocity(VELOCITYTRACKER_UNITS);
                testSpeed = mVelocityTracker.getXVelocity();
                // After the first request in this gesture, further moves are ignored until
                // ACTION_UP.
                if (mMoveState) {
                    break;
                }
                if (Math.abs(testSpeed) < MIN_MOVE_SPEED) {
                    break;
                }
                mMoveState = true;
                // 计算目标index，但不在这里切换
                int targetIndex = mCurItemIndex;
                // Negative X velocity means the finger moved left, which picks the next item. The
                // target is clamped at the ends: with 5 items and current 4 it stays 4; with
                // current 2 it becomes 3. The listener is still called with the unchanged index at
                // an end.
                if (0.0f > testSpeed) { // 向左滑
                    if (mCurItemIndex != mItemCount - 1) {
                        targetIndex = mCurItemIndex + 1;
                    }
                } else if (mCurItemIndex != 0) { // 向右滑
                    targetIndex = mCurItemIndex - 1;
                }
                if (mItemSwitchListener != null) {
                    // The listener decides whether and how to switch; mCurItemIndex is not changed
                    // here.
                    mItemSwitchListener.switchToItem(targetIndex);
                }
                ret = true;
            }
            break;
            case MotionEvent.ACTION_UP: // 本类时手势的归属者，拦截下来
                mMoveState = false;
                mVelocityTracker.clear();
                break;
            default:
                break;
        }
        return ret;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Plain pass-through to the default dispatch.
        boolean ret = super.dispatchTouchEvent(ev);
        return ret;
    }
}
