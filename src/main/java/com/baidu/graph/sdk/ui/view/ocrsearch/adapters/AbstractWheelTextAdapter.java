/*
 * Bridges the wheel library's adapter to a count-and-text API. getCount goes to getItemsCount, and
 * getView goes to getItem, which by default returns the base adapter's view built from the item
 * resources given to the constructor.
 */
package com.baidu.graph.sdk.ui.view.ocrsearch.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.translate.ocr.widget.wheelview.WheelViewAdapter;

/** Wheel items from a layout with a text view; subclasses give the count and the texts. */
public abstract class AbstractWheelTextAdapter extends WheelViewAdapter {
    protected LayoutInflater inflater;

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        super(context, itemResource, itemTextResource);
        inflater = LayoutInflater.from(context);
    }

    public abstract int getItemsCount();

    @Override
    public abstract CharSequence getItemText(int index);

    /**
     * Subclasses override this, call super for the base view, then add to it.
     */
    public View getItem(int index, View convertView, ViewGroup parent) {
        return super.getView(index, convertView, parent);
    }

    @Override
    public int getCount() {
        return getItemsCount();
    }

    @Override
    public View getView(int index, View cachedView, ViewGroup parent) {
        return getItem(index, cachedView, parent);
    }
}
