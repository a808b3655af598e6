/*
 * Shows a short flash tip in a non-focusable PopupWindow placed relative to an anchor view, with
 * the tip rotated to match the screen orientation. A caller sets the rotation and then calls show.
 * show applies the rotation's angle and padding to the RoateTextView, dismisses any visible popup,
 * creates the popup once and reuses it afterwards, and posts showMenu to the anchor. Posting means
 * the anchor's size, its parent's height and its screen position are read after the current layout
 * pass. dismiss does nothing when no popup exists and swallows exceptions.
 */
package com.baidu.graph.sdk.ui.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.ui.view.RotateLayout;
import com.baidu.graph.sdk.utils.DensityUtils;

/**
 * 扫码tip条
 */
public class FlashTipView {
     /**提示view*/
     private RoateTextView mTipView;
     /**弹框*/
     protected PopupWindow mPopupWindow;
     /**
      * Supplies the context and resources, the screen position and, through its parent, the
      * vertical placement of the popup.
      */
     protected final View mViewToAttach;
     protected Context mContext;
     /**资源*/
     protected Resources mResources;
    /**旋转角度*/
    private int mRotation;

    /**
     * 构造方法
     */
    public FlashTipView(View anchor, int align, int offset) {
         mViewToAttach = anchor;
         mContext = anchor.getContext();
         mResources = anchor.getResources();
         // Created once and placed into the single PopupWindow on every show.
         mTipView = new RoateTextView(mContext);
    }

    /**
     * 设置旋转角度
     * @param rotation rotation
     */
    public void setRotation(int rotation) {
        // Only stored here; it takes effect on the next show().
        mRotation = rotation;
    }

    /**
     * 是否显示
     * @return 是否显示
     */
    public boolean isShowing() {
        // False until the first show() creates the popup.
        return null == mPopupWindow ? false : mPopupWindow.isShowing();
    }

    /**
     * 隐藏弹框
     */
    public void dismiss() {
        if (mPopupWindow != null) {
            try {
                // Exceptions are printed and swallowed, so callers may call dismiss at any time.
                mPopupWindow.dismiss();
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示弹框
     */
    public void show() {
        // Angle and padding are applied before showing, so the measurement in showMenu sees the
        // final size.
        mTipView.setRotateDegree(mRotation);
        // Dismissing first lets a repeated show re-place the same popup with the new rotation.
        dismiss();
        if (mPopupWindow == null) {
            // Built only once; it is made non-focusable and not outside-touchable, so it does not
            // take input focus.
            mPopupWindow = new PopupWindow(mTipView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setOutsideTouchable(false);
            mPopupWindow.setFocusable(false);
        }
        if (mViewToAttach != null) {
            // Deferred through the anchor's queue so it runs after pending layout; any failure is
            // printed instead of thrown.
            mViewToAttach.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        showMenu(mPopupWindow, mRotation);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
            // Requests a redraw so the new angle and padding appear.
            mTipView.postInvalidate();
        }
    }

    /**
     * 显示弹框
     * @param popupWindow popupWindow
     * @param rotation rotation
     */
    protected void showMenu(PopupWindow popupWindow, int rotation) {
        //父布局高度
        int parentHeight = ((View)mViewToAttach.getParent()).getHeight();
        //坐标
        int vWidth = mViewToAttach.getWidth();
        // Screen coordinates of the anchor's top-left corner.
        int[] anchorPos = new int[2];
        mViewToAttach.getLocationOnScreen(anchorPos);
        //相对底部坐标
        int virticalDelta = mContext.getResources()
                .getDimensionPixelSize(R.dimen.barcode_more_menu_top_margin);
        // Portrait: the tip is measured unconstrained to get its natural width, then centred on
        // the anchor. For an anchor at x 100, width 60, and a tip 200 wide, x = 100 - 100 + 30 =
        // 30, so both centres sit at 130. y is the parent's height plus the menu margin.
        if (rotation == 0) {
            mTipView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            //换算
            anchorPos[0] = anchorPos[0] - mTipView.getMeasuredWidth() / 2;
            popupWindow.showAtLocation(mViewToAttach, Gravity.LEFT | Gravity.TOP,
                    anchorPos[0] + vWidth / 2,
                    parentHeight + virticalDelta);

            return;
        } else if (rotation == 90 || rotation == -90) {
            // At ±90 the tip's left edge lines up with the anchor at the same y; other rotations
            // show nothing.
            popupWindow.showAtLocation(mViewToAttach, Gravity.LEFT | Gravity.TOP,
                    anchorPos[0], parentHeight + virticalDelta);
        }
    }

    /**
     * 旋转
     */
    static class RoateTextView extends RotateLayout {

        /**view*/
        private TextView textView = null;
        /**布局*/
        private LinearLayout mLayout;

        public RoateTextView(Context context) {
            super(context);
            init();
        }

        public RoateTextView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public RoateTextView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            init();
        }

        /**
         * The text view is built only when a context exists; setRotateDegree relies on it.
         */
        private void init() {
            if (getContext() != null) {
                textView = new TextView(getContext());
                textView.setText(getContext().getString(R.string.flash_toast));
                textView.setTextSize(14);
                textView.setTextColor(Color.parseColor("#ffffff"));
                addView(textView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                setBackgroundResource(R.drawable.flashtip_bg);
                setClipToPadding(false);
            }
        }

        public void setRotateDegree(int rotateDegree) {
            // 10 dp of extra padding goes on one side chosen by the angle: top at 0, left at 90
            // and right at -90; other angles keep the current padding.
            int padding = DensityUtils.dip2px(getContext(), 14);
            int around = DensityUtils.dip2px(getContext(), 10);
            int bottom = DensityUtils.dip2px(getContext(), 10);
            ((LayoutParams) textView.getLayoutParams()).angle = rotateDegree;

            switch(rotateDegree) {
            case -90:
                textView.setPadding(padding, around, padding + bottom, around);
                break;
            case 0:
                textView.setPadding(padding , around + bottom, padding, around);
                break;
            case 90:
                textView.setPadding(padding + bottom, around, padding, around);
                break;
            default:
                break;
            }
        }

    }
}
