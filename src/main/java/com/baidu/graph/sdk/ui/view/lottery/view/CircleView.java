/*
 * Draws one selectable number ball: a thin ring sized to the view's width with its text centred
 * inside it, shown in one of two states, clicked or not. Each state has its own ring colour and
 * text colour. The four colour fields reach the two Paint objects only in init and in the two
 * state setters. onDraw only reads those paints. A click toggles the state and then reports the
 * view, its text and the new state to the registered listener.
 */
package com.baidu.graph.sdk.ui.view.lottery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.graph.sdk.ui.view.lottery.LotterItemClickedListener;
import com.baidu.graph.sdk.utils.DensityUtils;

/**
 * 描述：圆圈显示
 */
public class CircleView extends View {

    /**
     * Kept for the dp-to-pixel conversions in init.
     */
    private Context mContext;
    /**
     * Ring and text colours for the clicked state and for the unclicked ON_PRIVIOUS state; the
     * defaults match the values that setPreRecColor sets.
     */
    private int mCirClickColor = Color.parseColor("#f54646");
    private int mCirPriviousColor = Color.parseColor("#dddddd");
    private int mNumClickColor = Color.parseColor("#f54646");
    private int mNumPriviousColor = Color.parseColor("#999999");
    // 当前状态
    private STATE currentState;
    // 当前显示的文字
    private String textStr;
    // 圆圈线的宽度
    private int circleWidth;
    // 大小位置
    private Rect boundRect;
    // 圆圈的画笔
    private Paint mCirPaint;
    // 数字的画笔
    private Paint mNumPaint;
    /**
     * classify and position are only stored and returned here; nothing in this view reads them for
     * drawing or clicking.
     */
    private String classify;
    private int position;

    /**
     * Called on every click, after the state has been toggled; while it is null, clicks only
     * toggle the state.
     */
    private LotterItemClickedListener clickListener;

    public CircleView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * 描述：设置红球的颜色
     */
    public void setPreRecColor() {
        // Only the fields are reset; the paints pick these colours up at the next state change.
        mCirClickColor = Color.parseColor("#f54646");
        mCirPriviousColor = Color.parseColor("#dddddd");
        mNumClickColor = Color.parseColor("#f54646");
        mNumPriviousColor = Color.parseColor("#999999");
    }


    public void setPreBlueColor() {
        // Same four fields as setPreRecColor with a different clicked colour; the unclicked
        // colours are the same.
        mCirClickColor = Color.parseColor("#3ea1f4");
        mCirPriviousColor = Color.parseColor("#dddddd");
        mNumClickColor = Color.parseColor("#3ea1f4");
        mNumPriviousColor = Color.parseColor("#999999");
    }


    public void setCirClickColor(String mCirClickColor) {
        // A null argument is ignored, and Color.parseColor throws IllegalArgumentException on a
        // string it cannot read. A redraw is requested only when the changed colour belongs to the
        // current state.
        if (mCirClickColor != null) {
            this.mCirClickColor = Color.parseColor(mCirClickColor);
            if (currentState == STATE.ON_CLICKED) {
                invalidate();
            }
        }
    }

    public void setCirPriviousColor(String mCirPriviousColor) {
        if (mCirPriviousColor != null) {
            this.mCirPriviousColor = Color.parseColor(mCirPriviousColor);

            if (currentState == STATE.ON_PRIVIOUS) {
                invalidate();
            }
        }
    }

    public void setNumPriviousColor(String mNumPriviousColor) {
        if (mNumPriviousColor != null) {
            this.mNumPriviousColor = Color.parseColor(mNumPriviousColor);
            if (currentState == STATE.ON_PRIVIOUS) {
                invalidate();
            }
        }
    }

    public void setNumCLickColor(String mNumClickColor) {
        if (mNumClickColor != null) {
            this.mNumClickColor = Color.parseColor(mNumClickColor);
            if (currentState == STATE.ON_CLICKED) {
                invalidate();
            }
        }
    }

