/*
 * Feeds a wheel picker with language codes. It keeps the full list given at construction and a
 * filtered copy that leaves out one excluded code. Every position-based call works on the filtered
 * list: count, display name from LangNames, flag image, index lookup and code lookup. Calling
 * filter rebuilds that list in place and notifies the wheel, so positions shift to match.
 */
package com.baidu.translate.ocr.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.translate.ocr.OcrResources;
import com.baidu.translate.ocr.util.LangNames;
import com.baidu.translate.ocr.widget.wheelview.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class LanguagePickerAdapter extends WheelViewAdapter {
    /**
     * allLanguages is kept by reference. filteredLanguages keeps the same order minus the excluded
     * code, and all indices refer to it.
     */
    private List<String> allLanguages, filteredLanguages;

    public LanguagePickerAdapter(Context context, List<String> languages) {
        super(context, OcrResources.Layouts.bdtrans_item_ocr_wheelview, 0);
        this.allLanguages = languages;
        // Passing null keeps every code, because equals(null) is false for each entry, so the
        // wheel starts with the full list.
        filter(null);
        setTextViewId(OcrResources.Ids.bdtrans_ocr_lang_text);
    }

    /**
     * Reuses one ArrayList across calls. For example, excluding "en" from [zh, en, jp] gives [zh,
     * jp], so jp moves from index 2 to 1.
     */
    public void filter(String language) {
        if (filteredLanguages == null) {
            filteredLanguages = new ArrayList<String>();
        } else {
            filteredLanguages.clear();
        }

        for (int i = 0; i < allLanguages.size(); i ++) {
            String lang = allLanguages.get(i);
            if (!lang.equals(language)) {
                filteredLanguages.add(lang);
            }
        }

        super.notifyDataSetChanged();
    }

    public int indexOf(String language) {
        for (int i = 0; i < filteredLanguages.size(); i ++) {
            if (filteredLanguages.get(i).equals(language)) {
                return i;
            }
        }
        // Returns 0 rather than -1 when the code is absent, so a caller lands on the first entry.
        return 0;
    }

    public String getLanguage(int index) {
        // An index past the end falls back to the first filtered entry.
        return index >= filteredLanguages.size() ? filteredLanguages.get(0) : filteredLanguages.get(index);
    }

    @Override
    public View getView(int index, View cachedView, ViewGroup parent) {
        View view = super.getView(index, cachedView, parent);
        ImageView flagView = (ImageView) view.findViewById(OcrResources.Ids.bdtrans_ocr_lang_flag);
        flagView.setImageResource(LangNames.getFlagResource(filteredLanguages.get(index)));
        return view;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return LangNames.getName(context, filteredLanguages.get(index));
    }

    @Override
    public int getCount() {
        return filteredLanguages == null ? 0 : filteredLanguages.size();
    }

}
