/*
 * Floating OCR result panel placed in a FrameLayout that lists recognized text with its
 * translation and can be dragged vertically. show stores the two language codes on the result,
 * hands it to DetectedLangPanel, builds a single combined line from sumSrc and sumDst, fills the
 * list and resets the button state. The merge button swaps the list between the per-line entries
 * and that combined line, and the zoom button raises the list's max height so the panel can fill
 * the parent. After either change moveTo keeps the panel's bottom edge in place within the parent.
 * attachTo sets parentLayout, which the toggles, moveTo, dragging and measuring all read, so it
 * must run before them.
 */
package com.baidu.translate.ocr.popup;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.translate.ocr.OcrResources;
import com.baidu.translate.ocr.adapter.ResultListAdapter;
import com.baidu.translate.ocr.animation.ViewPropertyHelper;
import com.baidu.translate.ocr.fragment.StatLogger;
import com.baidu.translate.ocr.util.ColorUtils;
import com.baidu.translate.ocr.util.Logger;
import com.baidu.translate.ocr.model.OcrLine;
import com.baidu.translate.ocr.model.OcrResult;
import com.baidu.translate.ocr.tts.TtsManager;
import com.baidu.translate.ocr.widget.MaxHeightListView;

import java.util.ArrayList;
import java.util.List;

public class ResultPopup implements View.OnClickListener, View.OnTouchListener {

    /**
     * Receives the direction chosen in the detected-language strip; ResultPopup only forwards it
     * to DetectedLangPanel.
     */
    public interface ResultListener {
        void onLanguagePick(String from, String to);
    }

    private Context context;

    private TextView zoomButton;
    private TextView mergeButton;
    private MaxHeightListView listView;
    private View rootView; // 悬浮窗主布局
    private DetectedLangPanel detectedPanel; // 检测语言区域面板

    // children
    private ResultListAdapter adapter;

    // states
    private boolean dragging = false;
    /**
     * Raw screen Y of the last handled touch; each move shifts the panel by the change since this
     * value.
     */
    private int dragStartY;
    /**
     * True while the list shows the one combined line from buildItems, false while it shows the
     * per-line entries.
     */
    private boolean merged = false;
    /**
     * True while the list's max height is raised to fill the parent.
     */
    private boolean expanded = false;

    /**
     * Forwarded to the adapter as its image path and crop image path, and kept here so updateList
     * can reapply them to each new adapter.
     */
    private String fromText;
    private String toText;

    // 父类布局
    private ViewGroup parentLayout;
    /**
     * Stopped on dismiss and before each merge toggle.
     */
    private TtsManager positioner;

    private List<OcrLine> itemList;
    private OcrResult resultData;

    /**
     * Overwritten in initViews with the pixel values of 141 dp and 223 dp; being static, all
     * instances share the last values computed.
     */
    private static int collapsedHeight = 282;
    private static int expandedHeight = 446;

    /**
     * Builds the view tree at once, but the panel is not placed anywhere until attachTo.
     */
    public ResultPopup(Context app) {
        this.context = app;
        positioner = new TtsManager(app);

        initViews();
    }

    @Override
    public void onClick(View v) {
        if (v == mergeButton) {
            if(merged) {
                StatLogger.logClick("name=mergeFragment");
            } else {
                StatLogger.logClick("name=splitFragment");
            }
            toggleMerge();
        } else if (v == zoomButton) {
            if(expanded) {
                StatLogger.logClick("name=collapseWindow");
            } else {
                StatLogger.logClick("name=expandWindow");
            }
            toggleExpand();
        }

    }

    /**
     * Stored even before an adapter exists, and applied to the current adapter when there is one.
     */
    public void setFromText(String fromText) {
        this.fromText = fromText;
        if (adapter != null) {
            adapter.setImagePath(this.fromText);
        }
    }

    public void setToText(String toText) {
        this.toText = toText;
        if (adapter != null) {
            adapter.setCropImagePath(this.toText);
        }
    }

