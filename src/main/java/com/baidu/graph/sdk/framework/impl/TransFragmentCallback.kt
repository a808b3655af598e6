/*
 * Connects a translation fragment to the presenter. translateBmp uploads the cropped image and
 * saves the original to history. translateResult asks for summary URLs for the recognized text and
 * keeps them in fields, and finish turns the user's choice into a command string built from those
 * URLs. Calls must come in that order: translateBmp sets mImageKey, translateResult uses it and
 * fills srcurl/dsturl/commonUrl, and getTranslateExecuteCommand reads them and then resets them
 * along with mImageKey. Each new request cancels the previous one of its kind, and session values
 * from responses are saved for the next request.
 */
package com.baidu.graph.sdk.framework.impl

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import com.baidu.graph.sdk.bdboxCallback
import com.baidu.graph.sdk.config.IBDboxCallback
import com.baidu.graph.sdk.data.db.BarcodeControl
import com.baidu.graph.sdk.data.http.HttpRequestQueue
import com.baidu.graph.sdk.data.http.IResponse
import com.baidu.graph.sdk.data.requests.TransResultRequest
import com.baidu.graph.sdk.data.requests.UploadAndSearchRequest
import com.baidu.graph.sdk.framework.IExtFragmentCallback
import com.baidu.graph.sdk.framework.bdbox.IBDBoxPluginInvoker
import com.baidu.graph.sdk.framework.translate.ITransFragmentCallback
import com.baidu.graph.sdk.log.LogManager
import com.baidu.graph.sdk.models.BarcodeInfo
import com.baidu.graph.sdk.models.CategoryModel
import com.baidu.graph.sdk.presenter.GraphActPresenter
import com.baidu.graph.sdk.ui.FragmentType
import com.baidu.graph.sdk.ui.fragment.result.BaseResult
import com.baidu.graph.sdk.ui.fragment.result.StringResult
import com.baidu.graph.sdk.utils.SharePreferencesHelper
import com.baidu.graph.sdk.utils.Utility
import com.baidu.graph.sdk.utils.image.ImageFetcher
import java.net.URLEncoder
import org.json.JSONObject

class TransFragmentCallback (val present: GraphActPresenter) : ITransFragmentCallback {

    override fun isNightMode(): Boolean? {
        return isNightModeValue()
    }

    override fun goBackStack(): Boolean {
        throw UnsupportedOperationException("not implemented")
    }

    /**
     * %s receives the built URL. For example, commonUrl "u", searchFlag "0" and src "hi" give
     * {'mode':'2','append':'1','url':'u&searchFlag=0&wd=hi'}.
     */
    private val REQUEST_DEFAULT_COMMAND_VALUE = "{'mode':'2','append':'1','url':'%s'}"
    /**
     * Passed to the URL callback when a success response has no summary URLs, when there is no
     * response or callback, or when translateResult throws.
     */
    private val ERROR_CODE = 204

    /**
     * The request and its handler are kept so cancelTransResultRequest can detach the handler
     * before cancelling by tag.
     */
    private var mTransResultRequest: TransResultRequest? = null
    private var httpResponseHandler: IResponse<TransResultRequest.TransResultResponse>? = null

    /**
     * Generated from the saved crop path in translateBmp and passed twice to TransResultRequest;
     * reset to "" after a command is built or when translateResult throws.
     */
    internal var mImageKey: String? = null
    internal var mUploadAndSearchRequest: UploadAndSearchRequest? = null
    /**
     * Set only when the history save observer fires; finish reads it when it stores a history
     * record.
     */
    internal var mSavePath: String? = null
    /**
     * srcurl, dsturl and commonUrl are filled by a successful translateResult, read by
     * getTranslateExecuteCommand, and reset to "" by releaseTransUrl.
     */
    private var srcurl: String? = null
    private var dsturl: String? = null
    private var commonUrl: String? = null
    private var mSession : String? = null

    override fun translateBmp(context: Context?, params: String?) {
        val jsonObject = JSONObject(params)
        // optString returns "" for missing keys, so absent paths or languages go on as empty
        // strings.
        val originalBmpPath = jsonObject.optString("originalBmpPath")
        val cropBmpPath = jsonObject.optString("cropBmpPath")
        val from = jsonObject.optString("from")
        val to = jsonObject.optString("to")
        ImageFetcher.getBase64Sync(cropBmpPath, object : ImageFetcher.SaveObserver {
            override fun onSaved(savedPath: String?) {
                // Nothing is uploaded or saved unless the crop image produced a non-empty path.
                if (!TextUtils.isEmpty(savedPath)) {
                    mImageKey = Utility.generateImageKey(savedPath)
                    val lastSession = SharePreferencesHelper.getLastSession()
                    // The previous upload is detached and cancelled so only the latest upload
                    // keeps a response handler.
                    cancelUploadRequest()
                    mUploadAndSearchRequest = UploadAndSearchRequest(context, savedPath, CategoryModel.Category.TRANSLATE.name, mImageKey, "", mImageKey, "1", lastSession, from, to)
                    mUploadAndSearchRequest?.setMResponse(object : IResponse<UploadAndSearchRequest.UploadAndSearchResponse> {
                        override fun onSuccess(response: UploadAndSearchRequest.UploadAndSearchResponse?) {
                            if (response != null && response is UploadAndSearchRequest.UploadAndSearchResponse) {
                                // Only the session is used from the upload response; the failure
                                // callback does nothing.
                                if (response.session != null) {
                                    val session = response.session
                                    SharePreferencesHelper.saveLastSession(session)
                                }
                            }
                        }

                        override fun onFailure(response: UploadAndSearchRequest.UploadAndSearchResponse?) {

                        }
                    })
                    mUploadAndSearchRequest?.request()
                    // The original image is stored under the same mImageKey, which links the
                    // history entry to this translation.
                    ImageFetcher.save(context, mImageKey, originalBmpPath, "History", object : ImageFetcher.SaveObserver{
                        override fun onSaved(savedPath: String?) {
                            mSavePath = savedPath
                        }
                    })
                }
            }
        })
    }

