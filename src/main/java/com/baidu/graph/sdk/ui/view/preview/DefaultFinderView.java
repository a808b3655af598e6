/*
 * Draws the default scanning screen over the camera preview: a framing rectangle, an optional
 * dimmed border, the box of an automatic scan result, a crop rectangle and two text hints. The
 * base ViewfinderView calls calculate to size the frame. That frame is a box fitted to the custom
 * background drawable when one is set, or a clamped, roughly square box otherwise. Drawing then
 * runs through onDraw, onDrawFinder and onDrawTips. The toast and the scan tip share the rotation
 * and the auto-scan state. Outside take-picture mode, a non-zero rotation shows the rotated tip
 * and hides the toast, while zero rotation hides the tip and shows the toast.
 */
package com.baidu.graph.sdk.ui.view.preview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.graph.sdk.AppConfigKt;
import com.baidu.graph.sdk.AppContextKt;
import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.config.UIType;
import com.baidu.graph.sdk.ui.view.RotateObserver;
import com.baidu.graph.sdk.ui.view.ar.CornerPointView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 默认UI界面,显示取景边框、自动扫描结果边框、顶部文字
 */
public class DefaultFinderView extends ViewfinderView implements RotateObserver {

    private String TAG = DefaultFinderView.class.getSimpleName();
    private static boolean DEBUG = AppConfigKt.getGLOBAL_DEBUG();

    protected static final int MAX_FRAME_HEIGHT = 1000;
    protected static final int MAX_FRAME_WIDTH = 1000;
    /**
     * Fractions of the view's width and height that bound a custom background frame on screens
     * wider than MIN_SCREEN_LIMIT pixels.
     */
    private static final float MAX_SCALE_WIDTH_PREVIEW_FRAME = 0.80f;
    private static final float MAX_SCALE_HEIGHT_PREVIEW_FRAME = 0.52f;
    /**
     * Tighter bounds used instead when the display is at most MIN_SCREEN_LIMIT pixels wide.
     */
    private static final float MAX_SCALE_WIDTH_SMALL = 0.76f;        // 最大边界
    private static final float MAX_SCALE_HEIGHT_SMALL = 0.48f;        // 最大边界
    /**
     * Fraction of each view side used for the frame when no custom background is set, before
     * clamping to 175 and the MAX_FRAME limits.
     */
    private static final float DECODE_SCALE_PREVIEW_FRAME = 0.90f; // 扫描窗口
    private static final int MIN_SCREEN_LIMIT = 480; // 低分辨率屏幕下变比例
    /**
     * Alpha out of 255 for the black dimming paints; 51 of 255 is 20 percent opacity.
     */
    private static final int VIEW_ALPHA = 51; // 灰色半透明背景

    private boolean mIsToastHide = false;

    protected Drawable mAutoBkDrawable;

    /**
     * Vertical shifts in dp, multiplied by the screen density, that move the frame up from the
     * centre; the custom value applies to frames fitted to mBkDrawable.
     */
    private static final int TOP_OFFSET_DELTA = -40; // 界面偏移量
    private static final int TOP_OFFSET_DELTA_CUSTOM = -43; // 界面偏移量
    private Paint mBgPaint;

    private boolean mIsAutoScanState; // toast, true 为自动识别

    private Paint mPaint;
    private Rect mFinderRect; // 扫描框
    private int mWidth;
    private int mHeight;
    private int mRotation;
    /**
     * True while the rotated scan tip is shown; onDraw then hides the toast, so the two hints are
     * not shown together after a draw.
     */
    private boolean mShowTipView = false;
    private TextView mToastView;
    private String mTextToast;
    private String mScanTextToast;
    /**
     * Set by drawResultArea and cleared by cancleResultArea; while it is true, onDraw needs
     * mAutoRect to be non-null.
     */
    private boolean mIsDrawAutoRect;
    private Rect mAutoRect;
    /**
     * Crop rectangle from setRect, drawn with mDecodePaint by onDrawFinder.
     */
    private Rect mRect;
    Runnable hideTipview;

    private final int mHideTipTime;

    private Paint mDecodePaint; // 扫描窗口

    private final int mTextBottomMargin;
    private ViewGroup mScannerView;