    /**
     * Inflated with a null parent, so the root only gets layout params when attachTo adds it; the
     * touch listener on the root makes the whole panel draggable.
     */
    private void initViews() {

        collapsedHeight = ColorUtils.dpToPx(context, 141);
        expandedHeight = ColorUtils.dpToPx(context, 223);

        // 初始化结果展示浮层布局
        View view = LayoutInflater.from(context)
                .inflate(OcrResources.Layouts.bdtrans_layout_ocr_result_pop, null);

        listView = (MaxHeightListView) view.findViewById(OcrResources.Ids.bdtrans_ocr_result_listview);

        mergeButton = (TextView) view.findViewById(OcrResources.Ids.bdtrans_ocr_result_merge_btn);
        zoomButton = (TextView) view.findViewById(OcrResources.Ids.bdtrans_ocr_result_zoom_btn);

        mergeButton.setOnClickListener(this);
        zoomButton.setOnClickListener(this);

        view.setOnTouchListener(this);

        rootView = view;
        detectedPanel = new DetectedLangPanel(rootView);
    }

    /**
     * The two language strings are stored in logId and errorMessage so the strip and toggleMerge
     * can read them later. The first list is the single combined line, with the two strings passed
     * in order unless the result is an AB hit, in which case they are swapped.
     */
    public void show(OcrResult result, String srcLangDst, String origImg1fromLang) {
        // 目前将两个参数放到errorMessage和logId里
        result.logId = srcLangDst;
        result.errorMessage = origImg1fromLang;
        resultData = result;
        detectedPanel.showResult(result);
        listView.setMaxHeight(collapsedHeight);
        itemList = buildItems(resultData);
        updateList(itemList, result.isHitAB == 1 ? origImg1fromLang : srcLangDst,
                result.isHitAB == 1 ? srcLangDst : origImg1fromLang);
        // Merging only changes anything with two or more lines, so the button is hidden for zero
        // or one.
        if (resultData.lines.size() <= 1) {
            mergeButton.setVisibility(View.GONE);
        } else {
            mergeButton.setVisibility(View.VISIBLE);
        }
        resetState();
        updateZoomVisibility();
    }

    public void setListener(ResultListener listener) {
        detectedPanel.setListener(listener);
    }

