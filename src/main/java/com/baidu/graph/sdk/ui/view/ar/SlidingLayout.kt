/*
 * A vertically draggable panel that holds a case list with a banner pager as its header. The panel
 * snaps between TOP (top edge at 0), HALF (top edge at topLimit, header shown) and BOTTOM (only
 * the title bar left on screen). init must run first: it reads the touch slop, screen size and
 * topLimit, then inflates the list. dispatchTouchEvent and onInterceptTouchEvent record where a
 * gesture starts and decide when a drag moves the panel instead of scrolling the list.
 * onTouchEvent moves the panel with the finger and picks a target state on release, and
 * startMoveAnimation slides it there and resizes its layout params. Clicks from the two adapters
 * are logged and passed to arScannerCallBack.
 */
package com.baidu.graph.sdk.ui.view.ar

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.baidu.graph.sdk.R
import com.baidu.graph.sdk.data.db.ARCaseDataManager
import com.baidu.graph.sdk.data.requests.ConfigRequest
import com.baidu.graph.sdk.log.LogConfig
import com.baidu.graph.sdk.log.LogManager
import com.baidu.graph.sdk.log.ParseInfoManager
import com.baidu.graph.sdk.models.ARCaseModel
import com.baidu.graph.sdk.models.ARCaseSetModel
import com.baidu.graph.sdk.ui.FragmentType
import com.baidu.graph.sdk.ui.fragment.params.ARCaseSetParam
import com.baidu.graph.sdk.ui.view.ar.adapter.ARRecycleAdapter
import com.baidu.graph.sdk.ui.view.ar.adapter.ARViewPagerAdapter
import com.baidu.graph.sdk.ui.view.ar.loopgallery.LoopCirclePageIndicator
import com.baidu.graph.sdk.ui.view.ar.loopgallery.LoopIndicatorInterface
import com.baidu.graph.sdk.utils.DensityUtils
import com.baidu.graph.sdk.utils.Utility

/**
 * Sliding layout of album page
 *
 * 可上下滑动的AR布局
 */
class SlidingLayout : RelativeLayout, View.OnClickListener, ARRecycleAdapter.ItemCaseClickListener, ARViewPagerAdapter.MultiViewPagerClickListener {

    /**
     * Top edge last applied by the move animator's update listener.
     */
    private var currentAnimateY: Int = 0
    /**
     * Animation made by the latest startMoveAnimation call whose start and target differed;
     * release cancels it.
     */
    private var mAnimator: ValueAnimator? = null
    private var rootLayoutView: View? = null

    /**
     * A value of 0 picks the smaller topLimit in init, and any other value, null included, picks
     * the larger one. It is also passed into every log string.
     */
    var mABTestTag: Int? = 0
    //上滑停留在的固定位置
    var topLimit = 200
    var mContext: Context? = null
    /**
     * Height from the most recent measure spec. moveToBottom uses it when the enlarged height is
     * not in effect.
     */
    private var screenMeasureHeight: Int = 0
    var screenWidth: Int = 0
    var screenHeight: Int = 0
    /**
     * Set once, from the first measure pass that gives a non-zero height. It stays the base for
     * every later height change.
     */
    private var oldScreenHeight: Int = 0
    /**
     * Set to true when an animation ends at HALF or TOP. The first upward drag, or the first frame
     * of a move to BOTTOM, clears it and enlarges the height to oldScreenHeight + topLimit, so
     * that change is applied only once. moveToBottom also reads it to choose its target.
     */
    var changeHeight = true
    /**
     * Comes from ViewConfiguration in init and stays 0 before then. Both the intercept and release
     * decisions compare distances with it.
     */
    var scaledTouchSlop : Int = 0

    /**
     * The last position is updated on every move so that each frame shifts the panel by the step
     * since the previous frame.
     */
    private var touchLastX: Float = 0f
    private var touchLastY: Float = 0f
    private var touchCurrentX: Float = 0f
    private var touchCurrentY: Float = 0f
    /**
     * The down position is kept for the whole gesture, and the release decision uses the total
     * distance from it.
     */
    private var touchDownY: Float = 0f
    private var touchDownX: Float = 0f

