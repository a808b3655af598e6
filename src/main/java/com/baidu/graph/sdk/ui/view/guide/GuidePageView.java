/*
 * Shows a full-screen guide overlay with a guide image, a confirm button and a close image, and
 * reports taps to a TipViewButtonClickListener. initview inflates the layout and caches the screen
 * size, bar heights and close-button sizes in px. setImageData scales the guide image to the
 * screen and centres it vertically. The action and type from setActionData choose which listener
 * method onClick calls, so setActionData and the listener must be set before taps can do anything.
 */
package com.baidu.graph.sdk.ui.view.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.models.TipViewModel;
import com.baidu.graph.sdk.utils.BitmapUtils;
import com.baidu.graph.sdk.utils.DensityUtils;

import java.util.List;

/**
 * 引导蒙版页
 *
 */

public class GuidePageView extends FrameLayout implements View.OnClickListener {

    /**
     *后置'0'  前置1'
     */
    public static final String CAMERA_BACK = "0";
    /**
     * CAMERA_BACK is the only value mCameraPosition takes in this class, so onButtonActionType
     * always receives "0".
     */
    public static final String CAMERA_FRONT = "1";
    public static final String ENTERFIST = "isFirst";
    /**
     * Caps the guide image's height-to-width ratio. For example, a width of 560 allows at most 640
     * px of height.
     */
    private static final double TIP_IMAGE_RATIO = 8 / 7.0;
    /**
     * The guide image width is clamped between 70% and 80% of the screen width.
     */
    private static final double MAX_WIDTH_RATIO = 0.8;
    private static final double MIN_WIDTH_RATIO = 0.7;
    /**
     * These dp values are converted to px in initview.
     */
    private static final int mCloseBtnMarginTop = 40;
    private static final int mCloseBtnSize = 36;

    public ImageView mGuideConfirmImage;
    /*蒙层图*/
    private ImageView mGuideImage;
    private ImageView mGuideSkipTv;
    private String mButtonAction;
    private String mButtonType;
    private String mCameraPosition = CAMERA_BACK;
    private Context mContext;

    private int mActionBarHeight;
    private int mToolBarHeight;
    private int mNotificationBarHeight;
    private int mScreenHeight;
    private int mScreenWidth;
    private int mCloseBtnMarginTopPx;
    private int mCloseBtnSizePx;

    public List<TipViewModel> mTipViewList;

    /**
     * Set by setGuideImageSize and never reset here, so once it is true it also affects later
     * height calculations.
     */
    boolean isResized = false;

    TipViewButtonClickListener mButtotClickListener;

    public GuidePageView(Context context) {
        super(context);
        mContext = context;
        initview(mContext);
    }

