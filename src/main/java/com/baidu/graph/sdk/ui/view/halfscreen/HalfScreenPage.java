/*
 * Builds the vertical half-screen result page from one HalfScreenResult. initView adds one card
 * per section that has data, in a fixed order: multi, guess, same-picture, goods, similar-picture.
 * It puts a divider after each card except the similar-picture one, then sets the top and bottom
 * padding. When only the multi section is present, a single MultiOnlyView is added and the method
 * returns early. Only the SamePicView is kept in a field, so onDestroy and onBackPress reach that
 * card alone.
 */
package com.baidu.graph.sdk.ui.view.halfscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.ui.fragment.result.HalfScreenResult;
import com.baidu.graph.sdk.utils.DensityUtils;

/**
 * 半屏结果页外框视图
 */
public class HalfScreenPage extends LinearLayout {
    /**
     * A single LayoutParams instance is shared by every divider: full width, 1 dp tall, 17 dp side
     * margins. Changing it changes all dividers at once.
     */
    private LayoutParams mDividerParams;

    /**
     * Kept so the lifecycle calls can reach it; it stays null when the result has no same-picture
     * list.
     */
    private SamePicView mSamePicView;

    public HalfScreenPage(Context context) {
        super(context);
        init(context);
    }

    public HalfScreenPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HalfScreenPage(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.half_screen_white));

        // 初始化分隔线属性
        mDividerParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(context, 1.0f));
        // 设置分隔线左右margin(17dp)
        int margin = DensityUtils.dip2px(getContext(), 17f);
        mDividerParams.setMargins(margin, 0, margin, 0);
    }

    /**
     * 初始化结果数据
     */
    public void initView(HalfScreenResult result, Bitmap bitmap) {
        // A null result adds nothing and sets no padding. initView never removes children, so a
        // second call appends a second set of cards.
        if (result == null) {
            return;
        }
        // Top padding is always 5 dp; bottom padding starts at 0 and is raised below by tabs or by
        // the "more" button.
        int resultMarginTop = DensityUtils
                .dip2px(getContext(), 5f);
        int resultMarginBottom = 0;

        // Tab
        if (result.mTab != null && result.mTab.mTabList != null
                && result.mTab.mTabList.size() >= 1) {
            // Reserves 60 dp at the bottom whenever the result has at least one tab. No tab view
            // is added here.
            resultMarginBottom = DensityUtils
                    .dip2px(getContext(), 60f);
        }

        // Multi
        if (result.mMulti != null && result.mMulti.list != null
                && result.mMulti.list.size() >= 1) {
            // MultiOnlyView is chosen only when goods, guess, same-picture and similar-picture are
            // all null. A non-null section with an empty list still counts as present and leads to
            // MultiView. The early return also skips setPadding, so the page keeps its previous
            // padding.
            if (result.mGoods == null && result.mGuess == null
                    && result.mSamePic == null && result.mSimilarPic == null) {
                MultiOnlyView view = new MultiOnlyView(getContext());
                view.initData(result.mMulti);
                addView(view, new LayoutParams(
                        DensityUtils.getDisplayWidth(getContext()),
                        LayoutParams.WRAP_CONTENT));
                return;
            } else {
                MultiView view = new MultiView(getContext());
                view.initData(result.mMulti);
                addView(view, new LayoutParams(
                        DensityUtils.getDisplayWidth(getContext()),
                        LayoutParams.WRAP_CONTENT));
                addDivider();
            }
        }

        // Guess 品牌
        if (result.mGuess != null && !TextUtils.isEmpty(result.mGuess.showType)) {
            // A showType of "single" adds a BrandView and "multi" adds a GuessWordView. Any other
            // non-empty value adds no card but still adds a divider.
            if ("single".equals(result.mGuess.showType)) {
                BrandView view = new BrandView(getContext());
                view.initData(result.mGuess);
                addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT));
            } else if ("multi".equals(result.mGuess.showType)) {
                GuessWordView view = new GuessWordView(getContext());
                view.initData(result.mGuess);
                addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT));
            }
            addDivider();
        }

        // SamePic 识图
        if (result.mSamePic != null && result.mSamePic.list != null
                && result.mSamePic.list.size() >= 1) {
            mSamePicView = new SamePicView(getContext());
            mSamePicView.initData(result.mSamePic, bitmap);
            addView(mSamePicView, new LayoutParams(
                    DensityUtils.getDisplayWidth(getContext()),
                    LayoutParams.WRAP_CONTENT));
            addDivider();
        }

        // Goods 商品
        if (result.mGoods != null && result.mGoods.list != null
                && result.mGoods.list.size() >= 1) {
            GoodsInfoView view = new GoodsInfoView(getContext());
            view.initData(result.mGoods);
            // The goods title drops to size 14 whenever multi, guess or same-picture is non-null,
            // even if that section added no card.
            if (result.mMulti != null || result.mGuess != null
                    || result.mSamePic != null) {
                view.setTitleTextSize(14);
            }
            addView(view, new LayoutParams(
                    DensityUtils.getDisplayWidth(getContext()),
                    LayoutParams.WRAP_CONTENT));
            addDivider();
        }

        // SimilarPic 相似图
        if (result.mSimilarPic != null) {
            SimilarPicView view = new SimilarPicView(getContext());
            view.initData(result.mSimilarPic);
            addView(view, new LayoutParams(
                    DensityUtils.getDisplayWidth(getContext()),
                    LayoutParams.WRAP_CONTENT));
            // Inflated with attachToRoot false, so the button is only added to the page when a
            // moreUrl exists.
            Button more =
                    (Button) LayoutInflater.from(getContext()).inflate(
                            R.layout.half_screen_similar_more_layout,
                            this, false);
            // 点查看全图
            final String moreUrl = result.mSimilarPic.moreUrl;
            if (!TextUtils.isEmpty(moreUrl) && more != null) {
                more.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Message msg = Message.obtain();
                        msg.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putString("url",
                                moreUrl);
                        bundle.putString("title",
                                "全图信息");
                        // With cardId 3 and cardName "s", the log string is
                        // "&cid=3&tname=s&bt=a-more". The what value 1 matches GuessWordView's
                        // clicks.
                        bundle.putString("logInfo",
                                "&cid=" + result.mSimilarPic.cardId
                                        + "&tname=" + result.mSimilarPic.cardName
                                        + "&bt=a-more");
                        msg.setData(bundle);
                        if (HalfScreenScrollView.mEventHandler != null) {
                            HalfScreenScrollView.mEventHandler.sendMessage(msg);
                        }
                    }
                });
                addView(more);
                // The "more" button raises a zero bottom padding to 10 dp. The 60 dp set for tabs
                // takes precedence and is kept.
                if (resultMarginBottom == 0) {
                    resultMarginBottom = DensityUtils
                            .dip2px(getContext(), 10f);
                }
            }
        }

        // Padding is applied last, after all the bottom-padding adjustments above.
        setPadding(0, resultMarginTop, 0, resultMarginBottom);
    }

    /**
     * Appends a 1 dp view in the divider color at the current end, so it follows the card just
     * added.
     */
    private void addDivider() {
        View divider = new View(getContext());
        divider.setBackgroundColor(getResources().getColor(R.color.half_screen_divider));
        addView(divider, mDividerParams);
    }

    /**
     * 页面销毁时需要处理的逻辑
     */
    public void onDestroy() {
        // Forwards the page's destroy event to the same-picture card, if one was created.
        if (mSamePicView != null) {
            mSamePicView.onDestroy();
        }
    }

    /**
     * 用户点击返回时需要处理的逻辑
     */
    public void onBackPress() {
        // Forwards a back press to the same-picture card, if one was created; otherwise it does
        // nothing.
        if (mSamePicView != null) {
            mSamePicView.onBackPress();
        }
    }
}