    /**
     * Measured height of the title container, refreshed on each measure. moveToBottom subtracts it
     * so the title bar stays visible.
     */
    var titleHeight : Int = 0

    //滑动状态
    var screenState:MoveState = MoveState.INIT

    //上半部文化图表头数据
    var mHeaderView: ARHeaderView? = null
    /**
     * Kept apart from the touch* fields because interception compares positions against its own
     * down point.
     */
    var interceptDownX = 0f
    var interceptDownY = 0f
    var interceptCurrentX = 0f
    var interceptCurrentY = 0f
    /**
     * Set to true after an animation ends at HALF, when the height goes back to oldScreenHeight,
     * and to false after one ends at TOP. moveToBottom reads it.
     */
    var reverHalfHeight = false
    var reverTopHeight = false
    var mPagerCaseModelList: List<ARCaseModel>? = null
    var mRecycleCaseSetModelList: List<ARCaseSetModel>? = null
    var mFailCaseModels: List<ARCaseModel>? = null
    /**
     * Set by the host. If it is null, clicks are only logged.
     */
    var arScannerCallBack: ARScannerCallBack? = null
    var mStateListener: ARViewStateListener? = null
    var mARType: ConfigRequest.ResArrayType? = null
    var mARVersion: String? = null
    /**
     * Result of the last banner click's classification. If caseType is neither 0 nor 1, the
     * previous value is kept and reused.
     */
    var pageTag = ItemTag.ALBUM_PAGE_YES

    constructor(context: Context) : super(context) {
        mContext = context
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mContext = context
    }

    /**
     * The title arrow toggles the panel: from INIT, HALF or TOP it goes to BOTTOM (log mode 2),
     * and from BOTTOM it goes to HALF.
     */
    override fun onClick(view: View?) {
        if (view?.id == R.id.ar_title_arrow_container) {
            if (screenState == MoveState.INIT || screenState == MoveState.HALF || screenState == MoveState.TOP) {
                LogManager.getInstance().addInfo(LogConfig.KEY_MAIN_CLICK, Utility.formatSafe(LogConfig.AR_MOVE_BUTTON, "down_bt", mABTestTag))
                moveToBottom(2)
            } else if (screenState == MoveState.BOTTOM) {
                LogManager.getInstance().addInfo(LogConfig.KEY_MAIN_CLICK, Utility.formatSafe(LogConfig.AR_MOVE_BUTTON, "up_bt", mABTestTag))
                moveToHeaderView()
            }
        }
    }
    /**
     * Must be called before the panel is shown, because every touch and move path depends on the
     * slop, the screen size and topLimit set here.
     */
    fun init(mABTestTag: Int?, pagerArList: List<ARCaseModel>?,
             recycleList: List<ARCaseSetModel>?, headerView: ARHeaderView?, stateListener: ARViewStateListener) {
        this.mABTestTag = mABTestTag
        mStateListener = stateListener
        scaledTouchSlop = ViewConfiguration.get(mContext).scaledTouchSlop
        screenWidth = DensityUtils.getDisplayWidth(mContext)
        screenHeight = DensityUtils.getDisplayHeight(mContext)
        // Example: with a screen height of 2000, tag 0 gives a topLimit of 180 and any other tag
        // gives 320.
        if (this.mABTestTag == 0) {
            topLimit = (screenHeight * 0.09).toInt()
        } else {
            topLimit = (screenHeight * 0.16).toInt()
        }
        mHeaderView = headerView
        mPagerCaseModelList = pagerArList
        mRecycleCaseSetModelList = recycleList
        // Must come after topLimit and screenWidth are set, because initViews uses topLimit for
        // the top margin and screenWidth for the pager width.
        initViews()
    }

