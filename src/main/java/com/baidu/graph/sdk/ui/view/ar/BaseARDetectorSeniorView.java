/*
 * Builds a relative layout that inflates a horizontal strip of AR case items, wires its
 * RecyclerView with an adapter, a horizontal layout manager and a spacing decoration, then hands
 * off to the subclass through customView(). Every constructor stores the context and runs init(),
 * which must finish before the adapter and decoration getters return non-null values. Subclasses
 * supply customView() and dismiss(); show() reveals the case layout, and recycleImageView()
 * detaches the adapter from the list. Touches are claimed from the parent so the strip can scroll
 * without the parent taking the gesture.
 */
package com.baidu.graph.sdk.ui.view.ar;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.ui.view.ar.adapter.ARSeniorCaseAdapter;
import com.baidu.graph.sdk.ui.view.ar.manager.FullyLinearLayoutManager;
import com.baidu.graph.sdk.utils.DensityUtils;

public abstract class BaseARDetectorSeniorView extends RelativeLayout {
    /**
     * Set by every constructor before init(); the decoration constructor and measureScanButton
     * read screen metrics through it, so it has to be set before either runs.
     */
    private Context mContext;
    private ARSeniorCaseAdapter mARRecyclerViewAdaper;
    private RecyclerItemDecoration mARRecyclerViewDecoration;


    public final ARSeniorCaseAdapter getMARRecyclerViewAdaper() {
        return mARRecyclerViewAdaper;
    }

    public final void setMARRecyclerViewAdaper(ARSeniorCaseAdapter mARRecyclerViewAdaper) {
        this.mARRecyclerViewAdaper = mARRecyclerViewAdaper;
    }

    public final RecyclerItemDecoration getMARRecyclerViewDecoration() {
        return mARRecyclerViewDecoration;
    }

    public final void setMARRecyclerViewDecoration(RecyclerItemDecoration mARRecyclerViewDecoration) {
        this.mARRecyclerViewDecoration = mARRecyclerViewDecoration;
    }

    public final Context getMContext() {
        return mContext;
    }

    public final void setMContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Spaces items horizontally: the first item gets the wide edge margin on its left, the last
     * gets it on its right, and every item except the last gets the default gap on its right.
     */
    public final class RecyclerItemDecoration extends RecyclerView.ItemDecoration {
        private final float FIRST_LAST_ITEM_MARGIN = 17f;
        private final float ITEM_MARGIN = 8f;
        private int mFirstLastItemMargin;
        private int mDefaultItemMargin;
        private ARSeniorCaseAdapter mAdapter;

        /**
         * Converts both margins to pixels once, using the outer view's mContext, so the outer
         * field must be set before this runs, as the base constructors ensure.
         */
        public RecyclerItemDecoration(Context context, ARSeniorCaseAdapter adapter) {
            int screenWidth = DensityUtils.getDisplayWidth(mContext);
            int totalItemMargin;
            mFirstLastItemMargin = DensityUtils.dip2px(mContext, FIRST_LAST_ITEM_MARGIN);
            totalItemMargin = screenWidth - mFirstLastItemMargin - mFirstLastItemMargin;
            mDefaultItemMargin = DensityUtils.dip2px(mContext, ITEM_MARGIN);
            mAdapter = adapter;
        }

