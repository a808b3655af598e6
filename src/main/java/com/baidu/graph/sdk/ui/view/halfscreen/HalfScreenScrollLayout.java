/*
 * Hosts a half-screen result panel made of three parts: a scrolling content view that fills the
 * layout, a top bar, and a bottom tab strip. The top bar and tab strip are inflated once in
 * initView and attached to this layout only when first needed. initView must run before any other
 * method, because most methods use the views it creates. setData stores the edit card, builds the
 * log prefix, rebuilds the tabs, clears the scroll view's page cache and shows page 0. Tab clicks
 * reuse cached pages or ask the callback for a fresh request. refreshTopBar, driven by scroll
 * position, fades between two button groups, and the close button and back press reset the shared
 * state (tab index, edit toggle, bar and tabs) through resetRes.
 */
package com.baidu.graph.sdk.ui.view.halfscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.data.requests.StatisticRequest;
import com.baidu.graph.sdk.halfscreen.IHalfScreenCB;
import com.baidu.graph.sdk.log.LogManager;
import com.baidu.graph.sdk.ui.fragment.result.HalfScreenResult;
import me.everything.android.ui.overscroll.VerticalOverScrollBounceEffectDecorator;
import me.everything.android.ui.overscroll.adapters.ScrollViewOverScrollDecorAdapter;
import com.baidu.graph.sdk.utils.DensityUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HalfScreenScrollLayout extends RelativeLayout {

    private static final String TAG = "HalfScreenScrollLayout";
    private Context mContext = null;
    /**
     * Created in initView and set to null by onDestory; only some methods null-check it, so the
     * rest need initView to have run and onDestory not to have run.
     */
    private HalfScreenScrollView mHalfScroll = null;

    /**
     * Inflated without a parent in initView and attached on the first showTopBar, which also
     * creates the parameters once and reuses them afterwards.
     */
    private View mTopBar = null;
    private RelativeLayout.LayoutParams mTopBarParams = null;

    /**
     * Inflated in initView; attached only by addBottomTab, and only when a result has at least two
     * tabs.
     */
    private View mBottomTab = null;
    private RelativeLayout.LayoutParams mBottomTabParams = null;

    /**
     * Two button pairs. The parent group of the inner pair and the parent group of the ceiling
     * pair are what refreshTopBar and resetTopBar show, hide and fade.
     */
    private Button mEditInner = null;
    private Button mCloseInner = null;
    private Button mEditCeil = null;
    private Button mCloseCeil = null;
    private TextView mTitle = null;
    private View mTopBarBackgound = null;

    /**
     * Edit card from the last non-null setData; its card id and name go into the edit and close
     * statistics, and when it is null no statistic is sent.
     */
    private HalfScreenResult.Edit mEdit = null;

    private Bitmap mSrcBitmap = null;

    /**
     * Flipped by each edit click to choose the open or close log label. It only flips while mEdit
     * is set, and resetRes clears it.
     */
    private boolean isEditOpen = false;

    /**
     * Position of the selected bottom tab; setData resets it to 0 and tab clicks update it.
     */
    private int mTabIndex = 0;

    private IHalfScreenCB mHalfScreenCB = null;

    public HalfScreenScrollLayout(Context context) {
        super(context);
    }

    public HalfScreenScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HalfScreenScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HalfScreenResult.Edit getEditInfo() {
        return mEdit;
    }

    /**
     * Builds every child view and wires the listeners; the halfScreenCB passed here receives edit,
     * close and per-tab request calls.
     */
    public void initView(Context context, IHalfScreenCB halfScreenCB) {
        mContext = context;

        mHalfScreenCB = halfScreenCB;

        mHalfScroll = new HalfScreenScrollView(mContext);
        mHalfScroll.initView(mContext, mHalfScreenCB);
        // Constructing the decorator attaches the bounce behaviour to the scroll view, so the
        // instance is not kept.
        new VerticalOverScrollBounceEffectDecorator(new ScrollViewOverScrollDecorAdapter(mHalfScroll)); // the helper overloads need androidx ViewPager
        this.addView(mHalfScroll, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // The null parent leaves the bar detached so showTopBar can add it later with its own 44dp
        // parameters.
        mTopBar = LayoutInflater.from(mContext).inflate(R.layout.half_screen_top_bar_layout, null);
        mEditInner = (Button) mTopBar.findViewById(R.id.edit_inner);
        mCloseInner = (Button) mTopBar.findViewById(R.id.close_inner);
        mEditCeil = (Button) mTopBar.findViewById(R.id.edit_ceil);
        mCloseCeil = (Button) mTopBar.findViewById(R.id.close_ceil);
        mTopBarBackgound = mTopBar.findViewById(R.id.background);
        mTitle = (TextView) mTopBar.findViewById(R.id.title);

        // Scrolls the content back to the top and notifies the callback before logging, so these
        // two steps run even when there is no edit card.
        OnClickListener editClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                mHalfScroll.smoothScrollTo(0, 0);
                mHalfScreenCB.editCallBack();
                if (mEdit != null) {
                    String tLog = "&cid=" + mEdit.cardId + "&tname=" + mEdit.cardName;
                    String tBtn;
                    if (!isEditOpen) {
                        tBtn = "&bt=b-edit-open";
                        isEditOpen = true;
                    } else {
                        tBtn = "&bt=b-edit-close";
                        isEditOpen = false;
                    }
                    tLog = LogManager.getInstance().getHalfScreenAPILogInfo() + tLog + tBtn;
                    new StatisticRequest("", null, null, null, 1, tLog).request();
                }
            }
        };

        // Hands the callback this layout's current top offset, then resetRes hides the bar,
        // restores its default look and clears the tabs.
        OnClickListener closeClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                mHalfScreenCB.closeHalfView(getTop());
                resetRes();
                if (mEdit != null) {
                    String tLog = "&cid=" + mEdit.cardId + "&tname=" + mEdit.cardName + "&bt=b-close";
                    tLog = LogManager.getInstance().getHalfScreenAPILogInfo() + tLog;
                    new StatisticRequest("", null, null, null, 1, tLog).request();
                }
            }
        };

        // Both pairs share one listener each, so whichever group is visible behaves the same.
        mEditInner.setOnClickListener(editClickListener);
        mCloseInner.setOnClickListener(closeClickListener);
        mEditCeil.setOnClickListener(editClickListener);
        mCloseCeil.setOnClickListener(closeClickListener);

        mBottomTab = LayoutInflater.from(mContext).inflate(R.layout.half_screen_bottom_tab_layout, null);

    }

    /**
     * A null result only shows the empty page and keeps the previous mEdit, tabs and tab index.
     */
    public void setData(HalfScreenResult result) {
        if (result == null) {
            if (mHalfScroll != null) {
                mHalfScroll.showNoResult();
            }
            return;
        }
        mEdit = result.mEdit;
        LogManager.getInstance().buildHalfScreenAPILogInfo(result.mLogData);
        // Clears the previous result's tab views before new ones are built.
        removeTab();
        if (result.mTab != null && result.mTab.mTabList != null && result.mTab.mTabList.size() > 0) {
            String tTilte = result.mTab.mTabList.get(0).text;
            // Titles over 8 characters keep the first 7 plus "...", so a 10-character title shows
            // 7 characters and the dots.
            if (tTilte.length() > 8) {
                tTilte = tTilte.substring(0, 7) + "...";
            }
            mTitle.setText(tTilte);
            // A single tab only sets the title; the strip appears for two or more tabs.
            if (result.mTab.mTabList.size() > 1) {
                addBottomTab(result.mTab);
            }
        }
        // Dropping cached pages stops tab clicks from reusing pages that belong to the previous
        // result.
        mHalfScroll.clearPageMap();
        mTabIndex = 0;
        switchPage(mTabIndex, result);
    }

    /**
     * Passes the bitmap last given to setSrcBitmap, which must therefore be set before pages are
     * shown.
     */
    public void switchPage(int index, HalfScreenResult result) {
        if (checkToShowNoResult(result)) {
            return;
        }
        mHalfScroll.switchPage(index, result, mSrcBitmap);
    }

    public void showLoading() {
        if (mHalfScroll != null) {
            mHalfScroll.showLoading();
        }
    }

    public void showErrorPage() {
        if (mHalfScroll != null) {
            mHalfScroll.showErrorPage();
        }
    }

    /**
     * A result counts as empty only when all five sections are null; a present but empty section
     * still counts as content.
     */
    public boolean checkToShowNoResult(HalfScreenResult result) {
        if (result == null || (result.mGuess == null && result.mMulti == null && result.mGoods == null
                && result.mSamePic == null && result.mSimilarPic == null)) {
            if (mHalfScroll != null) {
                mHalfScroll.showNoResult();
            }
            return true;
        }
        return false;
    }

    /**
     * addView throws for a view that already has a parent, so the bar is added only on the first
     * call; later calls just make it visible.
     */
    public void showTopBar() {
        if (mTopBarParams == null) {
            mTopBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    DensityUtils.dip2px(mContext, 44));
            mTopBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        if (mTopBar != null) {
            if (mTopBar.getParent() == null) {
                this.addView(mTopBar, mTopBarParams);
            }
            mTopBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE keeps the bar attached and its space reserved, so showTopBar only has to change
     * visibility.
     */
    public void hideTopBar() {
        if (mTopBar != null) {
            mTopBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Restores the resting look: ceiling group hidden and transparent, inner group shown and
     * opaque, background transparent, and the default title text.
     */
    public void resetTopBar() {
        if (mEditCeil != null && mEditInner != null && mTopBarBackgound != null) {
            ((ViewGroup) mEditCeil.getParent()).setVisibility(View.INVISIBLE);
            ((ViewGroup) mEditCeil.getParent()).setAlpha(0.0f);
            ((ViewGroup) mEditInner.getParent()).setVisibility(View.VISIBLE);
            ((ViewGroup) mEditInner.getParent()).setAlpha(1.0f);
            mTopBarBackgound.setAlpha(0.0f);
            mTitle.setText("全图信息");
        }
    }

    /**
     * Derives both fades from top within the band between 44dp and bottom minus 44dp. With 44dp =
     * 132px and bottom = 1332, lessBottom is 1200. top = 132 gives alpha 1 and out 0; top = 666
     * gives a fraction of 0.5, so alpha 0 and out 0.5; top = 1200 gives alpha 1 and out 1.
     */
    public void refreshTopBar(int top, int bottom) {
        float out = 0.0f;
        float alpha = 1.0f;
        final int size44 = DensityUtils.dip2px(mContext, 44);
        final int lessBottom = bottom - size44;
        // The background only catches clicks once top has moved away from 0.
        if (top == 0) {
            mTopBarBackgound.setClickable(false);
        } else {
            mTopBarBackgound.setClickable(true);
        }
        // Half of bottom is the switch point: below it the inner group is shown, at or above it
        // the ceiling group.
        if (top < bottom / 2) {
            if (mEditCeil.getVisibility() == View.VISIBLE) {
                ((ViewGroup) mEditCeil.getParent()).setVisibility(View.INVISIBLE);
                ((ViewGroup) mEditInner.getParent()).setVisibility(View.VISIBLE);
            }
        } else {
            if (mEditInner.getVisibility() == View.VISIBLE) {
                ((ViewGroup) mEditCeil.getParent()).setVisibility(View.VISIBLE);
                ((ViewGroup) mEditInner.getParent()).setVisibility(View.INVISIBLE);
            }
        }
        if (top >= size44 && top <= lessBottom) {
            alpha = Math.abs(0.5f - (top - size44) / (float) (lessBottom - size44)) / 0.5f;
            out = (top - size44) / (float) (lessBottom - size44);
        } else if (top < size44) {
            // Outside the band, returns early when the background already holds its end value (0
            // below the band, 1 above it), which skips repeated identical updates.
            if (mTopBarBackgound.getAlpha() == 0.0f) {
                return;
            }
            alpha = 1.0f;
        } else if (top > lessBottom) {
            if (mTopBarBackgound.getAlpha() == 1.0f) {
                return;
            }
            out = 1.0f;
        } else {
            alpha = 0.0f;
        }
        ((ViewGroup) mEditCeil.getParent()).setAlpha(alpha);
        ((ViewGroup) mEditInner.getParent()).setAlpha(alpha);
        mTopBarBackgound.setAlpha(out);
    }

    /**
     * Builds one text tab per item and attaches the strip if needed; it does nothing for fewer
     * than two tabs.
     */
    private void addBottomTab(HalfScreenResult.Tab tab) {

        if (mBottomTab != null) {
            if (tab != null && tab.mTabList != null && tab.mTabList.size() > 1) {
                final List<HalfScreenResult.TabItem> mTabList = tab.mTabList;
                String mTLog = "&cid=" + tab.cardId + "&tname=" + tab.cardName;
                mBottomTab.setVisibility(View.VISIBLE);
                if (mBottomTabParams == null) {
                    mBottomTabParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            DensityUtils.dip2px(mContext, 60));
                    mBottomTabParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }
                final LinearLayout tabLayout = (LinearLayout) mBottomTab.findViewById(R.id.tab_layout);
                if (tabLayout != null) {
                    // Clearing first keeps repeated calls from stacking duplicate tabs.
                    tabLayout.removeAllViews();
                }
                for (int i = 0; i < mTabList.size(); i++) {
                    // 每个tab下的内容
                    final String tabContent = mTabList.get(i).content;
                    // 每个tab下的类型
                    final int tabType = mTabList.get(i).mode;
                    // tab 按钮
                    final TextView tabTextView = new TextView(mContext);
                    tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                    tabTextView.setMinimumWidth(DensityUtils.dip2px(mContext, 76));
                    tabTextView.setGravity(Gravity.CENTER);
                    tabTextView.setHeight(DensityUtils.dip2px(mContext, 30));
                    String tabName = mTabList.get(i).text;
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("text", mTabList.get(i).text);
                        jsonObject.put("searchType", mTabList.get(i).type);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Per-tab log suffix carrying the tab position and a JSON object with its text
                    // and search type; it is sent only when the tab is clicked.
                    final String logInfo = mTLog + "&bt=b-tab&i=" + i + "&clk_info=" + jsonObject.toString();
                    tabTextView.setText(tabName.length() > 8 ? mTabList.get(i).text.substring(0, 7) + "..." : tabName);

                    // Copied into a final local so each listener keeps its own position.
                    final int index = i;
                    tabTextView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Clicking the tab that is already selected does nothing, not even
                            // logging.
                            if (mTabIndex != index) {
                                // 添加点击统计
                                String tLog = LogManager.getInstance().getHalfScreenAPILogInfo() + logInfo;
                                new StatisticRequest("", null, null, null, 1, tLog).request();
                                mTitle.setText(tabTextView.getText().toString());
                                Map<Integer, HalfScreenPage> pageMap = mHalfScroll.getPageMap();
                                // A page cached in the scroll view is shown directly; otherwise
                                // the loading view appears and the callback fetches that tab's
                                // content by position, content and mode.
                                if (pageMap != null && pageMap.get(index) != null) {
                                    mHalfScroll.addHalfPage(pageMap.get(index));
                                } else {
                                    showLoading();
                                    mHalfScreenCB.singleTypeRequest(index, tabContent, tabType);
                                }
                                // Only the newly chosen tab and the previously selected one are
                                // restyled; the loop reads mTabIndex before it is overwritten
                                // below.
                                for (int j = 0; j < tabLayout.getChildCount(); j++) {
                                    if (j == index) {
                                        TextView mTabTextView = (TextView) tabLayout.getChildAt(j);
                                        mTabTextView.setTextColor(getResources().getColor(
                                                R.color.half_screen_bottom_tab_selected_text_color));
                                        mTabTextView.setBackgroundResource(R.drawable.half_screen_bottom_tab_selected);

                                    } else if (j == mTabIndex) {
                                        TextView mTabTextView = (TextView) tabLayout.getChildAt(j);
                                        mTabTextView.setTextColor(getResources().getColor(
                                                R.color.half_screen_bottom_tab_normal_text_color));
                                        mTabTextView.setBackgroundResource(R.drawable.half_screen_bottom_tab_normal);
                                    }
                                }
                                mTabIndex = index;
                            }
                        }
                    });
                    // The first styling comes from each item's selected flag, not from mTabIndex.
                    if (mTabList.get(i).selected) {
                        tabTextView.setTextColor(getResources().getColor(
                                R.color.half_screen_bottom_tab_selected_text_color));
                        tabTextView.setBackgroundResource(R.drawable.half_screen_bottom_tab_selected);
                    } else {
                        tabTextView.setTextColor(getResources().getColor(
                                R.color.half_screen_bottom_tab_normal_text_color));
                        tabTextView.setBackgroundResource(R.drawable.half_screen_bottom_tab_normal);
                    }
                    // Adding the view first lets the LinearLayout give it LinearLayout parameters,
                    // which the cast and margin update below rely on.
                    tabLayout.addView(tabTextView);
                    LinearLayout.LayoutParams tabParams = (LinearLayout.LayoutParams) tabTextView.getLayoutParams();
                    tabParams.setMargins(0, 0, DensityUtils.dip2px(mContext, 8), 0);
                    tabTextView.setLayoutParams(tabParams);
                }

                // Attached only once; removeTab hides the strip but leaves it attached.
                if (mBottomTab != null && mBottomTab.getParent() == null) {
                    this.addView(mBottomTab, mBottomTabParams);
                }
            }
        }
    }

    /**
     * Hides the strip and removes its tabs while keeping it attached for the next addBottomTab.
     */
    public void removeTab() {
        if (mBottomTab != null) {
            mBottomTab.setVisibility(View.GONE);
            LinearLayout tabLayout = (LinearLayout) mBottomTab.findViewById(R.id.tab_layout);
            if (tabLayout != null) {
                tabLayout.removeAllViews();
            }
        }
    }

    /**
     * Lets the scroll view handle the back press first, then resets the bar, tabs and edit toggle.
     */
    public void onBackPressed() {
        if (mHalfScroll != null) {
            mHalfScroll.onBackPress();
        }
        resetRes();
    }

    /**
     * Returns the panel to its closed state; the content pages and tab index are left as they are.
     */
    public void resetRes() {
        hideTopBar();
        resetTopBar();
        removeTab();
        isEditOpen = false;
    }

    /**
     * Releases the scroll view and drops the reference; after this, methods that use it without a
     * null check must not be called.
     */
    public void onDestory() {
        if (mHalfScroll != null) {
            mHalfScroll.onDestroy();
            mHalfScroll = null;
        }
    }

    /**
     * Kept and passed to every later switchPage call, including the one made by setData.
     */
    public void setSrcBitmap(Bitmap bitmap) {
        mSrcBitmap = bitmap;
    }
}
