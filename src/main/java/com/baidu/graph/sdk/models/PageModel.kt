/*
 * Models one configured camera page: parseData reads its JSON config, flagging the default page
 * and collecting buttons to hide, while pageResult gathers the result and action reported back.
 * buildResult packs a result into JSON tagged with this page's name.
 */
package com.baidu.graph.sdk.models

import android.text.TextUtils
import org.json.JSONObject

/**
 * 前端配置的相机页模型
 */
data class PageModel(
    var pageName: String = "",
    var isDefault: Boolean = false,
    var hideButton: MutableMap<String, UIButton> = HashMap(),
    var pageResult: PageResult = PageResult(pageName, "", "", "")
) {

    companion object {
        var pageName:String? = null

        // json 解析结构
        val keyPageName = "pageName"
        val keyDefault = "default"
        val keyElements = "elements"
        val keyResult = "result"

        val keyButtonShow = "buttonShow"
        val keyElementKey = "elementKey"
        val keyAction = "action"
        val keyCodeType = "codeType"
    }

    /**
     * Returns isDefault; nothing here resets it, and hideButton accumulates across calls.
     */
    fun parseData(obj: JSONObject): Boolean {
        // getString coerces values, so a numeric 1 matches as well as the string "1".
        if (obj.has(keyDefault) && TextUtils.equals("1", obj.getString(keyDefault))) {
            isDefault = true
        }

        if (obj.has(keyElements)) {
            val arr = obj.getJSONArray(keyElements)
            if (null != arr && arr.length() > 0) {
                for (i in 0..(arr.length() - 1)) {
                    val o = arr.getJSONObject(i)
                    // Buttons without buttonShow, or with any value other than "0", stay visible
                    // and are not recorded.
                    if (o.has(keyButtonShow)) {
                        if (TextUtils.equals("0", o.getString(keyButtonShow))) {
                            val buttonName = o.getString(keyElementKey)
                            // valueOf throws unless elementKey exactly matches a UIButton name; a
                            // repeated key overwrites the earlier entry.
                            hideButton[buttonName] = UIButton.valueOf(buttonName)
                        }
                    }
                }
            }
        }
        return isDefault
    }

    /**
     * Constant names double as the elementKey strings in the page config.
     */
    enum class UIButton {
        /**
         * 搜索
         */
        hotSearchButton,

        /**
         * 扫一扫、识别拍摄键
         */
        takePhotoButton,

        /**
         * 相册
         */
        albumButton,

        /**
         * 更多
         */
        moreButton,

        /**
         * 打开闪光灯
         */
        lightButton,

        /**
         * 切换前后摄像头
         */
        switchCameraButton,

        /**
         * 关闭
         */
        closeButton
    }

    /**
     * Java callers also get a two-argument overload that uses the default action.
     */
    @JvmOverloads
    fun buildResult(result: String, codeType: String,
                    action: String = "scanCode"): JSONObject {

        // Example: buildResult("abc", "QR") gives result abc, codeType QR, action scanCode and
        // this instance's pageName, which shadows the companion's.
        val ret = JSONObject()
        ret.put(keyResult, result) // 内容
        ret.put(keyCodeType, codeType) // 类型
        ret.put(keyAction, action) // 动作
        ret.put(keyPageName, pageName) // 页面名称
        return ret
    }

    /**
     * 搜索动作
     */
    enum class PageResultAction {
        /**
         * 关闭识屏
         */
        close,

        /**
         * 相册
         */
        album,

        /**
         * 拍照
         */
        takePhoto,

        /**
         * 识屏
         */
        scanCode,

        /**
         * 识屏页点击返回，相机页点击关闭返回到概率页
         */
        sysBack
    }

    /**
     * 前端获取到的结果
     */
    class PageResult(
            // 当前的页面名称
            var pageName: String = "",
            // 当前识别最近一组数据的 CodeType
            var codeType: String = "",
            // 返回值
            var result: String = "",
            // 动作，[PageResultAction]中定义
            var action: String = ""
    )

    fun setPageResult(result: String) {
        /**
         * Recopied on each call, since pageName is a var and may have changed after PageResult was
         * built.
         */
        this.pageResult.pageName = pageName
        this.pageResult.result = result
    }

    fun setPageAction(action: PageResultAction) {
        this.pageResult.pageName = pageName
        // Stores the enum constant's name, so action holds strings like "close" or "sysBack".
        this.pageResult.action = action.name
    }
}
