/*
 * Builds list rows for suggestion models. Types 1 to 5 get a SugDirectLinkView filled through
 * setSugModel, and every other type gets a SugTitleView that shows only the title. A recycled row
 * is reused only if it is already the right view class; otherwise a new one is created, so neither
 * row kind is handed data meant for the other.
 */
package com.baidu.searchcraft.widgets.suggest.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.baidu.searchcraft.widgets.sug2.SugModel;

import java.util.List;

import kotlin.collections.ArraysKt;

public final class SugAdapter extends ArrayAdapter<SugModel> {
    public SugAdapter(Context context, List<SugModel> sugModels) {
        super(context, 0, sugModels);
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        SugDirectLinkView sugDirectLinkView;
        SugTitleView sugTitleView;
        SugModel sugModel = getItem(position);
        // Suggestion types shown as direct links
        Integer[] directLinkTypes = {1, 2, 3, 4, 5};
        // For example, type 3 gets a direct-link row, while type 0 or 6 gets a title row.
        if (ArraysKt.contains(directLinkTypes, Integer.valueOf(sugModel.getSugType()))) {
            // instanceof is also false for a null convertView, so the first rows are always
            // created fresh.
            if (convertView instanceof SugDirectLinkView) {
                sugDirectLinkView = (SugDirectLinkView) convertView;
            } else {
                sugDirectLinkView = null;
            }
            SugDirectLinkView sugDirectLinkView2 = sugDirectLinkView;
            if (sugDirectLinkView2 == null) {
                sugDirectLinkView2 = new SugDirectLinkView(getContext());
            }
            sugDirectLinkView2.setSugModel(sugModel);
            return sugDirectLinkView2;
        }
        if (convertView instanceof SugTitleView) {
            sugTitleView = (SugTitleView) convertView;
        } else {
            sugTitleView = null;
        }
        SugTitleView sugTitleView2 = sugTitleView;
        if (sugTitleView2 == null) {
            sugTitleView2 = new SugTitleView(getContext());
        }
        sugTitleView2.setTitle(sugModel.getTitle());
        return sugTitleView2;
    }
}
