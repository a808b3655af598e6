/*
 * Holds the SDK's mutable global state as top-level Kotlin properties, which compile to static
 * fields shared by every caller in the process. Nothing here synchronizes access or marks a field
 * volatile. Most values start null, empty, zero or false. Non-null ones such as apiConstants and
 * uiType have defaults, so readers need no null checks.
 */
package com.baidu.graph.sdk

import com.baidu.graph.sdk.config.IBDboxCallback
import com.baidu.graph.sdk.config.IHttpConfig
import com.baidu.graph.sdk.config.UIType
import com.baidu.graph.sdk.data.IAPIConstants
import com.baidu.graph.sdk.data.requests.APIConstants
import com.baidu.graph.sdk.models.bean.CategoryBean

/** Process-wide state of the SDK, set by its entry points and read by screens, requests and logs. */
var bdboxCallback: IBDboxCallback? = null
var httpConfig: IHttpConfig? = null
var apiConstants: IAPIConstants = APIConstants()
var graphSDKCallback: IGraphSDKCallback? = null
var curCategory: CategoryBean? = null
var curCategoryType: String? = null
/**
 * This is the UI mode in effect whenever nothing assigns another one.
 */
var uiType: UIType = UIType.UI_CROP_PICTURE
var displayType: String = ""
var autoscanAllowed: Boolean = true
var isNightMode: Boolean = false
var isSecondEdit: Boolean = false
var isAutoScan: Boolean = false
var readStoragPermissionSys: Boolean = false
var mScanResult: String = ""
var imageSource: String? = null
var imageEntrance: String? = null
var sdkUid: String? = null
var appId: String? = null
var sdkVersion: String = "1.0"
var appVersion: String? = null
var jsup: String? = null
var sdkUa: String? = null
var sdkUt: String? = null
var sdkCacheDir: String = ""
var resultCallbackType: String? = null
var currentScrreenRotate: Int = 0
var helpAndGoodcaseCategory: String = ""
var editCustomType: String? = null
var customCropCoordinate: String = ""
var autoscankey: Long = 0L
var mPreTokenTime: String = ""
var webTipslog: String? = null
var takePhotolog: String? = null
var autoScanLog: String? = null
