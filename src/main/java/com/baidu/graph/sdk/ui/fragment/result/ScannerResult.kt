package com.baidu.graph.sdk.ui.fragment.result

import android.graphics.Rect
import android.net.Uri
import com.baidu.graph.sdk.barcode.GraphBarcodeResult
import com.baidu.graph.sdk.models.bean.CategoryBean
import com.baidu.graph.sdk.ui.FragmentType

/**
 * What the scanner screen hands on: how it ended (action), the category, and the picture, picked
 * uri or barcode that came out of it.
 */
open class ScannerResult(val action: String,
                         val categoryBean: CategoryBean?,
                         val imageByteWrapper: ImageByteWrapper?,
                         val pickUri: Uri?,
                         val barcodeResult: GraphBarcodeResult?,
                         val rotation: Int,
                         val extra: String?,
                         val rect: Rect?) : BaseResult(FragmentType.CategoryTakePicture) {
    /**
     * Values for action. As plain vals, Java reads them through Companion getters rather than as
     * static fields.
     */
    companion object {
        val ACTION_ALBUM = "album"
        val ACTION_AOTO_TAKE_PHOTO = "auto_take_photo"
        val ACTION_CLICK_ARCASE = "click_arcase"
        val ACTION_CLICK_GUIDE = "click_guide"
        val ACTION_NEW_PICTURE = "new_picture"
        val ACTION_OTHER = "other"
        val ACTION_SCAN_CODE = "scan_code"
        val ACTION_SHARE_BIKE = "share_bike"
        val ACTION_TAKE_PHOTO = "take_photo"
        val ACTION_WEBVIEW = "webview"
    }
}