    public void setCurrentState(STATE currentState) {
        // Null and the current state are ignored, so repeated calls neither reload the paints nor
        // redraw. Otherwise the paints take the colour pair of the new state.
        if (currentState != null && currentState != this.currentState) {
            this.currentState = currentState;
            if (this.currentState == STATE.ON_CLICKED) {
                mNumPaint.setColor(mNumClickColor);
                mCirPaint.setColor(mCirClickColor);
            } else {
                mNumPaint.setColor(mNumPriviousColor);
                mCirPaint.setColor(mCirPriviousColor);
            }
            invalidate();
        }
    }

    /**
     * Does the same work as setCurrentState but requests no redraw.
     */
    public void setCurrentStateFirst(STATE currentState) {
        if (currentState != null && currentState != this.currentState) {
            this.currentState = currentState;
            if (this.currentState == STATE.ON_CLICKED) {
                mNumPaint.setColor(mNumClickColor);
                mCirPaint.setColor(mCirClickColor);
            } else {
                mNumPaint.setColor(mNumPriviousColor);
                mCirPaint.setColor(mCirPriviousColor);
            }
        }
    }

    public STATE getCurrentState() {
        return currentState;
    }

    /**
     * 描述：信息
     *
     * @param textStr
     */
    public void setText(String textStr) {
        // Null and unchanged text are ignored. onDraw passes textStr straight to drawText, so text
        // must be set before the view is first drawn.
        if (textStr != null && !textStr.equals(this.textStr)) {
            this.textStr = textStr;
            invalidate();
        }
    }

    public String getText() {
        return textStr;
    }

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        // TextUtils.equals treats two nulls as equal, so null is a valid value here.
        if (!TextUtils.equals(this.classify, classify)) {
            this.classify = classify;
        }
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * 描述：初始化
     */
    private void init() {
        // A 1 dp ring stroke, also subtracted from the radius in onDraw.
        circleWidth = DensityUtils.dip2px(mContext, 1);
        // Every ball starts unclicked, with the unclicked colours.
        currentState = STATE.ON_PRIVIOUS;
        mCirPaint = new Paint();
        mCirPaint.setStyle(Paint.Style.STROKE);
        mCirPaint.setAntiAlias(true);
        mCirPaint.setColor(mCirPriviousColor);
        mCirPaint.setStrokeWidth(circleWidth);

        mNumPaint = new Paint();
        mNumPaint.setStyle(Paint.Style.FILL);
        mNumPaint.setTextAlign(Paint.Align.CENTER);
        // 14 dp text, centred horizontally on the x that drawText receives.
        mNumPaint.setTextSize(DensityUtils.dip2px(mContext, 14));
        mNumPaint.setAntiAlias(true);
        mNumPaint.setColor(mNumPriviousColor);

        // The state is toggled before the listener runs, so the listener sees the new state; for
        // example, clicking an unclicked ball reports ON_CLICKED.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentState == STATE.ON_PRIVIOUS) {
                    setCurrentState(STATE.ON_CLICKED);
                } else if (currentState == STATE.ON_CLICKED) {
                    setCurrentState(STATE.ON_PRIVIOUS);
                }
                if (null != clickListener) {
                    clickListener.onItemClicked(CircleView.this, getText(), getCurrentState());
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int laylout_width = getMeasuredWidth();
        int laylout_height = getMeasuredHeight();
        // This equals the width minus half the width rounded down. For an odd width such as 41
        // that gives 21, one pixel right of 41 / 2 = 20.
        int x = laylout_width - laylout_width / 2;

        // Baseline that centres the glyphs vertically, since ascent is negative. With ascent -13
        // and descent 4 on a 40 px height, y = 20 - (-9) / 2 = 24.5, cut to 24.
        int y = (int) (laylout_height / 2 - (mNumPaint.descent() + mNumPaint.ascent()) / 2);
        // The radius comes from the width only and is inset by the stroke width, so the ring fits
        // across the view's width.
        canvas.drawCircle(laylout_width / 2, laylout_height / 2, laylout_width / 2 - circleWidth, mCirPaint);

        canvas.drawText(textStr, x, y, mNumPaint);
    }

    public enum STATE {
        /**
         * ON_PRIVIOUS is the unselected state.
         */
        ON_CLICKED, ON_PRIVIOUS
    }

    /**
     * 描述：点击监听
     *
     * @param clickListener
     */
    public void addItemClickListener(LotterItemClickedListener clickListener) {
        // Replaces any earlier listener; only one is kept.
        this.clickListener = clickListener;
    }
}
