/*
 * Drop-down popup with a wheel listing the supported OCR languages. The wheel shows entries from a
 * fixed list in which each wheel item index equals the list index. When a scroll finishes, the
 * language under the wheel is passed to the OnItemChangedListener. refreshList moves the wheel to
 * a given language without scrolling gestures. showAtBelow sizes and shows the popup under an
 * anchor view. Tapping the empty area below the wheel dismisses it, and every dismissal also calls
 * removeItems on the wheel. release forwards to the wheel when the owner is done with it.
 */
package com.baidu.graph.sdk.ui.view.ocrsearch;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.models.Language;
import com.baidu.graph.sdk.ui.view.ocrsearch.adapters.PictureTransLangAdapter;
import com.baidu.graph.sdk.ui.view.ocrsearch.wheelview.OnWheelScrollListener;
import com.baidu.graph.sdk.ui.view.ocrsearch.wheelview.WheelView;

import java.util.Arrays;
import java.util.List;

public class OcrSearchLangPop extends PopupWindow {

    private Context mContext;

    private LinearLayout mLangPopRoot;
    private WheelView mWheelView;

    /**
     * Fixed-size list backed by the supported-language array; a wheel item's index is its position
     * here.
     */
    private List<String> languages;

    private boolean scrolling = false;

    private OnItemChangedListener mItemChangedListener;

    public interface OnItemChangedListener{
        void onItemChanged(String item);
    }

    public OcrSearchLangPop(Context context){
        super(context);

        mContext = context;

        languages = Arrays.asList(Language.SUPPORTING_OCR_LANGS);

        initView();
    }

    private void initView(){
        mLangPopRoot = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.ocr_search_lang_pop, null);

        initWheelView();

        initEmptyView();

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(mLangPopRoot);
    }

    private void initEmptyView(){
        if(mLangPopRoot != null){
           // Taps on the empty area under the wheel close the popup.
           final TextView mEmptyView = (TextView)mLangPopRoot.findViewById(R.id.ocr_search_lang_empty_view);
           mEmptyView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   if(view == mEmptyView){
                       dismiss();
                   }
               }
           });
        }
    }

    private void initWheelView(){
        if(mLangPopRoot == null){
            return;
        }

        mWheelView = (WheelView)mLangPopRoot.findViewById(R.id.ocr_search_lang_wheelview);
        // Three rows of the wheel are visible at once.
        mWheelView.setVisibleItems(3);
        // Shadow colours are black at falling alpha, from 0xAA down to fully transparent.
        mWheelView.setShadowColor(0xAA000000, 0x55000000, 0x00000000);
        mWheelView.setViewAdapter(new PictureTransLangAdapter(mContext, R.layout.ocr_search_item_wheelview, languages));
        mWheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                scrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                scrolling = false;
                // The wheel's current index selects the language from the same list that fed the
                // adapter; an empty entry is not reported.
                int id = wheel.getCurrentItem();
                String language = languages.get(id);
                if(!TextUtils.isEmpty(language)) {
                    if (null != mItemChangedListener) {
                        mItemChangedListener.onItemChanged(language);
                    }
                }
            }
        });
    }

    public void showAtBelow(View view, int height){
        // The caller chooses the height; update applies it and the new flags even if the popup is
        // already on screen.
        setHeight(height);
        setTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        update();
        // Offsets of 0 place the popup's top-left at the anchor's bottom-left.
        showAsDropDown(view, 0, 0);
    }

    @Override
    public void dismiss() {
        // Runs on every dismissal, including taps on the empty view.
        super.dismiss();
        if(mWheelView != null) {
            mWheelView.removeItems();
        }
    }

    public void refreshList(String language){
        if(mWheelView != null && languages != null) {
            // A language not in the list gives an index of -1, which is passed to the wheel as is.
            mWheelView.setCurrentItem(languages.indexOf(language));
        }
    }

    public void setOnItemChangedListener(OnItemChangedListener onItemChangedListener){
        mItemChangedListener = onItemChangedListener;
    }

    public void release(){
        if(mWheelView != null) {
            mWheelView.release();
        }
    }
}
