/*
 * Reports the real item count times LOOP_TIMES to the ViewPager and maps each pager position back
 * to a real item by remainder. It creates a fresh ImageView for every page to show that case's
 * picture. Replacing the list with setUpdataData rebuilds all pages, because getItemPosition
 * always answers POSITION_NONE.
 */
package com.baidu.graph.sdk.ui.view.ar.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.models.ARCaseModel;
import com.baidu.graph.sdk.ui.view.ar.loopgallery.LoopIndicatorInterface;
import com.baidu.graph.sdk.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** Looping banner of AR cases at the head of the AR case list; a tap hands the case on. */
public class ARViewPagerAdapter extends PagerAdapter implements LoopIndicatorInterface {
    /** SlidingLayout starts on page size * 25, so the loop runs that far both ways. */
    private static final int LOOP_TIMES = 50;

    public interface MultiViewPagerClickListener {
        void onViewPagerItemClick(int position, ARCaseModel itemMode);
    }

    private final Context mContext;
    private List<ARCaseModel> mData;
    private MultiViewPagerClickListener mClickListener;

    public ARViewPagerAdapter(Context context, List<ARCaseModel> data) {
        mContext = context;
        mData = data;
    }

    public void setViewPagerItemClick(MultiViewPagerClickListener listener) {
        mClickListener = listener;
    }

    public void setUpdataData(List<ARCaseModel> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getRealCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getCount() {
        // An empty or null list gives 0 pages, so instantiateItem, which divides by the real
        // count, is never reached in that case.
        return getRealCount() * LOOP_TIMES;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object that instantiateItem returns is the page view itself, so an identity check is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // E.g. 4 cases and pager position 101 give case 1. The click listener receives this real
        // index, not the pager position.
        final int realPosition = position % getRealCount();
        final ARCaseModel model = mData.get(realPosition);
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundResource(R.drawable.ar_viewpager_default_bg);
        ImageLoader.getInstance().displayImage(model.getImage(), imageView, ImageLoaderUtils.OPTIONS_AR_VIEW_PAGER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onViewPagerItemClick(realPosition, model);
                }
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are not reused: each one is removed here, and a new view is made if its position
        // comes back.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
