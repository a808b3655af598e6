/*
 * Base layout for the half-screen cards: a vertical title over a RecyclerView, both built in code
 * and exposed to subclasses, which fill them in initData. sendToPanel gives subclasses one click
 * listener that forwards item bundles through the static handler on HalfScreenScrollView.
 */
package com.baidu.graph.sdk.ui.view.halfscreen;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.graph.sdk.ui.view.halfscreen.listener.OnRecyclerViewItemClickListener;
import com.baidu.graph.sdk.utils.DensityUtils;

/** A card of the half-screen panel: its title over its items; a tap goes to HalfScreenScrollView's handler. */
public class HalfScreenCardView extends LinearLayout {
    protected final TextView mTitle;
    protected final RecyclerView mRecyclerView;

    public HalfScreenCardView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int pad = DensityUtils.dip2px(context, 12);
        // 12 dp padding at the sides, half that above and below.
        setPadding(pad, pad / 2, pad, pad / 2);
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.BLACK);
        mTitle.setTextSize(16);
        addView(mTitle);
        mRecyclerView = new RecyclerView(context);
        addView(mRecyclerView);
    }

    /** A listener that sends a tapped item's bundle to HalfScreenScrollView's handler as message {@code what}. */
    protected static OnRecyclerViewItemClickListener sendToPanel(final int what) {
        return new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Bundle bundle) {
                // A null bundle or an unset handler drops the tap silently.
                if (bundle != null && HalfScreenScrollView.mEventHandler != null) {
                    // Message.obtain takes a message from the platform pool instead of allocating
                    // one.
                    Message message = Message.obtain();
                    message.what = what;
                    message.setData(bundle);
                    HalfScreenScrollView.mEventHandler.sendMessage(message);
                }
            }
        };
    }
}
