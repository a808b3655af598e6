/*
 * Builds a tip panel over a tappable background, holding an image, a title, a text, two buttons
 * and a close icon. The constructors inflate the layout, route every tappable child to onClick and
 * size the panel from the display width. showTipPop then fills the texts and the image from the
 * close-tip configuration, choosing the AR set or the default set by flag. Each tap is logged and
 * passed to the CloseActiveTipCB set through setCloseActiveTipCB. The image and the right button
 * hand over the currently displayed picture as JPEG bytes.
 */
package com.baidu.graph.sdk.ui.view.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.data.requests.ConfigRequest;
import com.baidu.graph.sdk.log.LogConfig;
import com.baidu.graph.sdk.log.LogManager;
import com.baidu.graph.sdk.utils.CloseTipPopConfigUtils;
import com.baidu.graph.sdk.utils.DensityUtils;
import com.baidu.graph.sdk.utils.ImageLoaderUtils;

import java.io.ByteArrayOutputStream;

/**
 * 关闭识图按钮的TipPop
 *
 */
public class CloseTipPop extends RelativeLayout implements View.OnClickListener{

    /**
     * The four ratios chain together in resizeViewSize: the screen width sets the panel width, the
     * panel width sets the image height, and the image height sets the title and content heights.
     */
    private static final double WIDTH_RATIO = 0.8; //弹出弹框宽度的比例
    private static final double IMAGE_RATIO = 0.6666666666666666; //图片高度/宽度的比例
    private static final double CONTENT_RATIO = 0.25; //文本高度/图片高度的比例
    private static final double TITLE_RATIO = 0.22058823529411764; //标题高度/图片高度的比例

    private RelativeLayout mCloseActiveTip; //主视图
    private LinearLayout mButtonArea; //按钮的视图区域
    private LinearLayout mTippop;//Tippop的视图
    private TextView mTitle; //标题
    private TextView mContent; //提示文字
    private TextView mLeave; //左边按钮
    private TextView mExperience; //右边按钮
    private ImageView mImage; //上方图片
    private ImageView mClose;//关闭按钮
    private CloseActiveTipCB mCloseActiveTipCB;

    private int mScreenWidth;//屏幕宽度
    private int mScreenHeight; //屏幕高度
    /**
     * Set by showTipPop. A value of 1 selects the AR title, text and image URL from the
     * configuration, and any other value selects the default ones.
     */
    private int mFlag;
    private Context mContext;

    /**
     * Each constructor stores the context before calling initview, because initview reads mContext
     * to measure the display.
     */
    public CloseTipPop(Context context) {
        super(context);
        mContext = context;
        initview(context);
    }

    public CloseTipPop(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initview(context);
    }

    public CloseTipPop(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initview(context);
    }

    @Override
    public void onClick(View v) {

        // When no callback is registered, a tap does nothing, not even logging. Each branch logs
        // the click key with a value naming the tapped element before notifying the callback.
        int id = v.getId();
        if (mCloseActiveTipCB != null) {
            if (id == R.id.leave) {
                LogManager.getInstance().addInfo(
                        LogConfig.INSTANCE.getKEY_CLOSE_TIPPOP_CLICK(),
                        LogConfig.INSTANCE.getVALUE_CLOSETIPPOP_LEFTBUTTON());
                mCloseActiveTipCB.onLeave();
            } else if (id == R.id.experience) {
                LogManager.getInstance()
                        .addInfo(LogConfig.INSTANCE.getKEY_CLOSE_TIPPOP_CLICK(),
                                LogConfig.INSTANCE.getVALUE_CLOSETIPPOP_RIGHTBUTTON());
                // Whichever flag showTipPop received, the picture currently drawn in mImage is
                // sent as JPEG bytes.
                if (mFlag == 0) {
                    mCloseActiveTipCB.onClickImage(bitmap2Bytes());
                } else {
                    mCloseActiveTipCB.onClickImage(bitmap2Bytes());
                }
            } else if (id == R.id.image_view) {
                LogManager.getInstance()
                        .addInfo(LogConfig.INSTANCE.getKEY_CLOSE_TIPPOP_CLICK(),
                                LogConfig.INSTANCE.getVALUE_CLOSETIPPOP_IMAGE());
                if (mFlag == 0) {
                    mCloseActiveTipCB.onClickImage(bitmap2Bytes());
                } else {
                    mCloseActiveTipCB.onClickImage(bitmap2Bytes());
                }
            } else if (id == R.id.close) {
                LogManager.getInstance()
                        .addInfo(LogConfig.INSTANCE.getKEY_CLOSE_TIPPOP_CLICK(),
                                LogConfig.INSTANCE.getVALUE_CLOSETIPPOP_CLOSEPOP());
                mCloseActiveTipCB.onClose();
            } else if (id == R.id.closepop_bg) {
                LogManager.getInstance()
                        .addInfo(LogConfig.INSTANCE.getKEY_CLOSE_TIPPOP_CLICK(),
                                LogConfig.INSTANCE.getVALUE_CLOSETIPPOP_CLOSEPOP());
                mCloseActiveTipCB.onClose();
            }
        }
    }