    private CornerPointView mCornerPointView = null;
    private Context mContext;


    public DefaultFinderView(Context context) {
        super(context);
        mHideTipTime = 2000;
        mCornerPointView = null;
        mIsToastHide = false;

        // When run, clears the tip flag and redraws, so onDrawTips stops drawing the scan tip.
        hideTipview = new Runnable() {
            @Override
            public void run() {
                mShowTipView = false;
                invalidate();
            }
        };
        mContext = context;
        mDecodePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDecodePaint.setColor(Color.parseColor("#800072ff"));
        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setColor(Color.argb(VIEW_ALPHA, 0, 0, 0));
        mPaint = new Paint();
        mPaint.setColor(Color.argb(VIEW_ALPHA, 0, 0, 0));

        Resources resources = context.getResources();
        // Default texts for the manual state and the auto-scan state; setTextToast can replace
        // only the manual one.
        mTextToast = resources.getString(R.string.barcode_category_general_tip);
        mScanTextToast = resources.getString(R.string.barcode_category_general_scantip);

        mAutoBkDrawable = mContext.getResources().getDrawable(R.drawable.barcode_scanner_center_image);
        mTextBottomMargin = resources.getDimensionPixelSize(R.dimen.barcode_scanner_center_text_bottom_margin);
    }

    /**
     * Null or empty text is ignored and the previous tip is kept.
     */
    public void setTextToast(String text){
        if(!TextUtils.isEmpty(text)) {
            mTextToast = text;
        }
    }

