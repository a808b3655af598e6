/*
 * Shows a chooser for an incoming view intent. It copies the launching intent's action, data and
 * type, and either forwards it straight away or lists matching apps under a header that offers one
 * fixed package for download. onCreate first reads a remembered "always_package" preference. If
 * that package passes isAppUpToDate, the copy is sent to it and the activity finishes; otherwise a
 * finished download is installed. Download progress goes through the shared BdDownloadHelper
 * instance, whose listener is added in onCreate and removed in onDestroy. A package-added receiver
 * closes the activity once the fixed package appears.
 */
package com.baidu.browser.sailor.feature.appswitch;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.browser.core.util.BdLog;
import com.baidu.browser.sailor.util.ResourceUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AppSwitchActivity extends Activity {

    /**
     * Compared with equals against intent.getScheme(), so the match is case-sensitive, and an
     * intent with no data (null scheme) never matches.
     */
    private static final String[] SUPPORTED_SCHEMES = { "http",
            "https", "file", "flyflow", "bdread"
    };

    Context context;
    /**
     * Holds the copy built by copyIntent in onCreate, not the launching intent itself. The
     * remembered package may be set on it, and saveIntentInfo records it before install or after a
     * package is added.
     */
    Intent intent;
    BdAppListView appListView;
    RadioButton radioButton;
    Button downloadButton;
    CheckBox checkBox;
    Button okButton;

    private PackageAddedReceiver receiver;
    private AppSwitchAdapter appListAdapter;
    private PackageManager packageManager;

    private String downloadUrl;
    BdSquareProgressView progressView;
    /**
     * Set to 2 wherever a download is started or the helper reports success, to 3 after a pause or
     * when the helper reports paused, and to 1 in the idle off-Wi-Fi case.
     */
    int downloadState = 0;
    /**
     * Obtained through BdDownloadHelper.getInstance, so bindHeader and isDownloadComplete, which
     * call getInstance again, work with this same helper.
     */
    private BdDownloadHelper downloadHelper;
    String targetPackage = "com.baidu.browser.apps";

    private View.OnClickListener downloadClickListener = new DownloadClickListener(
            this);
    private View.OnClickListener okClickListener = new OkClickListener(
            this);
    private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(
            this);
    private BdDownloadHelper.DownloadListener downloadListener = new AppSwitchDownloadListener(
            this);
    Handler handler = new ProgressHandler(this);

    // 保存Intent内容
    private void saveIntentInfo(Intent inn) {
        FileOutputStream fos = null ;
        
        StringBuilder info = new StringBuilder();
        info.append("version:").append("1").append(";");
        info.append("action:");
        if (TextUtils.isEmpty(inn.getAction())) {

        } else {
            info.append(inn.getAction());
        }
        info.append(";");
        info.append("data:");
        if (TextUtils.isEmpty(inn.getDataString())) {

        } else {
            info.append(inn.getDataString());
        }
        info.append(";");
        info.append("type:");
        if (TextUtils.isEmpty(inn.getType())) {

        } else {
            info.append(inn.getType());
        }
        
        try {
            // The directory string is concatenated directly, so it must end with a separator for
            // the file to land inside it. The millisecond timestamp makes each call write a new
            // file, e.g. baidubrowser_extra_1700000000000.md5.
            File md5File = new File(AppSwitchUtil.appSwitchDir + "baidubrowser_extra_" + System.currentTimeMillis()
                    + ".md5");
            if (!md5File.exists()) {
                md5File.createNewFile();
            }
            fos = new FileOutputStream(md5File);
            // getBytes() uses the platform default charset. Write and open errors are only logged,
            // so callers go on even if nothing was saved.
            fos.write(info.toString().getBytes());
        } catch (FileNotFoundException e) {
            BdLog.e(e.toString());
        } catch (IOException ioe) {
            BdLog.e(ioe.toString());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    BdLog.e(e.toString());
                }
            }
        }
    }

    /**
     * Must run after downloadHelper and downloadUrl are set in onCreate, because the Wi-Fi branch
     * below may start a download with them.
     */
    private void bindHeader(ViewGroup group) {
        // bind listHead title
        TextView title = (TextView) group
                .findViewById(ResourceUtil.getResourceId(
                        AppSwitchActivity.this,
                        "sailor_appswitch_list_head_title", "id"));
        int id = ResourceUtil.getStringId(AppSwitchActivity.this,
                "sailor_appswitch_list_header");
        // Title, description and logo path come from the preferences file named by
        // AppSwitchUtil.processName. An empty stored value falls back to the string resource.
        String titleContent = getSharedPreferences(AppSwitchUtil.processName, 0).getString(
                "key_header_package_name", "");
        titleContent = TextUtils.isEmpty(titleContent) ? getResources().getString(id)
                : titleContent;
        title.setText(titleContent);

        // bind listHead description
        TextView description = (TextView) group.findViewById(ResourceUtil.getResourceId(AppSwitchActivity.this,
                "sailor_appswitch_list_head_description", "id"));
        String descriptionContent = getSharedPreferences(AppSwitchUtil.processName, 0).getString(
                "key_header_package_desc", "");
        id = ResourceUtil.getStringId(AppSwitchActivity.this, "sailor_appswitch_list_head_des");
        descriptionContent = TextUtils.isEmpty(descriptionContent) ? getResources().getString(id)
                : descriptionContent;

        description.setText(descriptionContent);
        // bind listHead logo
        ImageView logo = (ImageView) group.findViewById(ResourceUtil
                .getResourceId(AppSwitchActivity.this, "sailor_appswitch_icon", "id"));
        String path = getSharedPreferences(AppSwitchUtil.processName, 0).getString(
                "key_header_package_logo_file", "");
        File logoFile = new File(path);
        // When no logo path is stored, or the file is missing, the bundled drawable is used
        // instead.
        if (logoFile.exists()) {
            logo.setImageURI(Uri.fromFile(logoFile));
        } else { // use default logo
            logo.setImageResource(ResourceUtil.getDrawableId(AppSwitchActivity.this,
                    "sailor_appswitch_logo_baidu_browser"));
        }
        // bind download button
        radioButton = (RadioButton) group.findViewById(ResourceUtil.getResourceId(AppSwitchActivity.this,
                "sailor_appswitch_ListHead_BtnRadio", "id"));
        downloadButton = (Button) group.findViewById(ResourceUtil.getResourceId(AppSwitchActivity.this,
                "sailor_appswitch_btnDownload", "id"));
        downloadButton.setOnClickListener(downloadClickListener);
        progressView = (BdSquareProgressView) group.findViewById(ResourceUtil.getResourceId(
                AppSwitchActivity.this, "sailor_appswitch_downloadIndicator", "id"));

        // A true result means the fixed package is installed and its version is not below the
        // stored one. In that case, or once a download has finished, only the radio button shows.
        boolean updateable = isAppUpToDate("com.baidu.browser.apps");
        if (updateable) {
            radioButton.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
        } else {
            if (isDownloadComplete()) {
                radioButton.setVisibility(View.VISIBLE);
                downloadButton.setVisibility(View.GONE);
            } else {

                int percent = 0;

                // A zero total size leaves percent at 0, avoiding division by zero. Multiplying by
                // 100L keeps the product in long range. Example: 3,500,000 of 7,000,000 bytes
                // gives 50. A value above 100 clears the saved download id and resets to 0.
                if (downloadHelper.mTotalSize != 0L) {
                    percent = (int) (downloadHelper.mCurFilePos * 100L / downloadHelper.mTotalSize);
                    // 异常
                    if (percent > 100) {
                        BdDownloadHelper.getInstance(context).saveDownloadId("");
                        percent = 0;
                    }
                }

                // On Wi-Fi a partial download (percent above 0) resumes automatically with its
                // progress shown, while percent 0 starts nothing. Off Wi-Fi the download button
                // replaces the radio button.
                if (AppSwitchUtil.isWifiConnected(context)) {
                    radioButton.setVisibility(View.VISIBLE);
                    downloadButton.setVisibility(View.GONE);
                    if (percent > 0) {
                        progressView.setProgress(percent);
                        progressView.setVisibility(View.VISIBLE);
                        downloadHelper.startDownload(downloadUrl);
                        downloadState = 2;
                    }
                } else {
                    radioButton.setVisibility(View.GONE);
                    downloadButton.setVisibility(View.VISIBLE);
                    progressView.setProgress(percent);
                    // The button label and downloadState follow the helper. isDownloadSuccess
                    // picks the downloading label and state 2, isPaused picks the resume label and
                    // state 3, and anything else gives state 1 with progress hidden.
                    if (BdDownloadHelper.getInstance(context).isDownloadSuccess()) {
                        progressView.setVisibility(View.VISIBLE);
                        int resId = ResourceUtil.getStringId(AppSwitchActivity.this,
                                "sailor_appswitch_btn_downlaoding");
                        downloadButton.setText(resId);
                        downloadState = 2;
                    } else if (BdDownloadHelper.getInstance(context).isPaused()) {
                        int resId = ResourceUtil.getStringId(AppSwitchActivity.this,
                                "sailor_appswitch_btn_resume_downlaod");
                        downloadButton.setText(resId);
                        downloadState = 3;
                    } else {
                        downloadState = 1;
                        progressView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * @param packageName 要升级的应用
     */
    private boolean isAppUpToDate(String packageName) {
        // getPackageInfo throws for a package that is not installed, and the outer catch turns
        // that into false.
        boolean mustUpdate = false;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName,
                    PackageManager.GET_ACTIVITIES);
            // 目前只检查浏览器包的版本
            String oldVer = "";
            // Only the fixed package is version-checked. Any other installed package is accepted
            // as is.
            if (packageName.equals("com.baidu.browser.apps")) {
                oldVer = getSharedPreferences
                        (AppSwitchUtil.processName, Context.MODE_PRIVATE).getString(
                        "key_header_package_ver", "");
                long old = 0;

                // An empty stored version leaves old at 0, so any installed version passes. An
                // unparseable stored version also returns true. Example: installed parses to 500
                // and stored to 600, so the result is false.
                if (!TextUtils.isEmpty(oldVer)) {
                    try {
                        old = AppSwitchUtil.parseVersion(oldVer);
                    } catch (NumberFormatException e) {
                        return true;
                    }
                }
                // A NumberFormatException from parsing the installed versionName is not caught
                // here. It falls to the outer catch, which returns false.
                long newVer = AppSwitchUtil.parseVersion(packageInfo.versionName);

                if (newVer >= old) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        } catch (Exception e) {
            mustUpdate = false;
        }

        return mustUpdate;
    }

    private Intent copyIntent() {
        // Only the action, data and type are carried over, so extras, flags, categories and any
        // component of the launching intent are dropped. The type is set only when it is
        // non-empty.
        Intent newIntent = new Intent();
        newIntent.setAction(getIntent().getAction());
        newIntent.setData(getIntent().getData());
        String type = getIntent().getType();
        if (!TextUtils.isEmpty(type)) {
            newIntent.setType(type);
        }
        return newIntent;
    }

    private boolean isSchemeSupported() {
        String scheme = intent.getScheme();
        boolean fallback = false;
        for (String str : SUPPORTED_SCHEMES) {
            if (str.equals(scheme)) {
                fallback = true;
                break;
            }
        }

        return fallback;
    }

    final boolean isDownloadComplete() {
        return BdDownloadHelper.getInstance(context).isDownloadSuccess();
    }

    final void installDownloadedApk() {
        // The intent is recorded before the installer opens. The installer receives the APK at
        // AppSwitchUtil.browserApkPath with the package-archive MIME type, and the chooser then
        // closes.
        saveIntentInfo(intent);
        Intent inn = new Intent();
        inn.setAction(Intent.ACTION_VIEW);
        inn.setDataAndType(Uri.fromFile(new File(
                AppSwitchUtil.browserApkPath)),
                "application/vnd.android.package-archive");
        context.startActivity(inn);
        AppSwitchActivity.this.finish();
    }

    protected void startDownload() {
        // 用户点击下载按钮时需要检查一下网络
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // Nothing changes without an active, available network except a toast. The view null
        // checks let this run even if bindHeader has not stored those views.
        if (activeNetInfo != null && activeNetInfo.isAvailable()) {
            downloadHelper.startDownload(downloadUrl);
            if (downloadButton != null) {
                int resId = ResourceUtil.getStringId(AppSwitchActivity.this,
                        "sailor_appswitch_btn_downlaoding");
                downloadButton.setText(resId);
            }

            if (progressView != null) {
                progressView.setVisibility(View.VISIBLE);
            }
            downloadState = 2;
        } else {
            int resId = ResourceUtil.getStringId(AppSwitchActivity.this,
                    "sailor_appswitch_no_network");
            Toast.makeText(context, context.getResources().getString(resId), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    protected void pauseDownload() {
        // Unlike startDownload and resumeDownload, this makes no network check and does not touch
        // the progress view.
        downloadHelper.pauseDownload();
        if (downloadButton != null) {
            int resId = ResourceUtil.getStringId(AppSwitchActivity.this,
                    "sailor_appswitch_btn_downlaod");
            downloadButton.setText(resId);
        }
        downloadState = 3;
    }

    protected void resumeDownload() {
        ConnectivityManager mgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = mgr.getActiveNetworkInfo();
        // Same as startDownload, except it also disables the OK button while the download runs.
        if (activeNetInfo != null && activeNetInfo.isAvailable()) {
            downloadHelper.startDownload(downloadUrl);
            downloadState = 2;
            if (okButton != null) {
                okButton.setEnabled(false);
            }
            if (downloadButton != null) {
                int resId = ResourceUtil.getStringId(AppSwitchActivity.this,
                        "sailor_appswitch_btn_downlaoding");
                downloadButton.setText(resId);
            }
            if (progressView != null) {
                progressView.setVisibility(View.VISIBLE);
            }
        } else {
            int resId = ResourceUtil.getStringId(AppSwitchActivity.this,
                    "sailor_appswitch_no_network");
            Toast.makeText(context, context.getResources().getString(resId), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        packageManager = getPackageManager();
        // The listener is added before any early return, so onDestroy can always remove it.
        downloadHelper = BdDownloadHelper.getInstance(context);
        downloadHelper.addListener(downloadListener);
        // Must come before setContentView, which the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        intent = copyIntent();
        String pkgName = context.getSharedPreferences(AppSwitchUtil.processName, 0).getString(
                "always_package", "");
        // When a remembered package exists but fails isAppUpToDate and no download is finished,
        // the code falls through to the normal chooser with the "always" group hidden.
        if (!TextUtils.isEmpty(pkgName)) {
            BdLog.i("showWindow - always package:" + pkgName);
            if (isAppUpToDate(pkgName)) {
                intent.setPackage(pkgName);
                try {
                    context.startActivity(intent);
                } catch (Exception ex) {
                    BdLog.e(ex.toString());
                } finally {
                    // The activity closes whether or not the launch succeeded. The early return
                    // skips receiver registration, which is why onDestroy checks receiver for
                    // null.
                    finish();
                }
                return;
            } else {
                if (isDownloadComplete()) {
                    installDownloadedApk();
                    return;
                }
            }
        }

        setContentView(ResourceUtil.getResourceId(this, "sailor_appswitch_main_activity", "layout"));

        if (!TextUtils.isEmpty(pkgName)) {
            View asflowSkinContain = findViewById(ResourceUtil
                    .getResourceId(this, "sailor_appswitch_groupAlways", "id"));
            asflowSkinContain.setVisibility(View.GONE);
        }

        okButton = (Button) findViewById(ResourceUtil.getResourceId(this,
                "sailor_appswitch_btnok", "id"));
        okButton.setOnClickListener(okClickListener);
        checkBox = (CheckBox) findViewById(ResourceUtil.getResourceId(this,
                "sailor_appswitch_btnAlways", "id"));
        appListView = (BdAppListView) findViewById(ResourceUtil.getResourceId(this,
                "sailor_appswitch_activityList", "id"));

        // 添加表头
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup listHeader = (ViewGroup) inflater
                .inflate(ResourceUtil.getResourceId(this, "sailor_appswitch_list_header", "layout"),
                        appListView, false);
        // Assigned before bindHeader because the header may start a download on Wi-Fi.
        downloadUrl = "https://download.example/browser_android.apk";
        bindHeader(listHeader);

        // 根据屏幕高度计算ListView最多显示的ListItem个数
        DisplayMetrics dm = new DisplayMetrics();
        int screenH = getResources().getDisplayMetrics().heightPixels;
        int id = ResourceUtil.getDimenId(this, "sailor_appswitch_main_at_tilte_h");
        int headerH = getResources().getDimensionPixelOffset(id);
        id = ResourceUtil.getDimenId(this, "sailor_appswitch_list_item_height");
        int itemH = getResources().getDimensionPixelOffset(id);
        id = ResourceUtil.getDimenId(this, "sailor_appswitch_main_at_bottom_h");
        int buttomH = getResources().getDimensionPixelOffset(id);
        // Integer division rounds down. Example: screen 1920, header 96, bottom 144, item 120
        // gives (1920 - 192 - 144) / 120 = 13. setMaxListItem ignores values of 4 and above, so
        // the list keeps its default of 4.
        int maxItems = (screenH - 2 * headerH - buttomH) / itemH;
        appListView.setMaxListItem(maxItems);

        // The header is added before setAdapter, which older platform versions require, and it
        // becomes list position 0.
        appListView.addHeaderView(listHeader, null, true);
        appListAdapter = new AppSwitchAdapter(this, intent);
        // When the adapter finds no header app and the scheme is not listed, the copy is
        // relaunched without a package and the activity closes. The receiver is never registered
        // on this path.
        boolean supported = appListAdapter.isBrowserAppFound() || isSchemeSupported();
        if (!supported) {
            Intent newIntent = copyIntent();
            BdLog.i("com.baidu.browser.apps doesn't support " + intent.toString());
            try {
                context.startActivity(newIntent);
            } catch (Exception ex) {
                BdLog.e(ex.toString());
            } finally {
                finish();
            }
            return;
        }

        appListView.setAdapter(appListAdapter);
        appListView.setItemsCanFocus(false);
        appListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Position 0 is the header row, so the header option starts out checked.
        appListView.setItemChecked(0, true);
        appListView.setOnItemClickListener(itemClickListener);

        // listen to package added
        receiver = new PackageAddedReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        // Registered only after every early exit has passed. Package-added broadcasts carry data
        // of the form "package:<name>", hence the package scheme.
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered only when onCreate got far enough to register it. The
        // listener is removed on every path.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        downloadHelper.removeListener(downloadListener);
    }

    private class PackageAddedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                String app = intent.getDataString();
                // The data string is "package:<name>", so endsWith compares against the package
                // name at its end. On a match, the header switches to the radio button, the copied
                // intent is recorded, and the activity closes.
                if (app.endsWith("com.baidu.browser.apps")) {
                    AppSwitchActivity.this.radioButton.setVisibility(View.VISIBLE);
                    AppSwitchActivity.this.downloadButton.setVisibility(View.GONE);
                    AppSwitchActivity.this.progressView.setVisibility(View.GONE);
                    saveIntentInfo(AppSwitchActivity.this.intent);
                    AppSwitchActivity.this.finish();
                }
            }
        }
    }
}
