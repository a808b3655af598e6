/*
 * Provides the entry points of the image-recognition SDK: configuration setters, launching the
 * camera screen, and decoding an image referenced by a Uri into a JSON string. invoke stores the
 * caller's callback in shared state before starting GraphActivity, so each later invoke replaces
 * the one stored before. decode works on an AsyncTask: it loads the image bytes from a file or
 * network source, tries a barcode decode and builds a search query string, uploading the image
 * when its Uri is not a web address. Back on the main thread it sends a statistics request and
 * then hands the JSON string to the callback.
 */
package com.baidu.graph.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.AsyncTask
import android.support.v4.app.Fragment
import android.webkit.WebView

import com.baidu.graph.sdk.barcode.BarcodeUtils
import com.baidu.graph.sdk.data.requests.APIConstants
import com.baidu.graph.sdk.data.requests.StatisticRequest
import com.baidu.graph.sdk.data.requests.UploadAndSearchRequest
import com.baidu.graph.sdk.log.LogConfig
import com.baidu.graph.sdk.log.LogConfigForAPI
import com.baidu.graph.sdk.log.LogContents
import com.baidu.graph.sdk.log.LogManager
import com.baidu.graph.sdk.log.ParseInfoManager
import com.baidu.graph.sdk.models.CategoryModel
import android.util.Base64
import com.baidu.graph.sdk.utils.BitmapUtils
import com.baidu.graph.sdk.utils.ImageLoaderUtils
import com.baidu.graph.sdk.utils.Utility
import com.baidu.graph.sdk.utils.image.ImageFileCacheUtils

import java.net.URLEncoder

import org.json.JSONException
import org.json.JSONObject

/**
 *
 * **Description**::
 * <p>
 * 图识 SDK
 *
 */
object GraphSDK {

    /**
     * 支持的配置项
     * - CUID UID
     * - APPKEY AppId
     */
    enum class Config {
        CUID,
        APPKEY
    }

    /**
     * 配置
     *
     * @param key 配置名
     * @param value 配置值
     */
    fun config(key: Config, value: String) {
        // Each key writes one shared field, and calling again with the same key overwrites the
        // earlier value.
        when (key) {
            GraphSDK.Config.CUID -> sdkUid = value
            GraphSDK.Config.APPKEY -> appId = value
        }
    }

    /**
     * 调用SDK的摄像头功能
     *
     * @param context  当前context
     * @param resultCallback 自定义界面参数，非空时作为 customUI 传入
     * @param callback 结果回调
     */
    fun invoke(context: Context, resultCallback: String?, callback: IGraphSDKCallback?) {
        // The callback is kept in shared state rather than carried by the Intent, so a second
        // invoke before the first screen finishes replaces the earlier callback.
        graphSDKCallback = callback
        val intent = Intent("com.baidu.searchbox.action.image_search")
        if (resultCallback != null) {
            // Without a value, the extra is simply absent from the Intent.
            intent.putExtra("customUI", resultCallback)
        }
        intent.setClass(context, GraphActivity::class.java)
        startActivityAddAnim(context, intent)
    }

    /**
     * This variant is for callers that build their own Intent with extras; setClass overwrites its
     * target, so any component already set on it is replaced by GraphActivity.
     */
    fun invoke(context: Context, intent: Intent, callback: IGraphSDKCallback?) {
        graphSDKCallback = callback
        intent.setClass(context, GraphActivity::class.java)
        startActivityAddAnim(context, intent)
    }

