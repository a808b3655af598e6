/*
 * Adapts the shared crop overlay for the half-screen editor. It turns the parent's crop-window and
 * gesture callbacks into two narrower callbacks, and seeds the window from a picture rectangle.
 * Call setDefaultRect before relying on getCurrentCropRect, because that method reads the Edge
 * coordinates the seeding sets.
 */
package com.baidu.graph.sdk.ui.view.halfscreen.edit;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.baidu.graph.sdk.ui.view.GestureListener;
import com.baidu.graph.sdk.ui.view.crop.CropOverlayView;
import com.baidu.graph.sdk.ui.view.crop.edge.Edge;
import com.baidu.graph.sdk.ui.view.crop.util.HandleUtil;

/** The crop window over the half-screen panel's picture; tells HalfEditContainer when it moves and when the finger lifts. */
public class HalfCropOverlayView extends CropOverlayView {

    public interface CropChangedCallBack {
        void onCropChanged(Rect rect);
    }

    public interface CropGestureListener {
        void onGestureMoveUp();
    }

    public HalfCropOverlayView(Context context) {
        super(context);
    }

    public HalfCropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Every crop-window change is forwarded, whether the user made it or not, because the fromUser
     * flag is dropped. callBack must not be null, or the first change throws.
     */
    public void setCropChangedListener(final CropChangedCallBack callBack) {
        setOnCropWindowChangedListener(new OnCropWindowChangedListener() {
            @Override
            public void onCropWindowChanged(Rect rect, boolean fromUser) {
                callBack.onCropChanged(rect);
            }
        });
    }

    /**
     * Only the finger lifting is passed on; down, move and scale are ignored.
     */
    public void setGestureListener(final CropGestureListener listener) {
        setGestureListener(new GestureListener() {
            @Override
            public void onGestureDown() {
            }

            @Override
            public void onGestureUp() {
                listener.onGestureMoveUp();
            }

            @Override
            public void onGestureMove() {
            }

            @Override
            public void onGestureScale() {
            }
        });
    }

    /** Places the window on cropRect inside dragWindow, the picture's bounds. */
    public void setDefaultRect(Rect cropRect, Rect dragWindow) {
        // The picture bounds go in first, then the crop rectangle, with half the corner size as
        // the second argument.
        setBitmapRect(dragWindow);
        setBackgroundWindowRect(dragWindow);
        setDefaultRect(cropRect, getCropCornerSize() / 2);
    }

    public Rect getCurrentCropRect() {
        // Edge coordinates are floats and the casts truncate them toward zero, so a left edge of
        // 10.7 gives 10. Each call returns a new Rect.
        return new Rect((int) Edge.LEFT.getCoordinate(), (int) Edge.TOP.getCoordinate(),
                (int) Edge.RIGHT.getCoordinate(), (int) Edge.BOTTOM.getCoordinate());
    }

    public float getHandlRadius() {
        return HandleUtil.getTargetRadius(getContext());
    }
}