    public GuidePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initview(mContext);
    }

    public GuidePageView(Context context, AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initview(mContext);

    }

    private void initview(Context mContext) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.guide_view_layout,
                this, true);
        // The inflated root is this view. Clickable children handle their own taps first; any
        // other touch dismisses the overlay. Returning true consumes the event, so the root's
        // click listener set below never fires.
        v.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (mButtotClickListener != null) {
                    mButtotClickListener.onDismisTipView();
                }
                return true;
            }
        });
        mGuideImage = (ImageView) v.findViewById(R.id.guide_image);
        mGuideSkipTv = (ImageView) v.findViewById(R.id.guide_skip_tv);
        mGuideConfirmImage = (ImageView) v.findViewById(R.id.guide_confirm_bt);
        mGuideImage.setOnClickListener(this);
        mGuideSkipTv.setOnClickListener(this);
        mGuideConfirmImage.setOnClickListener(this);
        v.setOnClickListener(this);
        if (mContext != null) {
            mScreenWidth = DensityUtils.getDisplayWidth(mContext);
            mScreenHeight = DensityUtils.getDisplayHeight(mContext);
            mActionBarHeight = (int) mContext.getResources().getDimension(R.dimen.barcode_scanner_actionbar_height);
            mToolBarHeight = (int) mContext.getResources().getDimension(R.dimen.category_bottom_toolbar_height);
            mNotificationBarHeight = (int) mContext.getResources().getDimension(R.dimen.notification_bar_height);
            mCloseBtnMarginTopPx = DensityUtils.dip2px(mContext, mCloseBtnMarginTop);
            mCloseBtnSizePx = DensityUtils.dip2px(mContext, mCloseBtnSize);
        }
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            // For the guide image, type "1" passes the action and camera position, "2" passes a
            // URL, and "0" dismisses; any other type does nothing. Nothing happens while the
            // action, the type or the listener is missing.
            if (view.getId()== (R.id.guide_image)) {
                if (!TextUtils.isEmpty(mButtonAction) && !TextUtils.isEmpty(mButtonType)
                        && mButtotClickListener != null) {
                    if (TextUtils.equals(mButtonType,  "1")) {
                        mButtotClickListener.onButtonActionType(mButtonAction , mCameraPosition); // 传action_type
                    } else if (TextUtils.equals(mButtonType ,"2")) {
                        mButtotClickListener.onButtonActionUrl(mButtonAction); // 传action_url
                    } else if (TextUtils.equals(mButtonType, "0")) {
                        mButtotClickListener.onDismisTipView();// 消失
                    }
                }
            } else if (view.getId() == R.id.guide_confirm_bt) {
                if (!TextUtils.isEmpty(mButtonAction) && !TextUtils.isEmpty(mButtonType) && mButtotClickListener != null) {
                    if (TextUtils.equals(mButtonType,  "1")) {
                        mButtotClickListener.onButtonActionType(mButtonAction, mCameraPosition); // 传action_type
                    } else if (TextUtils.equals(mButtonType, "2")) {
                        mButtotClickListener.onButtonActionUrl(mButtonAction); // 传action_url
                    } else {
                        mButtotClickListener.onDismisTipView();// 消失
                    }

                }
            } else if (view.getId() == (R.id.guide_skip_tv)) {
                // The close image dismisses whenever a listener is set, with no action needed.
                if (mButtotClickListener != null) {
                    mButtotClickListener.onDismisTipView();
                }
            }
        }
    }

    /**
     * Nothing changes unless all three bitmaps are non-null and not recycled. The top margin
     * centres the image in the space left after the bars and close button. For example, with
     * height 1920, notification 75, image 640, close margin 120, close size 108, action bar 150
     * and toolbar 180, the margin is (1995-1198)/2 = 398.
     */
    public void setImageData(Bitmap mapupImage, Bitmap btImage ,Bitmap closeImage) {
        if (mapupImage != null && !mapupImage.isRecycled() && btImage != null &&
                !btImage.isRecycled() && closeImage != null && !closeImage.isRecycled()) {
                Bitmap bitmap = setGuideImageSize(mapupImage);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mGuideImage.getLayoutParams();
                params.topMargin = (mScreenHeight + mNotificationBarHeight - bitmap.getHeight()
                        - mCloseBtnMarginTopPx - mCloseBtnSizePx - mActionBarHeight - mToolBarHeight) / 2;
                RelativeLayout.LayoutParams btParam = (RelativeLayout.LayoutParams) mGuideConfirmImage.getLayoutParams();

                // On screens narrower than 600 px, the confirm button gets a bottom margin of 20
                // raw pixels.
                if (mScreenWidth < 600) {
                    btParam.bottomMargin = 20;
                    mGuideConfirmImage.setLayoutParams(btParam);
                }
                mGuideImage.setLayoutParams(params);
                mGuideImage.setImageBitmap(bitmap);
                mGuideSkipTv.setImageBitmap(closeImage);
                mGuideConfirmImage.setImageBitmap(btImage);
            }

    }

    /**
     * Empty values are ignored, so the previous action or type stays in place.
     */
    public void setActionData(String buttonAction, String buttonType) {
        if (!TextUtils.isEmpty(buttonAction)) {
            mButtonAction = buttonAction;
        }

        if (!TextUtils.isEmpty(buttonType)) {
            mButtonType = buttonType;
        }
    }

    /**
     * On a 1080 px screen, widths below 756 grow to 756, widths above 864 shrink to 864, and
     * widths in between are kept. Screens of 480 px or less always use 70% of the screen width,
     * for example 336 on a 480 px screen.
     */
    private Bitmap setGuideImageSize(Bitmap mapUpImage) {
        int width = 0 ,height = 0;
        if (mScreenWidth <= 480) {
            width = (int) (mScreenWidth * MIN_WIDTH_RATIO);
            isResized = true;
            height = resizeImageViewHeight(mapUpImage ,width,  MIN_WIDTH_RATIO);
        } else if (mapUpImage.getWidth() < (mScreenWidth * MIN_WIDTH_RATIO)) {
            width = (int) (mScreenWidth * MIN_WIDTH_RATIO);
            isResized = true;
            height = resizeImageViewHeight(mapUpImage ,width,  MIN_WIDTH_RATIO);
        } else if (mapUpImage.getWidth() > mScreenWidth * MAX_WIDTH_RATIO) {
            width = (int) (mScreenWidth * MAX_WIDTH_RATIO);
            isResized = true;
            height  = resizeImageViewHeight(mapUpImage ,width,  MAX_WIDTH_RATIO);
        } else {
            width = mapUpImage.getWidth();
            height = resizeImageViewHeight(mapUpImage ,width,  MAX_WIDTH_RATIO);
        }
        Bitmap b = BitmapUtils.scale(mapUpImage ,width , height );
        return b;
    }

    /**
     * 按宽度比例计算引导图的高度
     */
    int resizeImageViewHeight(Bitmap bitmap, int width, double ratio) {
        // Images taller than 8/7 of their width get height width*8/7. Otherwise, a resized image
        // keeps its aspect at the screen-ratio width: 700x560 on a 1080 screen at 0.7 gives
        // 560*756/700 = 604. An image that was not resized keeps its own height.
        double imageRatio = (double) bitmap.getHeight() / bitmap.getWidth();
        if ( imageRatio > TIP_IMAGE_RATIO ) {
           return (int) (width * TIP_IMAGE_RATIO);
        } else if (isResized) {
            return (int) (bitmap.getHeight() * mScreenWidth * ratio / bitmap.getWidth());
        } else {
            return bitmap.getHeight();
        }
    }

    /**
     * The listener is kept as given; null disables every action and dismissal.
     */
    public void setTipViewButtonClickListener(TipViewButtonClickListener listener) {
        mButtotClickListener = listener;
    }



    /**
     * Receives the tap outcome: an action with the camera position, a URL, or a dismissal.
     */
    public static interface TipViewButtonClickListener {
        public void onButtonActionType(String actionType, String cameraPosition);
        public void onDismisTipView();
        public void onButtonActionUrl(String actionUrl);
    }

}
