/*
 * Shows a web page for a case set, configured by a string parameter that onCreate parses into
 * webParam. onViewCreated then uses webParam to hide the line, show a help button for ARPhotoSet,
 * and register a bridge handler that jumps to CategoryTakePicture. url and title come from
 * webParam. Results, network errors and back presses are logged and passed to callback.
 */
package com.baidu.graph.sdk.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.baidu.graph.sdk.R
import com.baidu.graph.sdk.curCategory
import com.baidu.graph.sdk.log.LogConfig
import com.baidu.graph.sdk.log.LogManager
import com.baidu.graph.sdk.opensource.jsbridge.BridgeHandler
import com.baidu.graph.sdk.opensource.jsbridge.CallBackFunction
import com.baidu.graph.sdk.ui.FragmentType
import com.baidu.graph.sdk.ui.fragment.params.ARCaseSetParam
import com.baidu.graph.sdk.ui.fragment.params.StringParam
import com.baidu.graph.sdk.ui.fragment.result.StringResult

class ARCaseSetFragment : WebViewFragment() {

    var webParam: ARCaseSetParam? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If param is not a StringParam, webParam stays null, so url and title return "" and the
        // line is hidden.
        if (param is StringParam) {
            webParam = ARCaseSetParam.toBean((param as StringParam).param)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The line is hidden when webParam or hideLine is null; only an explicit false keeps it.
        if (webParam?.hideLine != false) {
            hideViewLine()
        }
        if (webParam?.fragmentType == FragmentType.ARPhotoSet) {
            this.view!!.findViewById<ImageView>(R.id.arPhotoSetHelp).visibility = View.VISIBLE
            this.view!!.findViewById<ImageView>(R.id.arPhotoSetHelp)?.setOnClickListener {
                LogManager.getInstance().addInfo(
                    LogConfig.KEY_AR_PHOTO_CASE_SET_CLICK,
                    LogConfig.AR_ALBUM_HELP
                )
                // After logging the click, the help button calls showARGuide with no argument.
                callMethod("showARGuide", null)
            }
        }
        // The handler ignores data and never answers through callBackFunction.
        mWebView?.registerHandler("popToArHomePageAndScan", object: BridgeHandler{
            override fun handler(data: String?, callBackFunction: CallBackFunction?) {
                callback?.startFragment(FragmentType.CategoryTakePicture)
            }
        })
    }

    override fun url(): String {
        return webParam?.targetUrl ?: ""
    }

    override fun title(): String {
        return webParam?.title ?: ""
    }

    override fun handleResult(data: String) {
        // The result is tagged with webParam's fragmentType, or ARCaseSet when webParam is null.
        callback?.finish(StringResult(data, webParam?.fragmentType ?: FragmentType.ARCaseSet))
    }

    override fun logNetError(errorCode: String) {
        // The current category's value is null when there is no current category.
        LogManager.getInstance().addWarn(LogConfig.KEY_AR_CASE_SET_ERROR,
            String.format(LogConfig.VALUE_CASE_AND_HELP_NET_ERROR, curCategory?.value, errorCode))
    }

    override fun backButton() {
        // For ARPhotoSet, the toolbar back is logged under the photo key. Otherwise it is logged
        // under the case-set key.
        if(webParam?.fragmentType == FragmentType.ARPhotoSet) {
            LogManager.getInstance().addInfo(
                LogConfig.KEY_AR_PHOTO_CASE_SET_CLICK,
                LogConfig.AR_ALBUM_BACK
            )
        } else {
            LogManager.getInstance().addInfo(
                LogConfig.KEY_AR_CASE_SET_CLICK,
                LogConfig.VALUE_CLICK_BACK
            )
        }
        super.backButton()
    }

    override fun onFragmentBackPressed(): Boolean {
        // System back is logged under the case-set key whatever fragmentType is.
        LogManager.getInstance().addInfo(
            LogConfig.KEY_AR_CASE_SET_CLICK,
            LogConfig.VALUE_CLICK_SYSBACK
        )
        return super.onFragmentBackPressed()
    }
}
