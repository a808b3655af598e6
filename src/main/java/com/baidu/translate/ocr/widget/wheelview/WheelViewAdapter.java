/*
 * Supplies the rows of a wheel view. Subclasses give a count and each row's text, and getView
 * inflates or reuses a row layout and writes that text into it. Registered observers hear of
 * changes through notifyDataSetChanged.
 */
package com.baidu.translate.ocr.widget.wheelview;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Items of a WheelView: each is the item layout with its text view set to getItemText. */
public abstract class WheelViewAdapter {
    protected Context context;
    private final int itemResource;
    private int textViewId;
    private final DataSetObservable observable = new DataSetObservable();

    protected WheelViewAdapter(Context context, int itemResource, int textViewId) {
        this.context = context;
        this.itemResource = itemResource;
        this.textViewId = textViewId;
    }

    public void setTextViewId(int textViewId) {
        this.textViewId = textViewId;
    }

    public abstract int getCount();

    protected abstract CharSequence getItemText(int index);

    /**
     * Reuses cachedView when one is given, so inflation only happens for new rows. A textViewId of
     * 0 makes the whole row the text target, and a target that is not a TextView is returned
     * without any text set.
     */
    public View getView(int index, View cachedView, ViewGroup parent) {
        View view = cachedView != null ? cachedView
                : LayoutInflater.from(context).inflate(itemResource, parent, false);
        View text = textViewId == 0 ? view : view.findViewById(textViewId);
        if (text instanceof TextView) {
            ((TextView) text).setText(getItemText(index));
        }
        return view;
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }
}
