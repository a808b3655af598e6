/*
 * Shows each string in the list as an image, loaded through ImageManagers into a fixed 56dp square
 * ImageView. While the list holds fewer than six items, it adds one trailing cell showing the
 * btn_add drawable.
 */
package com.baidu.searchcraft.settings.suggestion;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.baidu.searchcraft.image.ImageManagers;
import com.baidu.searchcraft.library.utils.common.AppContext;
import com.baidu.searchcraft.library.utils.common.DisplayUtils;
import com.jhgd.zuoye3.ssk.R;

import java.util.List;

public final class SuggestionImageAdapter extends ArrayAdapter<String> {
    private final List<String> items;
    private final float imageSize;

    public SuggestionImageAdapter(Context context, List<String> data) {
        super(context, 0, data);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(data, "data");
        this.items = data;
        this.imageSize = DisplayUtils.dpToPx(56.0F);
    }

    @Override
    public int getCount() {
        int size = this.items.size();
        // With 3 items the count is 4 and position 3 is the add cell. At 6 or more items no add
        // cell is added.
        return size < 6 ? size + 1 : size;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any convertView that is not an ImageView is discarded and a new square view is built.
        ImageView imageView = (ImageView)(convertView instanceof ImageView ? convertView : null);
        if (imageView == null) {
            imageView = this.createImageView();
        }

        // clear is called on every view, new or reused, before either branch sets its content.
        ImageManagers.getManagerFromContext(AppContext.AppContextHolder.getContext()).clear((View)imageView);
        // This test must match getCount. The extra slot exists only below six items, so its
        // position, one past the last item, is never passed to getItem.
        if (position == this.getCount() - 1 && this.items.size() < 6) {
            Context context = this.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "context");
            imageView.setImageDrawable(context.getResources().getDrawable(R.mipmap.btn_add));
        } else {
            ImageManagers.getManagerFromContext(AppContext.AppContextHolder.getContext()).asBitmap().load(this.getItem(position)).into(imageView);
        }

        return (View)imageView;
    }

    private final ImageView createImageView() {
        ImageView imageView = new ImageView(this.getContext());
        // AbsListView.LayoutParams are used because the view is a direct child of an AdapterView.
        // The float size is truncated to int.
        imageView.setLayoutParams((ViewGroup.LayoutParams)(new AbsListView.LayoutParams((int)this.imageSize, (int)this.imageSize)));
        return imageView;
    }
}
