/*
 * Reads stored update information, decides whether an update applies, and drives the download and
 * dialog UI. loadUpdateInfo has to run first: it Base64-decodes a stored config value, parses it
 * with Gson and keeps the result in a static cache. Each public method reads that cache and
 * tolerates null. markUpdateUsed saves a user setting that isUpdateDue later checks.
 * downloadUpdate starts a file download and shows a toast fragment, giving it a callback that
 * opens DownloadActivity.
 */
package com.baidu.searchcraft.update;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.text.Charsets;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Base64;

import com.baidu.searchcraft.download.DownloadActivity;
import com.baidu.searchcraft.library.utils.common.AppContext;
import com.baidu.searchcraft.library.utils.common.AppInfo;
import com.baidu.searchcraft.library.utils.common.GsonProvider;
import com.baidu.searchcraft.model.ResourceConfigManager;
import com.baidu.searchcraft.model.DownloadedFileManager;
import com.baidu.searchcraft.model.ModelDataDao;
import com.baidu.searchcraft.widgets.download.BaseDialog;
import com.baidu.searchcraft.widgets.download.DownloadCheckToastFragment;
import com.jhgd.zuoye3.ssk.R;

public final class UpdateManager {
    /**
     * The cache is null before loadUpdateInfo runs, or when parsing throws.
     */
    private static UpdateInfoModel cachedInfo;
    public static final UpdateManager INSTANCE = new UpdateManager();

    private UpdateManager() {
    }

    /**
     * Replaces the cache on every call, so a failed read or parse can clear earlier info.
     */
    public static UpdateInfoModel loadUpdateInfo() {
        cachedInfo = parseUpdateInfo(readStoredInfo());
        return cachedInfo;
    }

    /**
     * The setting is saved only for a type 0 entry that has an id. The stored value is the literal
     * "1", which is what isUpdateDue compares against.
     */
    public static void markUpdateUsed() {
        if (cachedInfo != null
                && cachedInfo.getType() == 0
                && cachedInfo.getId() != null) {
            ModelDataDao.INSTANCE.saveUserSettings(MapsKt.hashMapOf(TuplesKt.to("update_used_id", "1")));
        }
    }

    public static boolean isUpdateAvailable() {
        boolean result = false;
        String versionName = AppInfo.INSTANCE.getAppVersionName();
        int versionCode = AppInfo.INSTANCE.getAppVersionCode();
        String targetVersion = cachedInfo != null ? cachedInfo.getLatestVersion() : null;
        int targetVersionCode = cachedInfo != null ? cachedInfo.getLatestVersionCode() : 0;
        // All three conditions must hold: a non-empty target name, a name different from the
        // installed one, and an installed code strictly below the target. For example, installed
        // 1.2/120 against target 1.3/121 gives true, but target code 120 gives false even with a
        // new name.
        if (!TextUtils.isEmpty(targetVersion)
                && !Intrinsics.areEqual((Object)versionName, (Object)targetVersion)
                && versionCode < targetVersionCode) {
            result = true;
        }
        return result;
    }

    public static boolean isUpdateDue() {
        String userUpdateId = null;
        // The setting is read only when the cached entry has an id. Otherwise userUpdateId stays
        // null, which counts as not used.
        if (cachedInfo != null && cachedInfo.getId() != null)
        {
            userUpdateId = ModelDataDao.INSTANCE.getUserSetting("update_used_id");
        }
        boolean updated = Intrinsics.areEqual((Object)userUpdateId, (Object)"1");
        long timeNow = System.currentTimeMillis();
        Long updateTime = cachedInfo != null ? cachedInfo.getAvailableTime() : null;
        // A missing time becomes 0, so any current clock value is past it and only the used flag
        // decides. With no cache at all, the method returns true.
        long availableTime = updateTime != null ? updateTime : 0L;
        return !updated && timeNow > availableTime;
    }

    /**
     * Returns true only after the download has started and the toast has been shown.
     */
    public static boolean downloadUpdate(Context context, FragmentManager fragmentManager) {
        try {
            String downloadUrl = cachedInfo != null ? cachedInfo.getDownloadUrl() : null;
            // This line runs before the null check, so a null URL still reaches Uri.parse. Any
            // exception thrown here is caught, and the method returns false.
            String cacheName = Uri.parse(downloadUrl).getLastPathSegment();
            if (downloadUrl != null) {
                // The file name is the URL's last path segment, and it also serves as the fragment
                // tag. The MIME type marks the file as an Android package.
                DownloadedFileManager.INSTANCE.startDownload(downloadUrl, cacheName,
                        "application/vnd.android.package-archive", 0L, true);
                DownloadCheckToastFragment toast = new DownloadCheckToastFragment();
                // The callback holds the URL, name, context and fragment manager. When it is
                // invoked, it opens DownloadActivity.
                toast.setDismissCallback(new OpenDownloadAction(downloadUrl, cacheName, context, fragmentManager));
                toast.show(fragmentManager, cacheName);
                return true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // False when there is no URL or the download could not start.
        return false;
    }

    /**
     * The content falls back to an empty string when there is no description. setCancelable(false)
     * is called only when the cached type is 2 and force is true.
     */
    public static BaseDialog buildUpdateDialog(boolean force) {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(AppContext.INSTANCE.getString(R.string.sc_str_update_dialog_title));
        String description = cachedInfo != null ? cachedInfo.getDescription() : null;
        dialog.setContent(description != null ? description : "");
        dialog.setCanceledOnTouchOutside(true);
        if (cachedInfo != null && cachedInfo.getType() == 2 && force) {
            dialog.setCancelable(false);
        }
        dialog.setPositiveText(AppContext.INSTANCE.getString(R.string.sc_str_update_dialog_right_now));
        return dialog;
    }

    private static String readStoredInfo() {
        try {
            // The stored value is Base64 text. Decoding it as UTF-8 yields the JSON that
            // parseUpdateInfo reads.
            String rawValue = ResourceConfigManager.INSTANCE.getConfigPath("update_info");
            if (rawValue != null && rawValue.length() > 0) {
                byte[] bytes = Base64.decode(rawValue, Base64.NO_WRAP);
                String decoded = new String(bytes, Charsets.UTF_8);
                if (decoded.length() > 0) {
                    return decoded;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Returns an empty string when the value is missing, empty, or fails to decode.
        return "";
    }

    private static UpdateInfoModel parseUpdateInfo(String rawInfo) {
        UpdateInfoModel result = null;
        try {
            // Any exception from Gson is swallowed and leaves the result null.
            result = GsonProvider.getGson().fromJson(rawInfo, UpdateInfoModel.class);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * A zero-argument Kotlin function object (arity 0 is passed to Lambda), so it can be handed to
     * setDismissCallback.
     */
    static final class OpenDownloadAction extends Lambda<Unit> implements Function0<Unit> {
        final String downloadUrl;
        final String fileName;
        final Context context;
        final FragmentManager fragmentManager;

        OpenDownloadAction(String downloadUrl, String fileName, Context context, FragmentManager fragmentManager) {
            super(0);
            this.downloadUrl = downloadUrl;
            this.fileName = fileName;
            this.context = context;
            this.fragmentManager = fragmentManager;
        }

        @Override
        public Unit invoke() {
            this.launchDownloadActivity();
            return Unit.INSTANCE;
        }

        public final void launchDownloadActivity() {
            // Starts DownloadActivity from the stored context with no extras, as shown by the
            // empty Pair array.
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, DownloadActivity.class, new Pair[0]);
        }
    }



}
