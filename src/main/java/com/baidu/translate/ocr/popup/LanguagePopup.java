/*
 * Two-wheel picker for source and target languages, shown in a PopupWindow. The left wheel lists
 * every language, while the right wheel's adapter is filtered by the chosen source. A source
 * change refilters the target list and falls back to the first target entry if the current
 * position now holds another language; syncWheels then moves both wheels to the stored names. The
 * scrolling flags defer this work during drags to onScrollingFinished. show reloads both languages
 * from LanguageStore, and release tears down the wheels.
 */
package com.baidu.translate.ocr.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.baidu.translate.ocr.OcrResources;
import com.baidu.translate.ocr.adapter.LanguagePickerAdapter;
import com.baidu.translate.ocr.util.LanguageStore;
import com.baidu.translate.ocr.util.Logger;
import com.baidu.translate.ocr.widget.wheelview.OnWheelChangedListener;
import com.baidu.translate.ocr.widget.wheelview.OnWheelScrollListener;
import com.baidu.translate.ocr.widget.wheelview.WheelView;

import java.util.List;

/**
 * 语言切换弹窗
 */
public class LanguagePopup extends PopupWindow implements View.OnClickListener {

    private Context context;
    private List<String> languages;
    private View emptyView;

    private WheelView fromWheel;
    private WheelView toWheel;
    private LanguagePickerAdapter toAdapter;

    private String fromLanguage;
    private String toLanguage;

    /**
     * These flags are true while the matching wheel is being dragged, which suppresses the
     * onChanged handlers.
     */
    private boolean fromScrolling = false;
    private boolean toScrolling = false;

    public LanguagePopup(Context context, List<String> languages) {
        super(context);
        this.context = context;
        this.languages = languages;

        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(OcrResources.Layouts.bdtrans_layout_ocr_lang_pop,
                null);

        fromWheel = (WheelView) view.findViewById(
                OcrResources.Ids.bdtrans_ocr_lang_left_wheelview);
        toWheel = (WheelView) view.findViewById(OcrResources.Ids.bdtrans_ocr_lang_right_wheelview);
        emptyView = view.findViewById(OcrResources.Ids.bdtrans_ocr_lang_pop_empty_view);

        emptyView.setOnClickListener(this);

        fromWheel.setVisibleItems(3);
        fromWheel.setShadowColor(0xAA000000, 0x55000000, 0);
        fromWheel.setViewAdapter(new LanguagePickerAdapter(context, languages));
        fromWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Skipped during a drag; onScrollingFinished repeats the same work once the wheel
                // stops, so filtering happens once instead of on every step.
                if (! fromScrolling) {
                    fromLanguage = languages.get(newValue);
                    Logger.log("From: " + fromLanguage);
                    if (toAdapter != null) {
                        toAdapter.filter(fromLanguage);
                    }

                    // After filtering, the item at the target wheel's position may be a different
                    // language. If so, the target falls back to the first entry of the filtered
                    // list.
                    if (!toAdapter.getLanguage(toWheel.getCurrentItem()).equals(toLanguage)) {
                        toWheel.setCurrentItem(0);
                        toLanguage = toAdapter.getLanguage(toWheel.getCurrentItem());
                    }

                    // Moves both wheels back to the stored names, because setCurrentItem above may
                    // have changed what is selected.
                    syncWheels();
                }
            }
        });
        fromWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                fromScrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                fromScrolling = false;

                // Reads the wheel's final resting position, since the changes made during the drag
                // were ignored.
                fromLanguage = languages.get(fromWheel.getCurrentItem());
                Logger.log("From: " + fromLanguage);
                if (toAdapter != null) {
                    toAdapter.filter(fromLanguage);
                }

                if (!toAdapter.getLanguage(toWheel.getCurrentItem()).equals(toLanguage)) {
                    toWheel.setCurrentItem(0);
                    toLanguage = toAdapter.getLanguage(toWheel.getCurrentItem());
                }

                syncWheels();
            }
        });

        toWheel.setVisibleItems(3);
        toWheel.setShadowColor(0xAA000000, 0x55000000, 0);
        toAdapter = new LanguagePickerAdapter(context, languages);
        toWheel.setViewAdapter(toAdapter);
        toWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (! toScrolling) {
                    // The language is read from toAdapter rather than from languages, because
                    // toWheel positions index the filtered list.
                    toLanguage = toAdapter.getLanguage(toWheel.getCurrentItem());
                    syncWheels();
                }
            }
        });
        toWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                toScrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                toScrolling = false;

                toLanguage = toAdapter.getLanguage(toWheel.getCurrentItem());
                syncWheels();
            }
        });

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setContentView(view);
        this.setTouchable(true);

        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
    
    private void syncWheels() {
        // Each wheel is located by language name. A name that is not found (index -1) leaves that
        // wheel where it is; fromWheel indexes languages directly, while toWheel uses the filtered
        // adapter.
        int fromIndex = languages.indexOf(fromLanguage);
        if (fromIndex >= 0) {
            fromWheel.setCurrentItem(fromIndex);
        }
        
        if (toAdapter != null) {
            int toIndex = toAdapter.indexOf(toLanguage);
            if (toIndex >= 0) {
                toWheel.setCurrentItem(toIndex);
            }
        }
    }

    public void setLanguages(String from, String to) {
        fromLanguage = from;
        toLanguage = to;

        syncWheels();
    }

    public void show(View anchor, int offset) {
        // The offset is used as the popup height.
        this.setHeight(offset);

        fromLanguage = LanguageStore.getFromLang(context);
        toLanguage = LanguageStore.getToLang(context);
        
        // The filter runs before syncWheels, so toIndex is looked up in the list that matches the
        // new fromLanguage.
        if (toAdapter != null) {
            toAdapter.filter(fromLanguage);
        }

        syncWheels();

        // update applies the new height before the popup is shown below the anchor.
        this.update();
        this.showAsDropDown(anchor, 0, 0);
    }

    public String getFromLanguage() {
        return fromLanguage;
    }

    public String getToLanguage() {
        return toLanguage;
    }

    /**
     * Teardown only: show and syncWheels use the wheels, which are null afterwards.
     */
    public void release() {
        fromWheel.release();
        toWheel.release();

        this.context = null;
        this.fromWheel = null;
        this.toWheel = null;
    }

    @Override
    public void onClick(View v) {
        // Tapping the empty area outside the wheels closes the popup.
        if (v == emptyView) {
            dismiss();
        }
    }
    
}
