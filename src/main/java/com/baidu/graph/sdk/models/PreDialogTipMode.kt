package com.baidu.graph.sdk.models

/*
 * Class to store information in PreDialogTip field.
 * Variables below are basically what we should show dynamically in dialog.
 */
data class PreDialogTipMode(
    var key: String? = null,
    var dialogMessage: String? = null,
    var dialogImage: String? = null,
    var buttonNumber: String? = null,
    var leftButtonText: String? = null,
    var rightButtonText: String? = null
)