    /**
     * Leaves the view alone if it is already detached, but still stops TTS.
     */
    public void dismiss() {
        ViewParent parent = rootView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(rootView);
        }
        positioner.stop();
    }

    /**
     * A detached root counts as hidden whatever its visibility flag says.
     */
    public boolean isShowing() {
        return rootView.getParent() != null
                && rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * Restores both buttons to their merge and expand labels and icons; the list's max height is
     * not touched here.
     */
    private void resetState() {
        merged = false;
        expanded = false;
        setIcon(mergeButton, OcrResources.Drawables.bdtrans_ocr_result_merge_icon);
        mergeButton.setText(OcrResources.Strings.bdtrans_ocr_result_merge_trans);
        setIcon(zoomButton, OcrResources.Drawables.bdtrans_ocr_result_zoom_icon);
        zoomButton.setText(OcrResources.Strings.bdtrans_ocr_result_expand);
    }

    /**
     * Below API 17 there are no relative compound drawables, so the left slot is used; from 17 the
     * start slot follows layout direction.
     */
    private void setIcon(TextView textView, int resId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            textView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        } else {
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0);
        }

    }

    /**
     * Collapsed, the zoom button shows only when content reaches the current limit, e.g. content
     * 500 against a max of 400 shows it and 300 hides it. Expanded, content is compared with the
     * collapsed limit for the mode, expandedHeight when merged and collapsedHeight when split.
     */
    private void updateZoomVisibility() {
        int h = listView.getTotalListHeight();
        int maxHeight = listView.getMaxHeight();
        Logger.debug("contentHeight:" + h + " maxHeight:" + maxHeight);

        if (!expanded) {
            if (h < maxHeight) {
                zoomButton.setVisibility(View.GONE);
            } else {
                zoomButton.setVisibility(View.VISIBLE);
            }
        } else {
            if ((merged && h > expandedHeight) || (!merged && h > collapsedHeight)) {
                zoomButton.setVisibility(View.VISIBLE);
            } else {
                zoomButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A new adapter is made on each call, so the stored image paths are reapplied and the list
     * scrolls back to the top.
     */
    private void updateList(List<OcrLine> list, String fromText, String toText) {
        adapter = new ResultListAdapter(context);
        listView.setAdapter(adapter);
        adapter.setImagePath(this.fromText);
        adapter.setCropImagePath(this.toText);
        adapter.setData(list, fromText, toText, merged);
        adapter.setAbInfo(resultData.isHitAB, resultData.detectLang);
        adapter.notifyDataSetChanged();
        listView.setSelection(0);
    }

    /**
     * Returns a one-element list holding the whole-text source and translation, used as the merged
     * view.
     */
    private List<OcrLine> buildItems(OcrResult resultData) {
        List<OcrLine> lineResult = new ArrayList<>();
        OcrLine ocrLine = new OcrLine();
        ocrLine.srcText = resultData.sumSrc;
        ocrLine.dstText = resultData.sumDst;
        lineResult.add(ocrLine);
        return lineResult;
    }

    /**
     * The height outside the list is the panel height minus the list height, so expanding gives
     * the list whatever the parent has left, e.g. parent 1600, panel 500, list 300 gives a list
     * max of 1400. Shrinking restores the mode's collapsed limit. Both use heights from the last
     * measure pass.
     */
    private void toggleExpand() {
        int pop_h = rootView.getMeasuredHeight();
        int popupElseHeight = pop_h - listView.getMeasuredHeight();
        int maxHeight = merged ? expandedHeight : collapsedHeight;
        if (expanded) {
            /* shrink */
            expanded = false;
            setIcon(zoomButton, OcrResources.Drawables.bdtrans_ocr_result_zoom_icon);
            zoomButton.setText(OcrResources.Strings.bdtrans_ocr_result_expand);
            listView.setMaxHeight(maxHeight);
            moveTo(pop_h);
        } else {
            /* expand */
            expanded = true;
            setIcon(zoomButton, OcrResources.Drawables.bdtrans_ocr_result_narrow_icon);
            zoomButton.setText(OcrResources.Strings.bdtrans_ocr_result_narrow);
            int listMaxHeight = parentLayout.getHeight() - popupElseHeight;
            listView.setMaxHeight(listMaxHeight);
            moveTo(pop_h);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void toggleMerge() {
        // Playback stops before the rows are replaced; adapter must already exist, so show has to
        // run before this.
        positioner.stop();
        adapter.stopPlayback(); // 切换时停止语音播放
        int popView_h = rootView.getMeasuredHeight();
        int listView_h = listView.getHeight();
        int popupElseHeight = popView_h - listView_h;
        int maxPopViewHeight = parentLayout.getHeight() - popupElseHeight;
        // For an AB hit the two codes are swapped, the same order show used for its first list.
        String srcLang = resultData.isHitAB == 1 ? resultData.errorMessage : resultData.logId;
        String toLang = resultData.isHitAB == 1 ? resultData.logId : resultData.errorMessage;

        // Expanded, both modes get the parent-filling limit; collapsed, split uses collapsedHeight
        // and merged uses the larger expandedHeight.
        if (merged) {
            /* split trans */
            if (expanded) {
                listView.setMaxHeight(maxPopViewHeight);
            } else {
                listView.setMaxHeight(collapsedHeight);
            }
            merged = false;
            setIcon(mergeButton, OcrResources.Drawables.bdtrans_ocr_result_merge_icon);
            mergeButton.setText(OcrResources.Strings.bdtrans_ocr_result_merge_trans);

            adapter.setData(resultData.lines, srcLang, toLang, merged);
        } else {
            /* merge trans */
            if (expanded) {
                listView.setMaxHeight(maxPopViewHeight);
            } else {
                listView.setMaxHeight(expandedHeight);
            }
            merged = true;
            setIcon(mergeButton, OcrResources.Drawables.bdtrans_ocr_result_separate_icon);
            mergeButton.setText(OcrResources.Strings.bdtrans_ocr_result_separate_trans);
            adapter.setData(itemList, srcLang, toLang, merged);
        }
        adapter.notifyDataSetChanged();
        // Passing the height measured before the change keeps the bottom edge where it was.
        moveTo(popView_h);
        updateZoomVisibility();
    }

    /**
     * Shifts Y by the old height minus the new one so the bottom stays put, then clamps to the
     * parent, the top edge winning when the panel is taller than the parent. E.g. Y 1000, old
     * height 500, new 700 gives Y 800.
     */
    private void moveTo(int popupHeight) {
        int container_height = parentLayout.getHeight();
        int cvHeight = measureHeight(); // 悬浮窗内容高度
        float y = ViewPropertyHelper.getY(rootView) + popupHeight - cvHeight;
        if (y + cvHeight > container_height) {
            y = container_height - cvHeight;
        }
        if (y < 0) {
            y = 0;
        }
        ViewPropertyHelper.setY(rootView, y);
    }

    /**
     * A showing panel is detached first; if the root is still in another parent it is moved, and
     * if it is already in this parent but hidden it is just made visible.
     */
    public void attachTo(FrameLayout parent) {
        this.parentLayout = parent;
        if (isShowing()) {
            dismiss();
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        if (rootView.getParent() == null) {
            parentLayout.addView(rootView, params);
        } else if (rootView.getParent() != parent) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
            parentLayout.addView(rootView, params);
        } else {
            rootView.setVisibility(View.VISIBLE);
        }

        // 重新计算ResultPopup展示位置
        int lp_height = measureHeight();
        int parent_height = parentLayout.getHeight();
        ViewPropertyHelper.setY(rootView, parent_height - lp_height);
        updateZoomVisibility();
        // Each toggle flips its flag once from the current state, so after this call merged and
        // expanded are both the reverse of what they were before; toggleMerge needs show to have
        // run first.
        toggleMerge();
        toggleExpand();
    }

    /**
     * Fixes the width to the parent's and leaves the height unbounded, giving the panel's natural
     * content height regardless of its current layout.
     */
    private int measureHeight() {
        int widthMeasuredSpec = View.MeasureSpec.makeMeasureSpec(parentLayout.getWidth(), View.MeasureSpec.EXACTLY);
        int heightMeasuredSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        rootView.measure(widthMeasuredSpec, heightMeasuredSpec);
        int cvHeight = rootView.getMeasuredHeight();
        Logger.debug("cvHeight: " + cvHeight);
        return cvHeight;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw screen Y is used so the delta does not change as the panel moves under the finger;
        // returning true keeps the whole gesture coming to this view.
        int action = event.getAction();
        int y = (int) event.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                dragTo(y);
                break;
            case MotionEvent.ACTION_MOVE:
                dragTo(y);
                break;
            // Clearing dragging lets the next press record a fresh start point; every lift is
            // logged as a move even if nothing moved.
            case MotionEvent.ACTION_UP:
                dragging = false;
                StatLogger.logClick("name=moveWindow");
                break;

        }
        return true;
    }

    private void dragTo(int y) {
        if (!dragging) {
            dragStartY = y;
            dragging = true;
        } else if (dragStartY != y) {
            int container_height = parentLayout.getHeight();
            int popup_height = rootView.getHeight();

            // Moves by the finger's change since the last event and clamps to the parent, e.g. Y
            // 400 with the finger going from 900 to 850 gives Y 350.
            float _y = ViewPropertyHelper.getY(rootView) + y - dragStartY;

            if (_y < 0) {
                _y = 0;
            } else if (_y + popup_height > container_height) {
                _y = container_height - popup_height;
            }

            ViewPropertyHelper.setY(rootView, _y);
            dragStartY = y;
        }
    }
}
