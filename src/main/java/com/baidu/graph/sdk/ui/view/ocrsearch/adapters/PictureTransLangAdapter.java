/*
 * Shows a list of language codes on the wheel. Each row's text is the long name LanguageManager
 * gives for the code, and each row's flag image is set after the base view is built.
 */
package com.baidu.graph.sdk.ui.view.ocrsearch.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.ui.view.ocrsearch.LanguageManager;

import java.util.List;

/** The OCR search language wheel: each row shows a language's name and flag. */
public class PictureTransLangAdapter extends AbstractWheelTextAdapter {
    /**
     * Kept by reference, so later changes to the list show in the count and texts the next time
     * rows are built.
     */
    private final List<String> languages;

    public PictureTransLangAdapter(Context context, int itemResource, List<String> languages) {
        super(context, itemResource, R.id.ocr_search_lang_text);
        this.languages = languages;
    }

    @Override
    public int getItemsCount() {
        return languages.size();
    }

    @Override
    public CharSequence getItemText(int index) {
        return LanguageManager.getLongLang(context, languages.get(index));
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = super.getItem(index, convertView, parent);
        ImageView flag = (ImageView) view.findViewById(R.id.ocr_search_lang_flag);
        // Row layouts without a flag view are left as text only.
        if (flag != null) {
            flag.setImageResource(LanguageManager.getFlag(context, languages.get(index)));
        }
        return view;
    }
}
