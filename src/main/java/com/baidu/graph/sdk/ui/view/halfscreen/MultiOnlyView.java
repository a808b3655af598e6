/*
 * A titled grid of items from a HalfScreenResult.Multi, shown in a RecyclerView with a
 * HalfScreenLayoutManager and thin divider bands. Item clicks are not handled here: each click's
 * bundle is posted as OPEN_MULTI_OBJECT to HalfScreenScrollView's static handler. That handler
 * logs the click and passes command and type to the half-screen callback. Every constructor runs
 * init; initData must be called afterwards to fill the list.
 */
package com.baidu.graph.sdk.ui.view.halfscreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.ui.fragment.result.HalfScreenResult;
import com.baidu.graph.sdk.ui.view.halfscreen.adapter.HalfScreenLayoutManager;
import com.baidu.graph.sdk.ui.view.halfscreen.adapter.MultiViewAdapter;
import com.baidu.graph.sdk.ui.view.halfscreen.listener.OnRecyclerViewItemClickListener;
import com.baidu.graph.sdk.utils.DensityUtils;

public class MultiOnlyView extends LinearLayout {
    private MultiViewAdapter mHalfScreenMultiAdapter;
    private TextView mTextView;
    private RecyclerView mRecyclerView;
    private LineItemDecoration mLineItemDecoration;
    private static final int MAX_SUBJECT_COUNT = 2;


    public MultiOnlyView(Context context) {
        super(context);
        init(context);
    }

    public MultiOnlyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MultiOnlyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.half_screen_multi_only_layout, this, true);
        mTextView = (TextView) findViewById(R.id.title_text_view);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    /**
     * A null input leaves the view empty. Each call builds a new adapter and adds one more
     * LineItemDecoration to the RecyclerView.
     */
    public void initData(HalfScreenResult.Multi multiObject) {
        if (multiObject == null) {
            return;
        }
        mTextView.setText(multiObject.title);
        mHalfScreenMultiAdapter = new MultiViewAdapter(getContext(), multiObject);
        mHalfScreenMultiAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Bundle bundle) {
                if (bundle != null) {
                    Message message = Message.obtain();
                    message.what = HalfScreenScrollView.OPEN_MULTI_OBJECT;
                    message.setData(bundle);
                    // The handler is null until some HalfScreenScrollView has run initView; the
                    // click is then dropped, as are clicks that come with a null bundle.
                    if (HalfScreenScrollView.mEventHandler != null) {
                        HalfScreenScrollView.mEventHandler.sendMessage(message);
                    }
                }
            }
        });
        if (mRecyclerView != null) {
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setAdapter(mHalfScreenMultiAdapter);
            HalfScreenLayoutManager layoutManager = new HalfScreenLayoutManager(getContext(), MAX_SUBJECT_COUNT);
            mRecyclerView.setLayoutManager(layoutManager);
            // dividerSize is 0.5dp converted to pixels; the Paint gets its color in the
            // decoration's constructor.
            mLineItemDecoration = new LineItemDecoration(DensityUtils.dip2px(getContext(), 0.5f), new Paint());
            mRecyclerView.addItemDecoration(mLineItemDecoration);
        }
    }



    /**
     * Adds gaps around the first four items and draws bands in the divider color into those gaps.
     */
    class LineItemDecoration extends RecyclerView.ItemDecoration {
        private Paint dividerPaint;
        private int dividerSize;

        //在构造当中获取间隔的大小
        public LineItemDecoration(int dividerSize, Paint dividerPaint) {
            this.dividerSize = dividerSize;
            this.dividerPaint = dividerPaint;
            dividerPaint.setColor(getResources().getColor(R.color.half_screen_multi_divider));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            //获取当前itemView的索引
            int childAdapterPosition = parent.getChildAdapterPosition(view);
            // Positions 0 and 1 get a bottom gap of 2 * dividerSize; positions 0 and 2 get
            // dividerSize on the right and 1 and 3 get it on the left, making 2 * dividerSize
            // between them. With dividerSize 2, that is 4 pixels in each gap; positions from 4 on
            // get no gaps.
            if (childAdapterPosition == 0) {
                //如果index为0空出右边和底部
                outRect.right = dividerSize;
                outRect.bottom = 2 * dividerSize;
            } else if (childAdapterPosition == 1) {
                //如果index为1空出左边和底部
                outRect.left = dividerSize;
                outRect.bottom = 2 * dividerSize;
            } else if (childAdapterPosition == 2) {
                outRect.right = dividerSize;
            } else if (childAdapterPosition == 3) {
                outRect.left = dividerSize;
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int childCount = parent.getChildCount();
            int parentLeft = parent.getPaddingLeft();
            int parentRight = parent.getWidth() - parent.getPaddingRight();
            // The loop stops before the last child, so that child gets no bands. parentLeft and
            // parentRight are reused, so after the first child they hold the previous child's
            // right edge and that edge plus 2 * dividerSize.
            for (int i = 0; i < childCount - 1; i++) {
                View view = parent.getChildAt(i);
                //底部
                c.drawRect(parentLeft, view.getBottom(), parentRight, view.getBottom() + 2 * dividerSize, dividerPaint);
                //右边
                float top = view.getTop();
                float bottom = view.getBottom();
                parentLeft = view.getRight();
                parentRight = parentLeft + 2 * dividerSize;
                c.drawRect(parentLeft, top, parentRight, bottom, dividerPaint);
            }
        }
    }
}
