/*
 * Abstract camera viewfinder overlay that draws a background over the preview area, optional tips
 * supplied by a subclass, and a fading focus marker, and that turns touch gestures into camera
 * commands. Layout changes call the subclass's calculate with mPreviewRect, which drawing, the
 * scan line and getPreviewRect then read. Touches become tap-to-focus, one-finger vertical zoom or
 * two-finger pinch zoom, each sent to the CameraControlListener, and are ignored while the
 * SwitchListener reports a switch in progress. The focus fade runs as runnables posted on
 * mHandler, and release clears all of them.
 */
package com.baidu.graph.sdk.ui.view.preview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.config.ScanLineType;
import com.baidu.graph.sdk.log.LogConfig;
import com.baidu.graph.sdk.log.LogManager;
import com.baidu.graph.sdk.ui.view.scanline.ScanLine;
import com.baidu.graph.sdk.ui.view.scanline.ScanLineFactory;
import com.baidu.graph.sdk.ui.view.switchs.CameraControlListener;
import com.baidu.graph.sdk.ui.view.switchs.SwitchListener;
import com.baidu.graph.sdk.utils.DensityUtils;

public abstract class ViewfinderView extends View implements IViewfinderView {


    protected static final String TAG = "Viewfinder";

    // 整个预览区，全屏预览
    protected Rect mPreviewRect = new Rect();

    /** 这个screen区域只需要减去底部tab的高度就可以了 欲取景框放最底部 */
    protected Rect mScreenRect = new Rect();
    protected static final int MAX_FRAME_WIDTH = 600;
    protected static final int MAX_FRAME_HEIGHT = 600;
    protected static final int MIN_FRAME_WIDTH = 175;
    protected static final int MIN_FRAME_HEIGHT = 175;

    // 初始定义为unknown， 在需要的时候创建对应的线,
    // 如果设置为none， 就永远没有线
    private ScanLineType mCurScanLineType = ScanLineType.UNKNOWN;

    /**
     * Stretched to fill mPreviewRect on every draw; if null, no background is drawn.
     */
    protected Drawable mBkDrawable;
    /**
     * Created lazily by createScanLineIfNeed and stays null until then or when the factory returns
     * none.
     */
    protected ScanLine mScanLine;

    protected View mScanTipView;
    protected View mScanTitleView;

    /** 是否显示扫描提示的View */
    private boolean mScanTipViewVisibility = true;

    public void setmBkDrawable(Drawable drawable) {
        mBkDrawable = drawable;
    }

    public void setScanTipView(View view) {
        mScanTipView = view;
    }

    /**
     * Only sets the flag that onDraw reads; nothing is invalidated here, so the change shows on
     * the next redraw.
     */
    @Override
    public void setScanTipViewVisibility(boolean visibility) {
        mScanTipViewVisibility = visibility;
    }

    public void setScanTitleView(View view) {
        mScanTitleView = view;
    }

    public boolean getScanTipViewVisibility() {
        return mScanTipViewVisibility;
    }

    /**
     * 是否需要响应单指放大/缩小操作。
     */
    private boolean mRespondOnePointerZoom = false;
    /**
     * 当前设置为预览的View是否使用其在屏幕上真实的Rect值。目前OnDraw仍不使用实际值，因此实拍相关的View需要根据预览此设置为true
     * 来适配实拍；离线相关的View，特别是bounding box需要典型为false
     */
    protected boolean mPreviewScreenRect = false;