        /**
         * With a single item, position 0 takes the first branch, so that item gets the default
         * right gap rather than the edge margin; with a null adapter no item is treated as last.
         */
        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            // Add left margin to first item, add right to last item
            if (itemPosition == 0) {
                // First item
                outRect.set(mFirstLastItemMargin, 0, mDefaultItemMargin, 0);
            } else if (mAdapter != null && itemPosition == mAdapter.getItemCount() - 1) {
                // Last item
                outRect.set(0, 0, mFirstLastItemMargin, 0);
            } else {
                // Other items
                outRect.set(0, 0, mDefaultItemMargin, 0);
            }
        }
    }


    /**
     * Called at the end of init(), which runs inside the base constructor, so subclass field
     * initializers have not run yet when it executes.
     */
    public abstract void customView();

    //抽象方法，子类实现
    public abstract void dismiss();


    public BaseARDetectorSeniorView(Context context) {
        super(context);
        this.mContext = context;
        init(this.mContext);
    }

    public BaseARDetectorSeniorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init(this.mContext);
    }

    public BaseARDetectorSeniorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init(this.mContext);
    }

    public BaseARDetectorSeniorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        init(this.mContext);
    }

    /**
     * Asks the parent not to intercept on every dispatched event, before the children handle it,
     * so swipes on the case list are not taken over by the parent.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        this.getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * A null context returns early, leaving the layout uninflated and the adapter and decoration
     * null.
     */
    public final void init(Context context) {
        if (context == null) return;
        LayoutInflater.from(context).inflate(R.layout.ardetector_senior_view,this);
        // The adapter must exist before the decoration, which reads its item count to find the
        // last position.
        mARRecyclerViewAdaper = new ARSeniorCaseAdapter(context,null);
        mARRecyclerViewDecoration = new RecyclerItemDecoration(context,mARRecyclerViewAdaper);
        // Each lookup of the list is null-checked, so a layout without recycler_view still
        // inflates and reaches customView().
        RecyclerView baseARCaseList = (RecyclerView) this.findViewById(R.id.recycler_view);
        if (baseARCaseList != null) {
            baseARCaseList.setHasFixedSize(true);
        }
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayout.HORIZONTAL);
        RecyclerView baseARCaseListForLayout = (RecyclerView) this.findViewById(R.id.recycler_view);
        if (baseARCaseListForLayout != null) {
            baseARCaseListForLayout.setLayoutManager(layoutManager);
        }
        RecyclerView baseARCaseListForAdapter = (RecyclerView) this.findViewById(R.id.recycler_view);
        if (baseARCaseListForAdapter != null) {
            baseARCaseListForAdapter.setAdapter(mARRecyclerViewAdaper);
        }
        RecyclerView baseARCaseListForDecoration = (RecyclerView) this.findViewById(R.id.recycler_view);
        if (baseARCaseListForDecoration != null) {
            // the decoration spaces the case items
            baseARCaseListForDecoration.addItemDecoration(mARRecyclerViewDecoration);
        }
        // Runs last, after the list is fully wired, so subclasses can find the inflated views and
        // use the adapter.
        customView();
    }

    /**
     * Button width is one third of the screen width minus the screen margin on both sides; a 1080
     * px screen with a 30 px margin gives (1080 - 60) / 3 = 340 px. With no context or resources
     * the margin counts as 0.
     */
    public final void measureScanButton(Button btStartScan) {
        int screenWidth = DensityUtils.getDisplayWidth(mContext);
        int mScreenMargin,mContentWidth;

        mScreenMargin = mContext != null && mContext.getResources() != null ?
                mContext.getResources().getDimensionPixelSize(R.dimen.screen_margin) : 0;
        mContentWidth = screenWidth - mScreenMargin * 2;
        int  mButtonWidth = mContentWidth / 3;
        btStartScan.setWidth(mButtonWidth);
    }

    /**
     * Setting a null adapter releases the list's bound item views; the mARRecyclerViewAdaper field
     * itself is kept.
     */
    public final void recycleImageView() {
        RecyclerView basePageView = (RecyclerView) this.findViewById(R.id.recycler_view);
        if (basePageView != null)
            basePageView.setAdapter(null);
    }

    /**
     * Returns null when the layout has no ar_cases_layout, including when init() returned early.
     */
    public final ViewGroup getBaseARCaseLaout() {
        LinearLayout arCaseLayout = (LinearLayout) this.findViewById(R.id.ar_cases_layout);
        return arCaseLayout;
    }

    /**
     * Only makes the case layout visible; hiding is left to subclasses through dismiss().
     */
    public void show() {
        LinearLayout mARCaseLayout = (LinearLayout) this.findViewById(R.id.ar_cases_layout);
        if (mARCaseLayout != null)
            mARCaseLayout.setVisibility(View.VISIBLE);
    }
}
