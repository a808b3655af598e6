/*
 * An About screen that shows the app version and a column of rows. Four rows open bundled HTML
 * pages in SSLightWebPageActivity, one opens the app's store listing, and one checks for updates.
 * Statistics events are sent on entry and exit, and the exit event carries the time spent on the
 * screen, measured from startTime. The update path asks for write-storage permission through
 * writePermissionHelper before downloading, so permission results must be forwarded to that same
 * helper instance.
 */
package com.baidu.searchcraft.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.baidu.searchcraft.library.utils.common.AppContext
import com.baidu.searchcraft.library.utils.common.AppInfo
import com.baidu.searchcraft.library.utils.common.StatisticsHelper
import com.baidu.searchcraft.library.utils.debug.DebugUtil
import com.baidu.searchcraft.library.utils.prompt.ToastUtil
import com.baidu.searchcraft.settings.views.SSLogoRoundImageView
import com.baidu.searchcraft.settings.views.SSSettingsBaseItemView
import com.baidu.searchcraft.update.UpdateManager
import com.baidu.searchcraft.widgets.download.BaseDialog
import com.baidu.searchcraft.widgets.permission.PermissionDialog
import com.baidu.searchcraft.widgets.permission.WriteStoragePermission
import com.baidu.searchcraft.widgets.lightwebpage.SSLightWebPageActivity
import com.jhgd.zuoye3.ssk.R
import org.jetbrains.anko.find
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.sdk25.coroutines.onLongClick
import org.jetbrains.anko.startActivity

class SSAboutActivity : SSBaseSettingsActivity() {
    companion object {
        /**
         * Prefix for page paths, which the click listener joins directly with the text of a string
         * resource to build an asset URL.
         */
        private var assetBaseUrl = "file:///android_asset/"

        private fun getBaseUrl(): String {
            return assetBaseUrl
        }
    }

    /**
     * Created on first use. The same instance both registers the download callback and receives
     * permission results, so it must not be replaced between the two.
     */
    private val writePermissionHelper: WriteStoragePermission by lazy {
        WriteStoragePermission(this)
    }
    /**
     * Set in onCreate and read in exitSettings. For example, entering at 1000 ms and leaving at
     * 6000 ms reports a duration of 5000.
     */
    private var startTime = 0L

    override fun getTitleText(): String = getString(R.string.sc_str_title_about)

    override fun getLayoutId(): Int {
        return R.layout.searchcraft_layout_about
    }

    /**
     * Sends the exit event and the duration, then closes the screen.
     */
    override fun exitSettings() {
        StatisticsHelper.onEvent("080101")
        val endTime = System.currentTimeMillis()
        val timeDiff = endTime - startTime
        StatisticsHelper.onEventDuration("080401", timeDiff)
        finish()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatisticsHelper.onEvent("080201")
        startTime = System.currentTimeMillis()
        val aboutVersion = find<TextView>(R.id.about_version)
        aboutVersion.text = getString(R.string.sc_str_about_version, AppInfo.getAppVersionName())


        val aboutProduct = find<SSSettingsBaseItemView>(R.id.about_product)
        aboutProduct.mainTitle = getString(R.string.sc_str_title_about_product)
        aboutProduct.setOnClickListener(itemClickListener)

        val aboutMark = find<SSSettingsBaseItemView>(R.id.about_mark)
        aboutMark.mainTitle = getString(R.string.sc_str_title_about_mark)
        aboutMark.setOnClickListener(itemClickListener)

        val aboutService = findViewById<SSSettingsBaseItemView>(R.id.about_service)
        aboutService.mainTitle = getString(R.string.sc_str_title_about_service)
        aboutService.setOnClickListener(itemClickListener)

        val aboutProtect = findViewById<SSSettingsBaseItemView>(R.id.about_protect)
        aboutProtect.mainTitle = getString(R.string.sc_str_title_about_protect)
        aboutProtect.setOnClickListener(itemClickListener)

        val aboutPrivacy = findViewById<SSSettingsBaseItemView>(R.id.about_privacy)
        aboutPrivacy.mainTitle = getString(R.string.sc_str_title_about_privacy)
        aboutPrivacy.setOnClickListener(itemClickListener)

        val aboutUpdate = findViewById<SSSettingsBaseItemView>(R.id.about_update)
        aboutUpdate.mainTitle = getString(R.string.sc_str_title_about_update)
        // This row is left off the shared listener because it starts an update check rather than
        // opening a page.
        aboutUpdate.onClick {
            checkUpdate()
        }
        // The long-press build-info dialog on the logo is attached only when DebugUtil reports a
        // debug build.
        if (DebugUtil.isDebug()) {
            val buildIdButton = find<SSLogoRoundImageView>(R.id.setting_about_logo)
            buildIdButton.onLongClick {
                //测试版显示commitID
                val buildInfo = BaseDialog()
                buildInfo.setTitle(getString(R.string.sc_str_title_build_info))
                buildInfo.setMessage("BuildTime: 20180105211006\nBranch: \nCommitId: 02301c8\nrelease")
                buildInfo.show(supportFragmentManager, buildInfo.hashCode().toString())
            }
        }
        setContentPadding(0)
    }