    /**
     * Every constructor runs initView after the superclass constructor, so the touch slop, display
     * width and focus drawables are ready before any touch or draw.
     */
    public ViewfinderView(Context context) {
        super(context);
        initView(context);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ViewfinderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    // Loads and Caches the Drawable.
    protected void initView(Context ctx) {
        // Replaces the field's default of 5 with the platform slop; moves shorter than this still
        // count as a tap.
        mTouchSlop = ViewConfiguration.get(ctx).getScaledTouchSlop();
        // Used as the divisor in both zoom conversions, so zoom steps scale with screen width
        // rather than raw pixels.
        mDisplayWidth = DensityUtils.getDisplayWidth(ctx);

        mAotuFocusDrawable = ctx.getResources().getDrawable(R.drawable.barcode_scanner_focus_auto);
        mHandFocusDrawable = ctx.getResources().getDrawable(R.drawable.barcode_scanner_focus_hand);
        mFocusSize = (int) ctx.getResources().getDimension(R.dimen.barcode_scanner_focus_size);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The subclass fills mPreviewRect through renderRect only when the bounds actually change,
        // so a layout pass with the same size keeps the previous rect.
        if (changed) {
            calculate(left, top, right, bottom, mPreviewRect);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Order matters: background first, then tips, then the focus marker so it stays on top.
        onDrawFinder(canvas);
        if (mScanTipViewVisibility) {
            onDrawTips(canvas);
        }
        onDrawFocus(canvas);
    }

    /**
     * Draws the background drawable over the preview area.
     *
     * @param canvas
     */
    protected void onDrawFinder(Canvas canvas) {
        if (mBkDrawable != null) {
            mBkDrawable.setBounds(mPreviewRect);
            mBkDrawable.draw(canvas);
        }
    }

    protected void onDrawFocus(Canvas canvas) {
        // draw drawable
        if (mFocusDrawable != null && mFocusRect != null) {
            // mFocusRect is set to null once the fade reaches zero alpha, which stops the marker
            // from being drawn.
            mFocusDrawable.setBounds(mFocusRect);
            mFocusDrawable.draw(canvas);
        }
    }

    /**
     * Draws the tips above framing area.
     *
     * @param canvas
     */
    protected abstract void onDrawTips(Canvas canvas);

    /**
     * Calculates the needed fixed values during on layout.
     *
     * @param left
     * @param top
     * @param right
     * @param bottom
     * @param renderRect
     */
    protected abstract void calculate(
            int left, int top, int right, int bottom, Rect renderRect);

    // 如果特别需要创建新的线，需要外界调用createScanLineIfNeed
    protected void createScanLineIfNeed(ScanLineType scanLineType) {
        // A line is made at most once while mScanLine is null; passing NONE stores NONE, after
        // which this method never creates a line. If the factory returns null, a later call tries
        // again.
        if (mCurScanLineType != ScanLineType.NONE && mScanLine == null) {
            if (scanLineType == ScanLineType.UNKNOWN) {
            }
            mCurScanLineType = scanLineType;
            mScanLine = ScanLineFactory.newScanLine(this.getContext(), mCurScanLineType);
            if (mScanLine != null) {
                mScanLine.setHostView(this);
                // The line uses the preview rect as it stands now, so creating it before layout
                // gives it an empty rect.
                mScanLine.setBound(mPreviewRect);
            }

        }
    }

    private void caculateScreenRect(int left, int top, int right, int bottom, Rect screenRect) {
        final Resources resources = getResources();
        final int toolbarHeight = resources
                .getDimensionPixelSize(R.dimen.category_tool_bar_height);
        final float density = resources.getDisplayMetrics().density;
        final int bottomOffset = (int) (density * toolbarHeight + 0.5);
        screenRect.set(left, top, right, bottom - bottomOffset);
    }

    // 暴露给外面
    @Override
    public Rect getPreviewRect() {
        // Chooses the screen-sized rect only when mPreviewScreenRect is true; otherwise callers
        // get the layout-computed preview rect.
        return mPreviewScreenRect ? mScreenRect  : mPreviewRect;
    }

    @Override
    public View getView() {
        return this;
    }

    private Drawable mAotuFocusDrawable;
    protected Drawable mFocusDrawable;
    private Drawable mHandFocusDrawable;
    // 对焦框区域
    private Rect mFocusRect;
    // 实际像素
    private float mDisplayWidth;

    protected static final long ANIMATION_DELAY = 60L;
    protected static final int[] SCANNER_ALPHA = new int[]{
            0, 20, 40, 60, 80, 100, 120, 140, 160, 180, 200, 180, 160, 140, 120, 100, 80, 60,
            40, 20
    };

    /**
     * A drag as long as the full display width maps to 30 zoom steps.
     */
    private static final float ZOOM_RATE = 30f;

    private static final int DEFATULT_ALPHA = 255;

    private static final long DRAWBLE_FADE_TIME = 150L;
    /**
     * Starting at 255, alpha goes 175, 95, 15 and then clamps to 0, so four fade steps hide the
     * marker.
     */
    private static final long DRAWBLE_FADE_ALPHA = 80L;
    private static final long FOCUS_FADE_OUT_TIMEMILLIS = 500L;

    private int mHandFocusAlhpa = DEFATULT_ALPHA;

    private int mFocusSize;

    protected Handler mHandler = new Handler();

    /**
     * Each run lowers alpha by 80 and reposts itself every 150 ms until alpha reaches 0, then
     * clears mFocusRect so onDrawFocus stops drawing.
     */
    Runnable mFocusRunnable = new Runnable() {
        @Override
        public void run() {
            if (mFocusDrawable != null && mFocusRect != null) {
                mHandFocusAlhpa -= DRAWBLE_FADE_ALPHA;
                if (mHandFocusAlhpa <= 0) {
                    mHandFocusAlhpa = 0;
                    mFocusRect = null;
                } else {
                    mHandler.postDelayed(mFocusRunnable, DRAWBLE_FADE_TIME);
                }
                mFocusDrawable.setAlpha(mHandFocusAlhpa);
                invalidate();
            }
        }
    };

    protected void focusShow() {
        // Cancels a pending fade step so a new focus restarts from full alpha instead of
        // continuing an old fade.
        mHandler.removeCallbacks(mFocusRunnable);

        mHandFocusAlhpa = DEFATULT_ALPHA;
        mFocusDrawable.setAlpha(mHandFocusAlhpa);
        invalidate();
        // The fade starts after a 500 ms hold plus one 150 ms step, so the first dimming happens
        // at 650 ms and the marker is gone at about 1100 ms.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHandler.postDelayed(mFocusRunnable, DRAWBLE_FADE_TIME);
            }
        }, FOCUS_FADE_OUT_TIMEMILLIS);
    }

    @Override
    public void setFocusDrawable(Drawable l, Rect rect) {
        mFocusDrawable = l;
        mFocusRect = rect;
        focusShow();
    }

    // 滑动变焦用
    @Override
    public int getZoomValue() {
        return 0;
    }

    // 自动对焦
    public void setAutoFocus(Rect rect) {
        // Auto focus reuses the fade path but with the auto-focus drawable loaded in initView.
        setFocusDrawable(mAotuFocusDrawable, rect);
    }


    ///////////////////////////////////////透传触摸消息//////////////////////////////////////////

    // 滑动判断：上下避免点击 左右避免上下拉伸或缩小
    private float mTouchSlop = 5;
    // 起始位置
    private float mOriginTouchX = -1;
    private float mOriginTouchY = -1;
    private int mOriginPointerId = -1;
    // 是否响应单次点击对焦事件开关
    private boolean mRespondClick = true;
    // 单点触控情况下的坐标，1.滑动距离范围判断；2.区分滑动方向
    private float mOnePointerX = -1;
    private float mOnePointerY = -1;
    // 是否响应上下滑事件（暂时是调整焦距），在二指操作之后恢复关闭
    private boolean mRespondUpAndDownSlide = true;
    // 二指初始距离，0就不能用，滑动时会有默认距离，第一次和它算就不对了
    private float mOriginTwoPointersDis = -1;

    private CameraControlListener mCameraControlListener = null;

    private SwitchListener mItemSwitchListener = null;

    // 给quickview用的
    private OnClickListener mOnClickListener = null;

    /**
     * Returns true for down, up, move and pointer-down so the gesture keeps arriving here; other
     * actions go to View's default handling. While a switch is in progress, nothing is handled and
     * false is returned.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = false;

        // 切换状态中不处理触摸
        if (null == mItemSwitchListener || !mItemSwitchListener.getSwitchStatus()) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // 单指触摸，记录首次手指按下
                    mOriginTouchX = event.getX();
                    mOriginTouchY = event.getY();
                    // The id of the first finger is kept so up and move events from a different
                    // finger are not taken as this gesture's tap or slide.
                    mOriginPointerId = event.getPointerId(event.getActionIndex());
                    // 用于响应点击对焦事件
                    mRespondClick = true;
                    // 用于调整焦距
                    mOnePointerX = event.getX();
                    mOnePointerY = event.getY();
                    mRespondUpAndDownSlide = true;
                    consumed = true;
                    break;
                case MotionEvent.ACTION_UP:
                    // A tap fires only if no move beyond the slop and no second finger cleared
                    // mRespondClick since the first finger went down.
                    if (mRespondClick && mOriginPointerId == event.getPointerId(event.getActionIndex())) {
                        onePointerClickEvent(event.getX(), event.getY(), event.getRawX(), event.getRawY());
                    }
                    consumed = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // getActionIndex is 0 for move events, so this checks that the first pointer
                    // in the event is the finger that started the gesture.
                    if (1 == event.getPointerCount() && mOriginPointerId == event.getPointerId(event.getActionIndex())) {
                        // Distance is measured from the touch-down point, so any drift past the
                        // slop turns the gesture from a tap into a slide for the rest of the
                        // touch.
                        if (dis(event.getX(), event.getY(), mOriginTouchX, mOriginTouchY) >= mTouchSlop) {
                            mRespondClick = false;
                            // Vertical slide is chosen when the move since the last reference
                            // point is more vertical than horizontal; otherwise the reference
                            // point is reset so a later vertical part starts fresh.
                            if (mRespondUpAndDownSlide &&
                                    Math.abs(event.getY() - mOnePointerY) > Math.abs(event.getX() - mOnePointerX)) {
                                // 这里计算的是原点范围之外的上下拉（所以上下拉阈值无法控制）
                                upAndDownSlideEvent(event);
                            } else {
                                // 非上下滑动，重置判断点
                                mOnePointerX = event.getX();
                                mOnePointerY = event.getY();
                            }
                        }
                    } else if (2 == event.getPointerCount()) {
                        // 双指操作，缩放事件
                        twoPointersZoomEvent(dis(event.getX(0), event.getY(0), event.getX(1), event.getY(1)));
                    }
                    consumed = true;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // 两指操作时记录初始两指距离，用于缩放操作
                    if (2 == event.getPointerCount()) {
                        // Starting distance for the pinch; twoPointersZoomEvent measures each move
                        // against it.
                        mOriginTwoPointersDis = dis(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    }
                    // After a second finger goes down, neither a tap nor a vertical slide is
                    // handled until the next ACTION_DOWN.
                    mRespondClick = false;
                    mRespondUpAndDownSlide = false;
                    consumed = true;
                    break;
                default:
                    consumed = super.onTouchEvent(event);
                    break;
            }
        }

        return consumed;
    }

    public void setRespondOnePointerZoom(boolean respondOnePointerZoom) {
        mRespondOnePointerZoom = respondOnePointerZoom;
    }

    protected void upAndDownSlideEvent(MotionEvent event) {
        // Upward drags give positive zoom. On a display 1080 px wide, a 72 px upward drag gives
        // 72/1080*30+0.5 = 2.5, which truncates to 2. Because of the +0.5 and the cast, upward
        // drags of 18 px or more already give 1, while downward drags need 54 px or more to give
        // -1.
        if (mRespondOnePointerZoom) {
            // 按滑动距离占屏幕宽度的比例换算变焦值
            int zoom = (int) ((mOnePointerY - event.getY()) / mDisplayWidth * ZOOM_RATE + 0.5);
            if (0 != zoom) {
                // The reference point moves only when a step is sent, so small moves add up until
                // they reach a whole step.
                mOnePointerX = event.getX();
                mOnePointerY = event.getY();
                if (null != mCameraControlListener) {
                    mCameraControlListener.changeZoomValue(zoom);
                }
            }
        }
    }

    protected void twoPointersZoomEvent(float dis) {
        // 双指操作，缩放事件
        int zoom = (int) ((dis - mOriginTwoPointersDis) / mDisplayWidth * ZOOM_RATE + 0.5);
        // Spreading the fingers gives positive zoom. Moving the reference distance only after a
        // nonzero step keeps partial movement from being lost.
        if (0 != zoom) {
            mOriginTwoPointersDis = dis;
            if (null != mCameraControlListener) {
                mCameraControlListener.changeZoomValue(zoom);
            }
        }
    }

    protected void onePointerClickEvent(float eventX, float eventY, float screenX,
                                        float screenY) {
        // 给quickview用的
        if (mOnClickListener != null) {
            mOnClickListener.onClick(null);
        }

        if (null != mCameraControlListener && mCameraControlListener.focusOnTouch(eventX, eventY)) {
            // The marker is centred horizontally on the raw touch point, with its bottom edge at
            // that point. With size 100 at (500, 800), the rect is (450, 700, 550, 800).
            int x = (int) screenX - (int) (mFocusSize * 0.5F);
            int y = (int) screenY - mFocusSize;
            Rect rect = new Rect(x, y, x + mFocusSize, y + mFocusSize);
            setFocusDrawable(mHandFocusDrawable, rect);

            LogManager.getInstance().addInfo(LogConfig.INSTANCE.getKEY_MAIN_CLICK(),
                    LogConfig.INSTANCE.getVALUE_HAND_FOCUS());
        }
    }

    public void setCameraControlListener(CameraControlListener cameraControlListener) {
        mCameraControlListener = cameraControlListener;
    }

    public void setItemSwitchListener(SwitchListener itemSwitchListener) {
        mItemSwitchListener = itemSwitchListener;
    }

    // 设置点击监听,作用：quickview整个界面的隐藏
    @Override
    public void setOnClickListener(OnClickListener l) {
        mOnClickListener = l;
    }

    /**
     * Plain Euclidean distance between two points, used for the slop check and the pinch spacing.
     */
    private static float dis(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
    }
    ///////////////////////////////////////透传触摸消息//////////////////////////////////////////

    @Override
    public void release() {
        // Clears every pending fade runnable, including the delayed starter posted by focusShow,
        // so none runs after the view is released.
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
