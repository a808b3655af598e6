/*
 * Inflates a layout that holds a horizontal RecyclerView of picture uris and three clickable
 * areas, whose taps all go to one view click listener. Taps on a picture go instead to the item
 * listener passed in with the uris. The owner sets both listeners and toggles visibility with show
 * and dismiss.
 */
package com.baidu.graph.sdk.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.jhgd.zuoye3.ssk.R;
import com.baidu.graph.sdk.ui.view.crop.adapter.GalleryBoxAdapter;

import java.util.List;

/**
 * The strip of recent pictures that slides over the scanner: the blank area and the frame close it,
 * "check album" opens the system picker, a picture tap goes to the item listener.
 */
public class GalleryBox extends FrameLayout {
    private final RecyclerView mList;
    private View.OnClickListener mViewClickListener;

    public GalleryBox(Context context) {
        this(context, null);
    }

    public GalleryBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.barcode_gallery_box, this, true);
        mList = (RecyclerView) findViewById(R.id.gallery_list);
        mList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // One forwarder serves the blank area, the container and the album button, so the listener
        // receives the tapped view and must tell them apart by id. The listener is read at tap
        // time: one set later still works, and while it is null, taps do nothing.
        View.OnClickListener forward = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewClickListener != null) {
                    mViewClickListener.onClick(v);
                }
            }
        };
        findViewById(R.id.frame_blank).setOnClickListener(forward);
        findViewById(R.id.container).setOnClickListener(forward);
        findViewById(R.id.check_album).setOnClickListener(forward);
    }

    public void setViewClickListener(View.OnClickListener listener) {
        mViewClickListener = listener;
    }

    public void setImageUris(Context context, List<String> uris,
                             GalleryBoxAdapter.OnRecyclerViewItemClickListener listener) {
        // Each call builds a fresh adapter, replacing the whole list rather than updating it.
        mList.setAdapter(new GalleryBoxAdapter(context, uris, listener));
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        setVisibility(View.GONE);
    }
}
