package com.baidu.graph.sdk.config

enum class UIType {
    UI_TAKE_PICTURE, UI_CROP_PICTURE, UI_SHARE_BIKE
}