    /**
     * Nothing is inflated when either list is null or empty. findViewById callers then get null,
     * and the title state refresh calls skip their updates.
     */
    private fun initViews() {

        if (mPagerCaseModelList == null || mPagerCaseModelList!!.isEmpty() || mRecycleCaseSetModelList == null || mPagerCaseModelList == null ) {
            return
        }

        if (mRecycleCaseSetModelList == null || mRecycleCaseSetModelList!!.isEmpty()) {
            return
        }

        // Because attachToRoot is true, the inflated children are added to this layout and the
        // call returns this layout itself.
        rootLayoutView = LayoutInflater.from(mContext).inflate(R.layout.ar_sliding_view_layout, this, true)

        // The banner pager is placed in the list as its adapter header, so it scrolls with the
        // list.
        val headView = initHeaderView()
        val mAdapter = ARRecycleAdapter(mContext, mRecycleCaseSetModelList)
        mAdapter.setHeaderView(headView)
        mAdapter.setInnerItemClickCallback(this)
        val mLayoutManager = LinearLayoutManager(context)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL

        // Turning off splitting keeps every pointer of a gesture on the same child.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            findViewById<RecyclerView>(R.id.ar_recycler_view)?.setMotionEventSplittingEnabled(false)
        }
        // These calls do not null-check, so the inflated layout must contain ar_recycler_view.
        findViewById<RecyclerView>(R.id.ar_recycler_view).layoutManager = mLayoutManager
        findViewById<RecyclerView>(R.id.ar_recycler_view).adapter = mAdapter

        findViewById<RelativeLayout>(R.id.ar_title_arrow_container)?.setOnClickListener(this)
        mHeaderView?.initHeaderViews(mABTestTag)