    private fun startActivityAddAnim(context: Context, intent: Intent) {
        var activity : Activity? = null
        if (context is Activity)
            activity = context as Activity
        if (context is Fragment) {
            val frg = context as Fragment
            activity = frg.activity
        }
        context.startActivity(intent)
        // The transition override has to follow startActivity, because it applies to the start
        // just requested; for a non-Activity context the default animation stays.
        activity?.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * 本地的图片或者二维码
     *
     * @param context  当前context
     * @param intent
     * - Intent.mData 图片的Uri，自动判断：网络图片地址（http(s),ftp），本地图片地址（file）,需要处理的图片
     * - fromPosition 来源位置
     * @param resultCallback 结果回调
     * 返回结果：{"barcodeResult":{...},"imageResult":{"result":"..."}}
     */
    fun decode(context: Context, intent: Intent, resultCallback: IGraphSDKCallback?) {
        try {
            val uri = intent.data
            // A missing Uri is answered at once with an empty JSON object, and no background work
            // is started.
            if (uri == null) {
                resultCallback?.resultCallback("{}")
                return
            }

            // These values are read into locals on the calling thread, so the statistics request
            // in onPostExecute uses the values current when decode was called.
            val labelID = imageEntrance
            val caller = LogContents.barcodeCaller
            val fromPosition = intent.getStringExtra("fromPosition")
            ImageLoaderUtils.initConfig(context)
            val imageAsyncTask = object : AsyncTask<Uri, Void, String>() {
                override fun doInBackground(vararg params: Uri): String? {
                    var resultStr: String? = null
                    val urlStr = params[0].toString()
                    var byteArray: ByteArray? = null
                    try {
                        if (urlStr.startsWith("file://")) {
                            byteArray = BitmapUtils.getLocalImageByteArray(params[0].path)
                        } else {
                            byteArray = BitmapUtils.getNetImageByteArray(urlStr, context)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // An unreadable image yields {"imageResult":{"result":<error page>}} with no
                    // barcode entry.
                    if (byteArray == null) {
                        var jsonObj: JSONObject = JSONObject()
                        jsonObj.put("imageResult", getErrorResult())
                        resultStr = jsonObj.toString()
                    } else {
                        var imageJson: JSONObject? = null
                        var barInfo: String? = null
                        try {
                            // The barcode result is stored before the encoding steps, so if a
                            // later step throws, the output still carries barcodeResult next to
                            // the error page.
                            barInfo = BarcodeUtils.decode(BitmapFactory.decodeByteArray(byteArray,
                                    0, byteArray.size))
                            // 2: no line wrapping
                            val encodeData = Base64.encodeToString(byteArray, 2)
                            // The same sign goes into both the query string and the upload
                            // request.
                            val sign = Utility.detectImageSign(encodeData)
                            val sb = StringBuilder()
                            // The result is a query string of the common parameters followed by
                            // sign, tn, an optional referer, the image source and the caller, e.g.
                            // ...&sign=S&tn=bdbox&...&srcp=clk_C.
                            sb.append(httpConfig?.commonParams(APIConstants.HTTP_PSEARCH))
                                .append("&sign=" + sign)
                                .append("&tn=bdbox")
                            if (httpConfig?.referer != null) {
                                sb.append("&shitu_refer=" + URLEncoder.encode(httpConfig?.referer))
                            }
                            sb.append("&" + LogConfigForAPI.PARAM_DATA_KEY_IMAGE_SOURCE
                                + "=" + imageSource)
                                .append("&srcp=clk_" + caller)

                            val scheme = uri.scheme.lowercase()
                            // A web address is passed along as shitu_imgurl; any other scheme,
                            // such as file, is uploaded here with the Base64 data before the query
                            // string is returned.
                            if (scheme.equals("http") || scheme.equals("https") || scheme.equals("ftp")) {
                                sb.append("&shitu_imgurl=" + URLEncoder.encode(params[0].toString()))
                            } else {
                                UploadAndSearchRequest(encodeData, CategoryModel.Category.GENERAL.name, sign).request()
                            }
                            imageJson = JSONObject()
                            imageJson.put("result", sb.toString())
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } catch (e: OutOfMemoryError) {
                            e.printStackTrace()
                        }

                        var jsonObj = JSONObject()
                        if (barInfo != null) {
                            var barcodeJson = JSONObject(barInfo);
                            jsonObj.put("barcodeResult", barcodeJson)
                        }

                        // On failure the error page stands in as the result, so imageResult is
                        // present in every output of this branch.
                        var curImgJson = if (null != imageJson) {
                            imageJson
                        } else {
                            var json = JSONObject()
                            json.put("result", APIConstants.ERROR_PAGE)
                            json
                        }
                        jsonObj.put("imageResult", curImgJson)
                        // The same outcome is also recorded in ParseInfoManager, which supplies
                        // the statistics read in onPostExecute.
                        ParseInfoManager.getInstance().addOtherParam("imageResult", imageJson
                                ?:getErrorResult())
                        resultStr = jsonObj.toString()
                    }
                    return resultStr
                }

                override fun onPostExecute(resultStr: String?) {
                    if (resultStr != null) {
                        try {
                            // Any exception from the logging steps is caught, so the callback
                            // below still runs.
                            val apiInfo = ParseInfoManager.getInstance().getParseInfosForApilog(imageSource)
                            val req = StatisticRequest(apiInfo, labelID, caller, fromPosition)
                            // The application context is given to the logger so it does not hold
                            // on to the caller's Activity.
                            LogManager.getInstance().initAppContext(context.applicationContext)
                            req.request()
                            LogManager.getInstance().addError(LogConfig.KEY_BARCODE_PARSE_IINFO, ParseInfoManager.getInstance().getParseInfosForVglog("succ", CategoryModel.Category.BARCODE.name))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        resultCallback?.resultCallback(resultStr)
                    } else {
                        // A null result is reported as {}, the same answer as for a missing Uri.
                        resultCallback?.resultCallback("{}")
                    }
                }
            }
            // The Uri is the task's single parameter and is read as params[0] in doInBackground.
            imageAsyncTask.execute(uri)
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Throws(JSONException::class)
    private fun getErrorResult(): JSONObject {
        var json = JSONObject()
        json.put("result", APIConstants.ERROR_PAGE)
        return json
    }

    /**
     * 配置WebView，目前不做任何配置
     *
     * @param context  当前context
     * @param webView webview页面
     */
    @JvmOverloads fun configWebView(context: Context, webView: WebView?, callback: IGraphSDkWebCallback? = null) {

    }

    /**
     * 通过key获取缓存路径
     *
     * @param imageKey 缓存键
     * @return Image File Path
     */
    fun getImagePathByImagekey(imageKey: String): String {
        // The key is resolved within the History cache area.
        return ImageFileCacheUtils.getPathFromKey(imageKey, "History")
    }
}
