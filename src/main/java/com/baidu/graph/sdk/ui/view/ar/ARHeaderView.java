/*
 * A top header that shows one of two variants chosen by an A/B tag: tag 0 picks header A, and any
 * other value, including null, picks header B. initHeaderViews inflates the layout, sets the
 * chosen variant's height from the display height, shows that variant and routes its clicks to the
 * listener given to setHeaderClickCallback. Before initHeaderViews runs, the show and hide methods
 * find no headers and do nothing. onMeasure records the height offered by the parent for
 * getHeaderViewHeight.
 */
package com.baidu.graph.sdk.ui.view.ar;

import kotlin.jvm.internal.Intrinsics;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.utils.DensityUtils;

public final class ARHeaderView extends LinearLayout {

    private ValueAnimator mAnimator;
    private LinearLayout headA;
    private LinearLayout headB;
    private View rootlayoutView;
    private int headAHeight;
    private int headBHeight;
    private int screenHeight;
    private int headerViewHeight;
    /**
     * Context used for inflation in initHeaderViews; every constructor sets it.
     */
    private Context mContext;

    public final Context getMContext() {
        return mContext;
    }

    public final void setMContext(Context mContext) {
        this.mContext = mContext;
    }

    private Integer mABTestTag = 0;

    public final Integer getMABTestTag() {
        return mABTestTag;
    }

    public final void setMABTestTag(Integer mABTestTag) {
        this.mABTestTag = mABTestTag;
    }

    public ARHeaderView(Context context) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");

        mContext = context;
    }

    /**
     * The two constructors that take attributes reject a null AttributeSet as well as a null
     * context.
     */
    public ARHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(attrs, "attrs");

        mContext = context;
    }

    public ARHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(attrs, "attrs");

        mContext = context;
    }

    public final void initHeaderViews(Integer tag) {
        mABTestTag = tag;
        rootlayoutView = LayoutInflater.from(mContext).inflate(R.layout.ar_head_view_layout, this, true);


        headA = (LinearLayout)this.findViewById(R.id.header_view_a);
        headB = (LinearLayout)this.findViewById(R.id.header_view_b);

        //计算高度
        int height = DensityUtils.getDisplayHeight(mContext);
        screenHeight = height;

        // Only the chosen variant's height is computed, and the other keeps its previous value,
        // which is 0 on the first call. On a 1920 px display, A gets (int) 172.8 = 172 px and B
        // gets (int) 307.2 = 307 px.
        if(Intrinsics.areEqual(mABTestTag, 0)) {
            headAHeight = (int)(height * 0.09D);
        } else {
            headBHeight = (int)(height * 0.16D) ;
        }

        //设置高度
        if(headA != null) {
            if (headA.getLayoutParams() != null) {
                headA.getLayoutParams().height = headAHeight;
            }
        }

        if(headB != null) {
            if (headB.getLayoutParams() != null) {
                headB.getLayoutParams().height = headBHeight;
            }
        }

        // The click listener is read at click time, so setHeaderClickCallback may be called before
        // or after this; clicks that happen before it is set are ignored.
        if(Intrinsics.areEqual(mABTestTag, 0)) {
            this.showHeaderA();
            LinearLayout headAView = (LinearLayout)this.findViewById(R.id.header_view_a);
            if(headAView != null) {
                headAView.setOnClickListener(new OnClickListener() {
                    public final void onClick(View view) {
                        if(mClickListener != null) {
                            mClickListener.onHeaderClick(view);
                        }
                    }
                });
            }
        } else {
            showHeaderB();
            LinearLayout itemview = (LinearLayout)this.findViewById(R.id.header_view_b);
            if(itemview != null) {
                itemview.setOnClickListener(new OnClickListener() {
                    public final void onClick(View view) {
                        if(mClickListener != null) {
                            mClickListener.onHeaderClick(view);
                        }
                    }
                });
            }
        }
    }



    /**
     * Stores the size from the height spec, which is the size the parent offers rather than the
     * measured height.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //get heght
        this.headerViewHeight =MeasureSpec.getSize(heightMeasureSpec);
    }

    public final int getHeaderViewHeight() {
        return headerViewHeight;
    }

    /**
     * Hides both variants; showHeader brings back the one that matches the tag.
     */
    public final void hiddenHeadView() {
        LinearLayout headAView = (LinearLayout)this.findViewById(R.id.header_view_a);
        if(headAView != null) {
            headAView.setVisibility(GONE);
        }
        LinearLayout headBView = (LinearLayout)this.findViewById(R.id.header_view_b);
        if(headBView != null) {
            headBView.setVisibility(GONE);
        }
    }

    public final void showHeaderA() {
        LinearLayout headAView = (LinearLayout)this.findViewById(R.id.header_view_a);
        if(headAView != null) {
            headAView.setVisibility(VISIBLE);
        }
        LinearLayout headBView = (LinearLayout)this.findViewById(R.id.header_view_b);
        if(headBView != null) {
            headBView.setVisibility(GONE);
        }
    }

    public final void showHeaderB() {
        LinearLayout headAView = (LinearLayout)this.findViewById(R.id.header_view_a);
        if(headAView != null) {
            headAView.setVisibility(GONE);
        }
        LinearLayout headBView = (LinearLayout)this.findViewById(R.id.header_view_b);
        if(headBView != null) {
            headBView.setVisibility(VISIBLE);
        }
    }

    /**
     * Uses the tag last stored by initHeaderViews or setMABTestTag.
     */
    public final void showHeader() {

        if(Intrinsics.areEqual(mABTestTag, 0)) {
            this.showHeaderA();
        } else {
            this.showHeaderB();
        }
    }

    private HeaderViewClickListener mClickListener;

    /**
     * Null is rejected, so the listener cannot be cleared through this method.
     */
    public final void setHeaderClickCallback(HeaderViewClickListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        mClickListener = listener;
    }

    public interface HeaderViewClickListener{
        void onHeaderClick(View view);
    }
}
