/*
 * Download confirmation dialog built on BaseDialog. The constructor sets the confirm text, the
 * title and the cancelable flag, and onCreateView inflates the download layout. setFileName and
 * setFileSize write to their views when those exist and always store the value; onActivityCreated
 * copies the stored values into the views, so the setters may run before the dialog is shown.
 * refreshDownloadMessage picks the message by network type and logs which one was shown. Views
 * come from an id cache that is cleared when the view is destroyed.
 */
package com.baidu.searchcraft.widgets.download;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.TuplesKt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.searchcraft.library.utils.common.AppContext;
import com.baidu.searchcraft.library.utils.common.NetworkUtils;
import com.baidu.searchcraft.library.utils.common.StatisticsHelper;
import com.jhgd.zuoye3.ssk.R;

import java.util.HashMap;

public final class DownloadDialog extends BaseDialog {
    public static final Companion Companion = new Companion(null);
    /**
     * Simple class name of the dialog, "DownloadDialog", returned by getTagName and
     * Companion.getTag.
     */
    private static final String TAG = DownloadDialog.class.getSimpleName();
    private HashMap viewCache;
    private String fileName;
    private String fileSize;

    public DownloadDialog() {
        setConfirmText(AppContext.AppContextHolder.getString(R.string.sc_str_download_confirm));
        setCancelable(true);
        setTitle(AppContext.AppContextHolder.getString(R.string.sc_str_download_title));
    }

    public static final String getTagName() {
        return TAG;
    }

    public final void setFileName(String str) {
        // Before the view exists, getCachedView returns null and only the field is set;
        // onActivityCreated applies the value later.
        TextView textView = (TextView) getCachedView(R.id.tv_filename);
        if (textView != null) {
            textView.setText(str);
        }
        this.fileName = str;
    }

    public final void setFileSize(String str) {
        TextView textView = (TextView) getCachedView(R.id.tv_size);
        if (textView != null) {
            textView.setText(str);
        }
        this.fileSize = str;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (layoutInflater != null) {
            return layoutInflater.inflate(R.layout.searchcraft_widget_alert_dialog_download, viewGroup);
        }
        return null;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        String str = this.fileName;
        // A null or empty name leaves the text the layout already has.
        if (str != null && str.length() > 0) {
            TextView textView = (TextView) getCachedView(R.id.tv_filename);
            if (textView != null) {
                textView.setText(this.fileName);
            }
        }
        String str2 = this.fileSize;
        // A null or empty size hides the size line (8 is View.GONE) instead of showing blank text.
        if (str2 == null || !(str2.length() > 0)) {
            TextView textView2 = (TextView) getCachedView(R.id.tv_size);
            if (textView2 != null) {
                textView2.setVisibility(8);
                return;
            }
            return;
        }
        TextView textView3 = (TextView) getCachedView(R.id.tv_size);
        if (textView3 != null) {
            textView3.setText(this.fileSize);
        }
    }

    public final void refreshDownloadMessage() {
        // Any network type other than Wi-Fi, including a null result, counts as no Wi-Fi.
        boolean noWifi = !Intrinsics.areEqual(NetworkUtils.getNetworkType(), NetworkUtils.NetworkType.NET_WIFI);
        setMessage(noWifi ? AppContext.AppContextHolder.getString(R.string.sc_str_download_no_wifi_msg) : AppContext.AppContextHolder.getString(R.string.sc_str_download_msg));
        // The analytics style is 2 for the no-Wi-Fi message and 1 for the Wi-Fi message.
        int i = noWifi ? 2 : 1;
        StatisticsHelper.INSTANCE.onEventWithAttributes("220202", MapsKt.mapOf(TuplesKt.to("style", String.valueOf(i))));
    }

    @Override
    public View getCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        // With no cached hit and no fragment view yet, this returns null without caching anything,
        // so the lookup runs again once the view exists.
        View view2 = getView();
        if (view2 == null) {
            return null;
        }
        View findViewById = view2.findViewById(i);
        this.viewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing drops views from the destroyed hierarchy, so a recreated view is looked up
        // afresh.
        clearViewCache();
    }

    public static final class Companion {
        private Companion() {
        }

        public final String getTag() {
            return DownloadDialog.getTagName();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