    override fun translateResult(context: Context?, result: String?, callback: ITransFragmentCallback.UrlCallBack?) {
        try {
            // The whole body sits in the try. A parse error or any throw while setting up the
            // request sends ERROR_CODE, clears mImageKey and resets the stored URLs.
            val jsonObject = JSONObject(result)
            val from = jsonObject.optString("from")
            val to = jsonObject.optString("to")
            val src = jsonObject.optString("src")
            val dst = jsonObject.optString("dst")
            val lastSession = SharePreferencesHelper.getLastSession()
            // Cancelling first detaches the previous handler, so an older request no longer writes
            // into these fields.
            cancelTransResultRequest()
            mTransResultRequest = TransResultRequest(context, mImageKey, mImageKey, from, to, src, dst, lastSession)
            httpResponseHandler = object : IResponse<TransResultRequest.TransResultResponse> {
                override fun onSuccess(response: TransResultRequest.TransResultResponse?) {
                    if (callback != null && response != null && response is TransResultRequest.TransResultResponse) {
                        srcurl = response.sumSrcUrl
                        dsturl = response.sumDstUrl
                        commonUrl = response.commonUrl
                        mSession = response.session
                        // Both summary URLs are required, while commonUrl is not checked. If
                        // either is empty, the caller gets ERROR_CODE and the fields are reset.
                        if (TextUtils.isEmpty(srcurl) || TextUtils.isEmpty(dsturl)) {
                            callback?.onURLCallback(null, ERROR_CODE)
                            releaseTransUrl()
                        } else {
                            // The first argument is null in every call, so the URLs reach callers
                            // only through the fields that finish later reads.
                            callback?.onURLCallback(null, response.statusCode)
                        }
                        // The session is saved on both success branches, including the empty-URL
                        // case.
                        mSession?.let { SharePreferencesHelper.saveLastSession(it) }
                    } else {
                        callback?.onURLCallback(null, ERROR_CODE)
                        releaseTransUrl()
                    }
                }

                override fun onFailure(response: TransResultRequest.TransResultResponse?) {
                    // A failure with no response object is reported with status 0.
                    var statusCode = 0
                    if (response != null)
                        statusCode = response.statusCode
                    callback?.onURLCallback(null, statusCode)
                    releaseTransUrl()
                }
            }
            mTransResultRequest?.setMResponse(httpResponseHandler)
            mTransResultRequest?.request()
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.onURLCallback(null, ERROR_CODE)
            mImageKey = ""
            releaseTransUrl()
        }
    }

    /**
     * Values are set to "" rather than null; TextUtils.isEmpty treats both the same later on.
     */
    fun releaseTransUrl() {
        srcurl = ""
        dsturl = ""
        commonUrl = ""
    }

    override fun startFragment(fragmentType: FragmentType) {

    }

    override fun finish(result: BaseResult) {
        // The cast throws ClassCastException if the result is not a StringResult.
        val excuteCommand = getTranslateExecuteCommand((result as StringResult).result)
        if (!TextUtils.isEmpty(excuteCommand)) {
            // A history record is added only for a non-empty command while not logged in;
            // bdboxCallback!! throws if it is unset.
            if (!bdboxCallback!!.isLogin) {
                val barcodeInfo = BarcodeInfo.convertImageInfo2BarcodeInfo(null, mSavePath, excuteCommand)
                BarcodeControl.getInstance(present.mContext).insert(true, barcodeInfo)
            }
        }
        // transFinish is called even when the command is empty.
        present.transFinish(excuteCommand)
    }

    override fun finishActivity() {
        present.finishActivity()
    }

    override fun pluginInvokerProxy(): IBDBoxPluginInvoker? {
        return null
    }

    override fun commonParams(url: String): String {
        return url
    }