    // 绘制文字提示
    @Override
    protected void onDrawTips(Canvas canvas) {
        // Tips are drawn only while rotation is non-zero; at zero the toast view carries the text
        // instead.
        if (mRotation == 0) {
            return;
        }
        if (mScanTipView != null && mShowTipView)
        {
            canvas.save();
            int x, y;
            // For positive rotation the anchor is near the left edge, inset by the margin plus the
            // tip's height, and its vertical start is half of the view height left after the tip's
            // width.
            if (mRotation >= 0) {
                // 正向
                x = mTextBottomMargin + mScanTipView.getMeasuredHeight();

                y = (getMeasuredHeight() - mScanTipView.getMeasuredWidth()) / 2;
            } else {
                // For negative rotation the anchor mirrors to the right edge, and the vertical
                // start moves down by the tip's full width, because the text runs the other way
                // after rotating.
                x = getMeasuredWidth() - mTextBottomMargin - mScanTipView.getMeasuredHeight();
                y = (getMeasuredHeight() + mScanTipView.getMeasuredWidth()) / 2;
            }

            canvas.translate(x, y);
            canvas.rotate(mRotation);
            mScanTipView.draw(canvas);

            canvas.restore();
        }

        // The title is anchored on the side opposite the tip: on the left for negative rotation
        // and on the right otherwise.
        if (mScanTitleView != null)
        {
            canvas.save();
            int x, y;
            if (mRotation < 0) {
                x = mTextBottomMargin;
                y = (getMeasuredHeight() + mScanTitleView.getMeasuredWidth()) / 2;

            } else {
                x = getMeasuredWidth() - mTextBottomMargin;
                y = (getMeasuredHeight() - mScanTitleView.getMeasuredWidth()) / 2;
            }
            canvas.translate(x, y);
            canvas.rotate(mRotation);
            mScanTitleView.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Passes null to the base setter, whatever view is given.
     */
    @Override
    public void setScanTitleView(View view) {
        // 这里取消顶部标题提示
        super.setScanTitleView(null);
    }

    @Override
    public void setScanTipView(View view) {

        super.setScanTipView(view);

        // Once mScanTipView is set, it is given its current text and size before the redraw.
        if (mScanTipView != null) {
            calCulateScanTipView();
            invalidate();
        }
    }

    /**
     * Expects the tip view to be a TextView. It is measured with no size limit and laid out from
     * minus its height to zero, so its bottom edge lies on the origin that onDrawTips translates
     * and rotates.
     */
    private void calCulateScanTipView() {

        if (mScanTipView != null) {

            if (mIsAutoScanState) {
                ((TextView) mScanTipView).setText(mScanTextToast);
            } else {
                ((TextView) mScanTipView).setText(mTextToast);
            }

            mScanTipView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            mScanTipView.layout(0, -mScanTipView.getMeasuredHeight(), mScanTipView.getMeasuredWidth(),0);
        }
    }

    // 计算框居中
    @Override
    protected void calculate(int left, int top, int right, int bottom, Rect newRect) {

        // A custom background drawable makes the frame follow that drawable's aspect ratio;
        // otherwise the general clamped box is used.
        if(mBkDrawable != null) {
            calculateCustom(left, top, right, bottom, newRect);
        } else {
            calculateGeneral(left, top, right, bottom, newRect);
        }
    }

    /**
     * Fits the drawable into the largest box the scale limits allow, keeping its aspect ratio. For
     * a 1080 by 1920 view on a screen wider than 480 pixels the box is 864 by 998. A 600 by 400
     * drawable then gives a width ratio of 1.44 and a height ratio of 2.495; the smaller, 1.44,
     * wins and the frame is 864 by 576. At density 3 the shift is minus 129, so the rectangle runs
     * from 108,543 to 972,1119.
     */
    private void calculateCustom(int left, int top, int right, int bottom, Rect newRect) {

        mWidth = right - left;
        mHeight = bottom - top;

        int customMaxWidth;
        int customMaxHeight;

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The physical display width, not the view width, decides which limits apply.
        if (metrics.widthPixels <= MIN_SCREEN_LIMIT) {
            customMaxWidth = (int) (mWidth * MAX_SCALE_WIDTH_SMALL);
            customMaxHeight = (int) (mHeight * MAX_SCALE_HEIGHT_SMALL);
        } else {
            customMaxWidth = (int) (mWidth * MAX_SCALE_WIDTH_PREVIEW_FRAME);
            customMaxHeight = (int) (mHeight * MAX_SCALE_HEIGHT_PREVIEW_FRAME);
        }

        // 等比綫性拉伸
        float customBmpWidth = mBkDrawable.getIntrinsicWidth() * 1.0f;
        float customBmpHeight = mBkDrawable.getIntrinsicHeight() * 1.0f;
        float widthRatio = customMaxWidth / customBmpWidth;
        float heightRatio = customMaxHeight / customBmpHeight;

        // Taking the smaller ratio keeps both sides within their limits.
        float ratio = widthRatio > heightRatio ? heightRatio : widthRatio;
        int width = (int) (customBmpWidth * ratio);
        int height = (int) (customBmpHeight * ratio);

        int topOffsetDelta = (int) (TOP_OFFSET_DELTA_CUSTOM * metrics.density);
        int left_offset = (mWidth - width) / 2;
        int top_offset = (mHeight - height) / 2 + topOffsetDelta;

        // The Rect passed in is itself kept as mFinderRect, so later changes to it show there too.
        newRect.set(left_offset, top_offset, left_offset + width, top_offset + height);
        mFinderRect = newRect;
    }

    /**
     * Builds a box 90 percent of the view's width, clamped to 175 through MAX_FRAME_WIDTH. Its
     * height is the smaller of that width and 90 percent of the view height, clamped the same way.
     * For a 1080 by 1920 view both sides come to 972. At density 3 the shift is minus 120, which
     * gives left 54 and top 354.
     */
    private void calculateGeneral(int left, int top, int right, int bottom, Rect newRect) {

        // 计算预览框的各个属性
        mWidth = right - left;
        mHeight = bottom - top;
        int width = (int) (mWidth * DECODE_SCALE_PREVIEW_FRAME);
        // 有最小值限制
        if (width < 175) {
            width = 175;
        } else if (width > MAX_FRAME_WIDTH) {
            // 有最大值限制
            width = MAX_FRAME_WIDTH;
        }
        int height = (int) (mHeight * DECODE_SCALE_PREVIEW_FRAME);
        // Width is at least 175 after its clamp, so the height never ends up taller than the
        // width.
        height = Math.min(width, height);
        if (height < 175) {
            height = 175;
        } else if (height > MAX_FRAME_HEIGHT) {
            height = MAX_FRAME_HEIGHT;
        }

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int topOffsetDelta = (int) (TOP_OFFSET_DELTA * metrics.density);
        int left_offset = (mWidth - width) / 2;
        int top_offset = (mHeight - height) / 2 + topOffsetDelta;
        // In the example above this is 354 minus the 108 pixels of horizontal slack, which is 246;
        // the optional screen rectangle then spans the full width from 246 down to 1464.
        int top_offest_diff = top_offset - Math.abs(mWidth - width);
        if (mPreviewScreenRect) {
            mScreenRect.set(left, top_offest_diff, right, top_offest_diff + height + top_offest_diff);
        }

        newRect.set(left_offset, top_offset, left_offset + width, top_offset + height);
        mFinderRect = newRect;
        if (AppConfigKt.getGLOBAL_DEBUG()) {
            Log.d(TAG, "Calculated framing rect: " + newRect);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The base class's preview frame; the bands drawn below leave exactly this area undimmed.
        Rect framingRect = mPreviewRect;

        // With a custom background, four bands above, below, left of and right of the frame dim
        // everything outside it.
        if(mBkDrawable != null) {
            //灰色部分 四边
            canvas.drawRect(new Rect(0, 0, getMeasuredWidth(), framingRect.top), mBgPaint);
            canvas.drawRect(new Rect(0, framingRect.bottom,
                    getMeasuredWidth(), getMeasuredHeight()), mBgPaint);
            canvas.drawRect(new Rect(0, framingRect.top, framingRect.left,
                    framingRect.bottom), mBgPaint);
            canvas.drawRect(new Rect(framingRect.right, framingRect.top,
                    getMeasuredWidth(), framingRect.bottom), mBgPaint);
        }

        // The result box gets its drawable image and the same four-band dimming, both in the view
        // coordinates produced by drawResultArea.
        if (mIsDrawAutoRect) {
            mAutoBkDrawable.setBounds(mAutoRect);
            mAutoBkDrawable.draw(canvas);

            canvas.drawRect(new Rect(0, 0, getMeasuredWidth(), mAutoRect.top), mPaint);
            canvas.drawRect(new Rect(0, mAutoRect.bottom, getMeasuredWidth(),
                    getMeasuredHeight()), mPaint);
            canvas.drawRect(new Rect(0, mAutoRect.top, mAutoRect.left,
                    mAutoRect.bottom), mPaint);
            canvas.drawRect(new Rect(mAutoRect.right, mAutoRect.top,
                    getMeasuredWidth(), mAutoRect.bottom), mPaint);
        }

        // While the rotated tip is shown, it replaces the toast.
        if (mShowTipView) {
            mToastView.setVisibility(View.GONE);
        }

        // The base drawing runs last, on top of these overlays.
        super.onDraw(canvas);
    }

    @Override
    protected void onDrawFinder(Canvas canvas) {
        super.onDrawFinder(canvas);
        // The crop rectangle is drawn after the base finder, so it lies on top.
        if (mRect != null) {
            canvas.drawRect(mRect, mDecodePaint);
        }
    }

    /**
     * A null crop rectangle clears the overlay without a redraw, so it disappears at the next
     * draw.
     */
    public void setRect(Rect cropR) {
        if (cropR != null) {
            mRect = cropR;
            invalidate();
        } else {
            mRect = null;
        }
    }

    @Override
    public void leave() {

    }

    @Override
    public void enter() {

    }

    @Override
    public void onRotationChanged(int rotation) {
        // Outside take-picture mode the scan tip shows exactly when rotation is non-zero; the
        // toast is then updated for the same rotation.
        mRotation = rotation;
        if (AppContextKt.getUiType() != UIType.UI_TAKE_PICTURE) {
            if (mRotation == 0) {
                setScanTipViewVisibility(false);
                mShowTipView = false;
            } else {
                setScanTipViewVisibility(true);
                mShowTipView = true;
            }
        }
        // 处理吐司
        refreshToast(mIsAutoScanState);
    }

    @Override
    public boolean needAnimation() {
        return false;
    }

    /**
     * Returns the custom background frame if one is set, else the last result box, else null. The
     * chosen rectangle is also published as normalised coordinates through setCustomCoordinate.
     */
    public Rect getCustomViewRect(){
        Rect rt = null;
        if (mBkDrawable != null) {
            setCustomCoordinate(mPreviewRect);
            rt = mPreviewRect;
        } else if (mAutoRect != null) {
            setCustomCoordinate(mAutoRect);
            rt = mAutoRect;
        }
        return rt;
    }

    /**
     * Stores the view size and the rectangle's edges, as fractions of that size, as a JSON string
     * in the app context. For a view 1080 pixels wide, a left edge of 108 gives x1 0.1. A zero
     * width or height yields an infinite or NaN fraction, which JSONObject rejects with a
     * JSONException that is only printed.
     */
    public void setCustomCoordinate(Rect bkAreaRect) {
        if (bkAreaRect != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("w", mWidth);
                json.put("h", mHeight);
                json.put("x1", bkAreaRect.left * 1.0f / mWidth);
                json.put("x2", (bkAreaRect.right) * 1.0f / mWidth);
                json.put("y1", bkAreaRect.top * 1.0f / mHeight);
                json.put("y2", bkAreaRect.bottom * 1.0f / mHeight);
                AppContextKt.setCustomCropCoordinate(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the result box and maps it from the input image into view coordinates. The image is
     * taken as turned 90 degrees, so view width is divided by image height and view height by
     * image width. For a 1080 by 1920 view and a 1280 by 720 image both ratios are 1.5, and a box
     * from 100,200 to 300,400 becomes 150,300 to 450,600. If any size is zero or less, the box is
     * kept unscaled.
     */
    public void drawResultArea(Rect r, int inputWidth, int inputHeight) {
        if (DEBUG) {
            Log.d(TAG, "drawResultArea");
        }

        mIsDrawAutoRect = true;

        mAutoRect = r;
        if (inputHeight > 0 && inputWidth > 0 && getWidth() > 0 && getHeight() > 0) {
            // 输入图像相对视图旋转了90度，宽高互换
            double ratioWidth = getWidth() * 1.0 / inputHeight;
            double ratioHeight = getHeight() * 1.0 / inputWidth;
            // Matching sizes give ratios of exactly one, and the box is then used as given.
            if (ratioWidth != 1 || ratioHeight != 1) {
                mAutoRect = scaleRect(r, ratioWidth, ratioHeight);
            }
        }

        invalidate();
    }

    /**
     * Each edge is truncated toward zero after scaling.
     */
    private Rect scaleRect(Rect r, double widthRatio, double heightRatio) {
        int left = (int) (r.left * widthRatio);
        int right = (int) (r.right * widthRatio);
        int top = (int) (r.top * heightRatio);
        int bottom = (int) (r.bottom * heightRatio);
        return new Rect(left, top, right, bottom);
    }

    public void cancleResultArea() {
        if (DEBUG) {
            Log.d(TAG, "cancleResultArea");
        }

        // Clearing the flag and the box together stops onDraw from drawing the box.
        mIsDrawAutoRect = false;
        mAutoRect = null;
        invalidate();
    }

    public void setToastView(View view) {
        // The view must be a TextView, since refreshToast sets its text.
        mToastView = (TextView) view;
    }

    public void refreshToast(boolean isAutoScanState) {

        // The state is stored first, so the scan tip text and the toast text follow the same mode.
        mIsAutoScanState = isAutoScanState;
        // 顶部文字提示中间文案
        this.calCulateScanTipView();

        if (this.mToastView != null) {
            // While rotated, the toast is hidden and only the scan tip is shown.
            if (mRotation != 0) {
                this.mToastView.setVisibility(GONE);
                invalidate();
                return;
            }

            if(mIsAutoScanState){
                this.mToastView.setText(mScanTextToast);
            } else {
                this.mToastView.setText(mTextToast);
            }

            // 拍照模式下，则吐司不显示
            if (AppContextKt.getUiType() == UIType.UI_TAKE_PICTURE ){
                this.mToastView.setVisibility(GONE);
            } else {
                this.mToastView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideToast(boolean status) {
        // Needs a toast view from setToastView; true hides it and false shows it, whatever the
        // rotation or UI mode.
        if (status) {
            mIsToastHide = true;
            this.mToastView.setVisibility(GONE);
        } else {
            mIsToastHide = false;
            this.mToastView.setVisibility(View.VISIBLE);
        }
    }
}