    /**
     * The property initializer runs while the activity is constructed, before onCreate, so the
     * listener already exists when the rows receive it. The clicked view is matched against each
     * row by identity and resolves to a string resource id holding a page path, or to 0 when no
     * page should open.
     */
    private val itemClickListener = View.OnClickListener {
        val itemView = it as? SSSettingsBaseItemView
        // Falls back to an empty title when the clicked view is not an SSSettingsBaseItemView.
        val title = itemView?.mainTitle ?: ""
        val url = when (it) {
            find<SSSettingsBaseItemView>(R.id.about_service) -> {
                StatisticsHelper.onEvent("080102")
                R.string.sc_str_html_path_about_service
            }
            find<SSSettingsBaseItemView>(R.id.about_protect) -> {
                StatisticsHelper.onEvent("080105")
                R.string.sc_str_html_path_about_protect
            }
            find<SSSettingsBaseItemView>(R.id.about_privacy) -> {
                StatisticsHelper.onEvent("080106")
                R.string.sc_str_html_path_about_privacy
            }
            find<SSSettingsBaseItemView>(R.id.about_product) -> {
                StatisticsHelper.onEvent("080103")
                R.string.sc_str_html_path_about_product
            }
            find<SSSettingsBaseItemView>(R.id.about_mark) -> {
                // The store is opened right here, inside the branch, so this row returns 0 to skip
                // the web page.
                openMarket()
                StatisticsHelper.onEvent("080104")
                0
            }

            else -> {
                0
            }
        }
        // Resource ids are never 0, so 0 works as the "nothing to open" marker.
        if (url != 0) {
            val path = getBaseUrl() + getString(url)
            startActivity<SSLightWebPageActivity>(
                    SSLightWebPageActivity.keyUrl to path,
                    SSLightWebPageActivity.keyTitle to title,
                    SSLightWebPageActivity.keyFrom to "about")
        }
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes results on so that the callback registered in checkUpdate can run after the
        // grant.
        writePermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    // 打开应用市场的方法
    private fun openMarket(packageName: String = AppContext.getAppContext().packageName, marketPkg: String? = null) {
        // If no app handles the market URI, startActivity throws; the exception is printed and the
        // tap simply does nothing.
        try {
            if (!TextUtils.isEmpty(packageName)) {
                val uri = Uri.parse("market://details?id=" + packageName)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // marketPkg defaults to null, so any store app may answer; when it is set, the
                // intent goes only to that package.
                if (!TextUtils.isEmpty(marketPkg)) {
                    intent.setPackage(marketPkg)
                }
                // Needed when the launch comes from a non-activity context; here it also starts
                // the store in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        } catch (anfe: Exception) {
            anfe.printStackTrace()
        }

    }

    /**
     * The "no update" toast shows in two cases: when no update info is stored, and when info
     * exists but isUpdateAvailable is false. The dialog is built before that second check and is
     * discarded in that case.
     */
    private fun checkUpdate() {
        var updateInfo = UpdateManager.loadUpdateInfo()
        if (null == updateInfo) {
            showNoUpdateToast()
        } else {
            val dialog = UpdateManager.buildUpdateDialog(false)
            // On confirm, the download is registered as the permission callback and the permission
            // dialog is then shown with the same helper.
            dialog.onConfirm = {
                StatisticsHelper.onEvent("280101")
                writePermissionHelper.requestPermission {
                    UpdateManager.downloadUpdate(this@SSAboutActivity, supportFragmentManager)
                }
                PermissionDialog.show(writePermissionHelper)
            }
            dialog.onCancel = {
                StatisticsHelper.onEvent("280102")
            }
            if (UpdateManager.isUpdateAvailable()) {
                StatisticsHelper.onEvent("280201")
                dialog.show(supportFragmentManager, dialog.hashCode().toString())
            } else {
                showNoUpdateToast()
            }
        }
    }

    private fun showNoUpdateToast() {
        ToastUtil.showResToast(R.string.sc_str_toast_no_update)
    }

}