        // The panel starts topLimit pixels below the parent's top while screenState is still INIT.
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).apply {
            topMargin = topLimit
        }
    }

    /**
     * The pager is 83% of the screen width minus two screen margins, with a 16:9 height. Example:
     * a width of 1080 and a margin of 30 give (1080-60)*0.83 = 846 wide and 846*9/16 = 475 high.
     * The first page is set to the case count times 25, so 4 cases start on page 100. The !! calls
     * need mContext and a non-null list; initViews only calls this after checking the lists.
     */
    fun initHeaderView(): View {
        val headView = LayoutInflater.from(mContext).inflate(R.layout.ar_recycle_head_view_layout, this, false)
        val pager = headView.findViewById<View>(R.id.ar_view_pager) as ViewPager
        val indicator = headView.findViewById<View>(R.id.ar_view_pager_indicator) as LoopCirclePageIndicator
        val pagerWidth = (((screenWidth - mContext?.resources?.getDimensionPixelSize(R.dimen.screen_margin)?.times(2)!!) * 0.83).toInt())
        val pagerHeight = (pagerWidth * 9 / 16)
        pager.layoutParams.height = pagerHeight
        pager.layoutParams.width = pagerWidth
        val pagerAdapter = ARViewPagerAdapter(mContext, mPagerCaseModelList)
        pagerAdapter.setViewPagerItemClick(this)
        pager.adapter = pagerAdapter
        // Keeps two pages on each side of the current page built.
        pager.offscreenPageLimit = 2
        pager.pageMargin = resources.getDimensionPixelSize(R.dimen.page_margin)
        pager.currentItem = mPagerCaseModelList?.size?.times(25)!!
        pager.setPageTransformer(false, ARTransformer())
        indicator.setViewPager(pager, pagerAdapter)
        return headView
    }

    /**
     * Children are measured by super first, which is why titleHeight can read the title
     * container's measured height here. oldScreenHeight only takes the first non-zero height.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        screenMeasureHeight = MeasureSpec.getSize(heightMeasureSpec)
        if (oldScreenHeight == 0) {
            oldScreenHeight = screenMeasureHeight
        }
        val titleContainer = findViewById<RelativeLayout>(R.id.ar_title_container)
        if (titleContainer != null) {
            titleHeight = titleContainer.measuredHeight
        }
    }

    /**
     * In any state other than TOP, a move that is more vertical than horizontal is taken over, so
     * the drag moves the panel instead of scrolling the list. In TOP, upward moves are never
     * taken, so the list scrolls. A downward move longer than the slop is taken only when it is
     * mostly vertical and the list cannot scroll further toward its start. isTop holds
     * canScrollVertically(-1), which is true while the list can still scroll up. Example: in TOP
     * with a slop of 24, a move of 30 down and 5 sideways with the list at its start is
     * intercepted.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        var onIntercepted = false
        // Masking the action lets pointer-down events from extra fingers match too.
        when (ev?.action?.and(MotionEvent.ACTION_MASK)) {
            MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_DOWN -> {
                interceptDownX = ev.rawX
                interceptDownY = ev.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                interceptCurrentX = ev.rawX
                interceptCurrentY = ev.rawY
                val heightInterval = Math.abs(interceptCurrentY - interceptDownY)
                val widthInterval = Math.abs(interceptCurrentX - interceptDownX)
                if (screenState == MoveState.TOP) {
                    val isTop = findViewById<RecyclerView>(R.id.ar_recycler_view).canScrollVertically(-1)
                    if (interceptCurrentY - interceptDownY < 0) {
                        onIntercepted = false
                    } else if (interceptCurrentY - interceptDownY > scaledTouchSlop) {
                        onIntercepted = if (screenState == MoveState.TOP) {
                            if (widthInterval < heightInterval) !isTop else false
                        } else {
                            if (isTop) false else true
                        }
                    }
                } else {
                    if (heightInterval > widthInterval) {
                        onIntercepted = true
                    }
                }
            }
        }
        return onIntercepted
    }

    /**
     * Records the down point before children get the event. If a child consumes the down,
     * onTouchEvent here never sees it, yet once the drag is intercepted the move step still needs
     * touchLastY.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action?.and(MotionEvent.ACTION_MASK)) {
            MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_DOWN -> {
                touchLastY = ev.rawY
                touchDownY = ev.rawY
                touchDownX = ev.rawX
                touchLastX = ev.rawX
                //down也申请使得Move过后父布局不拦截
                parent.requestDisallowInterceptTouchEvent(true)
            }
        }
        return super.dispatchTouchEvent(ev)
    }
    /**
     * Always returns true so that the rest of the gesture keeps arriving here.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                touchLastY = event.rawY
                touchDownY = event.rawY
                touchDownX = event.rawX
                touchLastX = event.rawX
            }
            MotionEvent.ACTION_MOVE -> {
                touchCurrentY = event.rawY
                touchCurrentX = event.rawX
                // A negative step means the finger moved up. Example: with a top of 320, a
                // 40-pixel upward step gives newTop 280, and the panel shifts up by 40.
                val upDistance = (touchCurrentY - touchLastY).toInt()
                val newTop = top + upDistance
                if (upDistance < 0) {
                    mStateListener?.onMoveToTopState()
                }
                // The shift uses layout() directly, without a layout pass, and is skipped when it
                // would put the top at or above the parent's top.
                if (newTop > 0) {
                    layout(left, top + upDistance, right, bottom + upDistance)
                }
                // On the first upward step the height grows to oldScreenHeight + topLimit, and the
                // top margin is pinned to the current top, so a later layout pass keeps the
                // panel's position.
                if (changeHeight && upDistance < 0) {
                    changeHeight = false
                    layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).apply {
                        height = oldScreenHeight + topLimit
                        topMargin = this@SlidingLayout.top
                    }
                }
                touchLastY = touchCurrentY
                touchLastX = touchCurrentX
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> {
                touchCurrentY = event.rawY
                touchCurrentX = event.rawX
                val upDistanceX = touchCurrentX - touchDownX
                val upDistance = touchCurrentY - touchDownY
                val absUpDistance = Math.abs(upDistanceX)
                val absUpDistanceY = Math.abs(upDistance)
                // The distance is measured from the down point. An upward release, or one shorter
                // than the slop (a tap included), snaps to TOP. Downward releases up to
                // topLimit+100 go through revertToNormal, those from topLimit+100 to topLimit+300
                // go to HALF, and longer ones go to BOTTOM. Example: with a topLimit of 180,
                // releases 250, 400 and 600 pixels down take those three paths in turn.
                if (upDistance <= 0 || absUpDistanceY < scaledTouchSlop) {
                    moveToTop()
                    LogManager.getInstance().addInfo(LogConfig.KEY_MAIN_CLICK, Utility.formatSafe(LogConfig.AR_MOVE_BUTTON, "move_up", mABTestTag))
                } else {
                    if (absUpDistanceY <= topLimit + 100) {
                        revertToNormal()
                    } else {
                        val range = (topLimit + 100).toFloat()..(topLimit + 300).toFloat()
                        if (range.contains(absUpDistanceY)) {
                            moveToHeaderView()
                            LogManager.getInstance().addInfo(LogConfig.KEY_MAIN_CLICK, Utility.formatSafe(LogConfig.AR_MOVE_BUTTON, "move_to_head", mABTestTag))
                        } else {
                            moveToBottom(3)
                            LogManager.getInstance().addInfo(LogConfig.KEY_MAIN_CLICK, Utility.formatSafe(LogConfig.AR_MOVE_BUTTON, "move_down", mABTestTag))
                        }
                    }
                }
            }
        }
        return true
    }

    /**
     * From HALF or INIT a small downward drag goes to the bottom, and from BOTTOM it returns to the
     * bottom. Otherwise it snaps back to TOP.
     */
    fun revertToNormal() {
        if (screenState == MoveState.HALF || screenState == MoveState.INIT) {
            moveToBottom(3)
        } else if (screenState == MoveState.BOTTOM) {
            moveToBottom(0)
        } else {
            // The animation goes from the current top to 0 and only then sets the state.
            // startMoveAnimation's first-frame check reads the state, so the title color and
            // onTopState still see TOP.
            startMoveAnimation(top, 0)
            screenState = MoveState.TOP
            refreshTopState()
        }
    }

    /**
     * Pressed from HALF it goes to BOTTOM (log mode 3). From any other state it shows the header
     * and slides to topLimit.
     */
    fun moveToHeaderView() {
        if (screenState == MoveState.HALF) {
            moveToBottom(3)
        } else {
            screenState = MoveState.HALF
            refreshHeadState()
            mHeaderView?.showHeader()
            startMoveAnimation(top, topLimit)
        }
    }

    /**
     * Unlike moveToHeaderView, this always goes to HALF, even when the panel is already there.
     */
    fun resetToHeaderView() {
        screenState = MoveState.HALF
        refreshHeadState()
        mHeaderView?.showHeader()
        startMoveAnimation(top, topLimit)
    }

    /**
     * The state is set before the animation starts, so the update listener's start and end checks
     * see TOP.
     */
    fun moveToTop() {
        screenState = MoveState.TOP
        refreshTopState()
        mHeaderView?.hiddenHeadView()
        startMoveAnimation(top, 0)
    }

    /**
     * Mode 1, 2 or 3 picks the log label, and any other value, such as 0 from revertToNormal, logs
     * nothing. The target top is oldScreenHeight + topLimit - titleHeight while changeHeight or
     * reverHalfHeight is set, and screenMeasureHeight - titleHeight otherwise. Example: 1600 + 180
     * - 150 gives 1630.
     */
    fun moveToBottom(mode: Int) {
        if (mode == 1) {
            LogManager.getInstance().addInfo(LogConfig.KEY_MAIN_INFO, Utility.formatSafe(LogConfig.AR_SCAN_SHOW, "head_click_down", mABTestTag))
        } else if (mode == 2) {
            LogManager.getInstance().addInfo(LogConfig.KEY_MAIN_INFO, Utility.formatSafe(LogConfig.AR_SCAN_SHOW, "down_bt_click", mABTestTag))
        } else if (mode == 3) {
            LogManager.getInstance().addInfo(LogConfig.KEY_MAIN_INFO, Utility.formatSafe(LogConfig.AR_SCAN_SHOW, "move_down", mABTestTag))
        }
        mStateListener?.onBottomState()
        screenState = MoveState.BOTTOM
        refreshBottomState()
        mHeaderView?.hiddenHeadView()
        var bottomHeight = if (changeHeight || reverHalfHeight) {
            oldScreenHeight + topLimit - titleHeight
        } else {
            screenMeasureHeight - titleHeight
        }
        startMoveAnimation(top, bottomHeight)

    }

    /**
     * The TOP look: arrow shown pointing down, black title text and the top background.
     */
    private fun refreshTopState() {
        findViewById<RelativeLayout>(R.id.ar_title_arrow_container)?.visibility = VISIBLE
        findViewById<RelativeLayout>(R.id.ar_title_container)?.background = mContext?.resources?.getDrawable(R.drawable.ar_title_container_top_bg)
        findViewById<TextView>(R.id.ar_title_text)?.setTextColor(Color.parseColor("#000000"))
        findViewById<ImageView>(R.id.ar_title_arrow_img)?.background = mContext?.resources?.getDrawable(R.drawable.ar_title_down_arrow)
    }

    /**
     * Same as the TOP look, except the arrow container is hidden while the header is shown.
     */
    fun refreshHeadState() {
        findViewById<RelativeLayout>(R.id.ar_title_arrow_container)?.visibility = INVISIBLE
        findViewById<RelativeLayout>(R.id.ar_title_container)?.background = mContext?.resources?.getDrawable(R.drawable.ar_title_container_top_bg)
        findViewById<TextView>(R.id.ar_title_text)?.setTextColor(Color.parseColor("#000000"))
        findViewById<ImageView>(R.id.ar_title_arrow_img)?.background = mContext?.resources?.getDrawable(R.drawable.ar_title_down_arrow)
    }

    /**
     * The BOTTOM look: white title text, an up arrow and the bottom background.
     */
    private fun refreshBottomState() {
        findViewById<RelativeLayout>(R.id.ar_title_arrow_container)?.visibility = VISIBLE
        findViewById<RelativeLayout>(R.id.ar_title_container)?.background = mContext?.resources?.getDrawable(R.drawable.ar_title_container_bottom_bg)
        findViewById<TextView>(R.id.ar_title_text)?.setTextColor(Color.parseColor("#ffffff"))
        findViewById<ImageView>(R.id.ar_title_arrow_img)?.background = mContext?.resources?.getDrawable(R.drawable.ar_title_up_arrow)
    }

    /**
     * Fades the view's alpha from start to target over 400 ms. When the fade ends, the arrow image
     * is set again to match the state at that moment, BOTTOM or TOP.
     */
    fun titleAnimation(view: View,start: Float, target: Float) {
        val animator = ObjectAnimator.ofFloat(view, "alpha",start, target)
        animator.duration = 400
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) {
            }

            override fun onAnimationEnd(animator: Animator) {
                if (screenState == MoveState.BOTTOM) {
                    findViewById<ImageView>(R.id.ar_title_arrow_img)?.background = mContext?.resources?.getDrawable(R.drawable.ar_title_up_arrow)
                }
                if (screenState == MoveState.TOP) {
                    findViewById<ImageView>(R.id.ar_title_arrow_img)?.background = mContext?.resources?.getDrawable(R.drawable.ar_title_down_arrow)
                }
            }

            override fun onAnimationCancel(animator: Animator) {

            }

            override fun onAnimationStart(animator: Animator) {

            }
        })
        animator.start()
    }

    /**
     * Does nothing when start equals target, so none of the listener's state side effects run.
     * Otherwise it moves the top edge linearly over 400 ms, keeping the current height on each
     * frame.
     */
    fun startMoveAnimation(start: Int, target: Int) {
        if (start != target) {
            mAnimator = ValueAnimator.ofInt(start, target)
            mAnimator?.interpolator = LinearInterpolator()
            mAnimator?.duration = 400
            mAnimator?.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator) {
                    currentAnimateY = animation.animatedValue as Int
                    layout(left, currentAnimateY, right, height + currentAnimateY)
                    // On the last frame at HALF, the height goes back to oldScreenHeight and the
                    // top margin is pinned to the final top, so the next layout pass keeps the
                    // panel there.
                    if (currentAnimateY == target && screenState == MoveState.HALF) {
                        changeHeight = true
                        reverHalfHeight = true
                        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).apply {
                            height = oldScreenHeight
                            topMargin = this@SlidingLayout.top
                        }
                    }
                    // On the last frame at TOP, the enlarged height is applied and changeHeight is
                    // set again for the next drag.
                    if (currentAnimateY == target && screenState == MoveState.TOP) {
                        changeHeight = true
                        reverHalfHeight = false
                        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).apply {
                            height = oldScreenHeight + topLimit
                            topMargin = this@SlidingLayout.top
                        }
                    }
                    // This branch runs when the value equals start, on the first frame. The title
                    // color and the onHalfState or onTopState callbacks fire here, as the move
                    // begins, not when it ends.
                    if (currentAnimateY == start) {
                        if (screenState == MoveState.INIT) {
                            findViewById<TextView>(R.id.ar_title_text)?.setTextColor(Color.parseColor("#000000"))
                        } else if (screenState == MoveState.HALF) {
                            findViewById<TextView>(R.id.ar_title_text)?.setTextColor(Color.parseColor("#000000"))
                            mStateListener?.onHalfState()
                        } else if (screenState == MoveState.TOP) {
                            findViewById<TextView>(R.id.ar_title_text)?.setTextColor(Color.parseColor("#000000"))
                            mStateListener?.onTopState()
                        } else if (screenState == MoveState.BOTTOM) {
                            findViewById<TextView>(R.id.ar_title_text)?.setTextColor(Color.parseColor("#ffffff"))
                            // A move to BOTTOM enlarges the height once, so the panel still covers
                            // the space while it slides down.
                            if (changeHeight) {
                                changeHeight = false
                                layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).apply {
                                    height = oldScreenHeight + topLimit
                                    topMargin = this@SlidingLayout.top
                                }
                            }
                        }
                    }
                }
            })
            mAnimator?.start()
        }
    }

    /**
     * The type and lists are stored even when empty, but they reach the adapters only when both
     * lists are non-empty. If initViews inflated nothing, the lookups return null and nothing
     * updates. The as? casts skip any adapter of another type.
     */
    fun updateCaseData(arCaseModeData: ARCaseDataManager.ARCategoryData) {
        mARType = arCaseModeData.mType
        mPagerCaseModelList = arCaseModeData.mARCaseModelList
        mRecycleCaseSetModelList = arCaseModeData.mARCaseSetModelList

        if (mPagerCaseModelList == null || mPagerCaseModelList!!.isEmpty() || mRecycleCaseSetModelList == null || mRecycleCaseSetModelList!!.isEmpty()) {
            return
        }
        findViewById<ViewPager>(R.id.ar_view_pager)?.adapter.apply {
            (this as? ARViewPagerAdapter)?.setUpdataData(mPagerCaseModelList)
        }
        findViewById<RecyclerView>(R.id.ar_recycler_view)?.adapter.apply {
            (this as? ARRecycleAdapter)?.setUpdataData(mRecycleCaseSetModelList)
        }

    }

    /**
     * caseType 1 counts as an album and 0 as a single case, and an empty targetImg gives the NO
     * variant. Only SINGLE_CASE_NO opens the AR view with arkey. The other tags open the case-set
     * page, and only when both title and webUrl are present, with log labels 2, 4 and 3.
     */
    override fun onViewPagerItemClick(position: Int, itemMode: ARCaseModel) {
        if (itemMode.caseType == 1) {
            if (TextUtils.isEmpty(itemMode.targetImg)) {
                pageTag = ItemTag.ALBUM_PAGE_NO
            } else {
                pageTag = ItemTag.ALBUM_PAGE_YES
            }
        } else if (itemMode.caseType == 0) {
            if (TextUtils.isEmpty(itemMode.targetImg)) {
                pageTag = ItemTag.SINGLE_CASE_NO
            } else {
                pageTag = ItemTag.SINGLE_CASE_YES
            }
        }
        when (pageTag) {
            ItemTag.SINGLE_CASE_YES -> {
                if (!TextUtils.isEmpty(itemMode.title) && !TextUtils.isEmpty(itemMode.webUrl)) {
                    LogManager.getInstance().addInfo(LogConfig.KEY_MAIN_CLICK, Utility.formatSafe(LogConfig.AR_BANNER_CASE_URL, "2", mABTestTag))
                    arScannerCallBack?.arFinish(ARCaseSetParam(itemMode.title!!, itemMode.webUrl!!, FragmentType.ARCaseSet,true).toJson())
                }

            }
            ItemTag.SINGLE_CASE_NO -> {
                ParseInfoManager.getInstance().addARAPILog("", "FD01", "case", itemMode.arkey, null, null)
                LogManager.getInstance().addInfo(LogConfig.KEY_MAIN_CLICK, Utility.formatSafe(LogConfig.AR_BANNER_CASE, "1", itemMode.arkey, mABTestTag))
                arScannerCallBack?.startFragment(FragmentType.ARView, itemMode.arkey)
            }
            ItemTag.ALBUM_PAGE_YES -> {
                if (!TextUtils.isEmpty(itemMode.title) && !TextUtils.isEmpty(itemMode.webUrl)) {
                    LogManager.getInstance().addInfo(LogConfig.KEY_MAIN_CLICK, Utility.formatSafe(LogConfig.AR_BANNER_CASE_URL, "4", mABTestTag))
                    arScannerCallBack?.arFinish(ARCaseSetParam(itemMode.title!!, itemMode.webUrl!!, FragmentType.ARCaseSet,true).toJson())
                }
            }
            ItemTag.ALBUM_PAGE_NO -> {
                if (!TextUtils.isEmpty(itemMode.title) && !TextUtils.isEmpty(itemMode.webUrl)) {
                    LogManager.getInstance().addInfo(LogConfig.KEY_MAIN_CLICK, Utility.formatSafe(LogConfig.AR_BANNER_CASE_URL, "3", mABTestTag))
                    arScannerCallBack?.arFinish(ARCaseSetParam(itemMode.title!!, itemMode.webUrl!!, FragmentType.ARCaseSet,true).toJson())
                }
            }
            else -> {
                // Just end "when" clause.
            }
        }
    }

    /**
     * A null model is ignored.
     */
    override fun onRecycleInnerItemClickCallback(view: View?, model: ARCaseModel?) {
        model?.let {
            handleARCase(it)
        }
    }

    /**
     * A null model is ignored.
     */
    override fun onRecycleItemTitleClickCallback(view: View?, model: ARCaseSetModel?) {
        model?.let {
            handleItemTitleClick(it)
        }
    }

    /**
     * Needs both a title and a webUrl. If either is missing, nothing is logged or opened.
     */
    fun handleItemTitleClick(arCaseSetModel: ARCaseSetModel) {
        if (!TextUtils.isEmpty(arCaseSetModel.title) && !TextUtils.isEmpty(arCaseSetModel.webUrl)) {
            LogManager.getInstance().addInfo(LogConfig.KEY_MAIN_CLICK, Utility.formatSafe(LogConfig.AR_HOT_CASE_TITLE, arCaseSetModel.title, mABTestTag))
            arScannerCallBack?.arFinish(ARCaseSetParam(arCaseSetModel.title!!, arCaseSetModel.webUrl!!, FragmentType.ARCaseSet,true).toJson())
        }
    }

    /**
     * For caseType 1, a missing title or webUrl ends the method. When both are present, the
     * case-set page is opened and the method goes on to the arkey check, so a non-empty arkey then
     * also starts the AR view. For any other caseType, only the arkey check runs.
     */
    fun handleARCase(arCaseModel: ARCaseModel) {
        if (arCaseModel.caseType == 1) {
            if (!TextUtils.isEmpty(arCaseModel.title) && !TextUtils.isEmpty(arCaseModel.webUrl)) {
                LogManager.getInstance().addInfo(LogConfig.KEY_MAIN_CLICK, Utility.formatSafe(LogConfig.AR_HOT_CASE_URL, "1", mABTestTag))
                arScannerCallBack?.arFinish(ARCaseSetParam(arCaseModel.title!!, arCaseModel.webUrl!!, FragmentType.ARCaseSet,true).toJson())
            }else{
                return
            }
        }
        if (!TextUtils.isEmpty(arCaseModel.arkey)) {
            ParseInfoManager.getInstance().addARAPILog("", "FD01", "case", arCaseModel.arkey, null, null)
            LogManager.getInstance().addInfo(LogConfig.KEY_MAIN_CLICK, Utility.formatSafe(LogConfig.AR_HOT_CASE, "2", arCaseModel.arkey, mABTestTag))
            arScannerCallBack?.startFragment(FragmentType.ARView, arCaseModel.arkey)
        }
    }

    /**
     * Cancels the current move animation, so its update listener makes no more layout or callback
     * changes.
     */
    fun release() {
        mAnimator?.cancel()
        mAnimator = null
    }

    /**
     * INIT lasts until the first state change. TOP, HALF and BOTTOM match the tops 0, topLimit and
     * the bottom target chosen in moveToBottom.
     */
    enum class MoveState {
        INIT,
        TOP,
        HALF,
        BOTTOM
    }

    enum class ItemTag {
        SINGLE_CASE_NO,
        SINGLE_CASE_YES,
        ALBUM_PAGE_NO,
        ALBUM_PAGE_YES,
        ALBUM_PAGE
    }
}
