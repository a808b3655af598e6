/*
 * Sends links, text and images to WeChat, QQ or Weibo, copies links to the clipboard, or hands
 * them to the system chooser, picked by an integer channel index. shareToChannel and shareImageUri
 * log event 160101 and dispatch to a per-platform helper. Each helper checks that the target app
 * is installed, then builds and sends the SDK message. The three SDK clients are created lazily
 * and cached in static fields. Outcome events carry a "share" attribute equal to the channel index
 * plus one, and problems are shown as resource toasts.
 */
package com.baidu.searchcraft.widgets.share;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.collections.MapsKt;
import kotlin.ranges.IntRange;
import kotlin.TuplesKt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.searchcraft.SearchCraftApplication;
import com.baidu.searchcraft.common.ClipboardHelper;
import com.baidu.searchcraft.library.utils.common.AppContext;
import com.baidu.searchcraft.library.utils.common.ImageFileUtils;
import com.baidu.searchcraft.library.utils.common.StatisticsHelper;
import com.baidu.searchcraft.library.utils.common.SystemServices;
import com.baidu.searchcraft.library.utils.prompt.ToastUtil;
import com.baidu.searchcraft.model.ResourceConfigManager;
import com.jhgd.zuoye3.ssk.R;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class ShareManager {
    public static final ShareManager INSTANCE = new ShareManager();
    /**
     * Each client stays null until its getter first runs. The getter creates it once and returns
     * the cached one on later calls.
     */
    private static IWXAPI wxApi = null;
    private static Tencent qqTencent = null;
    /**
     * The Weibo handler is built around the main activity at its first use and kept afterwards.
     * Later shares therefore go through that same activity.
     */
    @SuppressLint({"StaticFieldLeak"})
    private static WbShareHandler weiboShareHandler = null;
    /**
     * Shared callback for every QQ share. QQ outcomes are logged here, when the SDK reports back,
     * rather than right after the request as on the other platforms. Cancel logs nothing. The "3"
     * attribute is the QQ index 2 plus one.
     */
    private static final IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            StatisticsHelper.INSTANCE.onEventWithAttributes("160102", MapsKt.mapOf(TuplesKt.to("share", "3")));
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onError(UiError error) {
            StatisticsHelper.INSTANCE.onEventWithAttributes("160103", MapsKt.mapOf(TuplesKt.to("share", "3")));
        }
    };

    private ShareManager() {
    }

    /**
     * If the factory returns null, registerApp is skipped and the field stays null. The next call
     * tries again, and until then callers treat WeChat as not installed.
     */
    private final IWXAPI getWxApi() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(AppContext.AppContextHolder.getContext(), null);
            IWXAPI iwxapi = wxApi;
            if (iwxapi != null) {
                iwxapi.registerApp("YOUR_WECHAT_APP_ID");
            }
        }
        return wxApi;
    }

    /**
     * Creates the QQ client only while the field is null, so a null result is retried on the next
     * call.
     */
    private final Tencent getQqTencent() {
        if (qqTencent == null) {
            qqTencent = Tencent.createInstance("YOUR_QQ_APP_ID", AppContext.AppContextHolder.getContext());
        }
        return qqTencent;
    }

    private final WbShareHandler getWeiboHandler() {
        if (weiboShareHandler == null) {
            // The Weibo SDK is installed with the app key and auth info before the handler is
            // created. This runs only while no handler is cached.
            WbSdk.install(AppContext.AppContextHolder.getContext(), new AuthInfo(AppContext.AppContextHolder.getContext(), "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "all"));
            SearchCraftApplication.Companion companion = SearchCraftApplication.companion;
            WbShareHandler wbShareHandler = new WbShareHandler((Activity) companion.getMainActivity());
            weiboShareHandler = wbShareHandler;
            if (wbShareHandler != null) {
                wbShareHandler.registerApp();
            }
        }
        return weiboShareHandler;
    }

    /**
     * Entry point for link shares. Any Exception from the dispatch is caught here and turned into
     * event 160103 plus the share-failed toast. z adds a per-channel tracking query to the link.
     */
    public final void shareToChannel(int i, String str, String str2, String str3, Bitmap bitmap, boolean z) {
        try {
            shareInternal(i, str, str2, str3, bitmap, z);
        } catch (Exception e) {
            e.printStackTrace();
            StatisticsHelper.INSTANCE.onEvent("160103");
            showToast(R.string.sc_str_toast_share_failed);
        }
    }

    /**
     * Shares an image by URI. Indices 0 to 3 go to WeChat scene 0, WeChat scene 1, QQ and Weibo,
     * and each receives only the URI's path. Index 4 sends the URI itself through the system
     * chooser, and any other index does nothing. Here index 4 is the chooser, whereas in
     * shareToChannel it is the clipboard.
     */
    public final void shareImageUri(int i, Uri uri) {
        if (i > -1 && i < 4) {
            StatisticsHelper.INSTANCE.onEventWithAttributes("160101", MapsKt.mapOf(TuplesKt.to("share", String.valueOf(i + 1))));
        }
        String path = uri.getPath();
        switch (i) {
            case 0:
                shareImageToWeChat(path, 0);
                return;
            case 1:
                shareImageToWeChat(path, 1);
                return;
            case 2:
                shareImageToQQ(path);
                return;
            case 3:
                shareImageToWeibo(path);
                return;
            case 4:
                StatisticsHelper.INSTANCE.onEvent("160105");
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("image/*");
                intent.putExtra("android.intent.extra.STREAM", uri);
                Intent createChooser = Intent.createChooser(intent, "分享");
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from an
                // application context.
                createChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.AppContextHolder.getContext().startActivity(createChooser);
                return;
            default:
                return;
        }
    }

    /**
     * Dispatches by channel: 0 and 1 go to WeChat scenes 0 and 1, 2 to QQ, 3 to Weibo, 4 copies to
     * the clipboard, 5 opens a plain-text chooser, and anything else does nothing. str is the
     * link, str2 the title and str3 the description; bitmap is used only by WeChat and Weibo.
     */
    private final void shareInternal(int i, String str, String str2, String str3, Bitmap bitmap, boolean z) {
        if (i > -1 && i < 4) {
            StatisticsHelper.INSTANCE.onEventWithAttributes("160101", MapsKt.mapOf(TuplesKt.to("share", String.valueOf(i + 1))));
        }
        switch (i) {
            case 0:
                StringBuilder sb = new StringBuilder();
                sb.append(str);
                // With z set, each channel appends its own tag, so "page" becomes
                // "page?zt=share_wx_pr" for scene 0. With z unset the link passes through
                // unchanged.
                sb.append(z ? "?zt=share_wx_pr" : "");
                // Only scene 0 logs 160106 in addition to the shared events.
                StatisticsHelper.INSTANCE.onEvent("160106");
                shareWebpageToWeChat(sb.toString(), str2, str3, bitmap, 0);
                return;
            case 1:
                StringBuilder sb2 = new StringBuilder();
                sb2.append(str);
                sb2.append(z ? "?zt=share_wx_cl" : "");
                shareWebpageToWeChat(sb2.toString(), str2, str3, bitmap, 1);
                return;
            case 2:
                StringBuilder sb3 = new StringBuilder();
                sb3.append(str);
                sb3.append(z ? "?zt=share_qq" : "");
                shareWebpageToQQ(sb3.toString(), str2, str3);
                return;
            case 3:
                StringBuilder sb4 = new StringBuilder();
                sb4.append(str);
                sb4.append(z ? "?zt=share_weibo" : "");
                // imageUrl stays null, so the configured Weibo icon is attached when one exists.
                shareWebpageToWeibo(sb4.toString(), str2, str3, bitmap, null);
                return;
            case 4:
                StringBuilder sb5 = new StringBuilder();
                sb5.append(str);
                sb5.append(z ? "?zt=share_copy" : "");
                String sb6 = sb5.toString();
                // The copy case calls no platform SDK. It logs 160104 and shows the copied toast,
                // and no 160102 event is logged.
                ClipboardHelper.INSTANCE.copyText(sb6);
                StatisticsHelper.INSTANCE.onEvent("160104");
                showToast(R.string.sc_str_toast_share_copy);
                return;
            case 5:
                StatisticsHelper.INSTANCE.onEvent("160105");
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                // The subject is the link, and the text is the title, a space, then the link. For
                // example, title "News" with link "page" gives "News page".
                intent.putExtra("android.intent.extra.SUBJECT", str);
                intent.putExtra("android.intent.extra.TEXT", str2 + " " + str);
                Intent createChooser = Intent.createChooser(intent, "分享");
                createChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.AppContextHolder.getContext().startActivity(createChooser);
                return;
            default:
                return;
        }
    }

    /**
     * Shares a local image file to Weibo. If Weibo is missing, it logs 160103 with share=4 and
     * shows the install tip. Otherwise the 160102 event is logged as soon as shareMessage returns,
     * without waiting for Weibo's answer.
     */
    private final void shareImageToWeibo(String str) {
        if (!WbSdk.isWbInstall(AppContext.AppContextHolder.getContext())) {
            StatisticsHelper.INSTANCE.onEventWithAttributes("160103", MapsKt.mapOf(TuplesKt.to("share", "4")));
            showToast(R.string.sc_str_toast_share_wb_install_tips);
            return;
        }
        WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
        ImageObject imageObject = new ImageObject();
        imageObject.imagePath = str;
        weiboMultiMessage.mediaObject = imageObject;
        WbShareHandler weiboHandler2 = getWeiboHandler();
        if (weiboHandler2 != null) {
            weiboHandler2.shareMessage(weiboMultiMessage, true);
        }
        StatisticsHelper.INSTANCE.onEventWithAttributes("160102", MapsKt.mapOf(TuplesKt.to("share", "4")));
    }

    /**
     * Builds a Weibo web-page card from the link, title and description, with thumb as the
     * thumbnail when present. When imageUrl is null, an extra image is attached from the
     * configured share_weibo_icon path, but only if that path is non-empty. A non-null imageUrl
     * just skips that extra image.
     */
    private final void shareWebpageToWeibo(String webpageUrl, String title, String desc, Bitmap thumb, String imageUrl) {
        if (!WbSdk.isWbInstall(AppContext.AppContextHolder.getContext())) {
            StatisticsHelper.INSTANCE.onEventWithAttributes("160103", MapsKt.mapOf(TuplesKt.to("share", "4")));
            showToast(R.string.sc_str_toast_share_wb_install_tips);
            return;
        }
        WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
        WebpageObject webpageObject = new WebpageObject();
        webpageObject.title = title;
        webpageObject.description = desc;
        // identify is the description's hash code as text, so "abc" gives "96354". A null
        // description gives the string "null".
        webpageObject.identify = String.valueOf(desc != null ? Integer.valueOf(desc.hashCode()) : null);
        if (thumb != null) {
            webpageObject.setThumbImage(thumb);
        }
        webpageObject.actionUrl = webpageUrl;
        webpageObject.defaultText = desc;
        weiboMultiMessage.mediaObject = webpageObject;
        if (imageUrl == null) {
            String configPath = ResourceConfigManager.instance.getConfigPath("share_weibo_icon");
            if (!TextUtils.isEmpty(configPath)) {
                ImageObject imageObject = new ImageObject();
                imageObject.setImageObject(ImageFileUtils.INSTANCE.decodeBitmapFile(configPath));
                weiboMultiMessage.imageObject = imageObject;
            }
        }
        WbShareHandler weiboHandler2 = getWeiboHandler();
        if (weiboHandler2 != null) {
            weiboHandler2.shareMessage(weiboMultiMessage, true);
        }
        StatisticsHelper.INSTANCE.onEventWithAttributes("160102", MapsKt.mapOf(TuplesKt.to("share", "4")));
    }

    /**
     * Sends a web page to WeChat in the given scene. intValue is the scene plus one, so scene 0
     * logs share=1 and scene 1 logs share=2, matching channel indices 0 and 1 in shareInternal.
     */
    private final void shareWebpageToWeChat(String webpageUrl, String title, String desc, Bitmap thumb, int scene) {
        int intValue = Integer.valueOf(scene).intValue() + 1;
        IWXAPI wxApi = getWxApi();
        boolean z = false;
        if (wxApi != null) {
            z = wxApi.isWXAppInstalled();
        }
        // A null client counts as not installed. The failure event and the install tip are shown,
        // and nothing is sent.
        if (!z) {
            StatisticsHelper.INSTANCE.onEventWithAttributes("160103", MapsKt.mapOf(TuplesKt.to("share", String.valueOf(intValue))));
            showToast(R.string.sc_str_toast_share_wx_install_tips);
            return;
        }
        WXWebpageObject wXWebpageObject = new WXWebpageObject();
        wXWebpageObject.webpageUrl = webpageUrl;
        WXMediaMessage wXMediaMessage = new WXMediaMessage();
        wXMediaMessage.title = title;
        wXMediaMessage.description = desc;
        wXMediaMessage.mediaObject = wXWebpageObject;
        if (thumb != null) {
            // The thumbnail is scaled to 100 by 100 and stored as JPEG bytes at quality 80.
            // Afterwards both the scaled copy and the caller's thumb are passed to recycleBitmap.
            Bitmap createScaledBitmap = Bitmap.createScaledBitmap(thumb, 100, 100, true);
            ImageFileUtils.ImageHelper imageHelper = ImageFileUtils.INSTANCE;
            wXMediaMessage.thumbData = imageHelper.compressBitmap(createScaledBitmap, Bitmap.CompressFormat.JPEG, 80);
            ImageFileUtils.INSTANCE.recycleBitmap(createScaledBitmap);
            ImageFileUtils.INSTANCE.recycleBitmap(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = wXMediaMessage;
        req.scene = scene;
        IWXAPI wxApi2 = getWxApi();
        if (wxApi2 != null) {
            wxApi2.sendReq(req);
        }
        // Success is logged right after sendReq, without waiting for a response from WeChat.
        StatisticsHelper.INSTANCE.onEventWithAttributes("160102", MapsKt.mapOf(TuplesKt.to("share", String.valueOf(intValue))));
    }

    /**
     * Sends a local image path to WeChat. The thumbnail is the home_page_logo resource, not the
     * shared image, scaled to 100 by 100 and compressed as JPEG at quality 80. The install check
     * and event logging match shareWebpageToWeChat.
     */
    private final void shareImageToWeChat(String imageUrl, int scene) {
        int intValue = Integer.valueOf(scene).intValue() + 1;
        IWXAPI wxApi = getWxApi();
        boolean z = false;
        if (wxApi != null) {
            z = wxApi.isWXAppInstalled();
        }
        if (!z) {
            StatisticsHelper.INSTANCE.onEventWithAttributes("160103", MapsKt.mapOf(TuplesKt.to("share", String.valueOf(intValue))));
            showToast(R.string.sc_str_toast_share_wx_install_tips);
            return;
        }
        WXImageObject wXImageObject = new WXImageObject();
        wXImageObject.imagePath = imageUrl;
        WXMediaMessage wXMediaMessage = new WXMediaMessage();
        wXMediaMessage.mediaObject = wXImageObject;
        Bitmap logoBitmap = BitmapFactory.decodeResource(AppContext.AppContextHolder.getResources(), R.mipmap.home_page_logo);
        Bitmap createScaledBitmap = Bitmap.createScaledBitmap(logoBitmap, 100, 100, true);
        ImageFileUtils.ImageHelper imageHelper = ImageFileUtils.INSTANCE;
        wXMediaMessage.thumbData = imageHelper.compressBitmap(createScaledBitmap, Bitmap.CompressFormat.JPEG, 80);
        ImageFileUtils.INSTANCE.recycleBitmap(createScaledBitmap);
        ImageFileUtils.INSTANCE.recycleBitmap(logoBitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = wXMediaMessage;
        req.scene = scene;
        IWXAPI wxApi2 = getWxApi();
        if (wxApi2 != null) {
            wxApi2.sendReq(req);
        }
        StatisticsHelper.INSTANCE.onEventWithAttributes("160102", MapsKt.mapOf(TuplesKt.to("share", String.valueOf(intValue))));
    }

    /**
     * Shares a web page through the QQ SDK when any of three QQ package names is installed;
     * otherwise it shows the install tip and logs no event. The bundle carries the title, summary,
     * a fixed image URL, the app name and the target link. Outcome events come from
     * qqShareListener.
     */
    private final void shareWebpageToQQ(String targetUrl, String title, String desc) {
        if (isAppInstalled("com.tencent.mobileqq") || isAppInstalled("com.tencent.minihd.qq") || isAppInstalled("com.tencent.qqlite")) {
            Bundle bundle = new Bundle();
            bundle.putInt("req_type", 1);
            bundle.putString("title", title);
            bundle.putString("summary", desc);
            bundle.putString("imageUrl", "https://share.example");
            bundle.putString("appName", AppContext.AppContextHolder.getString(com.baidu.ar.R.string.app_name));
            bundle.putString("targetUrl", targetUrl);
            Tencent tencent = getQqTencent();
            if (tencent != null) {
                tencent.shareToQQ((Activity) SearchCraftApplication.companion.getMainActivity(), bundle, qqShareListener);
                return;
            }
            return;
        }
        showToast(R.string.sc_str_toast_share_qq_install_tips);
    }

    /**
     * Same flow as shareWebpageToQQ, but the bundle carries only the request type, the local image
     * path and the app name.
     */
    private final void shareImageToQQ(String imageUrl) {
        if (isAppInstalled("com.tencent.mobileqq") || isAppInstalled("com.tencent.minihd.qq") || isAppInstalled("com.tencent.qqlite")) {
            Bundle bundle = new Bundle();
            bundle.putInt("req_type", 5);
            bundle.putString("imageLocalUrl", imageUrl);
            bundle.putString("appName", AppContext.AppContextHolder.getString(com.baidu.ar.R.string.app_name));
            Tencent tencent = getQqTencent();
            if (tencent != null) {
                tencent.shareToQQ((Activity) SearchCraftApplication.companion.getMainActivity(), bundle, qqShareListener);
                return;
            }
            return;
        }
        showToast(R.string.sc_str_toast_share_qq_install_tips);
    }

    /**
     * Fetches the full installed-package list (flags 0), copies every package name into a list and
     * checks it for an exact match; a null package list gives false. A QQ share may call this up
     * to three times, querying the package manager each time.
     */
    private final boolean isAppInstalled(String str) {
        List<PackageInfo> installedPackages = SystemServices.INSTANCE.getPackageManager().getInstalledPackages(0);
        ArrayList arrayList = new ArrayList();
        if (installedPackages != null) {
            IntRange indices = CollectionsKt.getIndices((Collection) installedPackages);
            if (indices != null) {
                Iterator iterator = indices.iterator();
                while (iterator.hasNext()) {
                    int index = ((IntIterator) iterator).nextInt();
                    List list = arrayList;
                    String packageName = installedPackages.get(index).packageName;
                    list.add(packageName);
                }
            }
        }
        return arrayList.contains(str);
    }

    /**
     * Every toast in this class goes through this string-resource helper.
     */
    private final void showToast(int i) {
        ToastUtil.INSTANCE.showResToast(i);
    }
}
