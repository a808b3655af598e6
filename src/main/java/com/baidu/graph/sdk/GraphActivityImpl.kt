/*
 * Hosts a full-screen graph UI inside a FragmentActivity it wraps rather than extends, forwarding
 * lifecycle, back presses, multi-window changes and connectivity changes to one GraphActPresenter.
 * startFragment builds the fragment for a FragmentType, gives it a callback, records the type on
 * the presenter's stack and swaps it into root_container. curFragment and the one-shot mBackStack
 * flag are the state shared across calls. onCreate parses the launch intent and loads network
 * data, onResume registers the network receiver and onPause unregisters it, and onDestroy resets
 * global flags and releases the presenter.
 */
package com.baidu.graph.sdk

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.util.Log
import android.view.View
import android.widget.FrameLayout

import com.baidu.ar.ARFragment
import com.baidu.graph.sdk.config.UIType
import com.baidu.graph.sdk.data.http.HttpRequestQueue
import com.baidu.graph.sdk.framework.impl.ARFragmentCallback
import com.baidu.graph.sdk.framework.impl.TransFragmentCallback
import com.baidu.graph.sdk.log.Caller
import com.baidu.graph.sdk.log.LogConfig
import com.baidu.graph.sdk.log.LogContents
import com.baidu.graph.sdk.log.LogManager
import com.baidu.graph.sdk.models.CategoryModel
import com.baidu.graph.sdk.presenter.GraphActPresenter
import com.baidu.graph.sdk.ui.FragmentType
import com.baidu.graph.sdk.ui.IFragmentCallback
import com.baidu.graph.sdk.ui.IRootFragment
import com.baidu.graph.sdk.ui.fragment.ARCaseSetFragment
import com.baidu.graph.sdk.ui.fragment.BarcodeResultFragment
import com.baidu.graph.sdk.ui.fragment.BaseEditFragment
import com.baidu.graph.sdk.ui.fragment.CustomEditFragment
import com.baidu.graph.sdk.ui.fragment.GoodCaseFragment
import com.baidu.graph.sdk.ui.fragment.HelpFragment
import com.baidu.graph.sdk.ui.fragment.HistoryFragment
import com.baidu.graph.sdk.ui.fragment.HotFragment
import com.baidu.graph.sdk.ui.fragment.InputFragment
import com.baidu.graph.sdk.ui.fragment.LotteryEditFragment
import com.baidu.graph.sdk.ui.fragment.MultiSubjectFragment
import com.baidu.graph.sdk.ui.fragment.OcrSearchFragment
import com.baidu.graph.sdk.ui.fragment.PictureUploadFragment
import com.baidu.graph.sdk.ui.fragment.QADebugFragment
import com.baidu.graph.sdk.ui.fragment.QuestionEditFragment
import com.baidu.graph.sdk.ui.fragment.ScannerCategoryFragment
import com.baidu.graph.sdk.ui.fragment.params.BaseParam
import com.baidu.graph.sdk.utils.ClientConfigUtils
import com.baidu.graph.sdk.utils.ImageLoaderUtils
import com.baidu.graph.sdk.utils.NetWorkBroadcastReceiver
import com.baidu.graph.sdk.utils.Utility
import com.baidu.translate.ocr.OcrFragment

class GraphActivityImpl(val mActivity: FragmentActivity) : IActivity, IGraphActivity, NetWorkBroadcastReceiver.OnNetWorkChangedListener {

    val isDebug: Boolean = GLOBAL_DEBUG

    /**
     * Created lazily in onResume and reused on later resumes; registered in onResume and
     * unregistered in onPause.
     */
    var mNetReceiver: NetWorkBroadcastReceiver? = null

    val tag: String = "GraphActivityImpl"

    /**
     * Receives this object so it can call back into it; it is also the default callback for most
     * fragments.
     */
    var presenter: GraphActPresenter = GraphActPresenter(this)

    /**
     * The fragment last committed by startFragment, read by back handling, data refresh and
     * finishActivity; set to null in onDestroy.
     */
    var curFragment: IRootFragment<IFragmentCallback>? = null

    /**
     * One-shot flag set through setBackStack: when true, the next startFragment does not push its
     * type, and every call resets it to false.
     */
    var mBackStack: Boolean = false

    override fun startFragment(fragmentType: FragmentType, bundle: Bundle?) {
        startFragment(fragmentType, bundle, true)
    }