    private void initview(Context context){
        // The layout is attached to this view, so the findViewById lookups below search the
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.close_active_tip, this, true);
        RelativeLayout closepopBg = (RelativeLayout) findViewById(R.id.closepop_bg);
        mCloseActiveTip = (RelativeLayout) findViewById(R.id.close_active_tip);
        mButtonArea = (LinearLayout) findViewById(R.id.button_area);
        mTippop = (LinearLayout) findViewById(R.id.tippop);
        mTitle = (TextView) findViewById(R.id.title);
        mContent = (TextView) findViewById(R.id.content);
        mImage = (ImageView) findViewById(R.id.image_view);
        mLeave = (TextView) findViewById(R.id.leave);
        mExperience = (TextView) findViewById(R.id.experience);
        mClose = (ImageView) findViewById(R.id.close);

        closepopBg.setOnClickListener(this);
        mImage.setOnClickListener(this);
        mLeave.setOnClickListener(this);
        mExperience.setOnClickListener(this);
        mClose.setOnClickListener(this);

        // The screen size must be read before resizeViewSize, since every size there is derived
        // from mScreenWidth.
        if (mContext != null) {
            mScreenWidth = DensityUtils.getDisplayWidth(mContext);
            mScreenHeight = DensityUtils.getDisplayHeight(mContext);
        }
        resizeViewSize();
    }

    /**
     * Must be called after construction to fill in the content. A null or empty title or text
     * leaves the text from the layout in place. The image URL is loaded either way.
     */
    public void showTipPop(int flag) {
        mFlag = flag;
        String title = null;
        String content = null;
        String net_image_url = null;
        ConfigRequest.CloseTipPopResponse data = CloseTipPopConfigUtils.getData();
        if (mFlag == 1) {
            title = data.arTitle;
            content = data.arContent;
            net_image_url = data.arImageUrl;
        } else {
            title = data.title;
            content = data.content;
            net_image_url = data.imageUrl;
        }
        if (title != null && !title.equals("")) {
            mTitle.setText(title.toString());
        }
        if (content != null && !content.equals("")) {
            mContent.setText(content.toString());
        }
        getImageData(net_image_url);
    }

    /**
     * Worked example: on a 1080 px wide screen the panel is 864 px wide. The image is then
     * (int)(864 × 0.666…) = 576 px high, the title (int)(576 × 0.2205…) = 127 px and the content
     * (int)(576 × 0.25) = 144 px.
     */
    private void resizeViewSize() {
        RelativeLayout.LayoutParams p =
                (LayoutParams) mCloseActiveTip.getLayoutParams();
        p.width = (int) (mScreenWidth * WIDTH_RATIO);
        mCloseActiveTip.setLayoutParams(p);

        LinearLayout.LayoutParams imageP =
                (LinearLayout.LayoutParams) mImage.getLayoutParams();
        imageP.height = (int) (p.width * IMAGE_RATIO);
        mImage.setLayoutParams(imageP);

        LinearLayout.LayoutParams titleP =
                (LinearLayout.LayoutParams) mTitle.getLayoutParams();
        titleP.height = (int) (imageP.height * TITLE_RATIO);
        mTitle.setLayoutParams(titleP);

        LinearLayout.LayoutParams contentP =
                (LinearLayout.LayoutParams) mContent.getLayoutParams();
        contentP.height = (int) (imageP.height * CONTENT_RATIO);
        mContent.setLayoutParams(contentP);
    }

    private void getImageData(String net_image_url){

        Uri uri = Uri.parse(net_image_url);
        String scheme = uri.getScheme();
        if (!TextUtils.isEmpty(scheme)){
            ImageLoaderUtils.getInstance().displayImage(net_image_url,mImage,ImageLoaderUtils.OPTIONS_HIS_ICON);
        }else {
            ImageLoaderUtils.getInstance().displayImage("file://"+net_image_url, mImage, ImageLoaderUtils.OPTIONS_HIS_ICON);
        }
    }

    /**
     * Replaces any earlier callback. Until one is set, all taps are ignored.
     */
    public void setCloseActiveTipCB(CloseActiveTipCB callback) {
        mCloseActiveTipCB = callback;
    }

    //imageview转byte[]
    private byte[] bitmap2Bytes(){
        // Captures what the ImageView currently draws, not the source file, and compresses it at
        // JPEG quality 100. The bitmap is compressed before the drawing cache is switched off
        // again.
        mImage.setDrawingCacheEnabled(true);
        Bitmap bitmap = mImage.getDrawingCache();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        mImage.setDrawingCacheEnabled(false);
        return baos.toByteArray();
    }


    /**
     * 结果回调的接口
     */
    public interface CloseActiveTipCB {
        /**
         * onLeave is called for the left button, onClose for the close icon and the background,
         * and onClickImage for the image and the right button.
         */
        void onLeave();

        void onExperience();

        void onClose();

        void onClickImage(byte[] bytes);

        void onARClickImage();
    }
}
