/*
 * Stacks a DefaultFinderView and a CornerPointView in one RelativeLayout and passes the host's
 * calls on to them. Most calls reach only the finder view, among them toasts, rotation, result
 * areas and crop rectangles. The camera control listener and release go to both children. start,
 * stop and updateCornerPoints drive only the corner point view. Both children are created in the
 * constructor, so the null checks on them pass once construction has finished.
 */
package com.baidu.graph.sdk.ui.view.preview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.graph.sdk.autoscanner.AutoScannerCallBack;
import com.baidu.graph.sdk.machinelearning.math.Vec3;
import com.baidu.graph.sdk.ui.view.RotateObserver;
import com.baidu.graph.sdk.ui.view.ar.CornerPointView;
import com.baidu.graph.sdk.ui.view.switchs.CameraControlListener;
import com.baidu.graph.sdk.ui.view.switchs.SwitchListener;

import java.util.ArrayList;

/**
 * 默认界面总的控制类
 */
public class DefaultCornerPointFinderView extends RelativeLayout
        implements View.OnClickListener, AutoScannerCallBack,
        RotateObserver ,IViewfinderView{

    private Context mContext;
    private DefaultFinderView mFinderView; // 扫描框
    private ViewGroup mScanView = null;
    private CornerPointView mCornerPointView = null;

    public DefaultCornerPointFinderView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * The finder is added first and the corner point view second; a RelativeLayout draws children
     * in the order they were added, so corner points are painted over the finder frame and its
     * overlays.
     */
    private void init() {
        // add finder view
        mFinderView = new DefaultFinderView(mContext);
        // Clicks on the finder frame are routed to this layout's onClick.
        mFinderView.setOnClickListener(this);
        addView(mFinderView);
        mCornerPointView = new CornerPointView(mContext);
        addView(mCornerPointView);
    }

    /**
     *  增加相机控制接口
     */
    public void setCameraControlListener(CameraControlListener listener) {

        // Both children receive the same listener, so camera actions from either view reach one
        // handler.
        if (mFinderView != null) {
            mFinderView.setCameraControlListener(listener);
        }
        if (mCornerPointView != null) {
            mCornerPointView.setCameraControlListener(listener);
        }

    }

    /**
     * 增加开关事件监听接口
     */
    public void setItemSwitchListener(SwitchListener listener) {
        // Only the finder view takes switch events; the corner point view is given no switch
        // listener.
        if (mFinderView != null) {
            mFinderView.setItemSwitchListener(listener);
        }

    }

    /**
     * 得到预览画面矩形框
     */
    public Rect getPreviewRect() {
        // Dereferences the finder directly and relies on the constructor having created it.
        return this.mFinderView.getPreviewRect();
    }

    @Override
    public Rect getCustomViewRect() {
        if (mFinderView != null) {
            return mFinderView.getCustomViewRect();
        } else {
            return null;
        }
    }

    @Override
    public void setScanTipViewVisibility(boolean visible) {
        this.mFinderView.setScanTipViewVisibility(visible);
    }

    /**
     * Only the finder view is told about rotation; the corner point view is not.
     */
    public void onRotationChanged(int rotation) {
        if (this.mFinderView != null) {
            this.mFinderView.onRotationChanged(rotation);
        }
    }

    @Override
    public View getView() {
        // Returns the container itself, so whoever adds this view to a hierarchy gets both
        // children with it.
        return DefaultCornerPointFinderView.this;
    }

    @Override
    public boolean needAnimation() {
        return false;
    }

    @Override
    public void setFocusDrawable(Drawable drawable, Rect CropRect) {
        mFinderView.setFocusDrawable(drawable, CropRect);
    }

    @Override
    public int getZoomValue() {
        // Always reports zero; this container exposes no zoom level.
        return 0;
    }

    @Override
    public void leave() {
    }

    @Override
    public void enter() {

    }

    @Override
    public void release() {
        // Releases both children, the finder first.
        if (mFinderView != null) {
            mFinderView.release();
        }
        if (mCornerPointView != null) {
            mCornerPointView.release();
        }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * 设置在预览中中间区域的提示文字
     */
    public void setTextToast(String text) {
        if (mFinderView != null) {
            mFinderView.setTextToast(text);
        }
    }

    /**
     * 提供自定义扫描框接口
     *
     */
    public void setmBkDrawable(Drawable bmp) {
        if (mFinderView != null) {
            mFinderView.setmBkDrawable(bmp);
        }
    }

    @Override
    public void start() {
        // Shows the corner point overlay; stop sets it GONE, so it then also takes no layout
        // space.
        mCornerPointView.setVisibility(View.VISIBLE);
    }

    @Override
    public void stop() {
        mCornerPointView.setVisibility(View.GONE);
    }

    /**
     * The points are in the coordinates of the fed-in image and are passed together with that
     * image's width and height.
     */
    public void updateCornerPoints(ArrayList<Vec3> ptsOnFeedInImg, int inputWidth, int inputHeight) {
        mCornerPointView.updateCornerPoints(ptsOnFeedInImg, inputWidth, inputHeight);
    }

    @Override
    public void drawResultArea(Rect r, int inputWidth, int inputHeight) {
        if (mFinderView != null) {
            mFinderView.drawResultArea(r, inputWidth, inputHeight);
        }
    }

    @Override
    public void cancleResultArea() {
        if (mFinderView != null) {
            mFinderView.cancleResultArea();
        }
    }

    /**
     * 设置吐司提示的View
     */
    public void setToastView(View toast) {
        if (mFinderView != null) {
            mFinderView.setToastView(toast);
        }
    }

    /**
     * 设置扫描提示的View
     */
    public void setHToastView(View toast) {
        // The view set here becomes the finder's scan tip, which DefaultFinderView draws rotated
        // beside the frame, and not the toast set by setToastView.
        if (mFinderView != null) {
            mFinderView.setScanTipView(toast);
        }
    }

    @Override
    public void refreshToast(boolean isAutoScanState) {
        if (mFinderView != null) {
            mFinderView.refreshToast(isAutoScanState);
        }
    }

    @Override
    public void hideToast(boolean status) {
        if (mFinderView != null) {
            mFinderView.hideToast(status);
        }
    }

    /**
     * 更新中间扫描框
     */
    public void setRect(Rect cropR) {
        // A null rectangle clears the crop overlay in the finder view.
        if (mFinderView != null) {
            mFinderView.setRect(cropR);
        }
    }
}