    override fun startFragment(fragmentType: FragmentType, bundle: Bundle?, addToBackStack: Boolean) {
        if (isDebug) {
            Log.d(tag, "startFragment " + fragmentType.name)
        }
        // The outgoing AR fragment is released before its replacement is built.
        if (curFragment is ARFragment) {
            (curFragment as ARFragment).release()
        }
        val fragment: IRootFragment<IFragmentCallback>
        // Each type gets a new instance; any type not listed falls back to the scanner category
        // fragment.
        when (fragmentType) {
            FragmentType.PictureView ->fragment = PictureUploadFragment()
            FragmentType.HistoryView -> fragment = HistoryFragment()
            FragmentType.MultiSubjectView -> fragment = MultiSubjectFragment()
            FragmentType.InputView -> fragment = InputFragment()
            FragmentType.CategoryTakePicture -> fragment = ScannerCategoryFragment()
            FragmentType.HelpView -> fragment = HelpFragment()
            FragmentType.HotView -> fragment = HotFragment()
            FragmentType.GoodCase -> fragment = GoodCaseFragment()
            FragmentType.EditOCRView -> fragment = OcrSearchFragment()
            FragmentType.EditQuestionView -> fragment = QuestionEditFragment()
            FragmentType.CustomEditImageView -> fragment = CustomEditFragment()
            FragmentType.EditLotteryView -> fragment = LotteryEditFragment()
            FragmentType.EditImageView -> fragment = BaseEditFragment()
            FragmentType.TranslateView -> {
                val translateFragment = OcrFragment()
                // A null bundle passes null for both "cuid" and "ua".
                val cuid = bundle?.getString("cuid")
                val ua = bundle?.getString("ua")
                translateFragment.setTransLog(cuid)
                translateFragment.logEvent(ua)
                fragment = translateFragment
            }
            FragmentType.ARCaseSet ->fragment = ARCaseSetFragment()
            FragmentType.ARView -> fragment = ARFragment()
            FragmentType.QADEBUG -> fragment = QADebugFragment()
            FragmentType.BarcodeResultView -> fragment = BarcodeResultFragment()
            else -> fragment = ScannerCategoryFragment()
        }

        // The same bundle becomes the fragment's arguments before commit, so the fragment can read
        // it when created.
        fragment.getFragment()?.arguments = bundle
        // AR and translation fragments get adapter callbacks wrapping the presenter; all others
        // talk to the presenter directly.
        if (fragmentType == FragmentType.ARView) {
            fragment.setFragmentCallback(ARFragmentCallback(presenter))
        } else if (fragmentType == FragmentType.TranslateView) {
            fragment.setFragmentCallback(TransFragmentCallback(presenter))
        } else {
            fragment.setFragmentCallback(presenter)
        }


        val trans = mActivity.supportFragmentManager.beginTransaction()
        // Example: going back with mBackStack true to HistoryView pushes nothing, going forward to
        // PictureView pushes nothing, going forward to HotView pushes HotView. The push happens
        // before the commit.
        val isAdd = !mBackStack && fragmentType != FragmentType.PictureView
        if (isAdd) {
            presenter.pushStack(fragmentType)
        }

        // Cleared before the commit, so a failed commit does not leave the flag set for the next
        // call.
        mBackStack = false
        trans?.let {
            try {
                // Replacement is tagged with the type name; on an exception the method returns
                // early, leaving curFragment and the bottom bar as they were.
                it.replace(R.id.root_container, fragment.getFragment(), fragmentType.name)?.commitAllowingStateLoss()
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
        }

        // The scanner's category must be read before curFragment is overwritten below.
        if (curFragment is ScannerCategoryFragment) {
            // 切换到其他界面， 会初始化Category
            curCategory = (curFragment as ScannerCategoryFragment).currentCategory
        }
        curFragment = fragment

        // Runs only after a successful commit.
        bdboxCallback?.bottomBarVisibility(View.GONE, null)
    }

    /**
     * Removes the current fragment, then finishes with a fade-out; an exception during removal is
     * printed and the activity still finishes.
     */
    override fun finishActivity() {
        val fm = mActivity.supportFragmentManager
        val trans = fm?.beginTransaction()
        trans?.let {
            try {
                trans.remove(curFragment!! as Fragment)?.commitAllowingStateLoss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        mActivity.finish()
        // Zero means no enter animation for the screen being shown.
        mActivity.overridePendingTransition(0, android.R.anim.fade_out)
    }

    override fun fragmentDataRefresh(param: BaseParam) {
        // Only a showing scanner receives the param; otherwise it is dropped.
        if (curFragment is ScannerCategoryFragment) {
            val scanner = curFragment as ScannerCategoryFragment
            // after the scanner's own set-up, which it posts on its view when it resumes
            scanner.view?.post { scanner.reloadData(param) }
        }
    }

    /**
     * Called before startFragment to mark the coming switch as a back navigation.
     */
    override fun setBackStack(isBack: Boolean) {
        mBackStack = isBack
    }

    override fun getContext(z: Boolean): Context {
        // True yields the activity context, false the application context; the no-argument form
        // uses false.
        return if (z) {
            mActivity
        } else mActivity.applicationContext
    }

    override fun getContext(): Context {
        return getContext(false)
    }

    override fun goBackStack(): Boolean {
        return presenter.goBackStack()
    }

    override fun onNewIntent(intent: Intent?) {
        // A null intent is ignored; otherwise it is parsed the same way as the launch intent in
        // onCreate.
        intent?.let {
            presenter.parseData(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (isDebug) Log.d(tag, "onCreate ")

        // The layout must be set first so the night_mask lookup below can find its view.
        mActivity.setContentView(R.layout.root_layout)
        // Without a callback, night mode stays false.
        isNightMode = bdboxCallback?.isNightMode()?:false

        if (isNightMode) {
            LogManager.getInstance().addInfo(LogConfig.KEY_MAIN_INFO,
                    Utility.formatSafe(LogConfig.NIGHT_MODE))
            mActivity.findViewById<FrameLayout>(R.id.night_mask)?.visibility = View.VISIBLE
        } else {
            mActivity.findViewById<FrameLayout>(R.id.night_mask)?.visibility = View.GONE

        }

        presenter.initGlobal(mActivity.applicationContext)
        val from = mActivity.intent.getStringExtra("from")

        if (from != null) {
            // "from" must be an integer string, since toInt throws on anything else.
            LogContents.barcodeCaller = Caller.fromValue(from.toInt()).name
        } else {
            LogContents.barcodeCaller = Caller.unknown.name
        }

        // Intent parsing comes after initGlobal and before loadNetData.
        presenter.parseData(mActivity.intent)

        presenter.loadNetData()

        if (ClientConfigUtils.getShortCutGraphBoot()) {
            bdboxCallback?.shortcut()
        }

        // Logs the shown UI with the current category, or QUESTION when none is known.
        LogManager.getInstance().addInfo(LogConfig.KEY_MAIN_INFO,
                Utility.formatSafe(LogConfig.VALUE_TAKEPIC_UI_SHOW, curCategory?.value?:CategoryModel.Category.QUESTION.name))
    }

    override fun onStart() {
    }

    override fun onResume() {
        // The receiver is created only when uiType is not UI_TAKE_PICTURE.
        if (mNetReceiver == null && uiType != UIType.UI_TAKE_PICTURE) {
            mNetReceiver = NetWorkBroadcastReceiver(this)
        }
        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        mActivity.registerReceiver(mNetReceiver, filter)

        // Multi-window and picture-in-picture queries exist only from API 24 (N).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            checkMultiScreen()
        }
    }

    override fun onPause() {
        if (mNetReceiver != null) {
            mActivity.unregisterReceiver(mNetReceiver)
        }
    }

    override fun onStop() {
        // The multi-screen dialog is closed whenever the activity stops.
        if (presenter.isMultiDialogShowing()) {
            presenter.hideMultiScreenDialog()
        }
    }

    override fun onDestroy() {

        // Logs the close and uploads cached log entries before the state below is reset.
        LogManager.getInstance().addInfo(LogConfig.KEY_MAIN_INFO, LogConfig.VALUE_PLUGIN_CLOSE)
        LogManager.getInstance().uploadCacheDb()

        // Shared flags go back to their defaults so the next launch starts fresh.
        displayType = ""
        autoscanAllowed = true
        isNightMode = false

        presenter.destroy()
        ImageLoaderUtils.recycle()
        curFragment = null
        HttpRequestQueue.closeConnection()
    }

    /**
     * Back handling tries the fragment first, then the presenter's stack, then the presenter's
     * system-back callback. It returns true when the fragment or the stack handled it, and false
     * when it fell through to sysBackCallback.
     */
    override fun onGraphBackPressed(): Boolean {
        var handled = false
        if (curFragment == null || !curFragment!!.onFragmentBackPressed()) {
            if (!presenter.goBackStack()) {
                presenter.sysBackCallback()
            } else {
                handled = true
            }
        } else {
            handled = true
        }

        return handled
    }

    @TargetApi(Build.VERSION_CODES.N)
    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        // Entering multi-window shows the dialog if it is not already open; any other change hides
        // an open dialog.
        if (isInMultiWindowMode && !presenter.isMultiDialogShowing()) {
            presenter.showMultiScreenDialog(mActivity)
        } else if (presenter.isMultiDialogShowing()) {
            presenter.hideMultiScreenDialog()
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    override fun onPictureInPictureModeChanged(inPictureInPictureMode: Boolean) {
        // Same rule as multi-window: entering picture-in-picture shows the dialog, leaving it
        // hides an open one.
        if (inPictureInPictureMode && !presenter.isMultiDialogShowing()) {
            presenter.showMultiScreenDialog(mActivity)
        } else if (presenter.isMultiDialogShowing()) {
            presenter.hideMultiScreenDialog()
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    private fun checkMultiScreen() {
        if (mActivity.isInMultiWindowMode || mActivity.isInPictureInPictureMode) {
            if (!presenter.isMultiDialogShowing()) {
                presenter.showMultiScreenDialog(mActivity)
            }
        } else {
            if (presenter.isMultiDialogShowing()) {
                presenter.hideMultiScreenDialog()
            }
        }
    }

    override fun onNetWorkChanged(isConnected: Boolean) {
        // Only reconnection triggers a reload; a lost connection does nothing.
        if (isConnected) {
            presenter.loadNetData()
        }
    }
}