    override fun extEventListener(event: IExtFragmentCallback.ExtEvent?, vararg value: String?) {
        // For Click_Button, "retake" reopens the camera fragment, and "close" finishes the
        // activity only if goBackStack returns false. Other values are ignored.
        if (event == IExtFragmentCallback.ExtEvent.Click_Button && value.isNotEmpty()) {
            when (value[0]) {
                "retake" -> present.startFragment(FragmentType.CategoryTakePicture)
                "close" -> if (!present.goBackStack()) present.finishActivity()
            }
        }
        // Log events need at least two values. Prefixes "01" and "02" log info, "05" logs a
        // warning, and any other prefix is dropped.
        if (event == IExtFragmentCallback.ExtEvent.Log && value.size > 1) {
            if (value[0]?.startsWith("01", false) == true) {
                LogManager.getInstance().addInfo(value[0],value[1])
            } else if (value[0]?.startsWith("02", false) == true) {
                LogManager.getInstance().addInfo(value[0],value[1])
            } else if (value[0]?.startsWith("05", false) == true) {
                LogManager.getInstance().addWarn(value[0],value[1])
            }
        }
    }

    fun isNightModeValue() : Boolean {
       return present.nightMode
    }

    /**
     * With isMerge "1", only the URL is used: srcurl for searchFlag "0", dsturl for "1", otherwise
     * empty. If not merged, it appends commonUrl, then &searchFlag, then &wd from src or dst. For
     * example, commonUrl "u", flag "1" and dst "a b" give "u&searchFlag=1&wd=a+b".
     */
    fun getTranslateExecuteCommand(data: String): String {
        var excuteCommand: String
        try {
            val jsonObject = JSONObject(data)
            val stringBuilder = StringBuilder()
            if (jsonObject.has("isMerge") && TextUtils.equals(jsonObject.optString("isMerge"), "1")) {
                val flag = jsonObject.optString("searchFlag")
                if (TextUtils.equals(flag, "0") && !TextUtils.isEmpty(srcurl)) {
                    stringBuilder.append(srcurl)
                } else if (TextUtils.equals(flag, "1") && !TextUtils.isEmpty(dsturl)) {
                    stringBuilder.append(dsturl)
                }
            } else {
                if (!TextUtils.isEmpty(commonUrl)) {
                    stringBuilder.append(commonUrl)
                }
                val flag = jsonObject.optString("searchFlag")
                if (!TextUtils.isEmpty(flag)) {
                    stringBuilder.append("&searchFlag=" + URLEncoder.encode(flag, "utf-8"))
                }
                if (TextUtils.equals(flag, "0")) {
                    val srcdata = jsonObject.optString("src")
                    if (!TextUtils.isEmpty(srcdata)) {
                        stringBuilder.append("&wd=" + URLEncoder.encode(srcdata, "utf-8"))
                    }
                } else if (TextUtils.equals(flag, "1")) {
                    val dstdata = jsonObject.optString("dst")
                    if (!TextUtils.isEmpty(dstdata)) {
                        stringBuilder.append("&wd=" + URLEncoder.encode(dstdata, "utf-8"))
                    }
                }
            }
            excuteCommand = String.format(REQUEST_DEFAULT_COMMAND_VALUE, stringBuilder.toString())
            // The stored state is used up on success and on error, so a second call without a new
            // translateResult builds a command with an empty url.
            releaseTransUrl()
            mImageKey = ""
        } catch (e: Exception) {
            e.printStackTrace()
            // An empty command makes finish skip the history insert.
            excuteCommand = ""
            releaseTransUrl()
            mImageKey = ""
        }
        return excuteCommand
    }

    override fun bottomBarVisibility(visibility: Int, listener: IExtFragmentCallback.BottomBarClickListener?): Boolean {
        // Bridges the two listener types by enum name; valueOf throws IllegalArgumentException if
        // a button name has no match.
        return bdboxCallback!!.bottomBarVisibility(visibility, object : IBDboxCallback.BottomBarClickListener {
            override fun click(button: IBDboxCallback.BottomBarClickListener.BottomButton) {
                listener?.click(IExtFragmentCallback.BottomBarClickListener.BottomButton.valueOf(button.name))
            }
        })
    }

    /**
     * Cancels both requests; mImageKey, mSavePath and the URL fields keep their values.
     */
    override fun release() {
        cancelAllRequest()
    }

    private fun cancelTransResultRequest() {
        httpResponseHandler = null
        mTransResultRequest?.setMResponse(null)
        // Requests are cancelled by tag string, so the tag must match the one the request class
        // registers.
        HttpRequestQueue.cancleRequest("TransResultRequest")
        mTransResultRequest = null
    }

    internal fun cancelUploadRequest() {
        mUploadAndSearchRequest?.setMResponse(null)
        // The response is detached before the cancel, so this object stops handling upload
        // responses once it is cancelled.
        HttpRequestQueue.cancleRequest("UploadAndSearchRequest")
        mUploadAndSearchRequest = null
    }

    private fun cancelAllRequest() {
        cancelTransResultRequest()
        cancelUploadRequest()
    }

    override fun setPreviewBitmap(bitmap: Bitmap?) {
        throw UnsupportedOperationException("not implemented")
    }

    override fun getPreviewBitmap(): Bitmap? {
        throw UnsupportedOperationException("not implemented")
    }
}
